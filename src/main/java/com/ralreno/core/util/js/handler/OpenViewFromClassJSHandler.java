/*
 * Opens a native page named by the request's "classname" param. Checks run in a fixed order, each
 * with its own fail message and an early return: logged in, then params present, then classname
 * non-empty. A classname starting with "openUserDetailsPage?" is read as a query and opens a
 * user's detail page. Any other value is started as an activity inside a plugin through
 * PluginManager. Success replies status "1".
 */
package com.ralreno.core.util.js.handler;

import android.net.Uri;
import android.text.TextUtils;

import com.ryg.dynamicload.internal.DLIntent;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.FriendDataManager;
import unnamed.PluginManager;

/**
 * 插件内部页面打开
 *
 *
 */
public class OpenViewFromClassJSHandler extends BaseJSHandler{

    @Override
    public void deal() throws JSONException {
        AccountData accountData=AccountData.getInstance();
        // An empty bound phone number is treated as not logged in, so nothing else is checked.
        if(TextUtils.isEmpty(accountData.getBindphonenumber())){
            returnFailRes("unlogined");
            return;
        }
        JSONObject params = req.getJSONObject("params");
        if (params == null){
            returnFailRes("req params not exists");
            return;
        }
        if(!params.has("classname")||TextUtils.isEmpty(params.getString("classname"))){
            returnFailRes("classname is empty");
            return;
        }
        try {
            String className=params.getString("classname");
            // For example, "openUserDetailsPage?account=123&entercode=9" yields account "123" and
            // entercode "9". With no account, no page opens, but status "1" is still returned.
            if (className.startsWith("openUserDetailsPage?")) {
                Uri uri=Uri.parse(className);
                String account= uri.getQueryParameter("account");
                String entercode = uri.getQueryParameter("entercode");
                if (!TextUtils.isEmpty(account)){
                    FriendDataManager.openDetailByMobileCode(webView.getContext(),account, entercode);
                }
            }else{
                PluginManager pluginManager = PluginManager.getInstance(webView.getContext());
                // Any other classname is passed as the target class of a DLIntent built with
                // AppConfig.CLASSNAME_ACTIVITY.
                DLIntent intent = new DLIntent(AppConfig.CLASSNAME_ACTIVITY,className);
                pluginManager.startPlugin(webView.getContext(), intent);
            }
            JSONObject resJson = new JSONObject();
            resJson.put("status", "1");
            returnRes(resJson);
        } catch (Exception e) {
            // Errors from parsing or launching are reported with the exception's message and also
            // logged.
            returnFailRes(e.getMessage());
            Log.logError(e);
        }
    }
}
