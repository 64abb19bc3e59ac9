/*
 * Starts bank-card recognition for a web-page request. deal first asks the OCR SDK for an access
 * token. Only on success does it register a JSHandlerListener on RecognizeBankCardActivity and
 * then start that activity, so the listener is in place before the activity can deliver a result.
 * The listener answers with returnRes when given a result, and with returnFailRes when given null
 * or when answering throws. On token failure a toast shows the error message and the page gets no
 * answer.
 */
package com.ralreno.core.util.js.handler;

import android.app.Activity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.ralreno.oncon.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ToastUtil;

/**
 * 识别银行卡
 */
public class RecognizeBankCardJSHandler extends BaseJSHandler {
    @Override
    public void deal() throws JSONException {
        OCR.getInstance(webView.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
                RecognizeBankCardActivity.setJsHandlerListener(new JSHandlerListener() {
                    @Override
                    public void dealed(JSONObject res) {
                        try {
                            if (res == null) {
                                returnFailRes();
                            } else {
                                returnRes(res);
                            }
                        } catch (Exception err) {
                            try {
                                returnFailRes();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // webView's context is cast to Activity here, so this handler needs a web view
                // hosted directly in an Activity.
                RecognizeBankCardActivity.start((Activity) webView.getContext());
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                ToastUtil.makeText(webView.getContext(), webView.getContext()
                        .getString(R.string.licence_get_token_fail) + ":" + error.getMessage(), 0).show();
            }
        }, webView.getContext().getApplicationContext());
    }

    /**
     * Starts false and becomes true inside onResult once the token request succeeds; nothing here
     * resets it.
     */
    public boolean hasGotToken = false;
}
