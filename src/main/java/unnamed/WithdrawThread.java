package unnamed;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

/**
 * Background call that withdraws to a bank card. The outcome is sent to the UI thread as one of
 * the Withdraw* tasks, chosen by result code. Codes that are not listed go to
 * WithdrawGenericFailure.
 */
public class WithdrawThread extends Thread {
        public final PaymentPasswordPopup popup;
        public final Activity activity;
        public final String password;

        public WithdrawThread(PaymentPasswordPopup popup, Activity activity, String password) {
            this.popup = popup;
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void run() {
            // Reads the transaction fields from the popup at run time, so setTransactionInfo must
            // have been called before start().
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
    }
