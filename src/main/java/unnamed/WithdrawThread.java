/*
 * Holds at most one of a PaymentPasswordPopup and a PasswordPopWindow, because each constructor
 * sets one and nulls the other. run checks popWindow first. The popup path reads its request
 * fields from the popup and hands results to the separate Withdraw* task classes. The
 * PasswordPopWindow path builds the same kind of handlers inline and calls that window's
 * dismissLoading, reshow and callback. Both paths send the current user id, and on the popup path
 * the password may already be encrypted and encoded by PublicKeyReceivedTask.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

/**
 * Background call that withdraws to a bank card. The outcome is sent to the UI thread as one of
 * the Withdraw* tasks, chosen by result code. Codes that are not listed go to
 * WithdrawGenericFailure. Started from a PasswordPopWindow it runs the withdraw call off the UI
 * thread, then posts each outcome back with runOnUiThread, because views, toasts and callbacks
 * must run on the main thread.
 */
public class WithdrawThread extends Thread {
        /**
         * Null when the thread is built for a PasswordPopWindow. The Withdraw* task classes
         * dereference it, so they are posted only from the popup path.
         */
        public final PaymentPasswordPopup popup;
        /**
         * Set only by the PasswordPopWindow constructor; when it is non-null, run takes
         * runForPopWindow.
         */
        private final PasswordPopWindow popWindow;
        public final Activity activity;
        public final String password;

        public WithdrawThread(PaymentPasswordPopup popup, Activity activity, String password) {
            this.popup = popup;
            this.popWindow = null;
            this.activity = activity;
            this.password = password;
        }

        public WithdrawThread(PasswordPopWindow popWindow, Activity activity, String password) {
            this.popup = null;
            this.popWindow = popWindow;
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void run() {
            // This check comes before any use of popup, which is null in this case.
            if (popWindow != null) {
                runForPopWindow();
                return;
            }
            // payType and orderNo plus sessionKey, phoneNumber and extraInfo all come from
            // setTransactionInfo, so that method must be called before the password is entered.
            ApiResult result = new PaymentApiClient(activity).withdrawToBankCard(
                    MyApplication.getApplicationInstance().settingsStore.getUserId(),
                    popup.payType,
                    password,
                    popup.orderNo,
                    popup.sessionKey,
                    popup.phoneNumber,
                    popup.extraInfo);
            if (result.isSuccess()) {
                activity.runOnUiThread(new WithdrawSuccessTask(this, result));
            } else {
                // 100802, 9999600, 9999433, 9999418, 9999417 and 9999411 all reshow the popup
                // after their toast. Only unmatched codes end the flow with a callback.
                String resultCode = result.getCode();
                if ("100802".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawWrongPasswordTask(this));
                } else if ("9999600".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawErrorNoticeOne(this, result));
                } else if ("9999433".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawErrorNoticeTwo(this, result));
                } else if ("9999418".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawErrorNoticeThree(this, result));
                } else if ("9999417".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawErrorNoticeFour(this, result));
                } else if ("9999411".equals(resultCode)) {
                    activity.runOnUiThread(new WithdrawErrorToastOnly(this, result));
                } else {
                    activity.runOnUiThread(new WithdrawGenericFailure(this, result));
                }
            }
        }

    /**
     * Sends the same request and dispatch as run, but takes the values from popWindow's getters.
     * The bank flag, order number, source code, target code and extra info sit where the popup
     * path sends payType, orderNo, sessionKey, phoneNumber and extraInfo.
     */
    private void runForPopWindow() {
        PaymentApiClient client = new PaymentApiClient(activity);
        // result is final so the anonymous runnables below can capture it.
        final ApiResult result = client.withdrawToBankCard(MyApplication.getApplicationInstance().settingsStore.getUserId(),
                popWindow.getBankFlag(), password, popWindow.getOrderNo(), popWindow.getSourceCode(),
                popWindow.getTargetCode(), popWindow.getExtraInfo());

        // Each branch posts exactly one runnable. All UI work stays inside it because this method
        // runs on the worker thread.
        if (result.isSuccess()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    final JSONObject data = (JSONObject) result.getData();
                    CallbackData callbackData = new CallbackData();
                    callbackData.put("status", "1");
                    // data is dereferenced without a check, so a successful result is expected to
                    // carry a JSONObject.
                    callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                    // The JSON string is stored on popWindow before its callback runs, so the
                    // callback can read it.
                    popWindow.setWithdrawResultJson(callbackData.toString());
                    popWindow.getCallback().onWithdrawDataCallBack(callbackData);
                }
            });
        } else if ("100802".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    // A wrong password shows the local pay_wrong_password string rather than the
                    // server message, then reshows popWindow.
                    Toast.makeText(activity, popWindow.getContext().getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else if ("9999600".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else if ("9999433".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else if ("9999418".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else if ("9999417".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else if ("9999411".equals(result.getCode())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // As in the popup path, 9999411 also reshows popWindow after the toast.
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Unmatched codes do not reshow. The toast falls back to transaction_fail when
                    // the message is null or empty, and resData is added only when data is
                    // non-null.
                    popWindow.dismissLoading();
                    Toast.makeText(activity, TextUtils.isEmpty(result.getMessage()) ? popWindow.getContext().getResources().getString(R.string.transaction_fail) : result.getMessage(), Toast.LENGTH_LONG).show();
                    final JSONObject data = (JSONObject) result.getData();
                    CallbackData callbackData = new CallbackData();
                    callbackData.put("status", "1");
                    if (data != null) {
                        callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                    }
                    popWindow.setWithdrawResultJson(callbackData.toString());
                    popWindow.getCallback().onWithdrawDataCallBack(callbackData);
                }
            });
        }
    }
}
