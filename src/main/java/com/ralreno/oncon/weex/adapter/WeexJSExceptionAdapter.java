package com.ralreno.oncon.weex.adapter;

import com.ralreno.core.util.Log;

/**
 * Logs the script errors of weex pages.
 */
public class WeexJSExceptionAdapter {

    public void onJSException(String instanceId, String errCode, String msg) {
        Log.e("WeexJSException", "instance " + instanceId + " [" + errCode + "] " + msg);
    }
}
