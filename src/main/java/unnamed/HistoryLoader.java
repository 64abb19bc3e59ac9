package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client of the MAS server (AppConfig.masPushUrl): the user's MAS account (registration,
 * activation SMS, login, state) and the history of what was sent. custParam, enterCode and key
 * are the MAS account of the user, set when the MAS screens open and sent with each request.
 * Calls block; cancel() makes the request in progress give up its answer.
 */
public class HistoryLoader {

    public static String custParam;
    public static String enterCode;
    public static String key;

    public Context context;
    public BaseApi api;
    private volatile boolean cancelled;

    public HistoryLoader(Context context) {
        this.context = context;
        this.api = new BaseApi(context);
    }

    private ResponseResult request(String type, JSONObject body) {
        cancelled = false;
        ResponseResult result = new ResponseResult();
        result.setStatus("1");
        try {
            body.put("cust_param", custParam);
            body.put("enter_code", enterCode);
            String res = api.postJson(AppConfig.masPushUrl, type, "1.0", body);
            if (!cancelled && res != null) {
                result.setContent(res);
                result.setStatus(new JSONObject(res).optString("status", "1"));
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return result;
    }

    public ResponseResult queryStatus(String userId, String eMail, int userType, String value, String tag) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            body.put("email", eMail);
            body.put("user_type", userType);
            body.put("value", value);
            body.put("tag", tag);
        } catch (Exception e) {
            Log.e(e);
        }
        return request("mas_query_status", body);
    }

    public ResponseResult register(String userId, String eMail, String eName, String serverIp, String serverPort,
                                   String pushServerId) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            body.put("email", eMail);
            body.put("name", eName);
            body.put("server_ip", serverIp);
            body.put("server_port", serverPort);
            body.put("push_server_id", pushServerId);
        } catch (Exception e) {
            Log.e(e);
        }
        return request("mas_register", body);
    }

    public ResponseResult requestSms(String userId, String eMail, String clientIdentifier, String eName) {
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", userId);
            body.put("email", eMail);
            body.put("client_identifier", clientIdentifier);
            body.put("name", eName);
        } catch (Exception e) {
            Log.e(e);
        }
        return request("mas_request_sms", body);
    }

    public ResponseResult login(String eMail, String loginName, int clientLinkType, String pushServerId,
                                String clientIdentifier) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", eMail);
            body.put("login_name", loginName);
            body.put("client_link_type", clientLinkType);
            body.put("push_server_id", pushServerId);
            body.put("client_identifier", clientIdentifier);
        } catch (Exception e) {
            Log.e(e);
        }
        return request("mas_login", body);
    }

    /** One page (from 0) of what was sent between the dates; status "0" with a HistoryPage. */
    public HistoryResponse queryHistory(String start, String end, String page) {
        HistoryResponse response = new HistoryResponse();
        JSONObject body = new JSONObject();
        try {
            body.put("start_date", start);
            body.put("end_date", end);
            body.put("page", page);
        } catch (Exception e) {
            Log.e(e);
        }
        ResponseResult r = request("mas_query_history", body);
        response.setStatus(r.getStatus());
        try {
            if (r.getContent() != null) {
                JSONObject json = new JSONObject(r.getContent());
                response.setMessage(json.optString("desc"));
                if ("0".equals(r.getStatus())) {
                    HistoryPage p = new HistoryPage();
                    p.pageSize = json.optString("page_size", "0");
                    p.totalCount = json.optString("total", "0");
                    JSONArray list = json.optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject o = list.getJSONObject(i);
                        HistoryItem item = new HistoryItem();
                        item.time = o.optString("time");
                        item.receivers = o.optString("receivers");
                        item.type = o.optString("type");
                        item.content = o.optString("content");
                        p.items.add(item);
                    }
                    response.setData(p);
                }
            }
        } catch (Exception e) {
            Log.e(e);
            response.setStatus("2");
        }
        return response;
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancel();
        api.release();
    }
}
