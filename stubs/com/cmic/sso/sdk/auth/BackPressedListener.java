// Stand-in for the China Mobile one-tap sign-in SDK's BackPressedListener (back on the sign-in page).
package com.cmic.sso.sdk.auth;

public interface BackPressedListener {
    void onBackPressed();
}
