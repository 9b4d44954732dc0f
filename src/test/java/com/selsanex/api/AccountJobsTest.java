/*
 * Exercises account calls against the server started by CatalogTestCase; each test begins with a
 * fresh sign-in. Writes are checked by reading them back: a renewal, hold change or shelf move is
 * followed by a fresh list call. Calls that change state report success as null and a refusal as a
 * BCException whose type names the reason.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selsanex.manager.RefineManager.RefineFilter;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

public class AccountJobsTest extends CatalogTestCase {

    /**
     * The session id of the sign-in made before each test, shared by every call in that test.
     */
    private String sessionId;

    @Before
    public void login() throws Exception {
        sessionId = ((BCLogin) api.login("jdoe", "secret1")).sessionId;
    }

    @Test
    public void signInAndSession() throws Exception {
        // A barcode signs in like a user name and returns the same account.
        BCLogin byBarcode = (BCLogin) api.login("21000000000001", "secret1");
        assertEquals("Jane Doe", byBarcode.name);
        assertEquals("LOGIN_FAILED", ((BCException) api.login("jdoe", "wrong")).type);
        // sessionInvalid is false for the live session and true for an id the server never issued.
        assertFalse(api.sessionInvalid(sessionId));
        assertTrue(api.sessionInvalid("made-up"));
        // forgotPassword answers a known user with the library record and an unknown one with a
        // BCException.
        assertEquals("samplelib", ((BCLibrary) api.forgotPassword("jdoe")).id);
        assertEquals("NO_SUCH_USER", ((BCException) api.forgotPassword("nobody")).type);
    }

    @Test
    public void accountSummary() throws Exception {
        assertEquals("21000000000001", api.getBarcode(sessionId));
        // OUT counts all three loans, while OVERDUE and DUE_SOON each count one.
        assertEquals(3, api.getCheckedOutCount(sessionId, ItemStatus.OUT));
        assertEquals(1, api.getCheckedOutCount(sessionId, ItemStatus.OVERDUE));
        assertEquals(1, api.getCheckedOutCount(sessionId, ItemStatus.DUE_SOON));
        // Amounts come back as doubles, so they are compared within 0.001.
        assertEquals(4.5, api.getFinesAmount(sessionId), 0.001);
        assertEquals(1.0, api.getFinesAccruedAmount(sessionId), 0.001);
    }

    @Test
    public void loans() throws Exception {
        BCList<BCCheckedOutItem> loans = api.getCheckedOutItems(sessionId, -1, -1);
        assertEquals(3, loans.size());
        // The second loan is the one renewed; renewItem takes its id, not its bib id.
        BCCheckedOutItem dueSoon = loans.get(1);
        assertEquals("Stars Over Water", dueSoon.title);
        assertNull(api.renewItem(sessionId, dueSoon.id));
        BCCheckedOutItem renewed = api.getCheckedOutItems(sessionId, -1, -1).get(1);
        // A renewal moves the due date 21 days past the old one and raises renewCount to 2, after
        // which another renewal is refused.
        assertEquals(LocalDate.parse(dueSoon.dueDate).plusDays(21).toString(), renewed.dueDate);
        assertEquals(2, renewed.renewCount);
        assertEquals("RENEW_LIMIT", api.renewItem(sessionId, dueSoon.id).type);
    }

    @Test
    public void fines() throws Exception {
        BCList<BCFine> fines = api.getFines(sessionId, -1, -1);
        assertEquals(2, fines.size());
        assertEquals("Damaged cover", fines.get(1).description);
        // Fine amounts stay the reply's text, so "3.00" is compared as a string.
        assertEquals("3.00", fines.get(1).amount);
    }

    @Test
    public void holds() throws Exception {
        assertNull(api.placeHold(sessionId, "b1", "EAST"));
        // isAlreadyItemHolded returns the bib id when a hold exists and null otherwise.
        assertEquals("b1", api.isAlreadyItemHolded(sessionId, "b1"));
        // The new hold is second in the list and first in its queue.
        BCHold hold = api.getHolds(sessionId, true, -1, -1).get(1);
        assertEquals("The River Road", hold.title);
        assertEquals("EAST", hold.branch);
        assertEquals(1, hold.position);
        // Suspend dates go out as dates and come back as text.
        assertNull(api.suspendHold(sessionId, true, hold.id, java.sql.Date.valueOf("2027-02-01"),
                java.sql.Date.valueOf("2027-03-01")));
        BCHold suspended = api.getHolds(sessionId, false, -1, -1).get(0);
        assertEquals("2027-02-01", suspended.suspendStart);
        assertEquals("2027-03-01", suspended.suspendEnd);
        assertNull(api.activateHold(sessionId, false, hold.id));
        // Activating clears the suspension, so suspendStart reads null again.
        assertNull(api.getHolds(sessionId, true, -1, -1).get(1).suspendStart);
        assertNull(api.cancelHold(sessionId, true, hold.id));
        // Cancelling leaves only the hold that was there before the test.
        assertEquals(1, api.getHolds(sessionId, true, -1, -1).size());
        assertNull(api.isAlreadyItemHolded(sessionId, "b1"));
    }

    @Test
    public void shelves() throws Exception {
        assertNull(api.addToShelf(sessionId, "b1", UserContentStatus.FOR_LATER));
        assertEquals("FOR_LATER", api.onWhichSheleveBibIs(sessionId, "b1"));
        assertEquals(2, api.getShelfItems(sessionId, UserContentStatus.FOR_LATER, -1, -1, null).size());
        List<RefineFilter> books = List.of(new RefineFilter("Bib.FORMAT", "BK"));
        // A Bib.FORMAT filter of BK narrows the shelf so that b1 comes first.
        assertEquals("b1", api.getShelfItems(sessionId, UserContentStatus.FOR_LATER, -1, -1, books).get(0).bcId);
        assertNull(api.moveToShelf(sessionId, "b1", UserContentStatus.COMPLETED));
        // setPrivateOption returns nothing, so its effect is checked through isPrivate.
        api.setPrivateOption(sessionId, "b1", true);
        BCList<BCShelfItem> completed = api.getShelfItems(sessionId, UserContentStatus.COMPLETED, -1, -1, null);
        assertEquals("b1", completed.get(0).bcId);
        assertTrue(completed.get(0).isPrivate);
        api.removeFromShelf(sessionId, "b1");
        assertNull(api.onWhichSheleveBibIs(sessionId, "b1"));
    }

    @Test
    public void myRating() throws Exception {
        assertNull(api.setBibRating(sessionId, "b4", 2));
        // A rating set by setBibRating is read back as the same int.
        assertEquals(2, api.getBibRating(sessionId, "b4"));
    }

    @Test
    public void readingHistory() throws Exception {
        BCList<BCReturnedItem> returned = api.getReturnedItems(sessionId, -1, -1);
        assertEquals("Night Garden", returned.get(0).title);
        // getRecentlyReturned gives Boolean.TRUE here, parsed from the RecentlyReturned tag.
        assertEquals(Boolean.TRUE, api.getRecentlyReturned(sessionId));
    }

    @Test
    public void placingAHeldBibReturnsTheServersException() throws Exception {
        assertEquals("ALREADY_HELD", api.placeHold(sessionId, "b3", "MAIN").type);
    }

    @Test
    public void failedRequestsGiveAnEmptyExceptionExceptAddToShelf() throws Exception {
        // With the server stopped, each write below returns a BCException whose type is null
        // instead of throwing; addToShelf alone throws, and sessionInvalid treats the unreachable
        // server as an invalid session.
        server.stop();
        List<BCException> results = List.of(api.placeHold(sessionId, "b1", "MAIN"),
                api.cancelHold(sessionId, true, "H1"), api.suspendHold(sessionId, true, "H1", null, null),
                api.activateHold(sessionId, false, "H1"), api.renewItem(sessionId, "L1"),
                api.setBibRating(sessionId, "b1", 3), api.moveToShelf(sessionId, "b2", UserContentStatus.COMPLETED));
        for (BCException result : results) {
            assertNull(result.type);
        }
        assertThrows(Exception.class, () -> api.addToShelf(sessionId, "b1", UserContentStatus.FOR_LATER));
        assertTrue(api.sessionInvalid(sessionId));
    }

    @Test
    public void suspendingWithoutDatesSendsTodayAndAMonthLater() throws Exception {
        // Null dates make suspendHold send today and the same day one month later.
        assertNull(api.suspendHold(sessionId, true, "H1", null, null));
        BCHold suspended = api.getHolds(sessionId, false, -1, -1).get(0);
        assertEquals(LocalDate.now().toString(), suspended.suspendStart);
        assertEquals(LocalDate.now().plusMonths(1).toString(), suspended.suspendEnd);
    }

    @Test
    public void missingValuesGiveMinusOne() throws Exception {
        // A title never rated and an unknown session both give -1 rather than throwing.
        assertEquals(-1, api.getBibRating(sessionId, "b5"));
        assertEquals(-1, api.getCheckedOutCount("made-up", ItemStatus.OUT));
    }
}
