/*
 * Opens the contact picker for the web page and forwards its JSON result unchanged. deal reads
 * three flags from params, with hideGroups and hideCustomers defaulting to "1" and getDept to "0".
 * It passes them, with a listener, to the object returned by SelectContacts.getInstance. The
 * listener answers with returnResNew and then calls SelectContacts.clear, which runs even when
 * answering throws.
 */
package com.ralreno.core.util.js.handler;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.js.SelectContacts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择联系人JS方法
 */
public class SelectContactsJSHandler extends BaseJSHandler {

    @Override
    public void deal() throws JSONException {
        final JSONObject res = new JSONObject();
        try {
            JSONObject params = req.getJSONObject("params");
            String hideGroups = params.has("hideGroups") ? params.getString("hideGroups") : "1";
            String hideCustomers = params.has("hideCustomers") ? params.getString("hideCustomers") : "1";
            String getDept = params.has("getDept") ? params.getString("getDept") : "0";
            SelectContacts.getInstance(webView.getContext(), new SelectContacts.SelectContactsListener() {
                @Override
                public void selectContacts(String json) {
                    try {
                        returnResNew(json);
                    } catch (Throwable e) {
                        Log.e(e);
                    }
                    SelectContacts.clear();
                }
            }).selectContacts(hideGroups, hideCustomers, getDept);
        } catch (Throwable e) {
            res.put("status", "0");
            res.put("desc", e.getMessage());
            returnResNew(res);
        }
    }
}
