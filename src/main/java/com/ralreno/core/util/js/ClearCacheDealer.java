package com.ralreno.core.util.js;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import unnamed.CacheCleaner;

/**
 * Clears the app's cache. An operator's module may supply its own dealer (the class named at the
 * call); otherwise the web caches are cleared.
 */
public class ClearCacheDealer {

    private static ClearCacheDealer instance;

    public MyApplication context;

    public static synchronized ClearCacheDealer getInstance(String className) {
        if (instance == null) {
            try {
                instance = (ClearCacheDealer) Class.forName(className).newInstance();
            } catch (Throwable t) {
                Log.d("ClearCacheDealer", "not in the build: " + className);
                instance = new ClearCacheDealer();
            }
        }
        return instance;
    }

    public void setContext(MyApplication context) {
        this.context = context;
    }

    public void dealCache() {
        if (context != null) {
            CacheCleaner.clearCache(context);
        }
    }
}
