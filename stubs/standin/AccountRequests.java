package standin;

import org.json.JSONObject;

import java.util.UUID;

/** Stand-in gateway requests of the account: sign-in and the login device report. */
final class AccountRequests {

    private AccountRequests() {
    }

    static void register() {
        Gateway.on("m1_contact_login", AccountRequests::login);
        Gateway.on("m1_login_dev_report", request -> Gateway.ok(request));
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
        a.put("labels", "");
        a.put("isUploadImg", "0");
        return a;
    }
}
