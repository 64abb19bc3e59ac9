/*
 * Keeps the client IP, region code and ISP in a lazily created singleton and saves them as JSON
 * under "net_info" in the private "user_net_info" preferences. init must run before setLocal or
 * clear: it sets the static context and the preferences handle they use, then loads any saved JSON
 * into the fields. toJson and fromJson convert between the fields and a JSONObject with the keys
 * clientIp, regionCode and ISP.
 */
package com.ralreno.oncon.api.core.im.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class UserNetInfo {
    public static Context context;
    public static final Object obj = new Object();
    public static UserNetInfo instance;
    public String clientIp = "";       //ip
    public String regionCode = "";
    public String ISP = "";
    public SharedPreferences sp = null;
    public SharedPreferences.Editor editor = null;

    /**
     * Created on first use; the second null check inside the lock on obj stops two threads from
     * each creating one.
     */
    public static UserNetInfo getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new UserNetInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the saved JSON and drops the singleton, so the next getInstance returns empty fields
     * that need init again.
     */
    public static void clear() {
        SharedPreferences sp = context.getSharedPreferences("user_net_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove("net_info");
        e.commit();
        instance = null;
    }

    public void init(Context context) {
        UserNetInfo.context = context;
        sp = UserNetInfo.context.getSharedPreferences("user_net_info", Context.MODE_PRIVATE);
        editor = sp.edit();
        String json = sp.getString("net_info", "");
        if (TextUtils.isEmpty(json))
            return;
        fromJson(json);
    }

    /**
     * Only saves the string; the fields are not updated from it.
     */
    public void setLocal(String json) {
        SharedPreferences.Editor e = sp.edit();
        e.putString("net_info", json);
        e.commit();
    }

    public void fromJson(String json) {
        try {
            JSONObject j = new JSONObject(json);
            fromJson(j);
        } catch (Throwable t) {
            Log.e(t);
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("clientIp", clientIp);
            obj.put("regionCode", regionCode);
            obj.put("ISP", ISP);
        } catch (Throwable e) {
            Log.e(e);
        }
        return obj;
    }

    /**
     * getString throws when a key is missing, so fields read before the failure take new values
     * and later ones keep their old ones. For example, with no "ISP" key, clientIp and regionCode
     * change but ISP does not.
     */
    public void fromJson(JSONObject obj) {
        try {
            clientIp = obj.getString("clientIp");
            regionCode = obj.getString("regionCode");
            ISP = obj.getString("ISP");
        } catch (Throwable e) {
            Log.e(e);
        }
    }
}
