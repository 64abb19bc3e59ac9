/*
 * Holds one do-not-disturb setting for a chat and builds the map key it is stored under. The key
 * is the chat id and chat type joined by "|||". genKey4Map, getKey4Map and setChat use the same
 * type strings ("chat" for P2P, "groupchat" for GROUP, and "all" for the id and type of anything
 * else), so a setting stored from JSON or from setChat can be found again from a thread's id and
 * type.
 */
package com.ralreno.oncon.api;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.StringUtils2;

public class ChatNodisturb {

    public String username;
    public String chatId;
    public String chatType;
    public String startTime;
    public String endTime;
    public String optType;

    public ChatNodisturb() {

    }

    /**
     * Example: id "123" with Type.GROUP gives "123|||groupchat"; any type other than P2P or GROUP
     * gives "all|||all", whatever the id.
     */
    public static String genKey4Map(String chatId, SIXmppThreadInfo.Type type) {
        if (type == SIXmppThreadInfo.Type.P2P) {
            return StringUtils2.nullToEmpty(chatId) + "|||" + "chat";
        } else if (type == SIXmppThreadInfo.Type.GROUP) {
            return StringUtils2.nullToEmpty(chatId) + "|||" + "groupchat";
        } else {
            return "all" + "|||" + "all";
        }
    }

    public String getKey4Map() {
        return StringUtils2.nullToEmpty(this.chatId) + "|||" + StringUtils2.nullToEmpty(this.chatType);
    }

    /**
     * Only the exact string "1" counts as on; null, "0" and any other value count as off.
     */
    public boolean isNodisturb() {
        return "1".equals(this.optType);
    }

    /**
     * Missing keys become empty strings. optType is not read here, so isNodisturb keeps its
     * earlier result until setNodisturb is called. If a read throws, the error is logged and the
     * fields set before it keep their new values.
     */
    public void parseFromJson(JSONObject jo) {
        try {
            this.username = jo.has("username") ? jo.getString("username") : "";
            this.chatId = jo.has("chatId") ? jo.getString("chatId") : "";
            this.chatType = jo.has("chatType") ? jo.getString("chatType") : "";
            this.startTime = jo.has("startTime") ? jo.getString("startTime") : "";
            this.endTime = jo.has("endTime") ? jo.getString("endTime") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    /**
     * A null type, or any type other than P2P and GROUP, ignores id and stores "all" for both
     * fields.
     */
    public void setChat(String id, SIXmppThreadInfo.Type type) {
        if (type == SIXmppThreadInfo.Type.P2P) {
            this.chatId = id;
            this.chatType = "chat";
        } else if (type == SIXmppThreadInfo.Type.GROUP) {
            this.chatId = id;
            this.chatType = "groupchat";
        } else {
            this.chatId = "all";
            this.chatType = "all";
        }
    }

    public void setNodisturb(boolean isNodisturb) {
        this.optType = isNodisturb ? "1" : "0";
    }

}
