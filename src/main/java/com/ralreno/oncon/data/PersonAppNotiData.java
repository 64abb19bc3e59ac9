/*
 * Carries an unread-message count for one app, taken from the "num" entry that
 * ChatMessageUtils.parseExtendParams extracts from the given string.
 */
package com.ralreno.oncon.data;

import com.ralreno.core.util.Log;

import unnamed.ChatMessageUtils;
import unnamed.AppConfig;

public class PersonAppNotiData {

    public String app_id;
    public int num;

    public static PersonAppNotiData parse(String app_id, String base64Str) {
        PersonAppNotiData personAppNotiData = new PersonAppNotiData();
        personAppNotiData.app_id = app_id;
        try {
            // A missing or non-numeric "num" is logged and leaves num at 0, so parse always
            // returns an object.
            personAppNotiData.num = Integer.parseInt(ChatMessageUtils.parseExtendParams(base64Str).get("num"));
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return personAppNotiData;
    }

}
