/*
 * Fetches a login authorization code for the current account and a corp id. The corp id comes from
 * the request's params or, when it is absent there, from the stored settings. The network request
 * runs on a new thread, so deal returns at once, and the nested-form reply arrives later from that
 * thread.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.QrcodeLoginService;

/**
 * 获取免登授权码
 */
public class GetLoginAuthCodeJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        // Final so the anonymous thread can fill the same object that the failure paths also use.
        final JSONObject data = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            final String yuid = AccountData.getInstance().getOnconUuid();
            final String corpId;
            if (params.has("corpId")) {
                corpId = params.getString("corpId");
            } else {
                corpId = MyApplication.getApplicationInstance().settingsStore.getCorpId();
            }
            // An empty corp id, whether passed in or stored, fails before any thread or network
            // call.
            if (TextUtils.isEmpty(corpId)) {
                data.put("status", Status_Fail);
                data.put("desc", "corpId is empty");
                returnResNew(data);
            } else {
                new Thread() {
                    public void run() {
                        try {
                            QrcodeLoginService svc = new QrcodeLoginService(webView.getContext());
                            ApiResult result = svc.requestAuthCode(yuid, corpId);
                            data.put("status", result.isSuccess() ? Status_Success : Status_Fail);
                            data.put("desc", result.getDesc());
                            // code is added only on success, while desc is sent for both outcomes.
                            if (result.isSuccess()) {
                                data.put("code", result.getCode());
                            }
                            returnResNew(data);
                        } catch (Throwable e) {
                            Log.e(e);
                            try {
                                data.put("status", Status_Fail);
                                data.put("desc", e.getMessage());
                                returnResNew(data);
                            } catch (Throwable e1) {
                                Log.e(e1);
                            }
                        }
                    }
                }.start();
            }
        } catch (Throwable e) {
            data.put("status", Status_Fail);
            data.put("desc", e.getMessage());
            returnResNew(data);
        }
    }
}
