/*
 * Full-screen bottom popup that confirms a balance payment for a bound order. It shows the order
 * details and hands the order to a password popup when the pay button is pressed. Closing it by
 * button or back key reports a fixed status "2" result to the caller's callback. After the
 * hand-off, the caller's callback receives whatever the password popup reports.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;

public class PaymentPopWindow extends PopupWindow {

    public View rootView;
    public ImageView closeButton;
    public TextView amountText;
    public TextView accountTypeText;
    public TextView payAccountText;
    public TextView payTypeText;
    public TextView payButton;
    public Context context;
    public PayCallback callback;

    /**
     * Set only by bindOrder; it stays null, and is passed on as null, if the pay button is pressed
     * before an order is bound.
     */
    public BankCardRequest order;
    public LoadingPopup payHelper;

    public interface PayCallback {
        void onFinishPayCallBack(CallbackData data);
    }


    public PaymentPopWindow(final Context context, final PayCallback callback) {

        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.app_order_payment_popwindow, null);

        closeButton = (ImageView) rootView.findViewById(R.id.pay_title_close);
        amountText = (TextView) rootView.findViewById(R.id.pay_amount);
        accountTypeText = (TextView) rootView.findViewById(R.id.pay_info_account_type_detail);
        payAccountText = (TextView) rootView.findViewById(R.id.pay_info_pay_account_detail);
        payTypeText = (TextView) rootView.findViewById(R.id.pay_info_pay_type_detail);
        payButton = (TextView) rootView.findViewById(R.id.pay_btn);
        this.callback = callback;

        setContentView(rootView);
        // Match-parent width and height make the popup cover the whole screen; the visible sheet
        // position comes from the layout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);

        // The root view must be focusable to receive the back key handled by the listener below.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);

        // With no background drawable and clipping off, the window can extend past screen bounds.
        setBackgroundDrawable(null);
        setClippingEnabled(false);

        payHelper = createPayHelper();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a non-completed payment: the callback gets the status "2"
                // result before the window dismisses.
                callback.onFinishPayCallBack(getPayResult());
                dismiss();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发起支付
                dismiss();
                PaymentPasswordPopup pop = new PaymentPasswordPopup(context, new PaymentPasswordPopup.PaymentCallback() {
                    @Override
                    public void onDataCallBack(CallbackData callbackData) {
                        callback.onFinishPayCallBack(callbackData);
                    }

                    @Override
                    public void onClose(CallbackData data) {
                        callback.onFinishPayCallBack(data);
                    }

                    @Override
                    public void onWithdrawDataCallBack(CallbackData callbackData) {

                    }
                }, false);
                pop.setCardPayRequest(order);
                if (!pop.isShowing()) {
                    pop.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back reports the same status "2" result as the close button; returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    callback.onFinishPayCallBack(getPayResult());
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds a fresh result whose "status" is "2"; if put throws, the trace is printed and the
     * result is returned without that key.
     */
    private CallbackData getPayResult() {
        CallbackData result = new CallbackData();
        try {
            result.put("status", "2");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return result;
    }


    @NonNull
    private LoadingPopup createPayHelper() {
        return new LoadingPopup(context);
    }

    public void bindOrder(BankCardRequest order) {
        this.order = order;
        // The amount is converted with Double.valueOf, formatted by MoneyFormatter and prefixed
        // with the ￥ sign; account and pay type labels are fixed strings.
        amountText.setText("￥" + MoneyFormatter.format(Double.valueOf(order.amount)));
        accountTypeText.setText(R.string.order_enterprise_account);
        payAccountText.setText(order.payAccount);
        payTypeText.setText(R.string.order_balance);
    }

    public void show() {
        // The isShowing guard makes repeated show calls a no-op while the popup is visible.
        if (!isShowing()) {
            showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
