package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in gateway requests of calls and meetings: which users can be called in the app
 * (m1_contact_imregstatus), what a user is busy with (media_call_doing_query / _close, from the
 * running phone conferences), the booked meetings ("meetings": conf_instant_create,
 * conf_instant_add_member), their state (video_conf_get_conf_info) and how a member joins one
 * or a group's video conference (video_conf_user_live_mode_query), and who is invited into one
 * ("confInvites": video_conf_invite_notify).
 */
final class CallRequests {

    private static int next = 1;

    private CallRequests() {
    }

    static void register() {
        Gateway.on("m1_contact_imregstatus", CallRequests::registered);
        Gateway.on("media_call_doing_query", CallRequests::doing);
        Gateway.on("media_call_doing_close", CallRequests::close);
        Gateway.on("conf_instant_create", CallRequests::createMeeting);
        Gateway.on("conf_instant_add_member", CallRequests::addMembers);
        Gateway.on("video_conf_get_conf_info", CallRequests::meetingInfo);
        Gateway.on("video_conf_user_live_mode_query", CallRequests::joinMode);
        Gateway.on("video_conf_invite_notify", CallRequests::invite);
        ConferenceService.register();
    }

    /** The asked users that have an account. */
    static JSONObject registered(JSONObject request) throws Exception {
        JSONArray asked = request.optJSONArray("userlist");
        JSONArray found = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            if (Store.account(asked.optString(i)) != null) {
                found.put(asked.optString(i));
            }
        }
        return Gateway.ok(request).put("userlist", found);
    }

    /** The phone conference the caller is in (as host or member), if any. */
    private static JSONObject busyIn(String caller) {
        JSONArray rooms = Store.list("phoneConferences");
        for (int i = 0; i < rooms.length(); i++) {
            JSONObject room = rooms.optJSONObject(i);
            if (caller.equals(room.optString("userid")) || room.optJSONArray("members").toString().contains("\"" + caller + "\"")
                    || room.optJSONArray("members").toString().contains("\"9" + caller + "\"")) {
                return room;
            }
        }
        return null;
    }

    static JSONObject doing(JSONObject request) throws Exception {
        String caller = request.optString("caller");
        if (caller.isEmpty()) {
            return Gateway.failure(request, "caller is missing");
        }
        JSONObject a = Gateway.ok(request).put("doingType", "").put("number", request.optString("target"));
        synchronized (Store.class) {
            JSONObject room = busyIn(caller);
            if (room != null) {
                a.put("doingType", "2").put("confName", room.optString("userid")).put("confNo", room.optString("id"));
            }
        }
        return a;
    }

    /** Takes the caller out of the conference that keeps them busy. */
    static JSONObject close(JSONObject request) throws Exception {
        String caller = request.optString("caller");
        synchronized (Store.class) {
            JSONObject room = busyIn(caller);
            if (room == null) {
                return Gateway.failure(request, "no call to close");
            }
            JSONArray members = room.getJSONArray("members");
            for (int i = members.length() - 1; i >= 0; i--) {
                String callee = members.getJSONObject(i).optString("callee");
                if (callee.equals(caller) || callee.equals("9" + caller)) {
                    members.remove(i);
                }
            }
            if (caller.equals(room.optString("userid"))) {
                room.put("userid", "");
            }
        }
        return Gateway.ok(request);
    }

    static JSONObject createMeeting(JSONObject request) throws Exception {
        String creator = request.optString("creator");
        if (Store.account(creator) == null) {
            return Gateway.failure(request, "Unknown creator");
        }
        if (request.optString("subject").trim().isEmpty()) {
            return Gateway.failure(request, "The subject is empty");
        }
        String confId;
        synchronized (Store.class) {
            confId = "m" + (next++);
            Store.list("meetings").put(new JSONObject().put("confId", confId).put("creator", creator)
                    .put("subject", request.optString("subject")).put("time", request.optString("time"))
                    .put("members", new JSONArray()).put("status", "1"));
        }
        return Gateway.ok(request).put("confId", confId);
    }

    static JSONObject addMembers(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject meeting = Store.find("meetings", "confId", request.optString("confId"));
            if (meeting == null || !meeting.optString("creator").equals(request.optString("creator"))) {
                return Gateway.failure(request, "No such meeting of " + request.optString("creator"));
            }
            JSONArray members = meeting.getJSONArray("members");
            JSONArray added = request.optJSONArray("members");
            for (int i = 0; added != null && i < added.length(); i++) {
                if (!members.toString().contains("\"" + added.optString(i) + "\"")) {
                    members.put(added.optString(i));
                }
            }
        }
        return Gateway.ok(request);
    }

    static JSONObject meetingInfo(JSONObject request) throws Exception {
        JSONObject meeting = Store.find("meetings", "confId", request.optString("conf_id"));
        if (meeting == null) {
            return Gateway.failure(request, "No such meeting");
        }
        return Gateway.ok(request).put("meeting_id", meeting.optString("confId"))
                .put("conf_status", meeting.optString("status")).put("conf_mode", "1")
                .put("meetingHost", meeting.optString("creator")).put("subject", meeting.optString("subject"))
                .put("members", meeting.getJSONArray("members"));
    }

    /** How the user joins the meeting or group conf_id: freely, into a room of at most 16. */
    static JSONObject joinMode(JSONObject request) throws Exception {
        JSONObject meeting = Store.find("meetings", "confId", request.optString("conf_id"));
        if (meeting == null && Store.find("groups", "groupid", request.optString("conf_id")) == null) {
            return Gateway.failure(request, "No such meeting");
        }
        return Gateway.ok(request).put("memberJoinMode", "1").put("joinSpanModeTime", "0").put("webRTCNum", "16")
                .put("live_mode", new JSONObject().put("live_url", "")).put("enableWebrtcPushStream", false);
    }

    /** Invites tousername into the meeting or group conf_id: a member of that group, or an account for a meeting. */
    static JSONObject invite(JSONObject request) throws Exception {
        String room = request.optString("conf_id");
        String user = request.optString("tousername");
        JSONObject group = ImGroupRequests.group(room);
        if (group == null ? Store.find("meetings", "confId", room) == null || Store.account(user) == null
                : ImGroupRequests.roleOf(group, user) == null) {
            return Gateway.failure(request, "Nobody " + user + " to invite into " + room);
        }
        synchronized (Store.class) {
            Store.list("confInvites").put(new JSONObject().put("conf_id", room).put("from", request.optString("fromusername"))
                    .put("to", user).put("notify_type", request.optString("notify_type")));
        }
        return Gateway.ok(request);
    }
}
