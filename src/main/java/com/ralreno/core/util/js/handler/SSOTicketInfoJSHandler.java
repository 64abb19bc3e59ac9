/*
 * Obtains an SSO ticket for the web page and installs the resulting login cookie. deal reads the
 * optional params on the calling thread, using SsoLoginUtil's cookie name and host when
 * cookiesName or cookiesPath is missing or empty, then moves the network work to a new thread.
 * That thread decrypts the optional url with AppConfig.cryptoKey, falls back to
 * SsoLoginUtil.SSO_BASE_URL, calls getValidTicket, clears cookies and sets one cookie from
 * AppConfig.cookieValue for the url's host. The answer is posted back on the UI thread with
 * cookiesStatus "1" on success or "0" on any failure, and status "1" either way.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CryptoUtil;
import unnamed.SsoLoginUtil;
import unnamed.UrlOpener;

/**
 * 接口名：SSO 获取ticket
 */
public class SSOTicketInfoJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        final JSONObject err = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            String service = params.has("service") ? params.getString("service") : "";
            String loginat = params.has("loginat") ? params.getString("loginat") : "";
            // update defaults to "0". Only the exact string "1" empties AppConfig.cookieValue
            // before the ticket request; that field is read again below when the cookie is
            // written.
            String update = params.has("update") ? params.getString("update") : "0";
            final String cookiesName = params.has("cookiesName") && !TextUtils.isEmpty(params.getString("cookiesName")) ? params.getString("cookiesName") : SsoLoginUtil.TGT_COOKIE_NAME;
            final String cookiesPath = params.has("cookiesPath") && !TextUtils.isEmpty(params.getString("cookiesPath")) ? params.getString("cookiesPath") : SsoLoginUtil.SSO_HOST;
            final String url = params.has("url") && !TextUtils.isEmpty(params.getString("url")) ? params.getString("url") : "";
            String sign = params.has("sign") ? params.getString("sign") : "";

            if (TextUtils.equals("1", update)) {
                AppConfig.cookieValue = "";
            }


            // These final copies let the anonymous Thread read the locals. loginat, service and
            // sign default to empty strings when absent.
            final String loginat0 = loginat;
            final String service0 = service;
            final String sign0 = sign;
            new Thread() {
                @Override
                public void run() {
                    try {
                        String url0 = url;
                        if (!TextUtils.isEmpty(url0)) {
                            url0 = CryptoUtil.decrypt(url0, AppConfig.cryptoKey);
                        }
                        // Covers both an absent url and one that decrypts to null or an empty
                        // string.
                        if (TextUtils.isEmpty(url0)) {
                            url0 = SsoLoginUtil.SSO_BASE_URL;
                        }
                        // new URL throws on a malformed address, which goes to the failure branch
                        // with cookiesStatus "0". Only the host part is used, as the cookie
                        // domain.
                        URL u = new URL(url0);
                        String domain = u.getHost();

                        SsoLoginUtil.getValidTicket(url0, loginat0, service0, sign0);


                        UrlOpener.clearCookies();
                        UrlOpener.setWebCookie(cookiesName, cookiesPath, domain, AppConfig.cookieValue);

                        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    err.put("status", "1");
                                    err.put("cookiesStatus", "1");
                                    returnResNew(err);
                                } catch (Throwable e) {
                                    Log.e(e);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        Log.e(e);
                        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    err.put("status", "1");
                                    err.put("cookiesStatus", "0");
                                    returnResNew(err);
                                } catch (Throwable e) {
                                    Log.e(e);
                                }
                            }
                        });
                    }
                }
            }.start();
        } catch (Throwable e) {
            err.put("status", "0");
            returnResNew(err);
        }
    }


}
