package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in gateway requests of the contacts area: the contact server query, the enterprise
 * directory update with its files (served under /contact-files/, one JSON a line, built from the
 * Store's enterprise), user details, friends, frequent contacts, blacklist, business cards,
 * public accounts and customers (the list and the customer directory's nodes), all answered from the Store.
 */
final class ContactRequests {

    static final String FILES = "/contact-files/";

    private ContactRequests() {
    }

    static void register() {
        Gateway.on("m1_contact_server_query", ContactRequests::serverQuery);
        Gateway.on("get_contacts_update", ContactRequests::contactsUpdate);
        Gateway.on("get_company_list", ContactRequests::companyList);
        Gateway.on("list_user_friend", ContactRequests::listFriends);
        Gateway.on("search_user_bymobile", ContactRequests::searchUser);
        Gateway.on("add_user_friend", ContactRequests::addFriend);
        Gateway.on("modify_user_friend", ContactRequests::modifyFriend);
        Gateway.on("delete_user_friend", ContactRequests::deleteFriend);
        Gateway.on("list_busicard", ContactRequests::listCards);
        Gateway.on("public_account_get", ContactRequests::followedAccounts);
        Gateway.on("public_account_industryquery", ContactRequests::industryAccounts);
        Gateway.on("public_account_subscrible", ContactRequests::subscribe);
        Gateway.on("public_account_getdetail", ContactRequests::accountDetail);
        Gateway.on("get_userdetail_info", ContactRequests::userDetail);
        Gateway.on("query_blacklist", ContactRequests::blacklist);
        Gateway.on("get_frequent_contact", ContactRequests::frequentContacts);
        Gateway.on("m1_contact_label", ContactRequests::setLabels);
        Gateway.on("QueryClientCustomers", ContactRequests::customers);
        Gateway.on("query_client_org", ContactRequests::customerNode);
        Gateway.on("query_client_auth", ContactRequests::customerRights);
        Gateway.on("add_client", ContactRequests::addCustomer);
        StandIns.route(FILES, exchange -> StandIns.reply(exchange, 200,
                file(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8)));
    }

    static String server() {
        return System.getProperty("app.server", "http://localhost:8080");
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /** The contact servers of a bound mobile: this gateway, when the mobile has an account. */
    static JSONObject serverQuery(JSONObject request) throws Exception {
        if (Store.account(request.optString("username")) == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = Gateway.ok(request);
        a.put("serverlist", new JSONArray().put(new JSONObject().put("contact_server", server())));
        return a;
    }

    /** The enterprises of a mobile: the Store's enterprise, as its primary one, when the account is in it. */
    static JSONObject companyList(JSONObject request) throws Exception {
        JSONObject account = Store.account(request.optString("mobile"));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            JSONObject e = Store.data().optJSONObject("enterprise");
            if (e.optString("enter_code").equals(account.optString("enterCode"))) {
                list.put(new JSONObject().put("enter_code", e.optString("enter_code"))
                        .put("enter_name", e.optString("enter_name")).put("enter_engname", e.optString("enter_name"))
                        .put("enter_alias", e.optString("real_name")).put("audit_status", "1").put("role", "member")
                        .put("isprimary", "1").put("auth", "1").put("eip_role", "[]"));
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("list", list);
        return a;
    }

    /** The directory's version: changes whenever the enterprise in the Store changes. */
    static String directoryTime() {
        synchronized (Store.class) {
            return String.valueOf(Store.data().optJSONObject("enterprise").toString().hashCode() & 0x7fffffff);
        }
    }

    /** The directory files answered, by their time (nowtime), so that a later update sends only what changed since. */
    static final Map<String, String> SENT = new ConcurrentHashMap<>();

    /**
     * The directory update since lasttime, for a mobile whose passwd is the hex MD5 of its IM
     * password: nothing to send when the directory is unchanged, else one file: the records
     * changed since lasttime when that time was answered before, the whole directory otherwise.
     */
    static JSONObject contactsUpdate(JSONObject request) throws Exception {
        JSONObject account = Store.account(request.optString("mobile"));
        String passwd = account == null ? null : hex(MessageDigest.getInstance("MD5")
                .digest(account.optString("imPassword").getBytes(StandardCharsets.UTF_8)));
        if (passwd == null || !passwd.equals(request.optString("passwd"))) {
            return Gateway.failure(request, "Wrong account or password");
        }
        String now = directoryTime();
        JSONObject a = Gateway.ok(request);
        a.put("nowtime", now);
        if (now.equals(request.optString("lasttime"))) {
            a.put("sendnum", "0");
            a.put("filesize", "0");
            return a;
        }
        SENT.put(now, directoryFile());
        String name = (SENT.containsKey(request.optString("lasttime")) ? request.optString("lasttime") + "-" : "") + now;
        String file = file(name);
        a.put("sendnum", String.valueOf(file.split("\n").length));
        a.put("filesize", String.valueOf(file.getBytes(StandardCharsets.UTF_8).length));
        a.put("filedir", server() + FILES + "directory-" + name + ".txt");
        return a;
    }

    /** The file at path ".../directory-[lasttime-]nowtime.txt": the directory at nowtime, or what changed from lasttime to it. */
    static String file(String path) throws Exception {
        String[] times = path.replaceAll(".*directory-|\\.txt$", "").split("-");
        String now = SENT.get(times[times.length - 1]);
        if (now == null) {
            return directoryFile();
        }
        return times.length == 1 ? now : changes(SENT.get(times[0]), now);
    }

    /** The records of after that are new (op "a") or changed ("m") since before, and those of before that are gone ("d"). */
    static String changes(String before, String after) throws Exception {
        Map<String, String> was = records(before);
        Map<String, String> is = records(after);
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> r : is.entrySet()) {
            if (!r.getValue().equals(was.get(r.getKey()))) {
                b.append(new JSONObject(r.getValue()).put("op", was.containsKey(r.getKey()) ? "m" : "a")).append('\n');
            }
        }
        for (Map.Entry<String, String> r : was.entrySet()) {
            if (!is.containsKey(r.getKey())) {
                b.append(new JSONObject(r.getValue()).put("op", "d")).append('\n');
            }
        }
        return b.toString();
    }

    /** The records of a directory file by type and id. */
    static Map<String, String> records(String file) throws Exception {
        Map<String, String> records = new LinkedHashMap<>();
        for (String line : file.split("\n")) {
            JSONObject r = new JSONObject(line);
            records.put(r.optString("type") + ":" + r.optString("enter_code") + ":" + r.optString("deptid") + r.optString("empid"), line);
        }
        return records;
    }

    /** The whole enterprise as directory records (type 0 org, 1 department, 2 member), op "a". */
    static String directoryFile() throws Exception {
        StringBuilder b = new StringBuilder();
        synchronized (Store.class) {
            JSONObject e = Store.data().optJSONObject("enterprise");
            String code = e.optString("enter_code");
            b.append(new JSONObject().put("type", "0").put("enter_code", code)
                    .put("enter_name", e.optString("enter_name")).put("real_name", e.optString("real_name"))
                    .put("additional", "1").put("op", "a")).append('\n');
            JSONArray depts = e.optJSONArray("departments");
            for (int i = 0; i < depts.length(); i++) {
                JSONObject d = depts.getJSONObject(i);
                b.append(new JSONObject().put("type", "1").put("enter_code", code).put("deptid", d.optString("deptid"))
                        .put("deptab", "").put("deptname", d.optString("deptname"))
                        .put("parentid", d.optString("parentid")).put("deptseq", d.optString("deptseq"))
                        .put("op", "a").put("power", "M")).append('\n');
            }
            JSONArray members = e.optJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                JSONObject m = members.getJSONObject(i);
                JSONObject account = Store.account(m.optString("mobile"));
                b.append(new JSONObject().put("type", "2").put("enter_code", code).put("empid", m.optString("empid"))
                        .put("parentid", m.optString("deptid")).put("name", m.optString("name"))
                        .put("sex", m.optString("sex")).put("position", m.optString("position"))
                        .put("enterid", account == null ? "" : account.optString("workNo"))
                        .put("mobile", m.optString("mobile")).put("email", m.optString("email"))
                        .put("visible", "0").put("empseq", String.valueOf(i + 1)).put("op", "a")).append('\n');
            }
        }
        return b.toString();
    }

    /** The friends of the account with the request's onconUUID. */
    static JSONObject listFriends(JSONObject request) throws Exception {
        JSONArray datas = new JSONArray();
        synchronized (Store.class) {
            JSONArray friends = Store.list("friends");
            for (int i = 0; i < friends.length(); i++) {
                JSONObject f = friends.getJSONObject(i);
                if (f.optString("onconUUID").equals(request.optString("onconUUID"))) {
                    datas.put(f);
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("datas", datas);
        return a;
    }

    /** The users whose mobile is the one asked for (none for an unknown mobile). */
    static JSONObject searchUser(JSONObject request) throws Exception {
        JSONArray datas = new JSONArray();
        JSONObject account = Store.account(request.optString("mobile"));
        if (account != null && account.optString("mobile").equals(request.optString("mobile"))) {
            JSONObject e = Store.data().optJSONObject("enterprise");
            datas.put(new JSONObject().put("mobile", account.optString("mobile")).put("nickname", account.optString("nickname"))
                    .put("enterName", e.optString("enter_code").equals(account.optString("enterCode")) ? e.optString("enter_name") : ""));
        }
        JSONObject a = Gateway.ok(request);
        a.put("datas", datas);
        return a;
    }

    static JSONObject friend(int primarykey) {
        JSONArray friends = Store.list("friends");
        for (int i = 0; i < friends.length(); i++) {
            if (friends.optJSONObject(i).optInt("primarykey") == primarykey) {
                return friends.optJSONObject(i);
            }
        }
        return null;
    }

    /** Adds a user with an account as a friend, once. */
    static JSONObject addFriend(JSONObject request) throws Exception {
        String uuid = request.optString("onconUUID");
        String mobile = request.optString("friendMobile");
        synchronized (Store.class) {
            if (Store.find("accounts", "mobile", mobile) == null) {
                return Gateway.failure(request, "The user does not exist");
            }
            JSONArray friends = Store.list("friends");
            int key = 0;
            for (int i = 0; i < friends.length(); i++) {
                JSONObject f = friends.getJSONObject(i);
                if (f.optString("onconUUID").equals(uuid) && f.optString("friendMobile").equals(mobile)) {
                    return Gateway.failure(request, "Already a friend");
                }
                key = Math.max(key, f.optInt("primarykey"));
            }
            friends.put(new JSONObject().put("primarykey", String.valueOf(key + 1)).put("onconUUID", uuid)
                    .put("friendMobile", mobile).put("friendRemark", request.optString("friendRemark")));
            JSONObject a = Gateway.ok(request);
            a.put("primarykey", String.valueOf(key + 1));
            return a;
        }
    }

    static JSONObject modifyFriend(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject f = friend(request.optInt("primarykey"));
            if (f == null) {
                return Gateway.failure(request, "No such friend");
            }
            f.put("friendRemark", request.optString("friendRemark"));
        }
        return Gateway.ok(request);
    }

    static JSONObject deleteFriend(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONArray friends = Store.list("friends");
            for (int i = 0; i < friends.length(); i++) {
                if (friends.getJSONObject(i).optInt("primarykey") == request.optInt("primarykey")) {
                    friends.remove(i);
                    return Gateway.ok(request);
                }
            }
        }
        return Gateway.failure(request, "No such friend");
    }

    /** The business cards of the account with the request's onconUUID. */
    static JSONObject listCards(JSONObject request) throws Exception {
        JSONArray datas = new JSONArray();
        synchronized (Store.class) {
            JSONArray cards = Store.list("busicards");
            for (int i = 0; i < cards.length(); i++) {
                if (cards.getJSONObject(i).optString("onconUUID").equals(request.optString("onconUUID"))) {
                    datas.put(cards.getJSONObject(i));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("datas", datas);
        return a;
    }

    static boolean follows(JSONObject account, String mobile) {
        JSONArray followers = account.optJSONArray("followers");
        for (int i = 0; followers != null && i < followers.length(); i++) {
            if (mobile.equals(followers.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The public accounts that the mobile follows. */
    static JSONObject followedAccounts(JSONObject request) throws Exception {
        JSONArray info = new JSONArray();
        synchronized (Store.class) {
            JSONArray accounts = Store.list("publicAccounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject p = accounts.getJSONObject(i);
                if (follows(p, request.optString("mobile"))) {
                    info.put(new JSONObject().put("pubaccountid", p.optString("pubaccount_id"))
                            .put("pubaccountname", p.optString("pubaccount_name")));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("pubaccountinfo", info);
        return a;
    }

    /** The industries and the public accounts of one industry (all of them for an empty code). */
    static JSONObject industryAccounts(JSONObject request) throws Exception {
        String code = request.optString("industry_code");
        JSONArray industries = new JSONArray();
        JSONArray data = new JSONArray();
        synchronized (Store.class) {
            JSONArray accounts = Store.list("publicAccounts");
            java.util.Set<String> codes = new java.util.LinkedHashSet<String>();
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject p = accounts.getJSONObject(i);
                if (codes.add(p.optString("industry_code"))) {
                    industries.put(new JSONObject().put("code", p.optString("industry_code"))
                            .put("name", p.optString("industry_name")));
                }
                if (code.isEmpty() || code.equals(p.optString("industry_code"))) {
                    data.put(new JSONObject(p.toString()).put("is_auth", "1")
                            .put("is_attend", follows(p, request.optString("username")) ? "1" : "0"));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("industry", industries);
        a.put("data", data);
        return a;
    }

    /** One public account, and whether the request's username follows it. */
    static JSONObject accountDetail(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject p = Store.find("publicAccounts", "pubaccount_id", request.optString("pubaccount_id"));
            if (p == null) {
                return Gateway.failure(request, "No such public account");
            }
            JSONObject a = Gateway.ok(request);
            a.put("pubaccount_id", p.optString("pubaccount_id")).put("pubaccount_name", p.optString("pubaccount_name"))
                    .put("pubaccount_desc", p.optString("pubaccount_desc")).put("is_auth", "1")
                    .put("is_attend", follows(p, request.optString("username")) ? "1" : "0").put("is_receive", "1");
            return a;
        }
    }

    /** Follows (op "1") or stops following a public account, and tells the user's IM sessions. */
    static JSONObject subscribe(JSONObject request) throws Exception {
        String mobile = request.optString("mobile");
        synchronized (Store.class) {
            JSONObject p = Store.find("publicAccounts", "pubaccount_id", request.optString("pubaccountid"));
            if (p == null) {
                return Gateway.failure(request, "No such public account");
            }
            JSONArray followers = p.optJSONArray("followers");
            if (followers == null) {
                p.put("followers", followers = new JSONArray());
            }
            for (int i = followers.length() - 1; i >= 0; i--) {
                if (mobile.equals(followers.optString(i))) {
                    followers.remove(i);
                }
            }
            if ("1".equals(request.optString("op"))) {
                followers.put(mobile);
            }
            // The IM system notice (type 10) that adds ("1") or removes ("2") the account among the user's own.
            Xmpp.notice(mobile, "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=10|||subtype="
                    + ("1".equals(request.optString("op")) ? "1" : "2") + "|||pubaccount=" + p.optString("pubaccount_id")
                    + "|||pubaccountName=" + p.optString("pubaccount_name"));
        }
        return Gateway.ok(request);
    }

    /** A user's name and enterprise, for the detail screens. */
    static JSONObject userDetail(JSONObject request) throws Exception {
        JSONObject account = Store.account(request.optString("mobile"));
        if (account == null) {
            return Gateway.failure(request, "The user does not exist");
        }
        JSONObject a = Gateway.ok(request);
        synchronized (Store.class) {
            JSONObject e = Store.data().optJSONObject("enterprise");
            a.put("userRealName", account.optString("nickname")).put("userAuthState", "1").put("userAuthLevel", "1");
            if (e.optString("enter_code").equals(account.optString("enterCode"))) {
                a.put("enterCode", e.optString("enter_code")).put("enterName", e.optString("real_name"))
                        .put("enterAbbreviation", e.optString("enter_name")).put("enterAuthState", "1")
                        .put("enterAuthLevel", "1").put("enterHomepage", "");
            }
        }
        return a;
    }

    /** The mobiles that the user has blocked, as the JSON text of an array. */
    static JSONObject blacklist(JSONObject request) throws Exception {
        JSONObject entry = Store.find("blacklists", "username", request.optString("username"));
        JSONObject a = Gateway.ok(request);
        a.put("blacklist", entry == null ? "[]" : entry.optJSONArray("blocked").toString());
        return a;
    }

    static JSONObject frequentEntry(String mobile) throws Exception {
        synchronized (Store.class) {
            JSONObject entry = Store.find("frequentContacts", "mobile", mobile);
            if (entry == null) {
                entry = new JSONObject().put("mobile", mobile).put("contacts", new JSONArray());
                Store.list("frequentContacts").put(entry);
            }
            return entry;
        }
    }

    /** The user's frequent contacts, one page of them, with their names from the accounts. */
    static JSONObject frequentContacts(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            JSONArray contacts = frequentEntry(request.optString("mobile")).getJSONArray("contacts");
            int size = Math.max(1, request.optInt("pagesize", 20));
            int from = Math.max(0, request.optInt("pageno", 1) - 1) * size;
            for (int i = from; i < contacts.length() && i < from + size; i++) {
                JSONObject account = Store.account(contacts.getString(i));
                list.put(new JSONObject().put("contact_mobile", contacts.getString(i))
                        .put("contact_name", account == null ? "" : account.optString("nickname")));
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("user_mobile", request.optString("mobile"));
        a.put("frequent_contact_list", list.toString());
        return a;
    }

    /** Sets the signed-in user's tags (one a line) to label_content. */
    static JSONObject setLabels(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject account = Store.account(request.optString("username"));
            if (account == null || !account.optString("sessionId").equals(request.optString("sessionId"))) {
                return Gateway.failure(request, "Not signed in");
            }
            account.put("labels", request.optString("label_content"));
        }
        return Gateway.ok(request);
    }

    /** The customers whose manager is the request's mobile, those whose name holds keyWords when given. */
    static JSONObject customers(JSONObject request) throws Exception {
        String mobile = request.optString("mobile");
        if (Store.account(mobile) == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        String words = request.isNull("keyWords") ? "" : request.optString("keyWords");
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            JSONArray customers = Store.list("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject c = customers.getJSONObject(i);
                if (mobile.equals(c.optString("manager")) && c.optString("customerName").contains(words)) {
                    list.put(new JSONObject().put("customerId", c.optInt("customerId"))
                            .put("customerName", c.optString("customerName")).put("companyName", c.optString("companyName"))
                            .put("phone", c.optString("phone")).put("managerName", Store.account(mobile).optString("nickname")));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("data", new JSONObject().put("customerList", list));
        return a;
    }

    /** The customer node node_id, or the root node of the user's enterprise when node_id is empty. */
    static JSONObject customerNodeOf(JSONObject request) throws Exception {
        String id = request.optString("node_id");
        JSONArray nodes = Store.list("customerNodes");
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject n = nodes.getJSONObject(i);
            boolean root = n.optString("parent_id").isEmpty()
                    && (!request.has("enter_code") || request.optString("enter_code").equals(n.optString("enter_code")));
            if (id.isEmpty() ? root : id.equals(n.optString("node_id"))) {
                return n;
            }
        }
        return null;
    }

    /** A node of the customer directory: its customers ("custs", priv_type "M" for those the user manages) and sub-nodes ("depts"). */
    static JSONObject customerNode(JSONObject request) throws Exception {
        String mobile = request.optString("mobile");
        JSONArray custs = new JSONArray();
        JSONArray depts = new JSONArray();
        String id;
        synchronized (Store.class) {
            JSONObject node = customerNodeOf(request);
            if (node == null || Store.account(mobile) == null) {
                return Gateway.failure(request, "No such customer node");
            }
            id = node.optString("node_id");
            JSONArray customers = Store.list("customers");
            for (int i = 0; i < customers.length(); i++) {
                JSONObject c = customers.getJSONObject(i);
                if (id.equals(c.optString("node_id"))) {
                    custs.put(new JSONObject().put("client_id", c.optString("customerId")).put("client_name", c.optString("customerName"))
                            .put("client_nickname", c.optString("nickname")).put("client_sex", c.optString("sex"))
                            .put("mphone", c.optString("phone")).put("email", c.optString("email"))
                            .put("priv_type", mobile.equals(c.optString("manager")) ? "M" : "R"));
                }
            }
            JSONArray nodes = Store.list("customerNodes");
            for (int i = 0; i < nodes.length(); i++) {
                if (id.equals(nodes.getJSONObject(i).optString("parent_id"))) {
                    depts.put(new JSONObject().put("dept_id", nodes.getJSONObject(i).optString("node_id"))
                            .put("dept_name", nodes.getJSONObject(i).optString("node_name")));
                }
            }
        }
        return Gateway.ok(request).put("node_id", id).put("custs", custs).put("depts", depts);
    }

    /** Whether mobile is among the node's managers. */
    static boolean manages(JSONObject node, String mobile) {
        return node.optJSONArray("managers").toString().contains("\"" + mobile + "\"");
    }

    /** The user's right on a customer node: "M" (may add and change customers) for its managers, else "R". */
    static JSONObject customerRights(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONObject node = customerNodeOf(request);
            if (node == null) {
                return Gateway.failure(request, "No such customer node");
            }
            return Gateway.ok(request).put("authority", manages(node, request.optString("mobile")) ? "M" : "R");
        }
    }

    /** Adds a customer (a name and an 11-digit mobile needed) under node dept_id, managed by the user, if the user manages that node. */
    static JSONObject addCustomer(JSONObject request) throws Exception {
        String name = request.optString("client_name").trim();
        String phone = request.optString("mphone").trim();
        synchronized (Store.class) {
            JSONObject node = customerNodeOf(request.put("node_id", request.optString("dept_id")));
            if (node == null || !manages(node, request.optString("mobile"))) {
                return Gateway.failure(request, "No right to add customers here").put("resp_desc", "No right to add customers here");
            }
            if (name.isEmpty() || !phone.matches("\\d{11}")) {
                return Gateway.failure(request, "A name and a mobile are needed").put("resp_desc", "A name and a mobile are needed");
            }
            JSONArray customers = Store.list("customers");
            int id = 500;
            for (int i = 0; i < customers.length(); i++) {
                id = Math.max(id, customers.getJSONObject(i).optInt("customerId"));
            }
            customers.put(new JSONObject().put("customerId", id + 1).put("node_id", node.optString("node_id"))
                    .put("customerName", name).put("companyName", "").put("phone", phone)
                    .put("manager", request.optString("mobile")).put("nickname", request.optString("client_nickname"))
                    .put("sex", request.optString("client_sex")).put("email", request.optString("email")));
        }
        return Gateway.ok(request).put("resp_desc", "");
    }
}
