/*
 * Launches the camera capture screen through DeviceHelper for a code scan and returns the scanned
 * type and content as JSON to the OpenScanListener held by a static instance. That instance keeps
 * its first Context and listener until clear(), and isInit tells whether it exists.
 */
package com.ralreno.core.util.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.DeviceHelper;

public class OpenScan implements Serializable {
    public static final long serialVersionUID = 1L;
    public static OpenScan instance;
    public Context ctx;
    public OpenScanListener mOpenScanListener;

    public OpenScan(Context ctx, OpenScanListener mOpenScanListener) {
        this.ctx = ctx;
        this.mOpenScanListener = mOpenScanListener;
    }

    public static OpenScan getInstance(Context ctx, OpenScanListener mOpenScanListener) {
        if (instance == null)
            instance = new OpenScan(ctx, mOpenScanListener);
        return instance;
    }

    public static boolean isInit() {
        return instance == null ? false : true;
    }

    public static void clear() {
        instance = null;
    }

    public void openScan() {
        Intent intent = new Intent();
        intent.putExtra("dealCode", false);
        DeviceHelper.launchCameraCapture(ctx, intent);
    }

    /**
     * With isNeedReturn the intent carries isWeex and returnCode and no dealCode extra; otherwise
     * it matches openScan.
     */
    public void openScanWeex(boolean isNeedReturn) {
        Intent intent = new Intent();
        if(isNeedReturn){
            intent.putExtra("isWeex", true);
            intent.putExtra("returnCode", true);
        }else{
            intent.putExtra("dealCode", false);
        }
        DeviceHelper.launchCameraCapture(ctx, intent);
    }

    public void returnOpenScan(String type, String content) {
        try {
            JSONObject re = new JSONObject();
            // Either value being null or empty gives {"status":"0"} without type or content.
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content)) {
                re.put("status", "0");
            } else {
                re.put("status", "1");
                re.put("type", type);
                re.put("content", content);
            }

            // Exceptions while building the object are swallowed, in which case the listener is
            // not called.
            if (mOpenScanListener != null) {
                mOpenScanListener.openScan(re.toString());
            }
        } catch (Exception e) {
        }
    }

    public interface OpenScanListener {
        void openScan(String retString);
    }
}
