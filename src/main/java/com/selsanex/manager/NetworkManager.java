/*
 * Fetches a reply's bytes, either from the cache or over HTTP, and then runs a SAX parse of them
 * into the given handler. The cache key is the URL after any catalog.url rewrite, so replies from
 * different hosts are kept apart.
 */
package com.selsanex.manager;

import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

public class NetworkManager {

    private static final String CATALOG_HOST = "https://catalog.example";

    private final CacheManager cacheManager;

    public NetworkManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * GETs the URL, or takes its reply from the cache when cacheIfPossible is set, and parses the
     * reply into the handler. The system property catalog.url, when set, takes the place of the
     * catalog's host.
     */
    public void parseXmlStream(boolean cacheIfPossible, String url, DefaultHandler handler)
            throws Exception {
        String catalogUrl = System.getProperty("catalog.url");
        // Only URLs that start with the catalog host are rewritten: the part after the host is
        // appended to the property's value, so a path like /library follows the new base.
        if (catalogUrl != null && url.startsWith(CATALOG_HOST)) {
            url = catalogUrl + url.substring(CATALOG_HOST.length());
        }
        byte[] reply = cacheIfPossible ? cacheManager.get(url) : null;
        if (reply == null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 throws here, before any bytes are read, so a failed
                // reply is never cached.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    reply = in.readAllBytes();
                }
            } finally {
                // Runs whether reading succeeds or throws, releasing the connection either way.
                connection.disconnect();
            }
            if (cacheIfPossible) {
                cacheManager.put(url, reply);
            }
        }
        // A null handler still fetches the reply and, if allowed, caches it, but does not parse
        // it.
        if (handler != null) {
            SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(reply), handler);
        }
    }
}
