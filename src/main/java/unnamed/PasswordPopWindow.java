/*
 * A full-screen bottom popup that collects a payment password, starts the matching request and
 * reports the outcome through a ResultCallback. Callers configure it with setPaymentParams or the
 * individual setters, show it with showAtLocation, and then wait for the password view's input
 * callback. That callback hides the window, optionally encrypts the password, and picks one path:
 * withdraw, bank-card pay thread, transfer thread, red-packet submit, or an AsyncTask for a
 * bank-card or wallet request. The workers read the configured fields back through the getters,
 * toggle the loading indicator, store the result JSON, and then either call the callback or reshow
 * the window for another attempt.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.PaymentData;

import org.json.JSONObject;

import rokudol.com.pswtext.PswText;

public class PasswordPopWindow extends PopupWindow {

    public Context context;
    public View contentView;
    public ImageView closeButton;
    public TextView subTitleView;
    public View infoView;
    public TextView infoTextView;
    public TextView moneyView;
    public PswText passwordView;
    public LuckyPacketManager loadingHelper;
    public LoadingDialog loadingDialog;
    /**
     * withdrawMode takes precedence over payMode when a password arrives. It also decides which
     * callback method hears the close button and local failures.
     */
    public boolean withdrawMode;
    /**
     * When this is "0", the request threads and the red-packet path take card data from
     * paymentData; any other value makes them send placeholder card fields.
     */
    public String bankFlag;
    public String orderNo;
    public String sourceCode;
    public String targetCode;
    public String extraInfo;
    public String bizType;

    public String channelCode;
    public String payeeName;
    public String payeeInfo;
    public PaymentData paymentData;
    public RedPacket paymentInfo;
    /**
     * "1" selects bank-card pay, "2" transfer and "0" red-packet submit. Any other value,
     * including null, falls through to bankRequest, then to walletRequest.
     */
    public String payMode;
    /**
     * The key given to PasswordCipher when secure input is on. setPaymentParamsFromPaymentData
     * sets it to an empty string.
     */
    public String encryptKey;
    public BankCardRequest bankRequest;
    public OrderRefundRequest walletRequest;
    public ResultCallback callback;

    /**
     * The last position passed to showAtLocation, kept so that reshow can reopen the window at the
     * same place after a submit has dismissed it.
     */
    public View anchorView;
    public int gravity;
    public int offsetX;
    public int offsetY;

    /**
     * The last result JSON of each kind. The pay and transfer values are written just before
     * onDataCallBack runs, and all three stay null until something sets them.
     */
    public String withdrawResultJson;
    public String payResultJson;
    public String transferResultJson;


    /**
     * Records the anchor, gravity and offsets, then shows the window as usual. A window opened any
     * other way leaves anchorView null, and reshow then does nothing.
     */
    public void showAtLocation(View parent, int gravity, int x,
                               int y) {
        this.anchorView = parent;
        this.gravity = gravity;
        this.offsetX = x;
        this.offsetY = y;
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Receives CallbackData whose status is "1" for success, "0" for failure or "2" for the close
     * button. In withdraw mode, the close button and local failures go to onWithdrawDataCallBack.
     * Otherwise the close button uses onClose and results use onDataCallBack.
     */
    public static interface ResultCallback {

        void onWithdrawDataCallBack(CallbackData cbdata);

        void onDataCallBack(CallbackData cbdata);

        void onClose(CallbackData cbdata);
    }

    /**
     * The context must be an Activity, because every submit method casts it to one. The layout is
     * inflated without a parent since the popup hosts it as its own content view.
     */
    public PasswordPopWindow(final Context context,
                             final ResultCallback resultCallback, final boolean withdrawMode) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.bottom_transfer_password_popwindow, null);

        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        subTitleView = (TextView) contentView.findViewById(R.id.pay_subTitle_txt);
        subTitleView.setText(R.string.pay_enter_password);

        infoView = contentView.findViewById(R.id.pay_info);
        // The amount block stays hidden until setPaymentParams receives a non-null red packet.
        infoView.setVisibility(View.GONE);
        infoTextView = (TextView) contentView.findViewById(R.id.pay_info_txt);
        moneyView = (TextView) contentView.findViewById(R.id.pay_info_money);

        passwordView = (PswText) contentView.findViewById(R.id.password_view);

        this.callback = resultCallback;

        this.setContentView(contentView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is made focusable so the password view can take keyboard input and the back
        // key reaches the content view's key listener.
        this.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        loadingHelper = new LuckyPacketManager(context);

        this.withdrawMode = withdrawMode;

        // Opens the keyboard on the password view; focusPasswordInput delays this by 200 ms.
        focusPasswordInput();
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field rather than the constructor argument, so a later change to
                // withdrawMode decides which callback hears the close.
                if (PasswordPopWindow.this.withdrawMode) {
                    resultCallback.onWithdrawDataCallBack(buildCancelResult());
                } else {
                    resultCallback.onClose(buildCancelResult());
                }
                // The callback is notified before the window closes.
                dismiss();
            }
        });

        passwordView.setInputCallBack(new PswText.b() {
            @Override
            public void a(String password) {
                // The window is hidden before any request starts; outcomes that allow a retry
                // bring it back through reshow.
                dismiss();
                // With secure input on, onPasswordInput encrypts the password and uses the same
                // dispatch order; otherwise the raw password is sent. withdrawMode wins over
                // payMode, and bankRequest is tried before walletRequest. If nothing matches, no
                // request starts and the window stays hidden.
                if (AppConfig.useSecureInput) {
                    onPasswordInput(password);
                } else if (PasswordPopWindow.this.withdrawMode) {
                    submitWithdraw(password);
                } else {
                    if ("1".equals(payMode)) {
                        submitBankCardPay(password);
                    } else if ("2".equals(payMode)) {
                        submitTransferPay(password);
                    } else if ("0".equals(payMode)) {
                        // Passes the card token when bankFlag is "0", in which case paymentData
                        // must be set; any other flag passes an empty string.
                        loadingHelper.submitPacketTo(paymentInfo, password, "0".equals(bankFlag) ? paymentData.bankCardToken : "");
                    } else if (bankRequest != null) {
                        submitBankRequest(password);
                    } else if (walletRequest != null) {
                        submitWalletRequest(password);
                    }

                }
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the window, but no callback method is called here. Returning false
                // lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }


    public void submitTransferPay(String checksum) {
        try {
            // The thread needs an Activity for runOnUiThread, so the context must be one.
            final Activity activity = (Activity) context;
            // The loading indicator is shown before the thread starts, and each branch of
            // TransferThread hides it again.
            showLoading(activity, R.string.wait, false);
            new TransferThread(this, activity, checksum).start();
        } catch (JsonException e) {
            e.printStackTrace();
            callback.onDataCallBack(buildFailResult());
        }


    }


    public void submitBankCardPay(String checksum) {

        try {
            final Activity activity = (Activity) context;
            showLoading(activity, R.string.wait, false);
            // BankPayThread reads its request fields from this window, so setPaymentParams must
            // have run before this call.
            new BankPayThread(this, activity, checksum).start();
        } catch (JsonException e) {
            e.printStackTrace();
            callback.onDataCallBack(buildFailResult());
        }


    }


    /**
     * Status "2" marks a close by the user. A JSON error is only logged, so the caller still
     * receives an object, possibly without a status.
     */
    private CallbackData buildCancelResult() {
        CallbackData callbackData = new CallbackData();

        try {
            callbackData.put("status", "2");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return callbackData;
    }

    /**
     * A bare status "1" object with no resData.
     */
    private CallbackData buildSuccessResult() {
        CallbackData callbackData = new CallbackData();

        try {
            callbackData.put("status", "1");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return callbackData;
    }

    public void setCommonParams(String bankFlag, String orderNo, String sourceCode, String targetCode, String extraInfo) {
        this.bankFlag = bankFlag;
        this.orderNo = orderNo;
        this.sourceCode = sourceCode;
        this.targetCode = targetCode;
        this.extraInfo = extraInfo;
    }

    public void setPaymentParamsFromPaymentData(String bankFlag, String orderNo, String bizType, String channelCode, String payMode, PaymentData paymentData) {
        // A short form with no red packet: the payee fields and encryptKey become empty strings,
        // and paymentInfo keeps its earlier value because redPacket is null.
        setPaymentParams(bankFlag, orderNo, bizType, channelCode, payMode, paymentData, null, "", "", "");
    }

    public void setPaymentParams(String bankFlag, String orderNo, String bizType, String channelCode, String payMode,
                                 PaymentData paymentData, RedPacket redPacket, String payeeName, String payeeInfo, String encryptKey) {
        this.bankFlag = bankFlag;
        this.orderNo = orderNo;
        this.bizType = bizType;
        this.channelCode = channelCode;
        this.payMode = payMode;
        this.payeeName = payeeName;
        this.payeeInfo = payeeInfo;
        this.encryptKey = encryptKey;

        // A null argument keeps the earlier paymentData instead of clearing it, so card data from
        // a previous call survives.
        if (paymentData != null) {
            this.paymentData = paymentData;
        }

        if (redPacket != null) {
            this.paymentInfo = redPacket;
            infoView.setVisibility(View.VISIBLE);
            // An empty count hides its label, while the amount text is set in either case.
            if (TextUtils.isEmpty(redPacket.count)) {
                infoTextView.setVisibility(View.GONE);
            } else {
                infoTextView.setVisibility(View.VISIBLE);
                infoTextView.setText(redPacket.count);
            }
            moneyView.setText(redPacket.getAmountText());
        }

    }

    public void setBankRequest(BankCardRequest request) {
        bankRequest = request;
    }

    public void setWalletRequest(OrderRefundRequest request) {
        walletRequest = request;
    }

    public String getBankFlag() {
        return bankFlag;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public String getTargetCode() {
        return targetCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getBizType() {
        return bizType;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getPayeeInfo() {
        return payeeInfo;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    public void setWithdrawResultJson(String json) {
        withdrawResultJson = json;
    }

    public void setPayResultJson(String json) {
        payResultJson = json;
    }

    public void setTransferResultJson(String json) {
        transferResultJson = json;
    }

    /**
     * Reopens the window at the recorded anchor, gravity and offsets, calls a on the password view
     * and requests keyboard focus again. Any error is logged and swallowed, so a failed reshow
     * leaves the window hidden without the callback being told.
     */
    public void reshow() {

        // Nothing to do if showAtLocation was never called.
        if (anchorView == null) {
            return;
        }
        try {
            showAtLocation(anchorView, gravity, offsetX, offsetY);
            passwordView.a();
            focusPasswordInput();
        } catch (Throwable e) {
            Log.error(e);
        }
    }

    public void onPasswordInput(String password) {
        try {
            // The password bytes are encrypted with encryptKey and Base64-encoded. The encoded
            // text then replaces the plain password on every path below.
            String encryptPassword = Base64Codec.encode(PasswordCipher.encrypt(password.getBytes(), encryptKey));
            if (withdrawMode) {
                submitWithdraw(encryptPassword);
            } else if ("1".equals(payMode)) {
                submitBankCardPay(encryptPassword);
            } else if ("2".equals(payMode)) {
                submitTransferPay(encryptPassword);
            } else if ("0".equals(payMode)) {
                loadingHelper.submitPacketTo(paymentInfo, encryptPassword, "0".equals(bankFlag) ? paymentData.bankCardToken : "");
            } else if (bankRequest != null) {
                submitBankRequest(encryptPassword);
            } else if (walletRequest != null) {
                submitWalletRequest(encryptPassword);
            } else {
                // With no configured target, the loading indicator is hidden and no callback
                // fires.
                dismissLoading();
            }
        } catch (Throwable e) {
            // A failure in encryption or dispatch is reported as status "0" to the callback that
            // matches withdrawMode.
            Log.error(e);
            if (withdrawMode) {
                callback.onWithdrawDataCallBack(buildFailResult());
            } else {
                callback.onDataCallBack(buildFailResult());
            }
        }
    }

    public void submitWithdraw(String password) {
        try {
            final Activity activity = (Activity) context;
            showLoading(activity, R.string.wait, false);
            new WithdrawThread(this, activity, password).start();
        } catch (JsonException e) {
            e.printStackTrace();
            callback.onWithdrawDataCallBack(buildFailResult());
        }
    }


    public void submitBankRequest(String password) {
        try {
            final Activity activity = (Activity) context;
            showLoading(activity, R.string.wait, false);

            // The listener shows toasts and calls reshow directly, so BankCardPayTask must invoke
            // it on the UI thread.
            AsyncTask<BankCardRequest, Integer, ApiResult> task = new BankCardPayTask(context, new BankCardPayTask.Listener() {
                @Override
                public void onResult(ApiResult apiResult) {
                    dismissLoading();
                    if (apiResult.isSuccess()) {
                        JSONObject data = (JSONObject) apiResult.getData();
                        CallbackData callbackData = new CallbackData();
                        callbackData.put("status", "1");
                        callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                        payResultJson = callbackData.toString();
                        callback.onDataCallBack(callbackData);
                    } else if ("100802".equals(apiResult.getCode())) {

                        // The retry codes match those of the payment threads: wrong password shows
                        // the app string, the rest show the server message, and each one except
                        // 9999411 reshows the window.
                        Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
                        reshow();

                    } else if ("9999600".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999433".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999418".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999417".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999411".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        // The failure toast starts with the generic failure text and appends ":"
                        // plus the server message when one exists, for example "<failure
                        // text>:limit exceeded".
                        String message = context.getResources().getString(R.string.transaction_fail)
                                + (TextUtils.isEmpty(apiResult.getMessage()) ? "" : ":" + apiResult.getMessage());
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        JSONObject data = (JSONObject) apiResult.getData();
                        CallbackData callbackData = new CallbackData();
                        callbackData.put("status", "0");
                        if (data != null) {
                            callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                        }
                        payResultJson = callbackData.toString();
                        callback.onDataCallBack(callbackData);
                    }
                }
            });
            // bankRequest must have been set with setBankRequest. The password is attached just
            // before execute, so the task sends the value from this attempt.
            bankRequest.setPassword(password);
            task.execute(bankRequest);
        } catch (JsonException e) {
            Log.error(e);
            callback.onDataCallBack(buildFailResult());
        }
    }

    public void submitWalletRequest(String password) {
        try {
            final Activity activity = (Activity) context;
            showLoading(activity, R.string.wait, false);

            AsyncTask<OrderRefundRequest, Integer, ApiResult> task = new WalletPayTask(context, new WalletPayTask.Listener() {
                @Override
                public void onResult(ApiResult apiResult) {
                    dismissLoading();
                    if (apiResult.isSuccess()) {
                        JSONObject data = (JSONObject) apiResult.getData();
                        CallbackData callbackData = new CallbackData();
                        callbackData.put("status", "1");
                        callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                        payResultJson = callbackData.toString();
                        callback.onDataCallBack(callbackData);
                    } else if ("100802".equals(apiResult.getCode()) || "202407t".equals(apiResult.getCode())) {

                        // The wallet path treats code 202407t the same as 100802 and shows the
                        // wrong-password string.
                        Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
                        reshow();

                    } else if ("9999600".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999433".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999418".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999417".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                        reshow();
                    } else if ("9999411".equals(apiResult.getCode())) {
                        Toast.makeText(activity, apiResult.getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        String message = context.getResources().getString(R.string.transaction_fail)
                                + (TextUtils.isEmpty(apiResult.getMessage()) ? "" : ":" + apiResult.getMessage());
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        JSONObject data = (JSONObject) apiResult.getData();
                        CallbackData callbackData = new CallbackData();
                        callbackData.put("status", "0");
                        if (data != null) {
                            callbackData.put("resData", JsonUtil.parseJson(data.toString()));
                        }
                        payResultJson = callbackData.toString();
                        callback.onDataCallBack(callbackData);
                    }
                }
            });
            // walletRequest must have been set with setWalletRequest; the password is attached
            // right before the task runs.
            walletRequest.setPassword(password);
            task.execute(walletRequest);
        } catch (JsonException e) {
            Log.error(e);
            callback.onDataCallBack(buildFailResult());
        }
    }


    /**
     * Focus and the keyboard are requested 200 ms after this call. new Handler() binds to the
     * calling thread's Looper, so the caller must be on a thread that has one, such as the UI
     * thread.
     */
    private void focusPasswordInput() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                passwordView.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current keyboard state, so it opens the keyboard only
                // if the keyboard is hidden at that moment.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /**
     * 显示 loading条
     */
    public void showLoading(Activity activity, int tip, boolean cancelable) {
        // When the context is one of the app's base activity types, the shared loadingHelper is
        // used; any other context gets a LoadingDialog held by this window. dismissLoading applies
        // the same test, so it hides the same kind of indicator that was shown.
        if (!(context instanceof BaseActivity) && !(context instanceof FragmentBaseActivity)) {
            try {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity);
                } else {
                    // A dialog built for a different activity is closed and replaced with one for
                    // the activity passed in.
                    if (loadingDialog.ownerActivity != activity) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = new LoadingDialog(activity);
                    }
                }
                // A dialog that is already visible is left as is, so a second call neither changes
                // its message nor shows it twice. A finishing activity gets no dialog.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setMessage(tip);
                    if (!activity.isFinishing()) {
                        loadingDialog.show();
                    }
                }
            } catch (Throwable e) {
                Log.error(e);
            }
        } else {
            loadingHelper.showLoading(tip, cancelable);
        }
    }

    /**
     * 取消 loading条
     */
    public void dismissLoading() {
        // Takes the same branch as showLoading; a null or hidden dialog is ignored.
        if (!(context instanceof BaseActivity) && !(context instanceof FragmentBaseActivity)) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                Log.error(e);
            }
        } else {
            loadingHelper.hideProgress();
        }
    }

    /**
     * A status "0" object with no resData, used when a request cannot be started or the password
     * cannot be prepared.
     */
    private CallbackData buildFailResult() {
        CallbackData callbackData = new CallbackData();

        try {
            callbackData.put("status", "0");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return callbackData;
    }

}
