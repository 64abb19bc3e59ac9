package com.ralreno.core.util.js;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * Gets a token from an operator's SDK for a web page (getHYToken). The dealer is a class of the
 * operator's module, named at the call; when that module is not in the build the page is told the
 * call is not supported.
 */
public class GetTokenDealer {

    private static GetTokenDealer instance;

    public Context context;
    public JSApi.ResultListener resultListener;

    public static synchronized GetTokenDealer getInstance(String className) {
        if (instance == null) {
            try {
                instance = (GetTokenDealer) Class.forName(className).newInstance();
            } catch (Throwable t) {
                Log.d("GetTokenDealer", "not in the build: " + className);
                instance = new GetTokenDealer();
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

    public void setResultListener(JSApi.ResultListener listener) {
        this.resultListener = listener;
    }

    /** Answers {"status":"0","desc":"not support"}; an operator's dealer overrides this. */
    public void deal(JSONObject params) {
        if (resultListener != null) {
            resultListener.deal("{\"status\":\"0\",\"desc\":\"not support\"}");
        }
    }
}
