/*
 * Checks the catalog calls that need no sign-in: library and settings info, the version check,
 * cover URLs, lists, availability, community content and branches. Lists are compared by id and
 * order through assertIds. The last tests check paging, the encoding of keywords and filters, and
 * the reply cache.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selsanex.manager.RefineManager.RefineFilter;

import org.junit.Test;

import java.util.List;

public class CatalogJobsTest extends CatalogTestCase {

    @Test
    public void libraryInfo() throws Exception {
        BCLibrary library = api.getLibrary();
        assertEquals("samplelib", library.id);
        assertEquals("Sample Public Library", library.name);
    }

    @Test
    public void librarySettings() throws Exception {
        BCSettingsInfo settings = api.getAnalyticsInfo();
        assertEquals("UA-0000-1", settings.analyticsId);
        assertTrue(settings.analyticsEnabled);
    }

    @Test
    public void appVersionCheck() throws Exception {
        // The version sent decides updateRequired: the current one needs no update, while an older
        // one does.
        ClientInfo current = api.getClientInfo("2.4.0");
        assertEquals("2.4.0", current.latestVersion);
        assertFalse(current.updateRequired);
        assertTrue(api.getClientInfo("1.9.3").updateRequired);
    }

    @Test
    public void coverImages() throws Exception {
        // Cover URLs start with the server's URL and end with the bib id, plus width x height for
        // getImageUrl.
        assertEquals(server.url() + "/covers/b1.jpg", api.getDefaultImageUrl("b1"));
        assertEquals(server.url() + "/covers/b1_1080x1920.jpg", api.getImageUrl("b1", 1080, 1920));
    }

    @Test
    public void search() throws Exception {
        // Two keywords and an audiobook format filter together narrow the search to b5.
        assertIds(api.search("stars hart", -1, -1, List.of(new RefineFilter("Bib.FORMAT", "AB"))), "b5");
        assertIds(api.searchEbookOnly(-1, -1, null), "b2", "b3", "b5", "b6");
        assertIds(api.searchEResources("river", -1, -1), "b2");
    }

    @Test
    public void recentlyAdded() throws Exception {
        // The EBOOK list comes back as b6 then b2, and an author filter keeps only b2.
        assertIds(api.getRecentlyAddedBibs(Format.EBOOK, false, -1, -1, null), "b6", "b2");
        assertIds(api.getRecentlyAddedBibs(Format.EBOOK, false, -1, -1,
                List.of(new RefineFilter("Bib.AUTHOR", "Hart, Tom"))), "b2");
        assertIds(api.getRecentlyAddedBibs(Format.BOOK, true, -1, -1, null), "b4");
    }

    @Test
    public void recentlyReviewed() throws Exception {
        assertIds(api.getRecentlyReviewedBibs(Format.EBOOK), "b2", "b6");
        // With 2 and 1 as the paging arguments, the list holds only b6, while count still gives
        // the total of 2.
        BCList<Bib> secondPage = api.getRecentlyReviewedBibs(Format.EBOOK, 2, 1);
        assertIds(secondPage, "b6");
        assertEquals(2, secondPage.count);
    }

    @Test
    public void bestsellers() throws Exception {
        assertIds(api.getBestsellers(-1, -1), "b1", "b2", "b5");
    }

    @Test
    public void availability() throws Exception {
        List<BCLibraryItem> items = api.getItems("b1");
        assertEquals(2, items.size());
        assertEquals("MAIN", items.get(0).branch);
        assertEquals("FIC LEE", items.get(0).callNumber);
        assertEquals("IN", items.get(0).status);
        // getRollupStatus gives one status text per title, distinct from each copy's own status.
        assertEquals("AVAILABLE", api.getRollupStatus("b1"));
        assertEquals("CHECKED_OUT", api.getRollupStatus("b3"));
        assertEquals("ON_ORDER", api.getRollupStatus("b4"));
    }

    @Test
    public void communityContent() throws Exception {
        BCList<BCUserContent> all = api.getUserContentList("b1");
        // getUserContentList returns all seven pieces; each typed list below returns one kind, for
        // example two comments.
        assertEquals(7, all.size());
        assertEquals("A slow, lovely read.", all.get(0).text);
        assertEquals("Jane Doe", all.get(0).userName);
        assertEquals(2, api.getUserCommentsList("b1").size());
        assertEquals("SUMMARY", api.getUserSummaryList("b1").get(0).type);
        assertEquals("QUOTATION", api.getUserQuotationsList("b1").get(0).type);
        assertEquals("AGE_SUITABILITY", api.getUserAgeSuitabilityList("b1").get(0).type);
        assertEquals("CONTENT_ADVISORY", api.getNoticesList("b1").get(0).type);
        assertEquals("VIDEO", api.getVideosList("b1").get(0).type);
    }

    @Test
    public void averageRating() throws Exception {
        // The average rating comes back as text, not a number.
        assertEquals("3.5", api.getItemRating("b1"));
    }

    @Test
    public void branches() throws Exception {
        // Both branch calls must give the same two branches in the same order.
        for (List<BCBranchInfo> branches : List.of(api.getBranches(), api.getLibraryBranches())) {
            assertEquals(2, branches.size());
            assertEquals("MAIN", branches.get(0).code);
            assertEquals("East Branch", branches.get(1).name);
        }
    }

    @Test
    public void pagingIsSentOnlyWithPageAndPageSize() throws Exception {
        // One title per page gives one result with the full count of 2; -1 for either argument, or
        // a page size of 1000, returns both titles.
        BCList<Bib> firstPage = api.search("river", 1, 1, null);
        assertEquals(1, firstPage.size());
        assertEquals(2, firstPage.count);
        assertEquals(2, api.search("river", -1, 1, null).size());
        assertEquals(2, api.search("river", 1, -1, null).size());
        assertEquals(2, api.search("river", 1, 1000, null).size());
    }

    @Test
    public void keywordsAndFiltersWithSpacesAndCommasArriveIntact() throws Exception {
        // The comma and spaces in the keyword and filter value must reach the server unchanged for
        // b6 to match.
        assertIds(api.search("Tales, Vol.", -1, -1, List.of(new RefineFilter("Bib.AUTHOR", "Park, Lee"))), "b6");
    }

    @Test
    public void cachedRepliesAreUsedOnlyWhenAllowed() throws Exception {
        // The first call fills the cache, so after the server stops the reply comes from memory;
        // with cacheIfPossible off, the same call must go to the network and fails.
        api.getLibrary();
        server.stop();
        assertEquals("samplelib", api.getLibrary().id);
        api.cacheIfPossible = false;
        assertThrows(Exception.class, () -> api.getLibrary());
    }
}
