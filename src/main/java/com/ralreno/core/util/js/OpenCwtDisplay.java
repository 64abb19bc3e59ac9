/*
 * Starts the display screen com.ralreno.cwtvideo.CwtDisplayActivity, looked up by name at runtime,
 * passing the account, type and three URL values as string extras. The caller is answered later
 * through returnopenCwtDisplay, using the listener held by the static instance, which keeps the
 * Context and listener from the first getInstance call until clear() resets it.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.StringUtils2;

public class OpenCwtDisplay implements Serializable {
    public static final long serialVersionUID = 1L;
    public static OpenCwtDisplay instance;
    public Context ctx;
    public OpenCwtDisplayListener mOpenCwtDisplayListener;

    public OpenCwtDisplay(Context ctx, OpenCwtDisplayListener mOpenCwtDisplayListener) {
        this.ctx = ctx;
        this.mOpenCwtDisplayListener = mOpenCwtDisplayListener;
    }

    /**
     * Both arguments are ignored once an instance exists; call clear() first to attach a new
     * listener.
     */
    public static OpenCwtDisplay getInstance(Context ctx, OpenCwtDisplayListener mOpenCwtDisplayListener) {
        if (instance == null)
            instance = new OpenCwtDisplay(ctx, mOpenCwtDisplayListener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    public void openCwtDisplay(String account,
                           String type,
                           String vehicleSelectionUrl,
                           String monitoringOptionUrl,
                           String monitorHomeUrl) {
        Class cls = null;
        try {
            cls = Class.forName("com.ralreno.cwtvideo.CwtDisplayActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // If the class is absent the method returns above without starting anything.
        Intent it = new Intent(ctx, cls);
        // Every argument passes through StringUtils2.toSafeString before being stored under an
        // extra of the same name.
        it.putExtra("account", StringUtils2.toSafeString(account));
        it.putExtra("type", StringUtils2.toSafeString(type));
        it.putExtra("vehicleSelectionUrl", StringUtils2.toSafeString(vehicleSelectionUrl));
        it.putExtra("monitoringOptionUrl", StringUtils2.toSafeString(monitoringOptionUrl));
        it.putExtra("monitorHomeUrl", StringUtils2.toSafeString(monitorHomeUrl));
        ctx.startActivity(it);
    }

    /**
     * Always reports the fixed {"status":"1"}; an exception is swallowed, and the listener is then
     * not called.
     */
    public void returnopenCwtDisplay() {
        try {
            JSONObject re = new JSONObject();
            re.put("status", "1");
            if (mOpenCwtDisplayListener != null) {
                mOpenCwtDisplayListener.openCwtDisplay(re.toString());
            }
        } catch (Exception e) {
        }
    }

    public interface OpenCwtDisplayListener {
        void openCwtDisplay(String retString);
    }
}
