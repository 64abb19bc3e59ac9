// Stand-in for the China Mobile one-tap sign-in SDK's TokenListener: the app's callback with the
// sign-in result (a JSON object with "resultCode" and, on success, "token").
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
