/*
 * Submits a card payment off the UI thread and posts one result task through runOnUiThread,
 * because those tasks touch views, toasts and callbacks. Unlike BankCardPayThread, the request
 * carries only payType, the password, the card fields and orderNo, with no user id, tokens,
 * channel or service type. Success goes to CardPaySuccessTask, each listed failure code to its own
 * task, and every other code to CardPayGenericFailure.
 */
package unnamed;

import android.app.Activity;

public class CardPayThread extends Thread {
        public final PaymentPasswordPopup popup;
        public final Activity activity;
        public final String password;

        public CardPayThread(PaymentPasswordPopup popup, Activity activity, String password) {
            this.popup = popup;
            this.activity = activity;
            this.password = password;
        }

        @Override
        public void run() {
            // payType "0" sends the bank number, account and card token from paymentData; any
            // other value sends "B000" and two empty strings.
            ApiResult result = new PaymentApiClient(activity).submitPaymentRequest(
                    popup.payType,
                    password,
                    "0".equals(popup.payType) ? popup.paymentData.bankNo : "B000",
                    "0".equals(popup.payType) ? popup.paymentData.bankAccount : "",
                    "0".equals(popup.payType) ? popup.paymentData.bankCardToken : "",
                    popup.orderNo);
            if (result.isSuccess()) {
                activity.runOnUiThread(new CardPaySuccessTask(this, result));
            } else {
                String resultCode = result.getCode();
                // 100802 shows the local wrong-password text. The five 9999 codes toast the server
                // message and reshow the popup. Unmatched codes end the flow with a status "0"
                // callback.
                if ("100802".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayWrongPasswordTask(this));
                } else if ("9999600".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayErrorNoticeOne(this, result));
                } else if ("9999433".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayErrorNoticeTwo(this, result));
                } else if ("9999418".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayErrorNoticeThree(this, result));
                } else if ("9999417".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayErrorNoticeFour(this, result));
                } else if ("9999411".equals(resultCode)) {
                    activity.runOnUiThread(new CardPayErrorToastOnly(this, result));
                } else {
                    activity.runOnUiThread(new CardPayGenericFailure(this, result));
                }
            }
        }
    }
