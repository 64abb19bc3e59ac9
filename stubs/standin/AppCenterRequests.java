package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the app center's servers: the gateway requests of the user's apps, classes, ads,
 * publish right, share links and JS tickets (from the store's "apps", "appOrders", "appClasses",
 * "ads", "appPublishers"; an app's removal takes it off "appOrders"), the web and Weex app pages under /webapps/ and /weexapps/, and the
 * lucky-packet orders and their payment checks (kept under "luckyPackets"), the
 * payment API at /payment/api (plain JSON with errorNo, errorInfo, data; from "payAccounts").
 * Billing stays a stand-in: a request that would move money answers unpaid, unless a test's own
 * call to setPaying(true) lets it go through against the store's balances.
 */
public final class AppCenterRequests {

    /** Whether money-moving payment requests go through; only a test's own call sets it. */
    private static volatile boolean paying;

    private AppCenterRequests() {
    }

    /** For a test: let payments go through (true) or answer them unpaid (false, the default). */
    public static void setPaying(boolean on) {
        paying = on;
    }

    static void register() {
        paying = false;
        Gateway.on("get_personal_applist", AppCenterRequests::personalApps);
        Gateway.on("get_app_baseinfo", AppCenterRequests::baseInfo);
        Gateway.on("m1_apps_uninstall", AppCenterRequests::uninstall);
        Gateway.on("get_class_code", AppCenterRequests::classCodes);
        Gateway.on("get_app_appclassbylevel", AppCenterRequests::classesByLevel);
        Gateway.on("get_apporder_right", AppCenterRequests::orderRight);
        Gateway.on("get_advertisement_img", AppCenterRequests::ads);
        Gateway.on("get_share_url_convert", AppCenterRequests::shareUrl);
        Gateway.on("m1_check_jsapi_ticket", AppCenterRequests::checkTicket);
        for (String suffix : new String[]{"", "_test"}) {
            Gateway.on("creat_oncon_order" + suffix, AppCenterRequests::createPacketOrder);
            Gateway.on("plat_impl_res_signcheck" + suffix, AppCenterRequests::checkPacketPayment);
        }
        StandIns.route("/webapps/", AppCenterRequests::page);
        StandIns.route("/weexapps/", AppCenterRequests::page);
        StandIns.route("/payment/api", exchange -> {
            JSONObject request = new JSONObject(new String(StandIns.read(exchange), StandardCharsets.UTF_8));
            Store.received("pay:" + request.optString("type"), request);
            StandIns.reply(exchange, 200, pay(request).toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String server() {
        return System.getProperty("app.server", "http://localhost:8080");
    }

    /** The mobile the request is made for: user_mobile, mobile, or the session's account. */
    private static String mobileOf(JSONObject request) {
        for (String key : new String[]{"user_mobile", "mobile", "username"}) {
            if (!request.optString(key).isEmpty()) {
                return request.optString(key);
            }
        }
        return "";
    }

    /** The app as the gateway sends it: its paths on this machine's server. */
    private static JSONObject appInfo(JSONObject app) throws Exception {
        JSONObject a = new JSONObject(app.toString());
        for (String key : new String[]{"load_url", "app_logo"}) {
            if (a.optString(key).startsWith("/")) {
                a.put(key, server() + a.optString(key));
            }
        }
        return a;
    }

    /** The apps ordered for the request's mobile, in the store's order. */
    static JSONObject personalApps(JSONObject request) throws Exception {
        String mobile = mobileOf(request);
        JSONObject account = Store.account(mobile);
        if (account == null) {
            return Gateway.failure(request, "unknown user " + mobile);
        }
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            JSONArray orders = Store.list("appOrders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                JSONObject app = Store.find("apps", "app_id", order.optString("app_id"));
                if (mobile.equals(order.optString("mobile")) && app != null) {
                    list.put(appInfo(app));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        JSONObject enterprise = Store.data().optJSONObject("enterprise");
        JSONArray members = enterprise == null ? null : enterprise.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (mobile.equals(members.getJSONObject(i).optString("mobile"))) {
                a.put("emp_id", members.getJSONObject(i).optString("empid"));
            }
        }
        a.put("applist", list);
        return a;
    }

    /** Takes the app (app_id) off the user's (mobile) ordered apps; a failure when it is not among them. */
    static JSONObject uninstall(JSONObject request) throws Exception {
        synchronized (Store.class) {
            JSONArray orders = Store.list("appOrders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (mobileOf(request).equals(order.optString("mobile"))
                        && request.optString("app_id").equals(order.optString("app_id"))) {
                    orders.remove(i);
                    return Gateway.ok(request);
                }
            }
        }
        return Gateway.failure(request, "no such app of the user: " + request.optString("app_id"));
    }

    /** The apps named in app_id_list (comma separated). */
    static JSONObject baseInfo(JSONObject request) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : request.optString("app_id_list").split(",")) {
            JSONObject app = Store.find("apps", "app_id", id.trim());
            if (app != null) {
                list.put(appInfo(app));
            }
        }
        if (list.length() == 0) {
            return Gateway.failure(request, "no such app: " + request.optString("app_id_list"));
        }
        JSONObject a = Gateway.ok(request);
        a.put("applist", list);
        return a;
    }

    static JSONObject classCodes(JSONObject request) throws Exception {
        JSONObject a = Gateway.ok(request);
        a.put("data", Store.list("appClasses"));
        return a;
    }

    static JSONObject classesByLevel(JSONObject request) throws Exception {
        JSONArray all = Store.list("appClasses");
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (request.optString("classlevel", "1").equals(c.optString("level"))) {
                    list.put(new JSONObject().put("code", c.optString("app_class_code"))
                            .put("name", c.optString("app_class_name")).put("level", c.optString("level"))
                            .put("priority", c.optString("priority")).put("logourl", ""));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("classlist", list);
        return a;
    }

    /** The user may publish apps when the store lists the mobile among "appPublishers". */
    static JSONObject orderRight(JSONObject request) throws Exception {
        JSONArray publishers = Store.list("appPublishers");
        boolean right = false;
        for (int i = 0; i < publishers.length(); i++) {
            right |= mobileOf(request).equals(publishers.optString(i));
        }
        JSONObject a = Gateway.ok(request);
        a.put("permissioned", right ? "true" : "false");
        return a;
    }

    /** The ads of the requested code, their images and pages on this machine. */
    static JSONObject ads(JSONObject request) throws Exception {
        JSONArray all = Store.list("ads");
        JSONArray list = new JSONArray();
        synchronized (Store.class) {
            for (int i = 0; i < all.length(); i++) {
                JSONObject ad = all.getJSONObject(i);
                if (request.optString("code").equals(ad.optString("code"))) {
                    list.put(new JSONObject().put("id", ad.optString("id")).put("url", server() + ad.optString("url"))
                            .put("messageurl", server() + ad.optString("messageurl")));
                }
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("imglist", list);
        return a;
    }

    /** A share link on this machine that carries the page and the platform. */
    static JSONObject shareUrl(JSONObject request) throws Exception {
        String url = request.optString("url");
        if (url.isEmpty()) {
            return Gateway.failure(request, "url is empty");
        }
        JSONObject a = Gateway.ok(request);
        a.put("data", new JSONObject().put("url", server() + "/share?type=" + request.optString("share_type")
                + "&from=" + URLEncoder.encode(request.optString("operator"), "UTF-8")
                + "&u=" + URLEncoder.encode(url, "UTF-8")));
        return a;
    }

    /** A ticket is valid for an app of the store, in the store's enterprise, for every listed func. */
    static JSONObject checkTicket(JSONObject request) throws Exception {
        JSONObject enterprise = Store.data().optJSONObject("enterprise");
        if (Store.find("apps", "app_id", request.optString("agentId")) == null) {
            return Gateway.failure(request, "unknown agentId");
        }
        if (enterprise == null || !enterprise.optString("enter_code").equals(request.optString("corpId"))) {
            return Gateway.failure(request, "unknown corpId");
        }
        return Gateway.ok(request);
    }

    /** A plain page for a web app (its title is the app's name), or a Weex bundle's text. */
    static void page(com.sun.net.httpserver.HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        JSONObject app = Store.find("apps", "load_url", path);
        if (app == null) {
            StandIns.reply(exchange, 404, new byte[0]);
            return;
        }
        String body = path.endsWith(".js") ? "// " + app.optString("app_name") + "\n"
                : "<html><head><title>" + app.optString("app_name") + "</title></head><body><h1>"
                + app.optString("app_name") + "</h1></body></html>";
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".js") ? "application/javascript" : "text/html");
        StandIns.reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A lucky packet's or transfer's order for the sender (oncon_userid), kept unpaid until checked,
     * with the channel (plat_code) and the oncon_bizinfo's receiver (ntfy_recv), count and wishing
     * that the receiver's list (LuckyPacketRequests.waiting) matches on.
     */
    static JSONObject createPacketOrder(JSONObject request) throws Exception {
        if (Store.account(request.optString("oncon_userid")) == null) {
            return Gateway.failure(request, "unknown user " + request.optString("oncon_userid"));
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("total_amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Gateway.failure(request, "bad total_amount");
        }
        String orderNo = "order-" + UUID.randomUUID();
        String couponId = "coupon-" + UUID.randomUUID();
        JSONObject info = request.optJSONObject("oncon_bizinfo");
        JSONObject to = info == null ? null : info.optJSONObject("ntfy_recv");
        synchronized (Store.class) {
            Store.list("luckyPackets").put(new JSONObject().put("order_no", orderNo).put("couponid", couponId)
                    .put("from", request.optString("oncon_userid")).put("amount", request.optString("total_amount"))
                    .put("coupon_type", info == null ? "" : info.optString("coupon_type")).put("status", "unpaid")
                    .put("plat_code", request.optString("plat_code"))
                    .put("ntfy_recv_type", to == null ? "" : to.optString("to_type"))
                    .put("ntfy_recv", to == null ? "" : to.optString("to_id"))
                    .put("total_num", info == null ? 1 : info.optInt("total_num", 1))
                    .put("wishing", info == null ? "" : info.optString("wishing")));
        }
        JSONObject a = Gateway.ok(request);
        a.put("order_info", new JSONObject().put("request_no", request.optString("id")).put("order_no", orderNo));
        a.put("biz_res", new JSONObject().put("couponid", couponId));
        return a;
    }

    /**
     * Checks the payment answer the app hands on (plat_impl_res, Base64 of the payment API's
     * answer): only a paid answer (errorNo 0) passes; the packet it names, if any, is then sent.
     */
    static JSONObject checkPacketPayment(JSONObject request) throws Exception {
        JSONObject paid;
        try {
            paid = new JSONObject(new String(java.util.Base64.getMimeDecoder().decode(
                    request.optString("plat_impl_res")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Gateway.failure(request, "bad plat_impl_res");
        }
        if (paid.optInt("errorNo", -1) != 0) {
            return Gateway.failure(request, "unpaid");
        }
        JSONObject info = request.optJSONObject("oncon_bizinfo");
        String couponId = info == null ? "" : info.optString("couponid");
        if (!couponId.isEmpty()) {
            JSONObject packet = Store.find("luckyPackets", "couponid", couponId);
            if (packet == null) {
                return Gateway.failure(request, "unknown couponid");
            }
            synchronized (Store.class) {
                packet.put("status", "sent");
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("signcheck", "1");
        return a;
    }

    // ---- payment API ----

    private static JSONObject payAnswer(int errorNo, String errorInfo) throws Exception {
        return new JSONObject().put("errorNo", errorNo).put("errorInfo", errorInfo);
    }

    /** The pay account of the request's userId (the user's onconUUID) or mobile. */
    private static JSONObject payAccount(JSONObject request) {
        JSONObject a = request.optString("userId").isEmpty() ? null
                : Store.find("payAccounts", "userId", request.optString("userId"));
        return a != null ? a : Store.find("payAccounts", "mobile", request.optString("mobile"));
    }

    static JSONObject pay(JSONObject request) throws Exception {
        String type = request.optString("type");
        JSONObject account = payAccount(request);
        if (account == null) {
            return payAnswer(1001, "no pay account");
        }
        switch (type) {
            case "9534":
                return payAnswer(0, "").put("data", account.optJSONArray("cards"));
            case "userInfoAndCard":
            case "userstatus":
            case "userStatusAndCard":
                return payAnswer(0, "").put("data", new JSONObject().put("userId", account.optString("userId"))
                        .put("custId", account.optString("custId")).put("mobile", account.optString("mobile"))
                        .put("balance", account.optString("balance")).put("cards", account.optJSONArray("cards")))
                        // an active wallet user ("1", as LuckyPacketManager reads it) has bound a card
                        .put("userStatus", account.optJSONArray("cards").length() > 0 ? "1" : "0");
            case "9914":
            case "9915":
            case "9900":
            case "9901":
            case "9926":
                return move(request, account);
            default:
                return payAnswer(1002, "not served: " + type);
        }
    }

    /** A request that moves money: unpaid unless a test turned paying on. */
    private static JSONObject move(JSONObject request, JSONObject account) throws Exception {
        if (!paying) {
            return payAnswer(2001, "unpaid: billing is a stand-in");
        }
        boolean needsPassword = !"9915".equals(request.optString("type"));
        if (needsPassword && !account.optString("payPassword").equals(request.optString("password"))) {
            return payAnswer(100802, "wrong pay password");
        }
        double amount;
        try {
            amount = Double.parseDouble(request.optString("amount"));
        } catch (NumberFormatException e) {
            return payAnswer(2003, "bad amount");
        }
        synchronized (Store.class) {
            double balance = Double.parseDouble(account.optString("balance", "0"));
            if (amount <= 0 || amount > balance) {
                return payAnswer(2004, "balance too low");
            }
            account.put("balance", String.format("%.2f", balance - amount));
        }
        String seq = UUID.randomUUID().toString();
        return payAnswer(0, "").put("data", new JSONObject().put("fundSeqId", seq)
                .put("amount", request.optString("amount")).put("balance", account.optString("balance")));
    }
}
