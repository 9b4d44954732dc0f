/*
 * A URL-keyed map of raw reply bytes that NetworkManager reads and fills; nothing is ever removed
 * from it.
 */
package com.selsanex.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Replies kept in memory, by URL, for as long as the app runs. */
public class CacheManager {

    /**
     * Because this is a ConcurrentHashMap, a null URL or a null reply throws NullPointerException.
     */
    private final Map<String, byte[]> replies = new ConcurrentHashMap<>();

    public byte[] get(String url) {
        return replies.get(url);
    }

    public void put(String url, byte[] bytes) {
        replies.put(url, bytes);
    }
}
