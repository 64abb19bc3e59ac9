package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Stand-in gateway requests of the account: sign-in, SMS codes, register, passwords, logout, profile. */
final class AccountRequests {

    private AccountRequests() {
    }

    static void register() {
        Gateway.on("m1_contact_login", AccountRequests::login);
        Gateway.on("m1_login_dev_report", request -> Gateway.ok(request));
        Gateway.on("m1_contact_logout", AccountRequests::logout);
        Gateway.on("m1_send_verify_code", AccountRequests::sendCode);
        Gateway.on("m1_check_verify_code", request -> codeChecked(request, request.optString("mobile"), false));
        Gateway.on("m1_register_via_mobile", AccountRequests::register);
        Gateway.on("m1_check_user_nickname", request -> Gateway.ok(request));
        Gateway.on("m1_set_userinfo", AccountRequests::setUserInfo);
        Gateway.on("m1_contact_findPwd", AccountRequests::findPassword);
        Gateway.on("m1_contact_updatePwd", AccountRequests::updatePassword);
        Gateway.on("update_mobile", AccountRequests::updateMobile);
        Gateway.on("update_userlogin_qrcode_state", AccountRequests::qrcodeScanned);
        Gateway.on("qrcodelogin_opt", AccountRequests::qrcodeLogin);
        StandIns.route("/qrcodelogin", AccountRequests::newQrcodeLogin);
        Gateway.on("m1_contact_nickname_query", AccountRequests::nickname);
        Gateway.on("m1_contact_nickname_upd", AccountRequests::setNickname);
        Gateway.on("userinfo_set", AccountRequests::setProfile);
        Gateway.on("userinfo_get", AccountRequests::profile);
        Gateway.on("userface_get", AccountRequests::face);
        Gateway.on("m1_contact_photo_upload", AccountRequests::uploadPhoto);
        Gateway.on("m1_contact_photo_isUpload", AccountRequests::photoChanged);
        Gateway.on("m1_contact_photo_query", AccountRequests::photo);
        StandIns.route("/contact-photos/", AccountRequests::photoFile);
        Gateway.on("query_offlinemsg_notify", AccountRequests::offlineNotice);
        Gateway.on("set_offlinemsg_notify", AccountRequests::setOfflineNotice);
        Gateway.on("m2d_report_login_device", AccountRequests::newestVersion);
        Gateway.on("get_app_version_info", AccountRequests::versions);
        StandIns.route("/app-packages/", AccountRequests::appPackage);
        Gateway.on("get_onconme_applist", AccountRequests::meApps);
        Gateway.on("get_company_all", AccountRequests::companies);
        Gateway.on("shippingaddress_get", AccountRequests::addresses);
    }

    /** The rows of the "More" tab: the groups of apps of the store ("meApps"). */
    static JSONObject meApps(JSONObject request) throws Exception {
        JSONObject a = Gateway.ok(request);
        a.put("applist", Store.list("meApps"));
        return a;
    }

    /**
     * One page (pageno, pagesize; 15 unless given) of the companies ("businesses" of the store), each
     * with is_attention "1" when mobile follows it: with is_attention "1" only those, with enter_name
     * only the names that hold it.
     */
    /** The shipping addresses of the bound mobile ("shippingAddresses" of the store), sent as text as the app reads them. */
    static JSONObject addresses(JSONObject request) throws Exception {
        JSONArray all = Store.list("shippingAddresses");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (request.optString("mobile").equals(all.getJSONObject(i).optString("member"))) {
                mine.put(all.getJSONObject(i));
            }
        }
        return Gateway.ok(request).put("addresslist", mine.toString());
    }

    static JSONObject companies(JSONObject request) throws Exception {
        String mobile = request.optString("mobile");
        String name = request.optString("enter_name");
        boolean followedOnly = "1".equals(request.optString("is_attention"));
        int size = CircleRequests.number(request, "pagesize", 15);
        int first = (CircleRequests.number(request, "pageno", 1) - 1) * size;
        JSONArray all = Store.list("businesses");
        JSONArray page = new JSONArray();
        int found = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = new JSONObject(all.getJSONObject(i).toString());
            JSONArray followers = (JSONArray) b.remove("followers");
            boolean followed = followers != null && followers.toString().contains("\"" + mobile + "\"");
            if ((followedOnly && !followed) || !b.optString("enter_name").contains(name)) {
                continue;
            }
            if (found++ >= first && page.length() < size) {
                page.put(b.put("is_attention", followed ? "1" : "0"));
            }
        }
        JSONObject a = Gateway.ok(request);
        a.put("enter_list", page);
        return a;
    }

    /** The released versions of the app appid, oldest first ("appVersions" of the store). */
    static JSONArray versionsOf(String appId) {
        JSONArray all = Store.list("appVersions");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (appId.equals(all.optJSONObject(i).optString("app_id"))) {
                found.put(all.optJSONObject(i));
            }
        }
        return found;
    }

    /**
     * The device report: its answer carries the newest version of the reporting app (versioninfo); a url
     * that is a path names the package on this machine's server (app.server), where appPackage serves it.
     */
    static JSONObject newestVersion(JSONObject request) throws Exception {
        JSONArray versions = versionsOf(request.optString("appid"));
        if (versions.length() == 0) {
            return Gateway.failure(request, "Unknown app");
        }
        JSONObject newest = versions.getJSONObject(versions.length() - 1);
        JSONObject info = new JSONObject();
        info.put("version", newest.optString("version"));
        String url = newest.optString("url");
        info.put("url", url.startsWith("/") ? ContactRequests.server() + url : url);
        info.put("date", newest.optString("update_time"));
        info.put("content", newest.optString("update_content"));
        info.put("isEnforce", newest.optString("isEnforce", "0"));
        JSONObject a = Gateway.ok(request);
        a.put("versioninfo", info);
        return a;
    }

    /** GET /app-packages/NAME: the package of the version whose url is that path, a small zip naming the version. */
    static void appPackage(HttpExchange exchange) throws Exception {
        JSONArray all = Store.list("appVersions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject version = all.getJSONObject(i);
            if (exchange.getRequestURI().getPath().equals(version.optString("url"))) {
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                    zip.putNextEntry(new ZipEntry("version.txt"));
                    zip.write((version.optString("app_id") + " " + version.optString("version")).getBytes(StandardCharsets.UTF_8));
                }
                StandIns.reply(exchange, 200, apk.toByteArray());
                return;
            }
        }
        StandIns.reply(exchange, 404, new byte[0]);
    }

    /** The versions of the app appid, newest first (versionlist). */
    static JSONObject versions(JSONObject request) throws Exception {
        JSONArray versions = versionsOf(request.optString("appid"));
        if (versions.length() == 0) {
            return Gateway.failure(request, "Unknown app");
        }
        JSONArray list = new JSONArray();
        for (int i = versions.length() - 1; i >= 0; i--) {
            list.put(versions.get(i));
        }
        JSONObject a = Gateway.ok(request);
        a.put("versionlist", list);
        return a;
    }

    /** Whether missed messages are told by SMS and by email ("1" on, "0" off) for the account of username. */
    static JSONObject offlineNotice(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = Gateway.ok(request);
        a.put("sms_notify", account.optString("sms_notify", "0"));
        a.put("email_notify", account.optString("email_notify", "0"));
        return a;
    }

    /** Turns one notice on or off: notify_type "1" SMS, "2" email; op_type "1" on, "0" off. */
    static JSONObject setOfflineNotice(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        String type = request.optString("notify_type");
        if (account == null || !("1".equals(type) || "2".equals(type))) {
            return Gateway.failure(request, account == null ? "The account does not exist" : "Unknown notice");
        }
        synchronized (Store.class) {
            account.put("1".equals(type) ? "sms_notify" : "email_notify", request.optString("op_type"));
        }
        return Gateway.ok(request);
    }

    /** The sex and area (district code) kept for the account of mobile, with the area's name from the store's "areas". */
    static JSONObject profile(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("mobile")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = Gateway.ok(request);
        a.put("sex", account.optString("sex"));
        a.put("district", account.optString("district"));
        JSONObject area = Store.find("areas", "code", account.optString("district"));
        String name = area == null ? account.optString("district") : area.optString("name");
        a.put("district_zh_cn", name);
        a.put("district_en", name);
        return a;
    }

    /** The face picture recorded for the account ("faceImage" of the store, "" when none), as its image. */
    static JSONObject face(JSONObject request) throws Exception {
        JSONObject account = byUuid(request);
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = Gateway.ok(request);
        a.put("image", account.optString("faceImage"));
        return a;
    }

    /**
     * Keeps the head picture (photo_content, Base64) of the signed-in account of username as its "photo", with
     * the time of the upload as its "photoTimestamp".
     */
    static JSONObject uploadPhoto(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        if (account == null || !request.optString("sessionId").equals(account.optString("sessionId"))) {
            return Gateway.failure(request, "Not signed in");
        }
        String photo = request.optString("photo_content");
        if (photo.isEmpty() || Base64.getMimeDecoder().decode(photo).length == 0) {
            return Gateway.failure(request, "No picture");
        }
        synchronized (Store.class) {
            account.put("photo", photo);
            account.put("photoType", request.optString("photo_type"));
            account.put("photoTimestamp", String.valueOf(System.currentTimeMillis()));
        }
        return Gateway.ok(request);
    }

    /** Whether the head picture of username is newer than the one of the timestamp sent: flag "0" yes, "1" no. */
    static JSONObject photoChanged(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        String kept = account.optString("photoTimestamp");
        boolean newer = !kept.isEmpty() && !kept.equals(request.optString("timestamp"));
        return Gateway.ok(request).put("flag", newer ? "0" : "1");
    }

    /** The head picture of username: its timestamp and the address of the picture, small (1) and big (2). */
    static JSONObject photo(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONArray images = new JSONArray();
        if (!account.optString("photo").isEmpty()) {
            String url = ContactRequests.server() + "/contact-photos/"
                    + account.optString("mobile") + "." + account.optString("photoType");
            for (String size : new String[] {"1", "2"}) {
                images.put(new JSONObject().put("sizetype", size).put("photo_content", url));
            }
        }
        return Gateway.ok(request).put("timestamp", account.optString("photoTimestamp")).put("imglist", images);
    }

    /** GET /contact-photos/MOBILE.TYPE: the head picture kept for the account of MOBILE. */
    static void photoFile(HttpExchange exchange) throws Exception {
        String name = exchange.getRequestURI().getPath().substring("/contact-photos/".length());
        JSONObject account = Store.account(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
        String photo = account == null ? "" : account.optString("photo");
        StandIns.reply(exchange, photo.isEmpty() ? 404 : 200,
                photo.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(photo));
    }

    /** The nickname of the account whose mobile (or username) is sent as username. */
    static JSONObject nickname(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = Gateway.ok(request);
        a.put("nickname", account.optString("nickname"));
        a.put("enterCode", account.optString("enterCode"));
        return a;
    }

    static JSONObject setNickname(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("username")));
        String nickname = request.optString("nickname").trim();
        if (account == null || nickname.isEmpty()) {
            return Gateway.failure(request, account == null ? "The account does not exist" : "The nickname is empty");
        }
        synchronized (Store.class) {
            account.put("nickname", nickname);
        }
        return Gateway.ok(request);
    }

    /** Sets the sex ("1" or "2") and/or the area (district code) of the account of mobile. */
    static JSONObject setProfile(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("mobile")));
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        synchronized (Store.class) {
            for (String field : new String[] {"sex", "district"}) {
                if (request.has(field)) {
                    account.put(field, request.optString(field));
                }
            }
        }
        return Gateway.ok(request);
    }

    /**
     * The computer's sign-in page asks for its QR code: a new qrcodeID, NEW in "qrcodeLogins", answered as the
     * code's text: "qrcode_login_pc:" and {"bizType":"userlogin","qrcodeID"} in Base64 AES under the
     * "app.key.qrcode_login_key" setting, the app's qrcode_login_key string unless set.
     */
    static void newQrcodeLogin(HttpExchange exchange) throws Exception {
        String id;
        synchronized (Store.class) {
            JSONArray codes = Store.list("qrcodeLogins");
            id = "QR-PC-" + (codes.length() + 1);
            codes.put(new JSONObject().put("qrcodeID", id).put("state", "NEW"));
        }
        String code = new JSONObject().put("bizType", "userlogin").put("qrcodeID", id).toString();
        String key = System.getProperty("app.key.qrcode_login_key", "YOUR_QRLOGIN_KEY");
        StandIns.reply(exchange, 200, ("qrcode_login_pc:" + Gateway.encrypt(code, key)).getBytes(StandardCharsets.UTF_8));
    }

    /** The scanned code shown by a computer waiting to sign in ("qrcodeLogins" of the store): now SCANED. */
    static JSONObject qrcodeScanned(JSONObject request) throws Exception {
        JSONObject qr = Store.find("qrcodeLogins", "qrcodeID", request.optString("qrcodeID"));
        if (qr == null || !"NEW".equals(qr.optString("state"))) {
            return Gateway.failure(request, "The QR code has expired");
        }
        synchronized (Store.class) {
            qr.put("state", request.optString("qrcodeState"));
        }
        return Gateway.ok(request);
    }

    /** Confirms (optType "1": the computer signs in as the account) or cancels ("2") a scanned code. */
    static JSONObject qrcodeLogin(JSONObject request) throws Exception {
        JSONObject qr = Store.find("qrcodeLogins", "qrcodeID", request.optString("qrcodeID"));
        JSONObject account = byUuid(request);
        if (qr == null || account == null || !"SCANED".equals(qr.optString("state"))) {
            return Gateway.failure(request, "The QR code has expired");
        }
        synchronized (Store.class) {
            qr.put("state", "1".equals(request.optString("optType")) ? "CONFIRMED" : "CANCELED");
            qr.put("onconUUID", account.optString("onconUUID"));
        }
        return Gateway.ok(request);
    }

    /** Binds the account of mobile_old (its password sent) to mobile_new after the code sent there: "01" done. */
    static JSONObject updateMobile(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("mobile_old")));
        String mobile = bare(request.optString("mobile_new"));
        if (account == null || !account.optString("password").equals(request.optString("password"))) {
            return Gateway.answer(request, "2", "Wrong password");
        }
        if (Store.account(mobile) != null) {
            return Gateway.answer(request, "3", "The phone number is bound to another account");
        }
        JSONObject code = new JSONObject().put("verify_code", request.optString("vcode"));
        if (!"0".equals(codeChecked(code, mobile, true).optString("status"))) {
            return Gateway.answer(request, "4", "Wrong verification code");
        }
        synchronized (Store.class) {
            account.put("mobile", mobile);
        }
        return Gateway.answer(request, "01", "The phone number is changed");
    }

    /** Sends (keeps, and prints, since no SMS leaves this machine) a new six-digit code for the mobile. */
    static JSONObject sendCode(JSONObject request) throws Exception {
        String mobile = bare(request.optString("mobile"));
        if (mobile.isEmpty()) {
            return Gateway.failure(request, "No phone number");
        }
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        synchronized (Store.class) {
            JSONObject codes = Store.data().optJSONObject("verifyCodes");
            if (codes == null) {
                codes = new JSONObject();
                Store.data().put("verifyCodes", codes);
            }
            codes.put(mobile, code);
        }
        System.out.println("[stand-in SMS] code for " + mobile + ": " + code);
        return Gateway.ok(request);
    }

    /** The code last sent to mobile (with or without its "0086"), or "". */
    static String sentCode(String mobile) {
        synchronized (Store.class) {
            JSONObject codes = Store.data().optJSONObject("verifyCodes");
            return codes == null ? "" : codes.optString(bare(mobile));
        }
    }

    /** The mobile without the national prefix "0086" that the app may put before it. */
    static String bare(String mobile) {
        return mobile.startsWith("0086") ? mobile.substring(4) : mobile;
    }

    /** Status "0" when the request's verify_code is the one sent to mobile (and used up if use), else a failure. */
    static JSONObject codeChecked(JSONObject request, String mobile, boolean use) throws Exception {
        String code = sentCode(mobile);
        if (code.isEmpty() || !code.equals(request.optString("verify_code"))) {
            return Gateway.failure(request, "Wrong verification code");
        }
        if (use) {
            synchronized (Store.class) {
                Store.data().getJSONObject("verifyCodes").remove(bare(mobile));
            }
        }
        return Gateway.ok(request);
    }

    /** Registers the mobile ("0") or finds it registered ("5"); both answer the account's password. */
    static JSONObject register(JSONObject request) throws Exception {
        String mobile = bare(request.optString("mobile"));
        JSONObject a = codeChecked(request, mobile, true);
        if (!"0".equals(a.optString("status"))) {
            return a;
        }
        JSONObject account = Store.account(mobile);
        if (account != null) {
            a.put("status", "5");
        } else {
            account = new JSONObject();
            account.put("mobile", mobile);
            account.put("username", mobile);
            account.put("password", UUID.randomUUID().toString().substring(0, 8));
            account.put("nickname", "");
            account.put("onconUUID", "uuid-" + mobile);
            account.put("imPassword", UUID.randomUUID().toString());
            account.put("sipPassword", UUID.randomUUID().toString());
            Store.list("accounts").put(account);
            Xmpp.addUser(mobile, account.optString("imPassword"));
        }
        a.put("password", account.optString("password"));
        return a;
    }

    /** Sets the nickname and password of a registered mobile. */
    static JSONObject setUserInfo(JSONObject request) throws Exception {
        JSONObject account = Store.account(bare(request.optString("mobile")));
        String password = request.optString("passwd");
        if (account == null || password.isEmpty() || !password.equals(request.optString("confirm_pwd"))) {
            return Gateway.failure(request, account == null ? "The account does not exist" : "The passwords do not match");
        }
        synchronized (Store.class) {
            account.put("nickname", request.optString("nickname"));
            account.put("password", password);
        }
        return Gateway.ok(request);
    }

    /** Sets a new password for the username after its SMS code. */
    static JSONObject findPassword(JSONObject request) throws Exception {
        String name = bare(request.optString("username"));
        JSONObject account = Store.account(name);
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        JSONObject a = codeChecked(request, name, true);
        if ("0".equals(a.optString("status"))) {
            synchronized (Store.class) {
                account.put("password", request.optString("password"));
            }
        }
        return a;
    }

    /** Changes the password of the signed-in account when the old one is right. */
    static JSONObject updatePassword(JSONObject request) throws Exception {
        JSONObject account = Store.account(request.optString("username"));
        if (account == null || !request.optString("sessionId").equals(account.optString("sessionId"))) {
            return Gateway.failure(request, "Not signed in");
        }
        if (!account.optString("password").equals(request.optString("password"))) {
            return Gateway.failure(request, "Wrong password");
        }
        synchronized (Store.class) {
            account.put("password", request.optString("new_password"));
        }
        return Gateway.ok(request);
    }

    /** The account of the request's onconUUID, or null. */
    static JSONObject byUuid(JSONObject request) {
        return Store.find("accounts", "onconUUID", request.optString("onconUUID"));
    }

    /** Ends the session of the account whose onconUUID and password (AES under app.key.ENCRYPT_KEY) are sent. */
    static JSONObject logout(JSONObject request) throws Exception {
        JSONObject account = byUuid(request);
        String password = Gateway.decrypt(request.optString("password"),
                System.getProperty("app.key.ENCRYPT_KEY", "YOUR_ENCRYPT_KEY"));
        if (account == null || !account.optString("password").equals(password)) {
            return Gateway.failure(request, "Not signed in");
        }
        synchronized (Store.class) {
            account.remove("sessionId");
        }
        return Gateway.ok(request);
    }

    /** The secrets the app stores: AES under the "app.key.SECRET_KEY" setting, as the app reads them. */
    static String secret(String text) throws Exception {
        return Gateway.encrypt(text, System.getProperty("app.key.SECRET_KEY", "YOUR_SECRET_KEY"));
    }

    /** Signs in by mobile (username) or by work number (enterID), with the account's password. */
    static JSONObject login(JSONObject request) throws Exception {
        String name = request.optString("username");
        if (name.startsWith("0086")) {
            name = name.substring(4);
        }
        JSONObject account = name.isEmpty() ? Store.account(request.optString("enterID")) : Store.account(name);
        if (account == null) {
            return Gateway.failure(request, "The account does not exist");
        }
        if (!account.optString("password").equals(request.optString("password"))) {
            return Gateway.failure(request, "Wrong password");
        }
        String session = UUID.randomUUID().toString();
        synchronized (Store.class) {
            account.put("sessionId", session);
        }
        JSONObject a = Gateway.ok(request);
        a.put("sessionId", session);
        a.put("username", account.optString("username"));
        a.put("im_username", account.optString("username"));
        a.put("im_pwd", secret(account.optString("imPassword")));
        a.put("onconUUID", account.optString("onconUUID"));
        a.put("sip_username", account.optString("username"));
        a.put("sip_pwd", secret(account.optString("sipPassword")));
        a.put("mobile", account.optString("mobile"));
        a.put("nickname", account.optString("nickname"));
        a.put("labels", account.optString("labels"));
        a.put("isUploadImg", "0");
        a.put("netUrlList", serverUrls());
        return a;
    }

    /** The addresses a login hands the app (the names applyServerConfig reads): this machine's servers. */
    static JSONObject serverUrls() throws Exception {
        String server = System.getProperty("app.server", "http://localhost:8080");
        String im = System.getProperty("app.im.host", "localhost");
        String domain = System.getProperty("app.im.domain", "im.chat.example");
        JSONObject u = new JSONObject();
        u.put("common_https", server + "/oncon-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=");
        u.put("IM_HOST", im);
        u.put("IM_DOMAIN", domain);
        u.put("CONFERENCE_DOMAIN", "conference." + domain);
        u.put("SIP_DOMAIN", im);
        u.put("UPLOAD_URL", server + "/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=");
        u.put("DOWNLOAD_URL", server + "/fastdfs/");
        u.put("HTTP_ADDRESS", System.getProperty("app.location.server", server));
        u.put("UPLOAD_URL_ONLOC", System.getProperty("app.location.upload", server) + "/fileSys/uploadFile?id=");
        String[][] paths = {{"NOW_CREATE_TEAM", "/now-create-team"}, {"NOW_MANAGER_TEAM", "/now-manager-team"},
                {"CLOSE_TEAM", "/close-team"}, {"PERSION_INFO", "/person-info"}, {"PUBLISH_ACTIVITY", "/publish-activity"},
                {"PUBLISH_TOPIC", "/publish-topic"}, {"address_test", ""}, {"URL_CLUB", "/club"},
                {"URL_FILE_SERVICE", "/file-service/"}, {"EDIT_SCHOOL_INFO", "/edit-school-info"},
                {"url_report_request", "/report-request"}, {"address_syncpersonalcontact_put", "/sync-personal-contact-put"},
                {"address_syncpersonalcontact_get", "/sync-personal-contact-get"},
                {"CONNECTINOS_CARD_ADDRESS", "/connections-card"}, {"sign_other_address", "/sign-other"},
                {"sign_ralreno_address", "/sign-internal"}, {"mas_push", "/mas-push/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="}};
        for (String[] p : paths) {
            u.put(p[0], p[1].isEmpty() ? "" : server + p[1]);
        }
        u.put("QRCODE_PREFIX", "qrcode:");
        return u;
    }
}
