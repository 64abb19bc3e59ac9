package com.ralreno.oncon.api.core.im.network;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.ChatNodisturb;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralreno.oncon.application.MyApplication;
import unnamed.ApiResult;
import unnamed.BaseApi;
import unnamed.ErrorResponse;

/**
 * IM server HTTP interface. Every call posts one JSON object {"biztype": name, ...params} through the
 * gateway at the common interface address (common_https, set from the server configuration after
 * login) and reads back {"status": "0" on success, "desc": text, "data": payload}. A call whose
 * params hold a biztype of their own (group_add: the group's business type) sends that one.
 */
public class NetInterface {

    /** 通用接口地址, from the server configuration; this machine's gateway (the app.server setting) until it is known. */
    public static String common_https = unnamed.AppConfig.serverUrl(
            "/oncon-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=");

    public enum STATUS {
        SUCCESS, FAILED
    }

    public Context mContext;

    public NetInterface() {
    }

    public NetInterface(Context context) {
        mContext = context;
    }

    /**
     * Posts one request through the gateway at common_https (the address that TeamsHubApiClient and
     * MeetingService share); returns the answer, or null when there is no address or no answer.
     */
    private JSONObject post(String biztype, JSONObject body) {
        if (TextUtils.isEmpty(common_https)) {
            return null;
        }
        try {
            if (!body.has("biztype")) {
                body.put("biztype", biztype);
            }
            String res = new BaseApi(mContext != null ? mContext : MyApplication.getApplicationInstance())
                    .postJson(common_https, biztype, "1.0", body);
            return TextUtils.isEmpty(res) ? null : new JSONObject(res);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    private static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object value = keyValues[i + 1];
                if (value instanceof List) {
                    value = new JSONArray((List) value);
                }
                json.put((String) keyValues[i], value == null ? "" : value);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return json;
    }

    private static boolean ok(JSONObject res) {
        return res != null && "0".equals(res.optString("status"));
    }

    /** 0 for success, 1 otherwise. */
    private static int code(JSONObject res) {
        return ok(res) ? 0 : 1;
    }

    private static ApiResult result(JSONObject res) {
        ApiResult ret = new ApiResult();
        if (res == null) {
            ret.setStatus("1");
            return ret;
        }
        ret.setStatus(res.optString("status"));
        ret.setDesc(res.optString("desc"));
        ret.setData(res.opt("data"));
        return ret;
    }

    private static void parseGroup(JSONObject json, SIXmppGroupInfo group) {
        group.groupid = json.optString("groupid", group.groupid);
        group.name = json.optString("name", group.name);
        group.creator = json.optString("creator", group.creator);
        group.roomtype = json.optString("roomtype", group.roomtype);
        group.bizcode = json.optString("bizcode", group.bizcode);
        group.biztype = json.optString("biztype", group.biztype);
        group.introduct = json.optString("introduct", group.introduct);
        group.dep_id = json.optString("dep_id", group.dep_id);
        JSONArray members = json.optJSONArray("memberlist");
        if (members != null) {
            group.parseMemberlistFromJson(members);
        }
    }

    private static List<SIXmppGroupInfo> parseGroups(JSONObject res) {
        ArrayList<SIXmppGroupInfo> groups = new ArrayList<SIXmppGroupInfo>();
        JSONArray list = res == null ? null : res.optJSONArray("data");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                if (json != null) {
                    SIXmppGroupInfo group = new SIXmppGroupInfo();
                    parseGroup(json, group);
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /** 查询我的群列表, filling groups. */
    public STATUS chatroom_query(String username, ArrayList<SIXmppGroupInfo> groups) {
        JSONObject res = post("m1_chatroom_query", params("username", username));
        if (!ok(res)) {
            return STATUS.FAILED;
        }
        groups.addAll(parseGroups(res));
        return STATUS.SUCCESS;
    }

    /** 查询群成员, filling group. */
    public STATUS chatroom_members_query(String groupId, SIXmppGroupInfo group) {
        return chatroom_members_query2(groupId, group, 0, 0, "0");
    }

    /** 分页查询群成员; count 0 means all. */
    public STATUS chatroom_members_query2(String groupId, SIXmppGroupInfo group, int start, int count, String type) {
        JSONObject res = post("m1_chatroom_members_query", params("roomname", groupId, "start", start, "count", count, "type", type));
        if (!ok(res)) {
            return STATUS.FAILED;
        }
        group.groupid = groupId;
        JSONObject data = res.optJSONObject("data");
        if (data != null) {
            parseGroup(data, group);
        } else if (res.optJSONArray("data") != null) {
            group.parseMemberlistFromJson(res.optJSONArray("data"));
        }
        return STATUS.SUCCESS;
    }

    public ApiResult chatroom_member_add(String groupId, String operator, ArrayList<String> users, ArrayList<String> roletypes, ArrayList<String> nicknames) {
        return result(post("m1_chatroom_member_add", params("roomname", groupId, "operator", operator, "users", users, "roletypes", roletypes, "nicknames", nicknames)));
    }

    public ApiResult chatroom_leave(String groupId, String operator, String user) {
        ArrayList<String> users = new ArrayList<String>();
        users.add(user);
        return chatroom_leave(groupId, operator, users);
    }

    public ApiResult chatroom_leave(String groupId, String operator, List<String> users) {
        return result(post("m1_chatroom_leave", params("roomname", groupId, "operator", operator, "users", users)));
    }

    /** The caller's role in the group, "" when unknown. */
    public String check_chatroom_role(String groupId, String username) {
        JSONObject res = post("m1_check_chatroom_role", params("roomname", groupId, "username", username));
        return ok(res) ? res.optString("data") : "";
    }

    public ApiResult m1_chatroom_dissolution(String groupId, String reason) {
        return result(post("m1_chatroom_dissolution", params("roomname", groupId, "reason", reason)));
    }

    public int m1_chatroom_role_set(String groupId, String operator, String username, String roleType) {
        return code(post("m1_chatroom_role_set", params("roomname", groupId, "operator", operator, "username", username, "roletype", roleType)));
    }

    public ApiResult query_chatroom_by_roomname(String roomname) {
        JSONObject res = post("m1_query_chatroom_by_roomname", params("roomname", roomname));
        ApiResult ret = result(res);
        if (ok(res)) {
            ret.setData(parseGroups(res));
        }
        return ret;
    }

    /** 建群; on success the data is the new group id. */
    public ApiResult group_add(SIXmppGroupInfo group, String appid, String username) {
        return result(post("m1_group_add", params("appid", appid, "username", username, "name", group.name,
                "roomtype", group.roomtype, "bizcode", group.bizcode, "biztype", group.biztype,
                "introduct", group.introduct, "members", group.members)));
    }

    public int group_edit(SIXmppGroupInfo group) {
        return code(post("m1_group_edit", params("roomname", group.groupid, "name", group.name, "roomtype", group.roomtype,
                "introduct", group.introduct, "entercode", group.enterCode)));
    }

    public int group_update(SIXmppGroupInfo group) {
        return code(post("m1_group_update", params("roomname", group.groupid, "name", group.name)));
    }

    public int group_join(SIXmppGroupJoinInfo info) {
        return code(post("m1_group_join", params("roomname", info.groupId, "joiner", info.joiner, "reason", info.joinReason)));
    }

    public int group_audit(SIXmppGroupJoinInfo info) {
        return code(post("m1_group_audit", params("roomname", info.groupId, "joiner", info.joiner, "auditor", info.auditor,
                "optype", info.operateType, "reason", info.rejectReason, "blacklist", info.blacklist, "msgid", info.msgId)));
    }

    public List<SIXmppGroupInfo> group_search(String keyword, int pageSize, int pageId, String username) {
        return parseGroups(post("m1_group_search", params("keyword", keyword, "pagesize", pageSize, "pageid", pageId, "username", username)));
    }

    /** 群发短消息; 0 for success. */
    public int m1_contact_p2p_send(String packetId, String from, String to, String body) {
        return code(post("m1_contact_p2p_send", params("packetid", packetId, "from", from, "to", to, "body", body)));
    }

    /** Pending message states, each an extension body. */
    public ArrayList<String> get_msg_status() {
        ArrayList<String> status = new ArrayList<String>();
        JSONObject res = post("m1_get_msg_status", new JSONObject());
        JSONArray list = ok(res) ? res.optJSONArray("data") : null;
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                status.add(list.optString(i));
            }
        }
        return status;
    }

    /** The raw read state of a group message: {"readlist":[..],"noreadlist":[..],...}; "" on failure. */
    public String query_groupmsg_state(String groupId, String msgId) {
        JSONObject res = post("m1_query_groupmsg_state", params("roomname", groupId, "msgid", msgId));
        if (!ok(res)) {
            return "";
        }
        Object data = res.opt("data");
        return data == null ? "" : data.toString();
    }

    public ErrorResponse urgent_notify(String appid, String msgId, String content, String notificationType, String fromMobile,
                                       String toMobile, String entercode, String targetType) {
        JSONObject res = post("m1_urgent_notify", params("appid", appid, "msgid", msgId, "content", content, "notificationtype", notificationType,
                "from", fromMobile, "to", toMobile, "entercode", entercode, "targettype", targetType));
        ErrorResponse e = new ErrorResponse();
        e.setStatus(res == null ? "1" : res.optString("status"));
        e.setDesc(res == null ? "" : res.optString("desc"));
        return e;
    }

    public ApiResult report_terminal_info(String appid, String username, String otherAppid, String otherToken, String imname, String handler) {
        return result(post("m1_report_terminal_info", params("appid", appid, "username", username, "other_appid", otherAppid,
                "other_token", otherToken, "imname", imname, "handler", handler)));
    }

    /** 对讲列表, filling threads. */
    public STATUS talk_query(String username, ArrayList<SIXmppThreadInfo> threads) {
        JSONObject res = post("m1_talk_query", params("username", username));
        if (!ok(res)) {
            return STATUS.FAILED;
        }
        JSONArray list = res.optJSONArray("data");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                SIXmppThreadInfo thread = new SIXmppThreadInfo();
                thread.username = json.optString("talkid");
                thread.nickname = json.optString("name");
                thread.type = SIXmppThreadInfo.Type.GROUP;
                JSONArray members = json.optJSONArray("members");
                if (members != null) {
                    for (int j = 0; j < members.length(); j++) {
                        thread.intercomMembers.add(members.optString(j));
                    }
                }
                thread.intercomCount = thread.intercomMembers.size();
                threads.add(thread);
            }
        }
        return STATUS.SUCCESS;
    }

    /** 会话免打扰设置; on success the data is the list of ChatNodisturb. */
    public ApiResult queryChatNodisturb(String contact, String contactType) {
        JSONObject res = post("m1_query_chat_nodisturb", params("contact", contact, "contact_type", contactType));
        ApiResult ret = result(res);
        JSONArray list = ok(res) ? res.optJSONArray("data") : null;
        if (list != null) {
            ArrayList<ChatNodisturb> items = new ArrayList<ChatNodisturb>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                if (json == null) {
                    continue;
                }
                ChatNodisturb cn = new ChatNodisturb();
                cn.username = json.optString("username");
                cn.chatId = json.optString("chatid");
                cn.chatType = json.optString("chattype");
                cn.startTime = json.optString("starttime");
                cn.endTime = json.optString("endtime");
                cn.optType = json.optString("opttype");
                items.add(cn);
            }
            ret.setData(items);
        }
        return ret;
    }

    public ApiResult setChatNodisturb(ChatNodisturb cn) {
        return result(post("m1_set_chat_nodisturb", params("username", cn.username, "chatid", cn.chatId, "chattype", cn.chatType,
                "starttime", cn.startTime, "endtime", cn.endTime, "opttype", cn.optType)));
    }
}
