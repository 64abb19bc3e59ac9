/*
 * Looks up a locally known personal app by the "appid" in the request's params. It returns the
 * app's stored fields as strings under "appInfo", in the text-wrapped form. A missing input or an
 * unknown app ends early with its own failure description.
 */
package com.ralreno.core.util.js.handler;

import android.text.TextUtils;

import com.ralreno.oncon.data.PersonAppData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppController;
import unnamed.StringUtils2;

public class GetPerAppInfoJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        JSONObject params = req.getJSONObject("params");
        if (params == null) {
            returnFailRes("req params not exists");
            return;
        }
        if (!params.has("appid")) {
            returnFailRes("req params appid not exists");
            return;
        }
        String id = params.getString("appid");
        if (TextUtils.isEmpty(id)) {
            returnFailRes("req params appid is empty");
            return;
        }
        // The lookup happens only after appid has been checked as present and non-empty.
        AppController ctrl = new AppController(webView.getContext());
        PersonAppData appData = ctrl.findPersonApp(id);
        if (appData == null) {
            returnFailRes("app not exists");
            return;
        }
        JSONObject data = new JSONObject();
        data.put("status", Status_Success);
        JSONObject appInfo = new JSONObject();
        appInfo.put("id", StringUtils2.toSafeString(appData.app_id));
        appInfo.put("name", StringUtils2.toSafeString(appData.app_name));
        appInfo.put("version", StringUtils2.toSafeString(appData.app_version));
        appInfo.put("transact_key", StringUtils2.toSafeString(appData.app_transact_key));
        appInfo.put("param", StringUtils2.toSafeString(appData.param));
        appInfo.put("type", StringUtils2.toSafeString(appData.app_type));
        appInfo.put("size", StringUtils2.toSafeString(appData.app_size));
        // Local size is filled in only for offline web apps; other apps get an empty string, so
        // the key is always present.
        if (appData.isOfflineWebApp()) {
            appInfo.put("localsize", appData.getLocalSize() + "");
        } else {
            appInfo.put("localsize", "");
        }
        appInfo.put("version", StringUtils2.toSafeString(appData.app_version));
        // localversion is put as returned, without the toSafeString call the other fields go
        // through.
        appInfo.put("localversion", appData.getLocalVersion());
        data.put("appInfo", appInfo);
        returnRes(data);
    }
}
