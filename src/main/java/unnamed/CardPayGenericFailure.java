/*
 * Handles any card payment failure code that CardPayThread does not match. It hides loading and
 * toasts the server message, then reports to onDataCallBack and leaves the popup dismissed, so the
 * flow ends here.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class CardPayGenericFailure implements Runnable {
        public final CardPayThread thread;
        public final ApiResult result;

        public CardPayGenericFailure(CardPayThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            String message = result.getMessage();
            // A null or empty message is replaced by the transaction_fail string; a non-empty
            // message is shown as is, with no prefix, unlike the request-based paths in
            // PaymentPasswordPopup.
            Toast.makeText(thread.activity, TextUtils.isEmpty(message)
                    ? thread.popup.context.getResources().getString(R.string.transaction_fail)
                    : message, Toast.LENGTH_LONG).show();
            JSONObject data = (JSONObject) result.getData();
            CallbackData callBack = new CallbackData();
            // Status "0" with the server data, if any. The string is stored in cardPayResult.
            callBack.put("status", "0");
            // Without data the callback gets the status alone, with no resData key.
            if (data != null) {
                callBack.put("resData", JsonUtil.parseJson(data.toString()));
            }
            thread.popup.cardPayResult = callBack.toString();
            thread.popup.callback.onDataCallBack(callBack);
        }
    }
