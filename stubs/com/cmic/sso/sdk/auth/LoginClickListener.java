// Stand-in for the China Mobile one-tap sign-in SDK's LoginClickListener (the sign-in page's login
// button).
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public interface LoginClickListener {
    void onLoginClickStart(Context context, JSONObject result);

    void onLoginClickComplete(Context context, JSONObject result);
}
