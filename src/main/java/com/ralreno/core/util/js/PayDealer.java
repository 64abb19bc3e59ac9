package com.ralreno.core.util.js;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * A carrier payment started from a web page. getInstance loads the dealer class named by the
 * page; no carrier payment SDK is part of this build, so without such a class the payment is
 * answered as not paid ({"status":"0"}). One dealer is active at a time until clear.
 */
public class PayDealer {

    public static final String RESULT_UNPAID = "{\"status\":\"0\"}";

    private static PayDealer instance;

    public Context context;
    public JSApi.ResultListener resultListener;

    public static synchronized PayDealer getInstance(String className) {
        if (instance == null) {
            try {
                Object dealer = Class.forName(className).newInstance();
                instance = dealer instanceof PayDealer ? (PayDealer) dealer : new PayDealer();
            } catch (Throwable e) {
                Log.e(e);
                instance = new PayDealer();
            }
        }
        return instance;
    }

    public static synchronized void clear() {
        instance = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setResultListener(JSApi.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** Pays the order in params; here the order stays unpaid. */
    public void deal(JSONObject params) {
        if (resultListener != null) {
            resultListener.deal(RESULT_UNPAID);
        }
    }
}
