/*
 * Full-screen popup that shows a refund's amount and account and then either cancels or passes the
 * refund on to a PaymentPasswordPopup. The constructor inflates the layout, caches the text views
 * and wires the close button, the back key and the pay button. bindInfo must run before the pay
 * button is pressed, because the stored orderInfo is what the password popup receives. Closing or
 * pressing back sends PayCallback a CallbackData whose status is "2". The pay path instead
 * forwards whatever the password popup delivers through onDataCallBack or onClose.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;

/**
 * 退款通知，仅用于退款
 */
public class OrderRefundPopup extends PopupWindow {
    public ImageView closeButton;
    public View rootView;
    public OrderRefundRequest orderInfo;
    public LoadingPopup subPopup;
    public Context context;
    public TextView amountText, accountText, payTypeText;
    public TextView payButton;
    public PayCallback callback;

    public OrderRefundPopup(Context ctx, final PayCallback payCallback) {
        super(ctx);
        context = ctx;
        rootView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_order_refund_popwindow, null);
        closeButton = rootView.findViewById(R.id.pay_title_close);
        amountText = rootView.findViewById(R.id.pay_info_amount_detail);
        accountText = rootView.findViewById(R.id.pay_info_pay_account_detail);
        payTypeText = rootView.findViewById(R.id.pay_info_pay_type_detail);
        payButton = rootView.findViewById(R.id.pay_btn);
        callback = payCallback;
        setContentView(rootView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup window and the root view must both accept focus for the root view's
        // OnKeyListener to see the back key.
        setFocusable(true);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        // Disabling clipping lets the full-screen window extend beyond the screen bounds.
        setClippingEnabled(false);

        subPopup = createSubPopup();
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The caller is told before the popup goes away, using the same status result as
                // the back key.
                payCallback.onFinishPayCallBack(buildResult());
                dismiss();
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This popup is dismissed before the password popup is built, so the two are never
                // on screen together.
                dismiss();
                PaymentPasswordPopup payPopup = new PaymentPasswordPopup(context,new PaymentPasswordPopup.PaymentCallback() {
                    @Override
                    public void onDataCallBack(CallbackData json) {
                        payCallback.onFinishPayCallBack(json);
                    }

                    @Override
                    public void onClose(CallbackData json) {
                        payCallback.onFinishPayCallBack(json);
                    }

                    // Withdraw results from the password popup are ignored here and never reach
                    // PayCallback.
                    @Override
                    public void onWithdrawDataCallBack(CallbackData json) {

                    }
                }, false);
                // orderInfo is null here unless bindInfo was called first.
                payPopup.setBankPayRequest(orderInfo);
                if (!payPopup.isShowing())
                    payPopup.showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 4 is KeyEvent.KEYCODE_BACK. Returning false leaves the event
                // unconsumed.
                if (keyCode == 4) {
                    payCallback.onFinishPayCallBack(buildResult());
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * A JsonException from put is only printed, in which case the returned object carries no
     * status.
     */
    private CallbackData buildResult() {
        CallbackData data = new CallbackData();
        try {
            data.put("status", "2");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return data;
    }

    @NonNull
    private LoadingPopup createSubPopup() {
        return new LoadingPopup(context);
    }

    public void bindInfo(OrderRefundRequest info) {
        orderInfo = info;
        // The amount string is parsed as a double before formatting, so a non-numeric value throws
        // NumberFormatException; for "12.5", MoneyFormatter receives 12.5 and the text gets a ￥
        // prefix.
        amountText.setText("￥" + MoneyFormatter.format(Double.valueOf(info.amount).doubleValue()));
        accountText.setText(R.string.order_enterprise_account);
        accountText.setText(info.account);
        payTypeText.setText(R.string.order_balance);
    }


    public void showPopup() {
        // The isShowing check makes repeat calls do nothing while the popup is visible.
        if (!isShowing()) {
            showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public interface PayCallback {
        void onFinishPayCallBack(CallbackData json);
    }
}
