// Stand-in for the China Mobile one-tap sign-in SDK's AuthnHelper: the carrier's sign-in can't be
// reached from the host, so no sign-in page opens and every loginAuth answers that sign-in failed
// (resultCode RESULT_UNAVAILABLE, no token).
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    /** resultCode of a sign-in that could not reach the carrier. */
    public static final String RESULT_UNAVAILABLE = "200999";

    private static AuthnHelper instance;

    private final Context context;
    private AuthThemeConfig authThemeConfig;
    private LoginPageInListener pageInListener;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context);
        }
        return instance;
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        this.authThemeConfig = config;
    }

    public void setPageInListener(LoginPageInListener listener) {
        this.pageInListener = listener;
    }

    /** Closes the sign-in page; none is ever opened on the host. */
    public void quitAuthActivity() {
    }

    public void loginAuth(String appId, String appKey, final TokenListener listener, final int requestCode) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", RESULT_UNAVAILABLE);
            result.put("desc", "one-tap sign-in is not available");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
