/*
 * Launches an app described by the request params on behalf of the logged-in member. The params
 * are parsed into a PersonAppData, and the current member is looked up from the stored account
 * data. AppController then launches the app with both. Success replies status "1"; any throwable
 * becomes a fail reply carrying its message.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppController;

/**
 * 打开应用
 *
 *
 */
public class OpenOnconAppJSHandler extends BaseJSHandler{

    @Override
    public void deal() throws JSONException {
        try {
            JSONObject resJson = new JSONObject();
            JSONObject params = req.getJSONObject("params");
            if (params == null){
                returnFailRes("req params not exists");
            }
            PersonAppData appData = new PersonAppData();
            // PersonAppData is filled from the params re-read as a string, not from the JSONObject
            // fetched above.
            appData.parseFromJsonString(req.getString("params"));

            AccountData accountData = AccountData.getInstance();
            MemberHelper memberHelper = new MemberHelper(accountData.getUsername());
            // The member is found by the stored user account and the bound phone number, inside a
            // MemberHelper opened for the account's username.
            MemberData loginmember = memberHelper.findMem(MyApplication.getApplicationInstance().settingsStore.getUserAccount(),accountData.getBindphonenumber());

            // The controller is created with the application's current locale.
            AppController appController = new AppController(MyApplication.getApplicationInstance().localeManager
                    .getLocale());

            appController.launchAppWithMember(appData,loginmember);

            resJson.put("status", "1");
            returnRes(resJson);
        } catch (Throwable e) {
            // Every failure, including parse and lookup errors, is reported through returnFailRes
            // with the exception's message.
            returnFailRes(e.getMessage());
        }
    }
}
