package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the IM server's group interface (NetInterface through the gateway: {"biztype": NAME,
 * ...}, answer {status, desc, data}) and the group type and rename requests of GroupService. Groups
 * live in the Store under "groups" ({groupid, name, creator, roomtype, introduct, memberlist:
 * [{userJID, role "owner"|"member"}]}); the XMPP stand-in hands a room's group messages to the
 * members listed here, and members added by m1_chatroom_member_add are told to the signed-in
 * members with the server's "m1_chatroom_msg" invite notice (and those removed by m1_chatroom_leave with its kick
 * notice). Room types come from the seed's "roomtypes". The group announcements are served at /im-group-announce.
 */
final class ImGroupRequests {

    private ImGroupRequests() {
    }

    static void register() {
        Gateway.on("m1_group_add", ImGroupRequests::add);
        Gateway.on("m1_chatroom_query", ImGroupRequests::query);
        Gateway.on("m1_chatroom_members_query", ImGroupRequests::members);
        Gateway.on("m1_query_chatroom_by_roomname", ImGroupRequests::byName);
        Gateway.on("m1_chatroom_member_add", ImGroupRequests::memberAdd);
        Gateway.on("m1_chatroom_leave", ImGroupRequests::leave);
        Gateway.on("m1_check_chatroom_role", ImGroupRequests::role);
        Gateway.on("m1_chatroom_dissolution", ImGroupRequests::dissolve);
        Gateway.on("m1_group_update", ImGroupRequests::rename);
        Gateway.on("query_roomtype_group", r -> Gateway.ok(r).put("datas", Store.list("roomtypes")));
        StandIns.route("/im-group-announce", ImGroupRequests::announce);
    }

    /** The group with that id (a room JID's node counts), or null. */
    static JSONObject group(String id) {
        return Store.find("groups", "groupid", id == null ? null : id.split("@")[0]);
    }

    /** The role of user in group, or null when not a member. */
    static String roleOf(JSONObject group, String user) {
        JSONArray list = group.optJSONArray("memberlist");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("userJID").equals(user)) {
                return list.optJSONObject(i).optString("role");
            }
        }
        return null;
    }

    private static JSONObject failure(String desc) throws Exception {
        return new JSONObject().put("status", "1").put("desc", desc);
    }

    private static JSONObject add(JSONObject request) throws Exception {
        String creator = request.optString("username");
        String name = request.optString("name").trim();
        if (Store.account(creator) == null || name.isEmpty()) {
            return failure("unknown user or empty name");
        }
        synchronized (Store.class) {
            JSONArray groups = Store.list("groups");
            String id = "g" + (100 + Store.requests("m1_group_add").size());
            while (group(id) != null) {
                id = id + "0";
            }
            JSONArray memberlist = new JSONArray().put(member(creator, "owner"));
            JSONArray members = request.optJSONArray("members");
            for (int i = 0; members != null && i < members.length(); i++) {
                if (!members.optString(i).equals(creator)) {
                    memberlist.put(member(members.optString(i), "member"));
                }
            }
            groups.put(new JSONObject().put("groupid", id).put("name", name).put("creator", creator)
                    .put("roomtype", request.optString("roomtype")).put("introduct", request.optString("introduct"))
                    .put("memberlist", memberlist));
            return ImRequests.ok(id);
        }
    }

    private static JSONObject member(String user, String role) throws Exception {
        return new JSONObject().put("userJID", user).put("role", role).put("userType", "1");
    }

    /** The groups that username is in. */
    private static JSONObject query(JSONObject request) throws Exception {
        JSONArray found = new JSONArray();
        synchronized (Store.class) {
            JSONArray groups = Store.list("groups");
            for (int i = 0; i < groups.length(); i++) {
                if (roleOf(groups.getJSONObject(i), request.optString("username")) != null) {
                    found.put(groups.getJSONObject(i));
                }
            }
        }
        return ImRequests.ok(found);
    }

    private static JSONObject members(JSONObject request) throws Exception {
        JSONObject g = group(request.optString("roomname"));
        return g == null ? failure("no such group") : ImRequests.ok(g);
    }

    private static JSONObject byName(JSONObject request) throws Exception {
        JSONObject g = group(request.optString("roomname"));
        return g == null ? failure("no such group") : ImRequests.ok(new JSONArray().put(g));
    }

    /** A member invites users not yet in the group. */
    private static JSONObject memberAdd(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject g = group(request.optString("roomname"));
            if (g == null || roleOf(g, request.optString("operator")) == null) {
                return failure("not a member of this group");
            }
            JSONArray users = request.optJSONArray("users");
            int added = 0;
            for (int i = 0; users != null && i < users.length(); i++) {
                String user = users.optString(i);
                if (!user.isEmpty() && roleOf(g, user) == null) {
                    g.getJSONArray("memberlist").put(member(user, "member"));
                    added++;
                }
            }
            if (added == 0) {
                return failure("nobody new to add");
            }
            notice(g, request.optString("operator"), users, "invite");
            return ImRequests.ok(null);
        }
    }

    /** Members leave; only an owner removes others. */
    private static JSONObject leave(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject g = group(request.optString("roomname"));
            String operator = request.optString("operator");
            JSONArray users = request.optJSONArray("users");
            if (g == null || users == null || roleOf(g, operator) == null) {
                return failure("not a member of this group");
            }
            for (int i = 0; i < users.length(); i++) {
                if (!users.optString(i).equals(operator) && !"owner".equals(roleOf(g, operator))) {
                    return failure("only the owner removes members");
                }
            }
            notice(g, operator, users, "kick");
            JSONArray list = g.getJSONArray("memberlist");
            for (int i = list.length() - 1; i >= 0; i--) {
                for (int j = 0; j < users.length(); j++) {
                    if (list.getJSONObject(i).optString("userJID").equals(users.optString(j))) {
                        list.remove(i);
                        break;
                    }
                }
            }
            return ImRequests.ok(null);
        }
    }

    /**
     * Tells the group's signed-in members, from 901@, that operator invited ("invite") or removed ("kick") users
     * (the server's notice); a member who leaves on their own is not told.
     */
    private static void notice(JSONObject g, String operator, JSONArray users, String opt) {
        StringBuilder joined = new StringBuilder();
        boolean left = false;
        for (int i = 0; i < users.length(); i++) {
            joined.append(i == 0 ? "" : "&&").append(users.optString(i));
            left |= "kick".equals(opt) && users.optString(i).equals(operator);
        }
        String body = "m1_chatroom_msg@@@ralreno-oncon@@@v1.0|||roomJID=" + g.optString("groupid") + "@conference."
                + System.getProperty("app.im.domain", "im.chat.example") + "|||memberJID=" + joined + "|||opt=" + opt + "|||userJID="
                + operator;
        JSONArray list = g.optJSONArray("memberlist");
        for (int i = 0; i < list.length(); i++) {
            String member = list.optJSONObject(i).optString("userJID");
            if (!left || !member.equals(operator)) {
                Xmpp.notice(member, body);
            }
        }
    }

    /**
     * The group announcements at /im-group-announce (plain JSON, {type, group_id, mobile, ...}), kept under
     * "groupAnnounces": a member queries or views the group's ones (list, newest first), the owner posts one
     * (a new one when announce_id is empty) or deletes one.
     */
    private static void announce(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(new String(StandIns.read(exchange), StandardCharsets.UTF_8));
        String type = request.optString("type");
        Store.received(type, request);
        JSONObject answer;
        synchronized (Store.class) {
            JSONObject g = group(request.optString("group_id"));
            String role = g == null ? null : roleOf(g, request.optString("mobile"));
            JSONArray all = Store.list("groupAnnounces");
            String id = request.optString("announce_id");
            if (role == null || (!"im_group_announce_query".equals(type) && !"im_group_announce_view".equals(type)
                    && !"owner".equals(role))) {
                answer = Gateway.failure(request, "not a member or not the owner");
            } else if ("im_group_announce_post".equals(type) && !request.optString("content").trim().isEmpty()) {
                JSONObject a = id.isEmpty() ? null : Store.find("groupAnnounces", "announce_id", id);
                if (a == null) {
                    a = new JSONObject().put("announce_id", "a" + Store.requests(type).size())
                            .put("group_id", g.optString("groupid"));
                    all.put(a);
                }
                a.put("content", request.optString("content")).put("publisher", request.optString("publisher"))
                        .put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                answer = Gateway.ok(request);
            } else if ("im_group_announce_delete".equals(type)) {
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (all.getJSONObject(i).optString("announce_id").equals(id)) {
                        all.remove(i);
                    }
                }
                answer = Gateway.ok(request);
            } else if ("im_group_announce_query".equals(type) || "im_group_announce_view".equals(type)) {
                JSONArray list = new JSONArray();
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (all.getJSONObject(i).optString("group_id").equals(g.optString("groupid"))) {
                        list.put(all.getJSONObject(i));
                    }
                }
                answer = Gateway.ok(request).put("list", list);
            } else {
                answer = Gateway.failure(request, "no content");
            }
        }
        StandIns.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject role(JSONObject request) throws Exception {
        JSONObject g = group(request.optString("roomname"));
        String role = g == null ? null : roleOf(g, request.optString("username"));
        return role == null ? failure("not a member of this group") : ImRequests.ok(role);
    }

    private static JSONObject dissolve(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONArray groups = Store.list("groups");
            for (int i = 0; i < groups.length(); i++) {
                if (groups.getJSONObject(i).optString("groupid").equals(request.optString("roomname"))) {
                    groups.remove(i);
                    return ImRequests.ok(null);
                }
            }
        }
        return failure("no such group");
    }

    /** Renames a group: NetInterface sends roomname and name, GroupService roomJID, user and subject. */
    private static JSONObject rename(JSONObject request) throws Exception {
        String id = request.optString("roomname", request.optString("roomJID"));
        String name = request.optString("name", request.optString("subject")).trim();
        String user = request.optString("user", null);
        synchronized (Store.class) {
            JSONObject g = group(id);
            if (g == null || name.isEmpty() || (user != null && !"owner".equals(roleOf(g, user)))) {
                return failure("no such group, no name or not the owner");
            }
            g.put("name", name);
        }
        return ImRequests.ok(null);
    }
}
