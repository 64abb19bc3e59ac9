package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the MAS server (the app's SMS/MMS push, AppConfig.masPushUrl): the gateway envelope
 * under /mas-push/app_credential/{type}/v1.0. It takes the SMS and MMS that MmsPreviewController
 * sends (kept in the store under "mas_messages") and answers HistoryLoader's history query from
 * them, one page of 20 a time.
 */
final class MasRequests {

    static final int PAGE_SIZE = 20;

    private MasRequests() {
    }

    static void register() {
        StandIns.route("/mas-push/", Gateway::handle);
        Gateway.on("mas_send_sms", request -> send(request, "sms"));
        Gateway.on("mas_send_mms", request -> send(request, "mms"));
        Gateway.on("mas_query_history", MasRequests::history);
    }

    /** Keeps the message for each of its receivers ("a,b," as the app joins them). */
    static JSONObject send(JSONObject request, String type) throws Exception {
        StringBuilder receivers = new StringBuilder();
        for (String mobile : request.optString("mobiles").split(",")) {
            if (!mobile.trim().isEmpty()) {
                receivers.append(receivers.length() == 0 ? "" : ",").append(mobile.trim());
            }
        }
        if (receivers.length() == 0) {
            return Gateway.failure(request, "No receiver");
        }
        if (request.optString("content").trim().isEmpty()) {
            return Gateway.failure(request, "No content");
        }
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("sender", request.optString("sender"));
        m.put("receivers", receivers.toString());
        m.put("title", request.optString("title"));
        m.put("content", request.optString("content"));
        m.put("image", request.optString("image"));
        m.put("cust_param", request.optString("cust_param"));
        m.put("enter_code", request.optString("enter_code"));
        m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        synchronized (Store.class) {
            Store.list("mas_messages").put(m);
        }
        return Gateway.ok(request);
    }

    /** The messages of the request's MAS account (cust_param, enter_code) sent between the dates. */
    static JSONObject history(JSONObject request) throws Exception {
        String start = request.optString("start_date");
        String end = request.optString("end_date");
        JSONArray found = new JSONArray();
        synchronized (Store.class) {
            JSONArray all = Store.list("mas_messages");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject m = all.getJSONObject(i);
                String day = m.optString("time").substring(0, 10);
                if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                        && m.optString("cust_param").equals(request.optString("cust_param"))
                        && m.optString("enter_code").equals(request.optString("enter_code"))) {
                    found.put(m);
                }
            }
        }
        int page = Integer.parseInt(request.optString("page", "0"));
        JSONArray list = new JSONArray();
        for (int i = page * PAGE_SIZE; i < found.length() && i < (page + 1) * PAGE_SIZE; i++) {
            JSONObject m = found.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("time", m.optString("time"));
            item.put("receivers", m.optString("receivers"));
            item.put("type", m.optString("type"));
            item.put("content", m.optString("content"));
            list.put(item);
        }
        JSONObject a = Gateway.ok(request);
        a.put("page_size", String.valueOf(PAGE_SIZE));
        a.put("total", String.valueOf(found.length()));
        a.put("list", list);
        return a;
    }
}
