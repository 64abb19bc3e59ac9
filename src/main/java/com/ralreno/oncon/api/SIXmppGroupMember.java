/*
 * Represents one group member by JID, user type and enter code. parse2Str and parseFromStr convert
 * a member to and from a "|"-separated string, and parseFromJson reads the same fields from a JSON
 * object.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.StringUtils2;

/**
 * 群成员
 */
public class SIXmppGroupMember {
    public String userJID = "";
    /**
     * 1 普通群用户.2 客户
     */
    public String userType = "";
    public String enterCode = "";
    public static final String split = "|";
    /**
     * String.split takes a regular expression, so the bar must be escaped. A bare "|" would match
     * the empty string and split between every character.
     */
    public static final String split4split = "\\|";

    public static final String UserType_Member = "1";
    public static final String UserType_Customer = "2";
    public static final String UserJID_All = "all";

    public static boolean isAll(String userJID) {
        return UserJID_All.equals(userJID);
    }
    public String parse2Str() {
        return StringUtils2.toSafeString(userJID) + split + StringUtils2.toSafeString(userType) + split + StringUtils2.toSafeString(enterCode);
    }
    /**
     * For example, "alice|2|x" gives userJID "alice", userType "2" and enterCode "x". Plain
     * "alice" gives type UserType_Member and an empty enterCode.
     */
    public void parseFromStr(String data) {
        if (TextUtils.isEmpty(data)) return;
        String[] datas = data.split(split4split);
        userJID = datas[0];
        userType = UserType_Member;
        if (datas.length > 1) {
            userType = datas[1];
        }
        enterCode = "";
        if (datas.length > 2) {
            enterCode = datas[2];
        }
    }

    public void parseFromJson(JSONObject json) {
        try {
            // Keeps only the part before the first "@", so "alice@host" becomes "alice". A missing
            // userType defaults to UserType_Customer here, while parseFromStr defaults to
            // UserType_Member.
            userJID = json.has("userJID") ? (json.getString("userJID").split("@")[0]) : "";
            userJID = userJID.trim();
            userType = json.has("userType") ? json.getString("userType") : UserType_Customer;
            enterCode = json.has("enterCode") ? json.getString("enterCode") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }

}
