/*
 * Walks through search, copy lookup, sign-in, placing a hold, and listing holds and loans,
 * printing each result. Every call passes -1 for paging and a null filter list where one is taken.
 * Later steps reuse the first search hit and the session id from login.
 */
package com.selsanex;

import com.selsanex.api.BCApi;
import com.selsanex.api.BCBranchInfo;
import com.selsanex.api.BCCheckedOutItem;
import com.selsanex.api.BCException;
import com.selsanex.api.BCHold;
import com.selsanex.api.BCLibraryItem;
import com.selsanex.api.BCLogin;
import com.selsanex.api.Bib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An example, not a test: what the app's screens do with BCApi, each result printed. Run it
 * against the catalog stand-in as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogExample {

    @Test
    public void run() throws Exception {
        BCApi api = new BCApi();
        List<Bib> found = api.search("river", -1, -1, null);
        System.out.println("Search for \"river\": " + found.size() + " titles");
        for (Bib bib : found) {
            System.out.println("  " + bib.id + "  " + bib.title + " / " + bib.author + " [" + bib.format + "]");
        }
        // Throws IndexOutOfBoundsException if the search finds nothing, since the later steps need
        // a title.
        Bib first = found.get(0);
        System.out.println("Copies of " + first.title + ":");
        for (BCLibraryItem item : api.getItems(first.id)) {
            System.out.println("  " + item.branch + "  " + item.callNumber + "  " + item.status);
        }

        // login returns a BCLogin on success and a BCException otherwise, so a refused sign-in
        // fails this cast.
        BCLogin login = (BCLogin) api.login("jdoe", "secret1");
        System.out.println("Signed in as " + login.name);
        BCBranchInfo branch = api.getLibraryBranches().get(0);
        // placeHold reports success as null and a refusal as a BCException with a type.
        BCException refusal = api.placeHold(login.sessionId, first.id, branch.code);
        System.out.println("Hold on " + first.title + " at " + branch.name + ": "
                + (refusal == null ? "placed" : "refused, " + refusal.type));

        System.out.println("Holds:");
        for (BCHold hold : api.getHolds(login.sessionId, true, -1, -1)) {
            System.out.println("  " + hold.title + " at " + hold.branch + ", position " + hold.position);
        }
        System.out.println("Loans:");
        for (BCCheckedOutItem loan : api.getCheckedOutItems(login.sessionId, -1, -1)) {
            System.out.println("  " + loan.title + ", due " + loan.dueDate);
        }
    }
}
