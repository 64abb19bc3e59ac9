/*
 * Runs a transfer request for the order held by a PasswordPopWindow on a worker thread and feeds
 * the outcome back to that window on the UI thread. It sends only the flag, password, card data
 * and order number, and records results with setTransferResultJson. Success and final failure
 * reach the window's ResultCallback through onDataCallBack with status "1" or "0". The listed
 * retry codes instead show a toast and reopen the window for a new password.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

/**
 * Each instance carries one password attempt. A Java Thread can be started only once, so a retry
 * goes through the window again and builds a new instance.
 */
public class TransferThread extends Thread {
    private final PasswordPopWindow popWindow;
    private final Activity activity;
    private final String password;

    public TransferThread(PasswordPopWindow popWindow, Activity activity, String password) {
        this.popWindow = popWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        // The call blocks this thread until the server answers. The handling is then posted to the
        // UI thread, because toasts, dialogs and the popup must be touched from the main thread.
        PaymentApiClient client = new PaymentApiClient(activity);
        // The card fields follow bankFlag: "0" takes the number, account and token from
        // PaymentData, and any other value sends "B000" and two empty strings. For example,
        // bankFlag "1" sends "B000", "" and "".
        final ApiResult result = client.transfer(popWindow.getBankFlag(), password,
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankNo : "B000",
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankAccount : "",
                "0".equals(popWindow.getBankFlag()) ? popWindow.getPaymentData().bankCardToken : "",
                popWindow.getOrderNo());

        if (result.isSuccess()) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    JSONObject data = (JSONObject) result.getData();
                    CallbackData callbackData =new CallbackData();
                    callbackData.put("status","1");
                    // A successful result is expected to carry a JSON object in getData. Its text
                    // is re-parsed into resData beside status "1", and the JSON is stored on the
                    // window before the listener is called.
                    callbackData.put("resData",JsonUtil.parseJson(data.toString()));
                    popWindow.setTransferResultJson(callbackData.toString());
                    popWindow.getCallback().onDataCallBack(callbackData);
                }
            });
        } else if ("100802".equals(result.getCode())) {
            // These codes leave the transaction open: no callback fires, and reshow puts the
            // window back at the position recorded by its last showAtLocation.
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
            // Here code 9999411 also reshows the window, which BankPayThread does not do for the
            // same code.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                    popWindow.reshow();
                }
            });
        } else {
            // A final failure reported as status "0", with resData only when the data is non-null.
            // When the server message is empty, the toast falls back to the generic failure text.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popWindow.dismissLoading();
                    Toast.makeText(activity, TextUtils.isEmpty(result.getMessage()) ? popWindow.getContext().getResources().getString(R.string.transaction_fail) : result.getMessage(), Toast.LENGTH_LONG).show();
                    JSONObject data = (JSONObject)result.getData();
                    CallbackData callbackData=new CallbackData();

                    callbackData.put("status","0");
                    if (data != null) {
                        callbackData.put("resData",JsonUtil.parseJson(data.toString()));
                    }
                    popWindow.setTransferResultJson(callbackData.toString());
                    popWindow.getCallback().onDataCallBack(callbackData);
                }
            });
        }
    }


}
