package com.ralreno.core.util.js.webchatpay;

import android.content.Context;

import org.json.JSONObject;

/**
 * WeChat payment started from a web page. No WeChat payment SDK is part of this build, so every
 * order is answered as not paid ({"status":"0"}). One payment is active at a time until clear.
 */
public class WebchatPay {

    public interface WebchatPayListener {
        void webchatPay(String result);
    }

    public static final String RESULT_UNPAID = "{\"status\":\"0\"}";

    private static WebchatPay instance;

    public Context context;
    public WebchatPayListener listener;

    public static synchronized WebchatPay getInstance(Context context, WebchatPayListener listener) {
        if (instance == null) {
            instance = new WebchatPay();
        }
        instance.context = context;
        instance.listener = listener;
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    /** Pays the order in params; here the order stays unpaid. */
    public void webchatpay(JSONObject params) {
        if (listener != null) {
            listener.webchatPay(RESULT_UNPAID);
        }
    }
}
