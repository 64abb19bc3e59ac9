package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * Sends the SMS and MMS composed in the MAS screens through the MAS server (AppConfig.masPushUrl),
 * on a background thread, as the MAS account registered for the user (HistoryLoader.custParam,
 * HistoryLoader.enterCode). The listener hears the server's status ("0" sent) on the main thread.
 */
public class MmsPreviewController extends BaseController {

    public interface SendResultListener {
        void onSendResult(String result, AccountData accountData);
    }

    public SendResultListener sendResultListener;

    private final Handler main = new Handler(Looper.getMainLooper());

    public MmsPreviewController(Context context) {
        super(context);
    }

    public void setSendResultListener(SendResultListener listener) {
        sendResultListener = listener;
    }

    public void setSendListener(SendResultListener listener) {
        sendResultListener = listener;
    }

    /** Sends an MMS (title, text and a Base64 JPEG, "" for none) to the numbers, comma separated. */
    public void send(AccountData account, String mobiles, String title, String content, String image, boolean showProgress) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobiles", mobiles);
            body.put("title", title);
            body.put("content", content);
            body.put("image", image);
        } catch (Exception e) {
            Log.e(e);
        }
        post("mas_send_mms", body, account, showProgress);
    }

    public void sendMms(AccountData account, String mobiles, String title, String content, String image, boolean showProgress) {
        send(account, mobiles, title, content, image, showProgress);
    }

    /** Sends an SMS text to the numbers, comma separated. */
    public void sendSms(String mobiles, String content, AccountData account, boolean showProgress) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobiles", mobiles);
            body.put("content", content);
        } catch (Exception e) {
            Log.e(e);
        }
        post("mas_send_sms", body, account, showProgress);
    }

    private void post(final String type, final JSONObject body, final AccountData account, boolean showProgress) {
        if (showProgress) {
            showProgress(R.string.wait, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "1";
                try {
                    body.put("cust_param", HistoryLoader.custParam);
                    body.put("enter_code", HistoryLoader.enterCode);
                    body.put("sender", account.getBindphonenumber());
                    ApiResult result = new BaseApi(context).postJsonResult(AppConfig.masPushUrl, type, "1.0", body);
                    if (result != null && result.getStatus() != null) {
                        status = result.getStatus();
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
                final String finalStatus = status;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if (sendResultListener != null) {
                            sendResultListener.onSendResult(finalStatus, account);
                        }
                    }
                });
            }
        }).start();
    }
}
