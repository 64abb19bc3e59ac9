/*
 * Sends a bank card payment off the UI thread and posts exactly one result task back through
 * runOnUiThread. The request reads payType, paymentData, tokens, orderNo, channelCode and
 * serviceType from the popup when the thread runs, and adds the current user id. The password may
 * be the typed one or, on the fetchKeyFirst path, the encrypted string from PublicKeyReceivedTask.
 * Success goes to BankCardPaySuccessTask, each listed failure code to its own task, and any other
 * code to BankCardGenericFailure.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

public class BankCardPayThread extends Thread {
        public final PaymentPasswordPopup popup;
        public final Activity activity;
        public final String password;

        public BankCardPayThread(PaymentPasswordPopup popup, Activity activity, String password) {
            this.popup = popup;
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void run() {
            // Only payType "0" sends the card fields from paymentData; any other type, for example
            // "1", sends bank number "B000" with an empty account and an empty token.
            ApiResult result = new PaymentApiClient(activity).payByBankCard(
                    MyApplication.getApplicationInstance().settingsStore.getUserId(),
                    popup.payType,
                    password,
                    "0".equals(popup.payType) ? popup.paymentData.bankNo : "B000",
                    "0".equals(popup.payType) ? popup.paymentData.bankAccount : "",
                    "0".equals(popup.payType) ? popup.paymentData.bankCardToken : "",
                    popup.tokenB,
                    popup.tokenA,
                    popup.orderNo, "",
                    popup.channelCode,
                    popup.serviceType);
            if (result.isSuccess()) {
                activity.runOnUiThread(new BankCardPaySuccessTask(this, result));
            } else {
                // The codes are distinct, so the order of the branches does not matter, and a null
                // code falls through to the generic failure. 100802 and the four codes 9999600 to
                // 9999417 reshow the popup; 9999411 and unmatched codes do not.
                String code = result.getCode();
                if ("100802".equals(code)) {
                    activity.runOnUiThread(new BankCardWrongPasswordTask(this));
                } else if ("9999600".equals(code)) {
                    activity.runOnUiThread(new BankCardErrorNoticeOne(this, result));
                } else if ("9999433".equals(code)) {
                    activity.runOnUiThread(new BankCardErrorNoticeTwo(this, result));
                } else if ("9999418".equals(code)) {
                    activity.runOnUiThread(new BankCardErrorNoticeThree(this, result));
                } else if ("9999417".equals(code)) {
                    activity.runOnUiThread(new BankCardErrorNoticeFour(this, result));
                } else if ("9999411".equals(code)) {
                    activity.runOnUiThread(new BankCardErrorToastOnly(this, result));
                } else {
                    activity.runOnUiThread(new BankCardGenericFailure(this, result));
                }
            }
        }
    }
