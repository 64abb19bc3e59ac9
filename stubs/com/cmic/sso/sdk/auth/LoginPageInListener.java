// Stand-in for the China Mobile one-tap sign-in SDK's LoginPageInListener (told when the sign-in
// page has opened).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    void onLoginPageInComplete(String resultCode, JSONObject result);
}
