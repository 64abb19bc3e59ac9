/*
 * Handles any withdraw failure code that WithdrawThread does not match. It hides loading and
 * toasts the server message, or the transaction_fail string when the message is null or empty. It
 * then hands the outcome to the caller without reshowing the popup, so the flow ends here.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class WithdrawGenericFailure implements Runnable {
        public final WithdrawThread thread;
        public final ApiResult result;

        public WithdrawGenericFailure(WithdrawThread thread, ApiResult result) {
            this.thread = thread;
            this.result = result;
        }

        @Override
        public void run() {
            thread.popup.hideLoading();
            String message = result.getMessage();
            Toast.makeText(thread.activity, TextUtils.isEmpty(message)
                    ? thread.popup.context.getResources().getString(R.string.transaction_fail)
                    : message, Toast.LENGTH_LONG).show();

            // The cast assumes getData returns either a JSONObject or null.
            JSONObject data = (JSONObject) this.result.getData();

            // Sends the server data to the withdraw callback and keeps it in withdrawResult. data
            // may be null when the server sends no payload.
            CallbackData callBack = new CallbackData();
            callBack.put("status", "1");
            if (data != null) {
                callBack.put("resData", JsonUtil.parseJson(data.toString()));
            }
            thread.popup.withdrawResult = callBack.toString();
            thread.popup.callback.onWithdrawDataCallBack(callBack);
        }
    }
