/*
 * A full-screen bottom popup that confirms a payment: it shows an optional count line and the
 * amount, lets the user pick a payment card, and on pay opens a password popup loaded with the
 * payment parameters. showInfo must run before the pay button or the type row is tapped, because
 * those handlers read the bindInfo and transferInfo it stores. Card choice always goes through
 * selectCard, which keeps selectedIndex and the type row in step. The static helpers expose that
 * selection state to code outside the class.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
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
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PaymentData;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;

public class BottomPaymentPopup extends PopupWindow {
    public View contentView;
    public Context context;
    /**
     * Created once in the constructor and reused for every tap on the type row.
     */
    public PaymentListPopup paymentPopup;

    public ImageView closeButton;
    public TextView subTitleText;
    public TextView infoText;
    public TextView moneyText;
    public TextView payButton;
    public ImageView typeIcon;
    public TextView typeText;
    public ImageView typeRightIcon;
    public ViewGroup typeLayout;

    /**
     * Set from bindInfo.cards only when the account status is "1"; otherwise it stays null, which
     * selectCard and startTransfer both check.
     */
    public ArrayList<PaymentData> paymentList;
    public BindInfo bindInfo;
    public RedPacket transferInfo;
    /**
     * Index into paymentList of the card shown in the type row and handed to the password popup;
     * showInfo resets it on each call.
     */
    public int selectedIndex = 0;
    public LuckyPacketManager toastHelper;

    public BottomPaymentPopup(Context context) {
        super(context);
        this.context = context;
        contentView =
                ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(
                                R.layout.bottom_transfer_payment_popwindow, null);
        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        subTitleText = (TextView) contentView.findViewById(R.id.pay_subTitle_txt);
        //为确认支付,统一用这个提示文本
        subTitleText.setText(R.string.pay_confirm_pay);
        infoText = (TextView) contentView.findViewById(R.id.pay_info_txt);
        moneyText = (TextView) contentView.findViewById(R.id.pay_info_money);
        typeIcon = (ImageView) contentView.findViewById(R.id.pay_type_icon);
        typeText = (TextView) contentView.findViewById(R.id.pay_type);
        typeRightIcon = (ImageView) contentView.findViewById(R.id.pay_type_right);
        typeLayout = (ViewGroup) contentView.findViewById(R.id.pay_type_layout);
        payButton = (TextView) contentView.findViewById(R.id.pay);

        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Match-parent size with a null background makes the popup cover the whole window, and
        // making it focusable lets the content view receive the back key handled below.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        contentView.setFocusable(true); // 这个很重要
        contentView.setFocusableInTouchMode(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);

        toastHelper = new LuckyPacketManager(context);

        closeButton.setOnClickListener(v -> dismiss());

        paymentPopup = createPaymentPopup();

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                // Returning false leaves the key event unconsumed even after dismissing.
                return false;
            }
        });

        payButton.setOnClickListener(v -> {
            // The business type is chosen by comparing the shown type text with the
            // transfer_type_company string: an exact match gives FLAG_YES, anything else gives
            // FLAG_NO.
            startTransfer(context.getString(R.string.transfer_type_company).equals(typeText.getText().toString()) ? RedPacket.FLAG_YES : RedPacket.FLAG_NO);

            // Dismisses whatever startTransfer did, including when it only showed a toast.
            dismiss();
        });

        typeLayout.setOnClickListener(v -> {
            //未开通零钱支付
            if ("0".equals(bindInfo.accountStatus)) {
                WeexSDK.getInstance().openWeexActivity(AppConfig.OPEN_WALLET_PAGE);
                dismiss();
                return;
            }
            // A new PaymentSelectListener wrapping this popup is attached on every tap, before the
            // list is shown.
            paymentPopup.setListener(new PaymentSelectListener(BottomPaymentPopup.this));
            if (null != paymentPopup && !paymentPopup.isShowing()) {
                // The list is anchored to the activity's topLayout view, so context must be a
                // BaseActivity; a list already showing is left as it is.
                paymentPopup.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//顶底部
            }
        });
    }

    public static int getSelectedIndex(BottomPaymentPopup popup) {
        return popup.selectedIndex;
    }

    /**
     * Delegates to selectCard, so a position outside the card list is ignored.
     */
    public static void applyCardSelection(BottomPaymentPopup popup, int position) {
        popup.selectCard(position);
    }

    /**
     * Stores both objects, fills the count and amount rows, then either selects a default card or
     * switches the popup to its unbound state.
     */
    public void showInfo(BindInfo bindInfo, RedPacket info) {
        this.bindInfo = bindInfo;
        this.transferInfo = info;

        // A null or empty count hides the info row.
        if (TextUtils.isEmpty(info.count)) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(info.count);
        }
        moneyText.setText(info.getAmountText());

        //已开通零钱支付
        if ("1".equals(bindInfo.accountStatus)) {
            paymentList = bindInfo.cards;
            // The first card flagged "1" wins; for example flags "0", "1", "1" give index 1, and
            // no flagged card leaves index 0.
            selectedIndex = 0;
            for (int i = 0; i < paymentList.size(); i++) {
                //默认支付卡
                if ("1".equals(paymentList.get(i).mainFlag)) {
                    selectedIndex = i;
                    break;
                }
            }
            // With an empty card list, index 0 fails selectCard's bounds check and the type row
            // keeps its layout text.
            selectCard(selectedIndex);
        } else {
            // For any status other than "1" no card list is loaded; the arrow and pay button are
            // hidden and the unbound label is shown.
            typeRightIcon.setVisibility(View.GONE);
            typeText.setText(R.string.transfer_type_unbind);
            payButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    private PaymentListPopup createPaymentPopup() {
        return new PaymentListPopup(context);
    }

    private void startTransfer(String bizType) {
        if ("0".equals(bindInfo.accountStatus)) {// 未开通零钱支付
            WeexSDK.getInstance().openWeexActivity(AppConfig.OPEN_WALLET_PAGE);
        } else {
            // Without a public key no password popup is built; a toast is shown and transferInfo
            // is left untouched.
            if (TextUtils.isEmpty(bindInfo.publicKey)) {
                toastHelper.showToast(R.string.luckypacket_error_no_publickey);
                return;
            }
            // These writes go to the same RedPacket passed into showInfo, so the caller's object
            // is changed before it reaches the password popup.
            transferInfo.wishes = RedPacket.CHANNEL_ZLPAY;
            transferInfo.bizType = bizType;
            PasswordPopWindow passwordPop = new PasswordPopWindow(context, new PasswordPopWindow.ResultCallback() {
                @Override
                public void onDataCallBack(CallbackData data) {

                }

                @Override
                public void onClose(CallbackData data) {

                }

                @Override
                public void onWithdrawDataCallBack(CallbackData info) {

                }
            }, false);
            // FLAG_YES passes no card and does not need the list; the other type needs a selected
            // card and shows the no_payment toast when the list is null or empty.
            if (RedPacket.FLAG_YES.equals(bizType)) {
                passwordPop.setPaymentParams(bizType, transferInfo.amount, "", "",
                        "0", null,transferInfo, "", "", bindInfo.publicKey);
                if (!passwordPop.isShowing()) {
                    passwordPop.showAtLocation((View) ((BaseActivity)context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else {
                if (paymentList != null && paymentList.size() > 0) {
                    passwordPop.setPaymentParams(bizType, transferInfo.amount,
                            "", "", "0", paymentList.get(selectedIndex),
                            transferInfo, "", "", bindInfo.publicKey);
                    if (!passwordPop.isShowing()) {
                        passwordPop.showAtLocation((View) ((BaseActivity)context).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    toastHelper.showToast(R.string.no_payment);
                }
            }
        }
    }

    private void selectCard(int position) {
        // A null list or a position outside 0 to size-1 leaves both the selection and the type row
        // unchanged.
        if (paymentList != null && position >= 0 && position < paymentList.size()) {
            selectedIndex = position;
            PaymentData paymentData = paymentList.get(position);
            String info = "";
            if("1".equals(paymentData.cardType)){
                info += context.getResources().getString(R.string.payment_debit);
            }else if("2".equals(paymentData.cardType)){
                info += context.getResources().getString(R.string.payment_credit);
            }
            // The label is bank name, then the debit or credit suffix for card type "1" or "2"
            // (empty for other types), then the formatted account in parentheses, which is dropped
            // when bankNo equals "B000" ignoring case.
            typeText.setText(BankInfoHelper.getBankName(context, paymentData.bankNo) + info + ("B000".equalsIgnoreCase(paymentData.bankNo) ? "" : "(" + MoneyFormatter.formatAccount(paymentData.bankAccount) + ")"));
            // The icon drawable is looked up from the card's bankNo.
            AvatarLoader.load("", "", BankIconHelper.getDrawableId(context, BankIconHelper.getBankIcon(context, paymentData.bankNo)),
                    typeIcon);
        }
    }
}
