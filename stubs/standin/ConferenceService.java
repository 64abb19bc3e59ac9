package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the phone conference service (com.ralreno.onconference.net.HttpInterface): XML
 * messages POSTed to /plugins/conferenceService/conferenceservice, answered in XML from the Store.
 * "conferenceAccounts" holds each user's minutes (balance, limit); "phoneConferences" the running
 * rooms, each with its host (userid), number (id), control id (num) and the members called in.
 */
final class ConferenceService {

    static final String PATH = "/plugins/conferenceService/conferenceservice";
    private static int next = 1;

    private ConferenceService() {
    }

    static void register() {
        StandIns.route(PATH, ConferenceService::handle);
    }

    private static void handle(HttpExchange exchange) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(StandIns.read(exchange)));
        JSONObject fields = new JSONObject();
        NodeList nodes = request.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                fields.put(n.getNodeName(), n.getTextContent().trim());
            }
        }
        String type = fields.optString("type");
        Store.received(type, fields);
        String answer;
        synchronized (Store.class) {
            answer = answer(type, fields);
        }
        String xml = "<message version=\"1.0.1\"><id>" + fields.optString("id") + "</id><type>" + type
                + "</type><action>response</action>" + answer + "</message>";
        StandIns.reply(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String answer(String type, JSONObject f) throws Exception {
        JSONObject account = Store.find("conferenceAccounts", "userid", f.optString("userid"));
        JSONObject room = f.has("confno") ? Store.find("phoneConferences", "num", f.optString("confno"))
                : Store.find("phoneConferences", "userid", f.optString("userid"));
        switch (type) {
            case "m2e_conference_auth":
                return account == null ? "<result>3</result>" : "<result>0</result><balance>"
                        + account.optString("balance") + "</balance><limit>" + account.optString("limit") + "</limit>";
            case "m2e_conference_query":
                return room == null ? "" : "<conference id=\"" + room.optString("id") + "\" num=\""
                        + room.optString("num") + "\">" + members(room, true) + "</conference>";
            case "m2e_conference_start":
                if (account == null) {
                    return "<result>0</result>";
                }
                if (room == null) {
                    int n = next++;
                    room = new JSONObject().put("userid", f.optString("userid")).put("id", "8" + (100 + n))
                            .put("num", "c" + n).put("members", new JSONArray());
                    Store.list("phoneConferences").put(room);
                }
                return "<result>1</result><confno>" + room.optString("id") + "</confno><confid>"
                        + room.optString("num") + "</confid>";
            case "m2e_conference_record":
                if (f.has("confno")) {
                    return room == null ? "" : "<filename>" + room.optString("num") + ".wav</filename>";
                }
                return account == null ? "" : "<balance>" + account.optString("balance") + "</balance>";
            case "m2a_conference_list":
                return room == null ? "" : members(room, false);
            default:
                return "<status>" + (room != null && change(type, room, f) ? "200" : "300") + "</status>";
        }
    }

    /** Applies a control request to the room; false when it does not apply. */
    private static boolean change(String type, JSONObject room, JSONObject f) throws Exception {
        JSONArray members = room.getJSONArray("members");
        JSONObject member = null;
        int at = -1;
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("memberid").equals(f.optString("memberid"))) {
                member = members.getJSONObject(i);
                at = i;
            }
        }
        switch (type) {
            case "m2a_conference_invite":
                String callee = f.optString("callee");
                String number = callee.length() != 4 && callee.startsWith("9") ? callee.substring(1) : callee;
                if (room.optBoolean("locked") || number.isEmpty() || Store.account(number) == null) {
                    return false;
                }
                for (int i = 0; i < members.length(); i++) {
                    if (members.getJSONObject(i).optString("callee").equals(callee)) {
                        return true;
                    }
                }
                members.put(new JSONObject().put("memberid", String.valueOf(next++)).put("callee", callee)
                        .put("dialnum", f.optString("dialnum", callee))
                        .put("name", Store.account(number).optString("nickname")));
                return true;
            case "m2a_conference_kick":
                if (member != null) {
                    members.remove(at);
                }
                return member != null;
            case "m2a_conference_mute":
            case "m2a_conference_unmute":
            case "m2a_conference_deaf":
            case "m2a_conference_undeaf":
                if (member != null) {
                    String flag = type.endsWith("mute") ? "muted" : "deaf";
                    member.put(flag, !type.contains("_un"));
                }
                return member != null;
            case "m2a_conference_lock":
            case "m2a_conference_unlock":
                room.put("locked", type.endsWith("_lock"));
                return true;
            case "m2a_conference_ends":
                JSONArray rooms = Store.list("phoneConferences");
                for (int i = 0; i < rooms.length(); i++) {
                    if (rooms.getJSONObject(i) == room) {
                        rooms.remove(i);
                    }
                }
                return true;
            case "m2a_conference_norecord":
                return true;
            default:
                return false;
        }
    }

    /** The members in the room: as query lists them (in one element), or as list does. */
    private static String members(JSONObject room, boolean forQuery) throws Exception {
        JSONArray members = room.getJSONArray("members");
        StringBuilder sb = new StringBuilder(forQuery ? "<members>" : "");
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            sb.append(forQuery ? "<member dialnum=\"" + m.optString("dialnum") + "\">" + m.optString("name") + "</member>"
                    : "<memberid>" + m.optString("memberid") + "</memberid><callee>" + m.optString("callee") + "</callee>");
        }
        return sb.append(forQuery ? "</members>" : "").toString();
    }
}
