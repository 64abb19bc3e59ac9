package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches the MAS server for the SMS or MMS sent from a number between two dates, one page at a
 * time (page 0 first); each page found goes into HistoryStore and the callback hears the status
 * ("0" found) on the main thread.
 */
public class HistoryQuery {

    public interface Callback {
        void onResult(QueryResult result);
    }

    public Context context;
    public Callback callback;

    private final Handler main = new Handler(Looper.getMainLooper());

    public HistoryQuery(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void querySms(String startDate, String endDate, int page, String phoneNumber, String enterCode) {
        query("mas_query_sms", startDate, endDate, page, phoneNumber, enterCode);
    }

    public void queryMms(String startDate, String endDate, int page, String phoneNumber, String enterCode) {
        query("mas_query_mms", startDate, endDate, page, phoneNumber, enterCode);
    }

    private void query(final String type, final String startDate, final String endDate, final int page,
                       final String phoneNumber, final String enterCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "1";
                try {
                    JSONObject body = new JSONObject();
                    body.put("start_date", startDate);
                    body.put("end_date", endDate);
                    body.put("page", page);
                    body.put("mobile", phoneNumber);
                    body.put("enter_code", enterCode);
                    body.put("cust_param", HistoryLoader.custParam);
                    String res = new BaseApi(context).postJson(AppConfig.masPushUrl, type, "1.0", body);
                    JSONObject json = new JSONObject(res);
                    status = json.optString("status", "1");
                    if ("0".equals(status)) {
                        ArrayList<HistoryMessage> messages = new ArrayList<HistoryMessage>();
                        JSONArray list = json.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            HistoryMessage m = new HistoryMessage();
                            m.time = item.optString("time");
                            m.contactTitle = item.optString("title");
                            m.content = item.optString("content");
                            m.contacts = item.optString("contacts");
                            messages.add(m);
                        }
                        HistoryStore.getInstance().addPage(startDate, endDate, page, phoneNumber, enterCode,
                                json.optInt("total", messages.size()), messages);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                final QueryResult result = new QueryResult(status);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
