/*
 * Submits a bank-card payment on a background thread and routes the server's answer back to a
 * PasswordPopWindow on the UI thread. The window supplies the request fields and also receives the
 * result. The thread reads the window's order, payee and card data through its getters. When the
 * answer arrives, the thread hides the window's loading indicator and shows a toast. It then
 * either stores the result JSON and calls the window's ResultCallback, or re-shows the window so
 * another password can be entered. The window must already hold its payment parameters and
 * callback when the thread starts.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import org.json.JSONObject;

/**
 * Each instance carries one password attempt, fixed at construction. A Java Thread can be started
 * only once, so each new attempt needs a new instance.
 */
public class BankPayThread extends Thread {
    private final PasswordPopWindow popWindow;
    private final Activity activity;
    private final String password;

    public BankPayThread(PasswordPopWindow popWindow, Activity activity, String password) {
        this.popWindow = popWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        // The request below runs synchronously and blocks this thread until the server answers.
        // Every UI step after it is posted with runOnUiThread, because toasts, dialogs and the
        // popup must be touched from the main thread.
        PaymentApiClient client = new PaymentApiClient(activity);
        // When bankFlag is "0", the card number, account and token come from the window's
        // PaymentData, which must then be set. For any other flag, including null, the placeholder
        // "B000" and two empty strings are sent instead. For example, bankFlag "1" sends "B000",
        // "" and "".
        final ApiResult result = client.pay(MyApplication.getApplicationInstance().settingsStore.getUserId(),
                popWindow.getBankFlag(), password,
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankNo : "B000",
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankAccount : "",
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankCardToken : "",
                popWindow.getChannelCode(),
                popWindow.getBizType(), popWindow.getOrderNo(), "",
                popWindow.getPayeeName(), popWindow.getPayeeInfo());

        if (result.isSuccess()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    final JSONObject data = (JSONObject) result.getData();
                    CallbackData callbackData = new CallbackData();
                    callbackData.put("status", "1");
                    callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                    // Status "1" marks success, and the response data is re-parsed into resData.
                    // The JSON is stored on the window before the listener is called, so the
                    // stored copy is already current when the callback runs.
                    popWindow.setPayResultJson(callbackData.toString());
                    popWindow.getCallback().onDataCallBack(callbackData);
                }
            });
        } else if ("100802".equals(result.getCode())) {
            // These codes do not end the flow: the listener is not called, and reshow puts the
            // window back where it was last shown. Code 100802 shows the app's wrong-password
            // string, while the codes that follow show the server's own message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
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
            // Code 9999411 shows the server message but neither re-shows the window nor calls the
            // listener. The flow therefore stops with the window hidden.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Any other code is a final failure reported as status "0", with resData added only
            // when the response carries a data object. When the server message is empty, the toast
            // falls back to the generic transaction-failure string.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, TextUtils.isEmpty(result.getMessage()) ? popWindow.getContext().getResources().getString(R.string.transaction_fail) : result.getMessage(), Toast.LENGTH_LONG).show();
                    final JSONObject data = (JSONObject) result.getData();
                    CallbackData callbackData = new CallbackData();
                    callbackData.put("status", "0");
                    if(data!=null) {
                        callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                    }
                    popWindow.setPayResultJson(callbackData.toString());
                    popWindow.getCallback().onDataCallBack(callbackData);
                }
            });
        }
    }
}
