package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the location backend and the attendance sign server, on the app.server address:
 * - POST /dataInterface/httpServer?action=NAME&issecurity=true, form body requestJson= (URL-encoded)
 *   Base64 of AES/ECB/PKCS5 over {"request":{...}} in GBK, key the "app.key.CRYPTO_KEY" setting;
 *   the answer is {"response":{"code":"1" on success, "msg", ...}} encrypted the same way (UTF-8).
 * - GET /v3/place/around?location=LON,LAT&radius=M&keywords=K&offset=N&page=P and /v3/place/text?city=C&keywords=K...:
 *   the map cloud's place search (for the AMap SDK stand-in's PoiSearch), over the store's "places": those within the
 *   radius, nearest first (around), or in the city (text), whose name, address or type holds a keyword ("|" between
 *   keywords); answered as {"status":"1","count","pois":[{id, name, address, location "LON,LAT", cityname, distance}]}.
 *   GET /v3/assistant/inputtips?keywords=K&city=C: the same places as text search, as "tips" with the city as district.
 *   locationAuthorizeQuery comes without issecurity: its body and answer are plain JSON (see authorize).
 *   Devices open the service with checkSimidCorpno; fixes go to the store's "positions"; the rule
 *   is the store's "locationRules" entry; attendanceResultGet reads
 *   the device's signs back (a sign in the office's radius with its signFlag as status and isArea "0", one
 *   outside as not signed and isArea "1"); noticeGet answers the store's "notices"; attendanceRuleListGet the
 *   rule of the member's attendance office (its sign-in and sign-out times). Other actions: code "0".
 * - POST /attendance (and /enter-attendance): form body requestJson= (URL-encoded) Base64 of the
 *   AES JSON under the enterprise's attendance key ("attendance" in the store); the signature
 *   (appmac = HMAC-SHA256 of time+corpID+notesID) is checked, the place compared with the office,
 *   the sign kept in the store's "signs", and answered as plain JSON with "code" ("0" = signed).
 */
public final class LocationRequests {

    private static final Charset GBK = Charset.forName("GBK");

    private LocationRequests() {
    }

    static void register() {
        StandIns.route("/dataInterface/", LocationRequests::location);
        StandIns.route("/attendance", LocationRequests::attendance);
        StandIns.route("/enter-attendance", LocationRequests::attendance);
        StandIns.route("/v3/", LocationRequests::places);
    }

    static String key() {
        return System.getProperty("app.key.CRYPTO_KEY", "YOUR_CRYPTO_KEY");
    }


    /** The requestJson form value, URL-decoded. */
    static String formValue(HttpExchange exchange) throws Exception {
        String body = new String(StandIns.read(exchange), StandardCharsets.ISO_8859_1).trim();
        int eq = body.indexOf("requestJson=");
        return URLDecoder.decode(eq < 0 ? body : body.substring(eq + "requestJson=".length()), "UTF-8");
    }

    private static void location(HttpExchange exchange) throws Exception {
        String action = StandIns.query(exchange).get("action");
        if ("locationAuthorizeQuery".equals(action)) {
            authorize(exchange, action);
            return;
        }
        JSONObject request;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Gateway.keyBytes(key()), "AES"));
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(formValue(exchange)));
            request = new JSONObject(new String(plain, GBK)).getJSONObject("request");
        } catch (Exception e) {
            request = null;
        }
        JSONObject response = new JSONObject().put("code", "1").put("msg", "");
        if (request == null) {
            response.put("code", "0").put("msg", "unreadable request");
        } else {
            Store.received(action, request);
            synchronized (Store.class) {
                answer(action, request, response);
            }
        }
        String out = Gateway.encrypt(new JSONObject().put("response", response).toString(), key());
        StandIns.reply(exchange, 200, out.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * locationAuthorizeQuery (Settings' location-monitor row, ApiRequestClient) is posted as plain JSON {imei, simId}
     * without issecurity, and its answer is read plain: {"response":{"status"}}, "1" when the number has opened the
     * location service (a device of that mobile in "onlocDevices"), else "0".
     */
    private static void authorize(HttpExchange exchange, String action) throws Exception {
        JSONObject request = new JSONObject(new String(StandIns.read(exchange), StandardCharsets.UTF_8));
        Store.received(action, request);
        boolean opened = Store.find("onlocDevices", "mobile", mobile(request.optString("simId"))) != null;
        JSONObject response = new JSONObject().put("code", "1").put("msg", "").put("status", opened ? "1" : "0");
        StandIns.reply(exchange, 200, new JSONObject().put("response", response).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The last 11 digits of a number (the app sends +86 or 86 prefixes at times). */
    static String mobile(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    static JSONObject member(String mobile) throws Exception {
        JSONArray members = Store.data().getJSONObject("enterprise").getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (mobile.equals(members.getJSONObject(i).optString("mobile"))) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void answer(String action, JSONObject req, JSONObject res) throws Exception {
        JSONObject device = Store.find("onlocDevices", "imei", req.optString("imei"));
        switch (action == null ? "" : action) {
            case "checkSimidCorpno": {
                String m = mobile(req.optString("simid"));
                if (member(m) == null) {
                    res.put("code", "2").put("msg", "not a member of an enterprise");
                } else if (device != null && !m.equals(device.optString("mobile"))) {
                    res.put("code", "4").put("msg", "the device is bound to another number");
                } else if (device == null) {
                    Store.list("onlocDevices").put(new JSONObject().put("imei", req.optString("imei")).put("mobile", m));
                }
                return;
            }
            case "getMobileRegStatus": {
                String m = mobile(req.optString("simid"));
                if (device != null) {
                    res.put("code", m.equals(device.optString("mobile")) ? "1" : "4");
                } else {
                    res.put("code", member(m) != null ? "3" : "2").put("msg", member(m) != null ? "" : "not opened");
                }
                return;
            }
            case "getLocationAbilityTypeByImei":
                res.put("locationAbilityType", "1");
                return;
            case "locationRuleGetByImei": {
                JSONArray rules = Store.list("locationRules");
                if (device == null || rules.length() == 0) {
                    res.put("code", "0").put("msg", "no rule for this device");
                } else {
                    res.put("locationRuleGetByImei", new JSONArray().put(rules.getJSONObject(0)));
                }
                return;
            }
            case "locationInfo":
            case "batchLocationInfo": {
                if (device == null) {
                    res.put("code", "0").put("msg", "device not opened");
                    return;
                }
                JSONArray info = req.has("infoList") ? req.getJSONObject("infoList").optJSONArray("info") : null;
                if (info == null) {
                    info = new JSONArray().put(req);
                }
                for (int i = 0; i < info.length(); i++) {
                    JSONObject p = info.getJSONObject(i);
                    Store.list("positions").put(new JSONObject().put("mobile", device.getString("mobile"))
                            .put("longitude", p.optString("longitude")).put("latitude", p.optString("latitude"))
                            .put("type", p.optString("type")).put("submitTime", p.optString("submitTime", now())));
                }
                return;
            }
            case "attendanceResultGet": {
                if (device == null) {
                    res.put("code", "0").put("msg", "device not opened");
                    return;
                }
                JSONArray days = new JSONArray();
                JSONArray signs = Store.list("signs");
                for (int i = 0; i < signs.length(); i++) {
                    JSONObject sign = signs.getJSONObject(i);
                    String day = sign.getString("signTime").substring(0, 10);
                    if (!sign.getString("mobile").equals(device.getString("mobile"))
                            || day.compareTo(req.optString("beginDate")) < 0 || day.compareTo(req.optString("endDate")) > 0) {
                        continue;
                    }
                    JSONObject office = Store.find("attendance", "enterCode", sign.getString("enterCode"));
                    boolean inside = "1".equals(sign.getString("isLocValid")); // in the office's radius: signed
                    JSONObject result = new JSONObject().put("signType", sign.getString("signFlag"))
                            .put("signStatus", inside ? sign.getString("signFlag") : "1".equals(sign.getString("signFlag")) ? "5" : "0")
                            .put("isArea", inside ? "0" : "1")
                            .put("locationDescription", office.optString("officeLoc")).put("addTime", sign.getString("signTime"));
                    days.put(new JSONObject().put("ruleName", office.optString("officeLoc")).put("signTime", day)
                            .put("scheduleInfo", new JSONArray().put(new JSONObject().put("scheduleName", office.optString("officeLoc"))
                                    .put("dayStartTime", "").put("dayEndTime", office.optString("planSignOutTime"))
                                    .put("result", new JSONArray().put(result)))));
                }
                res.put("attendanceResult", days);
                return;
            }
            case "noticeGet":
                if (device == null) {
                    res.put("code", "0").put("msg", "device not opened");
                } else {
                    res.put("noticeGet", Store.list("notices"));
                }
                return;
            case "attendanceRuleListGet": {
                JSONObject office = device == null || member(device.getString("mobile")) == null ? null
                        : Store.find("attendance", "enterCode", Store.data().getJSONObject("enterprise").getString("enter_code"));
                if (office == null) {
                    res.put("code", "0").put("msg", "no attendance office for this device");
                    return;
                }
                JSONObject schedule = new JSONObject().put("scheduleId", office.getString("enterCode"))
                        .put("scheduleName", office.optString("officeLoc")).put("isOverDay", "0")
                        .put("dayStartTime", office.optString("planSignInTime").replace(":", ""))
                        .put("dayEndTime", office.optString("planSignOutTime").replace(":", ""))
                        .put("signTime", office.optString("planSignOutTime"));
                res.put("isChanged", "0").put("rule", new JSONArray().put(new JSONObject().put("ruleId", office.getString("enterCode"))
                        .put("ruleName", office.optString("officeLoc")).put("schedule", new JSONArray().put(schedule))));
                return;
            }
            default:
                res.put("code", "0").put("msg", "not served: " + action);
        }
    }

    private static void attendance(HttpExchange exchange) throws Exception {
        String value = formValue(exchange);
        JSONObject sign = null;
        JSONObject office = null;
        synchronized (Store.class) {
            JSONArray offices = Store.list("attendance");
            for (int i = 0; i < offices.length() && sign == null; i++) {
                try {
                    sign = new JSONObject(Gateway.decrypt(value, offices.getJSONObject(i).getString("key")));
                    office = offices.getJSONObject(i);
                } catch (Exception e) {
                    sign = null;
                }
            }
        }
        JSONObject answer = new JSONObject();
        if (sign == null) {
            answer.put("code", "3").put("msg", "unreadable request");
        } else {
            Store.received("attendance", sign);
            String time = sign.optString("time");
            String corp = sign.optString("corpID");
            String notes = sign.optString("notesID");
            answer.put("corpID", corp).put("notesID", notes).put("officeLoc", office.optString("officeLoc"))
                    .put("planSignTime", office.optString("planSignOutTime")).put("signTime", "").put("isLocValid", "");
            if (!corp.equals(office.optString("enterCode"))
                    || !hmac(time + corp + notes, office.getString("key")).equals(sign.optString("appmac"))) {
                answer.put("code", "2");
            } else {
                double d = distance(Double.parseDouble(sign.optString("latitude", "0")), Double.parseDouble(sign.optString("longitude", "0")),
                        office.getDouble("latitude"), office.getDouble("longitude"));
                String valid = d <= office.getDouble("radius") ? "1" : "0";
                String signTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time)));
                synchronized (Store.class) {
                    Store.list("signs").put(new JSONObject().put("enterCode", corp).put("mobile", notes)
                            .put("signFlag", sign.optString("signFlag")).put("signTime", signTime)
                            .put("longitude", sign.optString("longitude")).put("latitude", sign.optString("latitude"))
                            .put("device", sign.optString("IMEI")).put("isLocValid", valid));
                }
                answer.put("code", "0").put("signTime", signTime).put("isLocValid", valid);
            }
        }
        StandIns.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void places(HttpExchange exchange) throws Exception {
        Map<String, String> q = StandIns.query(exchange);
        String path = exchange.getRequestURI().getPath();
        boolean around = path.equals("/v3/place/around");
        JSONObject answer = new JSONObject().put("status", "1").put("info", "OK");
        List<JSONObject> found = new ArrayList<>();
        if (!around && !path.equals("/v3/place/text") && !path.equals("/v3/assistant/inputtips")) {
            StandIns.reply(exchange, 200, answer.put("status", "0").put("info", "UNKNOWN_SERVICE").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            String[] keywords = URLDecoder.decode(q.getOrDefault("keywords", ""), "UTF-8").toLowerCase().split("\\|");
            String city = URLDecoder.decode(q.getOrDefault("city", ""), "UTF-8");
            String[] at = around ? q.get("location").split(",") : null;
            JSONArray places = Store.list("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                String text = (p.optString("name") + " " + p.optString("address") + " " + p.optString("type")).toLowerCase();
                boolean named = false;
                for (String k : keywords) {
                    named |= !k.trim().isEmpty() && text.contains(k.trim());
                }
                double d = around ? distance(Double.parseDouble(at[1]), Double.parseDouble(at[0]), p.getDouble("latitude"), p.getDouble("longitude")) : 0;
                if (named && (around ? d <= Double.parseDouble(q.get("radius")) : p.optString("cityname").contains(city))) {
                    found.add(new JSONObject().put("id", p.optString("id")).put("name", p.optString("name"))
                            .put("address", p.optString("address")).put("cityname", p.optString("cityname"))
                            .put("district", p.optString("cityname")).put("location", p.get("longitude") + "," + p.get("latitude"))
                            .put("distance", String.valueOf(Math.round(d))));
                }
            }
            found.sort(Comparator.comparingLong(p -> Long.parseLong(p.optString("distance"))));
            int size = Integer.parseInt(q.getOrDefault("offset", "20"));
            int from = Math.min(found.size(), Integer.parseInt(q.getOrDefault("page", "0")) * size);
            answer.put("count", String.valueOf(found.size())).put(path.endsWith("/inputtips") ? "tips" : "pois",
                    new JSONArray(found.subList(from, Math.min(found.size(), from + size))));
        } catch (RuntimeException e) {
            answer.put("status", "0").put("info", "INVALID_PARAMS");
        }
        StandIns.reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String hmac(String content, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
