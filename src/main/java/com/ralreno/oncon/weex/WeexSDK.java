/*
 * Entry point for the Weex layer: a lazily created singleton, whose concrete class WeexUtil is
 * loaded by name, holds the Application and opens Weex pages in new activities by intent. init
 * must run before either openWeexActivity, since both use the stored Application to set the
 * package and start the activity.
 */
package com.ralreno.oncon.weex;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.core.util.Log;

import unnamed.AppConfig;

public class WeexSDK {

    public static WeexSDK instance;

    /**
     * Double-checked locking on obj; if loading or instantiating WeexUtil fails, the error is
     * ignored, null is returned and the next call tries again.
     */
    public static WeexSDK getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    try {
                        Class clazz = Class.forName("com.ralreno.oncon.weex.WeexUtil");
                        instance = (WeexSDK) clazz.newInstance();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return instance;
    }

    public static final Object obj = new Object();

    /**
     * Loads WeexFragment by name; on failure it prints the error and returns null.
     */
    public WeexBaseFragment createFragment() {
        WeexBaseFragment weexBaseFragment = null;
        try {
            Class clazz = Class.forName("com.ralreno.oncon.weex.WeexFragment");
            weexBaseFragment = (WeexBaseFragment) clazz.newInstance();
            Log.info("myyule有mini播放器页面",
                    "com.ralreno.oncon.weex.WeexFragment");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return weexBaseFragment;
    }

    public Application application;
    public static boolean debugMode = true;

    public static boolean isInit() {
        return instance != null;
    }

    /**
     * After clear, the next getInstance creates a fresh instance, which needs init again.
     */
    public static void clear() {
        instance = null;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void openWeexActivity(String url) {

        try {
            Intent intent = new Intent("com.taobao.android.intent.action.WEEX");
            // An address starting with file, in any letter case, uses the WEEXFILE action with the
            // address as a url extra; any other address is parsed into the intent's data under the
            // WEEX action.
            if (url.toLowerCase().startsWith("file")) {
                intent.setAction("com.taobao.android.intent.action.WEEXFILE");
                intent.putExtra("url", url);
            } else {
                intent.setData(Uri.parse(url));
            }
            // NEW_TASK is required to start an activity from the Application context rather than
            // from an activity; setPackage keeps the intent inside this app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(application.getPackageName());
            application.startActivity(intent);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public void openWeexActivity(String url, String appid) {
        try {
            Intent intent = new Intent("com.taobao.android.intent.action.WEEXFRAGMENT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(application.getPackageName());
            intent.putExtra("appid", appid);
            intent.putExtra("url", url);

            application.startActivity(intent);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

}
