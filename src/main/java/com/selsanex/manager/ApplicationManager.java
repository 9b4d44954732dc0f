/*
 * A process-wide singleton that owns one cache and the network manager sharing it, plus the app
 * context stored by init.
 */
package com.selsanex.manager;

import android.content.Context;

import com.selsanex.settings.Constants;

import java.util.Arrays;

public class ApplicationManager {

    private static ApplicationManager instance;

    private final CacheManager cacheManager = new CacheManager();

    private final NetworkManager networkManager = new NetworkManager(cacheManager);

    private Context context;

    /**
     * Synchronized so that two threads cannot create two instances on first use.
     */
    public static synchronized ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    /**
     * Stores the application context, not the caller's; getContext returns null until this runs.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Exact, case-sensitive match against SUPPORTED_LANGUAGES: "en" passes, while "EN" and null do
     * not.
     */
    public boolean languageSupported(String lang) {
        return Arrays.asList(Constants.SUPPORTED_LANGUAGES).contains(lang);
    }
}
