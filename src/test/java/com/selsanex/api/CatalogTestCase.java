/*
 * Sets catalog.url before creating BCApi and clears it after each test, so each test's catalog
 * requests are rewritten to its own server.
 */
package com.selsanex.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import catalog.CatalogServer;

/** Starts the app under Robolectric with a fresh catalog stand-in that catalog.url points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class CatalogTestCase {

    protected CatalogServer server;

    protected BCApi api;

    @Before
    public void startServer() throws Exception {
        server = CatalogServer.start(0);
        System.setProperty("catalog.url", server.url());
        api = new BCApi();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property means later catalog URLs are no longer rewritten.
        System.clearProperty("catalog.url");
    }

    /**
     * Compares ids in order, so a list with the right titles in another order fails.
     */
    protected static void assertIds(List<Bib> bibs, String... ids) {
        assertEquals(List.of(ids), bibs.stream().map(bib -> bib.id).collect(Collectors.toList()));
    }
}
