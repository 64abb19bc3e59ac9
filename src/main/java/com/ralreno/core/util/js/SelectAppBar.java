/*
 * Handles a tab-switch request: it reads index and refresh from the "params" object in param,
 * notifies each TabSwitchListener registered in the application under "LISTENER_SWITCH_TAB", and
 * writes the outcome into jsonRet under "__params".
 */
package com.ralreno.core.util.js;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TabSwitchListener;

public class SelectAppBar {
    public Activity mActivity;
    public SelectAppBar(Activity mActivity){
        this.mActivity = mActivity;
    }
    public void deal(JSONObject param, JSONObject jsonRet) throws JSONException {
        JSONObject retobj = new JSONObject();
        try {
            JSONObject j = param.getJSONObject("params");
            int index = -1;
            int refresh = 0;
            // A missing index passes -1, and refresh counts as true only when it is exactly 1.
            if(j.has("index"))
                index = j.getInt("index");
            if(j.has("refresh"))
                refresh = j.getInt("refresh");
            // Listeners are copied before the loop so that ones added or removed during a callback
            // do not disturb it; one listener throwing does not stop the rest or change the
            // status.
            ArrayList<TabSwitchListener> listeners = new ArrayList<>();
            listeners.addAll(MyApplication.getApplicationInstance().getListeners("LISTENER_SWITCH_TAB"));
            for(TabSwitchListener listener : listeners)
                try {
                    listener.onSwitchTab(index, 1 == refresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            retobj.put("err_msg", "{\"status\":\"1\"}");
        } catch (Exception e) {
            retobj.put("err_msg", "{\"status\":\"0\"}");
            e.printStackTrace();
        }
        jsonRet.put("__params", retobj);
    }

}
