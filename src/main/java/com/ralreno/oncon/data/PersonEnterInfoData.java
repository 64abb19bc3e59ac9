/*
 * Adds the enterprise name, short name, admin flag and a fetch timestamp to the base person data.
 * parseFromJson fills these from a server JSON object, and PersonInfoLoader stamps upd_time and
 * mobile afterwards.
 */
package com.ralreno.oncon.data;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class PersonEnterInfoData extends PersonBaseInfoData {

    public String enter_name;//入口名称
    public String isadmin;//若其值为用户是管理者
    public String enter_abbreviation; // 企业简称
    public long upd_time;

    public static final String Isadmin_y = "y";
    public static final String Isadmin_n = "n";

    //对于入口名，显示企业简称，没有的话显示企业名称
    public String getEnterName4IM() {
        // An empty or null short name falls back to enter_name, which may itself be null.
        if(TextUtils.isEmpty(enter_abbreviation)){
            return enter_name;
        }else{
            return enter_abbreviation;
        }
    }

    public boolean isAdmin() {
        return Isadmin_y.equals(isadmin);
    }

    public void parseFromJson(JSONObject jo) {
        try {
            // Each key is copied only when present and non-null, so missing keys keep earlier
            // values. Any throw is logged and keeps the fields already set.
            if (jo.has("enter_code") && ! jo.isNull("enter_code")) {
                enter_code = jo.getString("enter_code");
            }
            if (jo.has("enter_name") && ! jo.isNull("enter_name")) {
                enter_name = jo.getString("enter_name");
            }
            if (jo.has("isadmin") && ! jo.isNull("isadmin")) {
                // The JSON boolean is stored as "y" or "n", which isAdmin compares against.
                isadmin = jo.getBoolean("isadmin") ? Isadmin_y : Isadmin_n;
            }
            if (jo.has("sex") && ! jo.isNull("sex")) {
                sex = jo.getString("sex");
            }
        } catch (Throwable e) {
            Log.exception(e);
        }
    }
}
