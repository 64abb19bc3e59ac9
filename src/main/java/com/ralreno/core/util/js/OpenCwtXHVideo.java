/*
 * Starts the video screen com.ralreno.cwtvideo.CwtXHVideoActivity, resolved by name at runtime,
 * and hands it connection details (mobile, corp number, address, two ports, account, password,
 * link type), the device identity and three URLs as string extras. The outcome is reported later
 * through returnopenCwtXHVideo to the OpenCwtXHVideoListener held by the static instance, which
 * keeps the Context and listener from the first getInstance call until clear().
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.StringUtils2;

public class OpenCwtXHVideo implements Serializable {
    public static final long serialVersionUID = 1L;
    public static OpenCwtXHVideo instance;
    public Context ctx;
    public OpenCwtXHVideoListener mOpenCwtXHVideoListener;

    public OpenCwtXHVideo(Context ctx, OpenCwtXHVideoListener mOpenCwtXHVideoListener) {
        this.ctx = ctx;
        this.mOpenCwtXHVideoListener = mOpenCwtXHVideoListener;
    }

    /**
     * When an instance already exists both arguments are ignored, so a caller that needs its own
     * listener must call clear() beforehand.
     */
    public static OpenCwtXHVideo getInstance(Context ctx, OpenCwtXHVideoListener mOpenCwtXHVideoListener) {
        if (instance == null)
            instance = new OpenCwtXHVideo(ctx, mOpenCwtXHVideoListener);
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    /**
     * All thirteen parameters are strings, and each is stored under an extra with the same name
     * after StringUtils2.toSafeString.
     */
    public void openCwtXHVideo(String mobile,
                               String corpNo,
                               String ip,
                               String regPort,
                               String transPort,
                               String account,
                               String password,
                               String linkType,
                               String deviceID,
                               String deviceName,
                               String vehicleSelectionUrl,
                               String monitoringOptionUrl,
                               String monitorHomeUrl) {
        Class cls = null;
        try {
            cls = Class.forName("com.ralreno.cwtvideo.CwtXHVideoActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // A missing class returns above, so the activity is started only when cls is set.
        Intent it = new Intent(ctx, cls);
        it.putExtra("corpNo", StringUtils2.toSafeString(corpNo));
        it.putExtra("mobile", StringUtils2.toSafeString(mobile));
        it.putExtra("ip", StringUtils2.toSafeString(ip));
        it.putExtra("regPort", StringUtils2.toSafeString(regPort));
        it.putExtra("transPort", StringUtils2.toSafeString(transPort));
        it.putExtra("account", StringUtils2.toSafeString(account));
        it.putExtra("password", StringUtils2.toSafeString(password));
        it.putExtra("linkType", StringUtils2.toSafeString(linkType));
        it.putExtra("deviceID", StringUtils2.toSafeString(deviceID));
        it.putExtra("deviceName", StringUtils2.toSafeString(deviceName));
        it.putExtra("vehicleSelectionUrl", StringUtils2.toSafeString(vehicleSelectionUrl));
        it.putExtra("monitoringOptionUrl", StringUtils2.toSafeString(monitoringOptionUrl));
        it.putExtra("monitorHomeUrl", StringUtils2.toSafeString(monitorHomeUrl));
        ctx.startActivity(it);
    }

    /**
     * Sends the fixed result {"status":"1"}; nothing reaches the caller when no listener is set or
     * when an exception is swallowed below.
     */
    public void returnopenCwtXHVideo() {
        try {
            JSONObject re = new JSONObject();
            re.put("status", "1");
            if (mOpenCwtXHVideoListener != null) {
                mOpenCwtXHVideoListener.openCwtXHVideo(re.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receives the JSON result string built by returnopenCwtXHVideo.
     */
    public interface OpenCwtXHVideoListener {
        void openCwtXHVideo(String retString);
    }
}
