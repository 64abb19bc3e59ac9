/*
 * Full-screen password popup that collects a payment password and starts one of several requests
 * with it, chosen from state the caller sets beforehand. Callers configure it through
 * setTransactionInfo, setPaymentInfo or setFullPaymentInfo and the request setters, then show it
 * with showAtLocation. When the password view hands a password to its input callback, the popup
 * dismisses itself and routes by isWithdraw, sign, cardPayRequest and bankPayRequest, fetching a
 * public key first when AppConfig.fetchKeyFirst is set. Worker threads and request callbacks then
 * hide the loading indicator and either report through PaymentCallback or reshow the popup at its
 * recorded position for another try.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentBaseActivity;
import com.ralreno.oncon.data.PaymentData;

import org.json.JSONObject;

import rokudol.com.pswtext.PswText;

public class PaymentPasswordPopup extends PopupWindow{
	public boolean isWithdraw=false;//是否是转出
	public String payType;// 交易类型
	public String orderNo;// 订单号
	/**
	 * sessionKey, phoneNumber and extraInfo are set only by setTransactionInfo and read only by
	 * WithdrawThread for the withdraw request.
	 */
	public String sessionKey;
	public String phoneNumber;
	public String extraInfo;

	/**
	 * These hold the JSON string of the last CallbackData sent: withdrawResult is set by the
	 * withdraw tasks, payResult by bank card and request-based payments, and cardPayResult by the
	 * card payment tasks.
	 */
	public String withdrawResult;
	public String payResult;
	public String cardPayResult;
    public View contentView;
    public ImageView closeButton;
    public PswText passwordView;
    /**
     * Holds the constructor's context. The start methods cast it to Activity, and showLoading and
     * hideLoading pick their path by whether it is a BaseActivity or FragmentBaseActivity.
     */
    public Context context;
    public PaymentCallback callback;
    /**
     * tokenA, tokenB, channelCode and serviceType are sent only by BankCardPayThread.
     */
    public String tokenA;
    public String tokenB;
    /**
     * Routing key when isWithdraw is false: "1" calls startBankPay, "2" calls startCardPay and "0"
     * calls inputHelper.submitPacketTo. Any other value falls through to the request objects.
     */
    public String sign;
    public String channelCode;
    public String serviceType;
    /**
     * Supplies bankNo, bankAccount and bankCardToken whenever payType is "0"; setFullPaymentInfo
     * keeps the old value when it is given null.
     */
    public PaymentData paymentData;
    /**
     * Passed to inputHelper.submitPacketTo when sign is "0"; a null argument to setFullPaymentInfo
     * keeps the previous value.
     */
    public RedPacket cardInfo;
    /**
     * Created in the constructor. It also shows and hides loading when context is a BaseActivity
     * or FragmentBaseActivity.
     */
    public LuckyPacketManager inputHelper;
    /**
     * The two request objects are used only when sign is none of "1", "2" or "0", and
     * cardPayRequest is checked before bankPayRequest.
     */
    public BankCardRequest cardPayRequest;
    public OrderRefundRequest bankPayRequest;
    /**
     * These four fields are recorded by showAtLocation. reshow returns early while anchorView is
     * null, so a popup never shown that way cannot be reshown.
     */
    public View anchorView;
    public int posX;
    public int posY;
    public int gravity;
    /**
     * The popup's own loading dialog, used only when context is neither BaseActivity nor
     * FragmentBaseActivity; hideLoading sets it back to null after dismissing it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Pay results arrive through onDataCallBack. The close button sends status "2" to onClose, or
     * to onWithdrawDataCallBack when isWithdraw is set; that method also receives the withdraw
     * results.
     */
    public interface PaymentCallback{

        void onDataCallBack(CallbackData data);

        void onClose(CallbackData data);

        void onWithdrawDataCallBack(CallbackData data);
    }
    /**
     * Builds the full-size, focusable popup from bottom_password_popwindow, wires the close
     * button, the password input and the back key, and schedules the keyboard. It does not show
     * itself, so the caller must call showAtLocation.
     */
    @SuppressWarnings("deprecation")
	public PaymentPasswordPopup(Context context,PaymentCallback callback,boolean isWithdraw) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.bottom_password_popwindow, null);
        closeButton = (ImageView)contentView.findViewById(R.id.pay_title_close);
        passwordView = (PswText)contentView.findViewById(R.id.password_view);
        this.callback = callback;
        this.setContentView(contentView);
        //解决弹起pop盖住out side输入框
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // The popup and its content view are made focusable so that the key listener below can
        // receive the back key.
        this.setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(null);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputHelper = new LuckyPacketManager(context);
        this.isWithdraw=isWithdraw;
            // This runs before any show call. The 200 ms delay in showKeyboardDelayed lets a show
            // that follows construction happen before focus is requested.
            showKeyboardDelayed();
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing sends status "2", to onWithdrawDataCallBack for withdraw popups and to
				// onClose for the rest, and dismiss follows in both cases.
				if(PaymentPasswordPopup.this.isWithdraw){
					callback.onWithdrawDataCallBack(buildCancelResult());
				}else{
					callback.onClose(buildCancelResult());
				}
				dismiss();
			}
		});
		passwordView.setInputCallBack(new PswText.b() {

			@Override
			public void a(String password) {
				// The popup is dismissed first. Errors that allow a retry later bring it back
				// through reshow, which reuses the position recorded by showAtLocation.
				dismiss();
				// With fetchKeyFirst set, every route waits for PublicKeyThread.
				// PublicKeyReceivedTask then repeats the routing below with the encrypted
				// password.
				if (AppConfig.fetchKeyFirst) {
					fetchPublicKey(password);
					return;
				}
				if(PaymentPasswordPopup.this.isWithdraw){
					startWithdraw(password);
				}else{
					// The first match wins: sign "1", "2", "0", then cardPayRequest, then
					// bankPayRequest. If none match, nothing is sent and the popup stays
					// dismissed.
					if("1".equals(sign)){
						startBankPay(password);
					}else if("2".equals(sign)){
						startCardPay(password);
					}else if("0".equals(sign)){//红包
						// Only payType "0" passes the card token from paymentData; other types
						// pass an empty string.
						inputHelper.submitPacketTo(cardInfo,password,"0".equals(payType)?paymentData.bankCardToken:"");
					}else if(cardPayRequest != null){
						payWithCardRequest(password);
					}else if(bankPayRequest != null){
						payWithBankRequest(password);
					}
				}
			}
		});
		this.contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Unlike the close button, the back key dismisses without any callback. Returning
				// false leaves the event unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
					dismiss();
				}
				return false;
			}
		});
    }
    /**
     * 重写此方法可记录原始显示的parent/x/y/gravity以便恢复
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
    	this.anchorView = parent;
    	this.posX = x;
    	this.posY = y;
    	this.gravity=gravity;
    	super.showAtLocation(parent, gravity, x, y);
    }
    
    /**
     * 延时显示密码输入键盘
     */
    private void showKeyboardDelayed(){
    	// new Handler() binds to the calling thread's looper. The constructor and the
    	// runOnUiThread tasks that call reshow both run on the UI thread.
    	new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                // toggleSoftInput flips the keyboard state rather than forcing it on, so a
                // keyboard that is already up would be hidden.
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//显示密码输入键盘
            }
        }, 200);
    }
    
    /**
     * 卡支付请求密码
     * 
     * @param password
     */
    @SuppressWarnings("static-access")
	public void startCardPay(String password) {
		try {
			// context must be an Activity. The thread posts its result tasks through
			// activity.runOnUiThread, and each of those tasks hides the loading shown here.
			Activity activity = (Activity) context;
			showLoading(activity,R.string.wait,false);
			CardPayThread thread = new CardPayThread(this,activity,password);
			thread.start();
		} catch (JsonException e) {
			e.printStackTrace();
			callback.onDataCallBack(buildFailResult());
		}
	}

	/**
     * 转出请求密码
     * 
     * @param password
     */
    @SuppressWarnings("static-access")
	public void startWithdraw(String password) {
		try {
			Activity activity = (Activity) context;
			showLoading(activity,R.string.wait,false);
			// This uses the PaymentPasswordPopup constructor of WithdrawThread, so results go to
			// the Withdraw* task classes, which read this popup's fields.
			WithdrawThread thread = new WithdrawThread(this, activity, password);
			thread.start();
		} catch (JsonException e) {
			e.printStackTrace();
			callback.onWithdrawDataCallBack(buildFailResult());
		}
	}

	/**
	 * 银行卡支付请求密码
	 * 
	 * @param password
	 */
	@SuppressWarnings("static-access")
	public void startBankPay(String password) {
		try {
			Activity activity = (Activity) context;
			showLoading(activity, R.string.wait, false);
			// BankCardPayThread reads payType, paymentData, the tokens, orderNo, channelCode and
			// serviceType from this popup when it runs, so they must be set before the password is
			// entered.
			BankCardPayThread thread = new BankCardPayThread(this, activity, password);
			thread.start();
		} catch (JsonException e) {
			e.printStackTrace();
			callback.onDataCallBack(buildFailResult());
		}

	}

	/**
	 * 用cardPayRequest提交密码
	 *
	 * @param password
	 */
	public void payWithCardRequest(String password) {
		try {
			Activity activity = (Activity) context;
			showLoading(activity, R.string.wait, false);
			// The callback handles results inline in the same way as the thread-based tasks.
			// Success reports status "1", while 100802 and the four codes 9999600 to 9999417
			// reshow the popup. 9999411 only toasts, and any other code reports status "0" and
			// stores it in payResult.
			AsyncTask<BankCardRequest, Integer, ApiResult> task = new BankCardRequestTask(context, new BankCardRequestTask.Callback() {

				@Override
				public void onResult(ApiResult result) {
					hideLoading();
					if (result.isSuccess()) {
						JSONObject data = (JSONObject) result.getData();
						CallbackData callBack = new CallbackData();
						callBack.put("status", "1");
						callBack.put("resData", JsonUtil.parseJson(data.toString()));
						payResult = callBack.toString();
						callback.onDataCallBack(callBack);
					} else if ("100802".equals(result.getCode())) {
						Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999600".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999433".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999418".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999417".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999411".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						// Here the fallback text is prefixed. A message "x" shows as the
						// transaction_fail string, a colon and "x"; an empty message shows the
						// string alone.
						Toast.makeText(activity, context.getResources().getString(R.string.transaction_fail)
								+ (TextUtils.isEmpty(result.getMessage()) ? "" : ":" + result.getMessage()), Toast.LENGTH_LONG).show();
						JSONObject data = (JSONObject) result.getData();
						CallbackData callBack = new CallbackData();
						callBack.put("status", "0");
						if (data != null) {
							callBack.put("resData", JsonUtil.parseJson(data.toString()));
						}
						payResult = callBack.toString();
						callback.onDataCallBack(callBack);
					}
				}
			});
			// The password is set on the shared request object just before execution, so a later
			// attempt overwrites it.
			cardPayRequest.setPassword(password);
			task.execute(new BankCardRequest[]{cardPayRequest});
		} catch (JsonException e) {
			Log.logThrowable(e);
			callback.onDataCallBack(buildFailResult());
		}
	}

	/**
	 * 用bankPayRequest提交密码
	 *
	 * @param password
	 */
	public void payWithBankRequest(String password) {
		try {
			Activity activity = (Activity) context;
			showLoading(activity, R.string.wait, false);
			AsyncTask<OrderRefundRequest, Integer, ApiResult> task = new OrderRefundRequestTask(context, new OrderRefundRequestTask.Callback() {

				@Override
				public void onResult(ApiResult result) {
					hideLoading();
					if (result.isSuccess()) {
						JSONObject data = (JSONObject) result.getData();
						CallbackData callBack = new CallbackData();
						callBack.put("status", "1");
						callBack.put("resData", JsonUtil.parseJson(data.toString()));
						payResult = callBack.toString();
						callback.onDataCallBack(callBack);
					} else if ("100802".equals(result.getCode()) || "202407t".equals(result.getCode())) {
						Toast.makeText(activity, context.getResources().getString(R.string.pay_wrong_password), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999600".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999433".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999418".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999417".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
						reshow();
					} else if ("9999411".equals(result.getCode())) {
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
					} else {
						// As in payWithCardRequest, the transaction_fail text comes first and a
						// non-empty server message is appended after a colon.
						Toast.makeText(activity, context.getResources().getString(R.string.transaction_fail)
								+ (TextUtils.isEmpty(result.getMessage()) ? "" : ":" + result.getMessage()), Toast.LENGTH_LONG).show();
						JSONObject data = (JSONObject) result.getData();
						CallbackData callBack = new CallbackData();
						callBack.put("status", "0");
						if (data != null) {
							callBack.put("resData", JsonUtil.parseJson(data.toString()));
						}
						payResult = callBack.toString();
						callback.onDataCallBack(callBack);
					}
				}
			});
			bankPayRequest.setPassword(password);
			task.execute(new OrderRefundRequest[]{bankPayRequest});
		} catch (JsonException e) {
			Log.logThrowable(e);
			callback.onDataCallBack(buildFailResult());
		}
	}
	/**
	 * Status "2" is produced only here and sent by the close button. If put throws, the exception
	 * is printed and the data is returned without a status.
	 */
	private CallbackData buildCancelResult(){
		CallbackData data = new CallbackData();
		try {
			data.put("status", "2");
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Status "0" result, sent when starting a request throws JsonException.
	 */
	private CallbackData buildFailResult(){
		CallbackData data = new CallbackData();
		try {
			data.put("status", "0");
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return data;
	}
	private CallbackData buildSuccessResult(){
		CallbackData data = new CallbackData();
		try {
			data.put("status", "1");
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 *
	 * @param payType 交易类型
	 * @param orderNo 订单号
	 */
	public void setTransactionInfo(String payType, String orderNo, String sessionKey, String phoneNumber, String extraInfo) {
		// Of these values, sessionKey, phoneNumber and extraInfo are read only by WithdrawThread.
		// payType and orderNo are shared with the pay paths.
		this.payType = payType;
		this.orderNo = orderNo;
		this.sessionKey = sessionKey;
		this.phoneNumber = phoneNumber;
		this.extraInfo = extraInfo;
	}
	/**
	 * Shortcut for setFullPaymentInfo with no red packet and empty channelCode and serviceType, so
	 * a previously set cardInfo is kept.
	 */
	public void setPaymentInfo(String payType, String orderNo, String tokenA, String tokenB, String sign ,
							   PaymentData data){
		setFullPaymentInfo(payType,orderNo,tokenA,tokenB,sign,data,null,"","");
	}
	public void setCardPayRequest(BankCardRequest request){
		this.cardPayRequest = request;
	}
	public void setBankPayRequest(OrderRefundRequest request){
		this.bankPayRequest = request;
	}
	/**
	 * Overwrites every field it takes, even with null, except paymentData and redpacketData, where
	 * null keeps the current value.
	 */
	public void setFullPaymentInfo(String payType, String orderNo, String tokenA, String tokenB,
								   String sign ,PaymentData paymentData, RedPacket redpacketData,
								   String channelCode,String serviceType){
		this.payType = payType;
		this.orderNo = orderNo;
		this.tokenA = tokenA;
		this.tokenB = tokenB;
		this.sign = sign;
		this.channelCode = channelCode;
		this.serviceType = serviceType;
		if(paymentData != null) this.paymentData = paymentData;
		if(redpacketData != null) this.cardInfo = redpacketData;
	}
	/**
	 * Shows loading and starts PublicKeyThread with the plain password. The key result re-enters
	 * routing through PublicKeyReceivedTask, which leaves this loading indicator up.
	 */
	public void fetchPublicKey(String passwod) {
		//发送请求
		try {
			Activity activity = (Activity) context;
			showLoading(activity,R.string.wait, false);
			PublicKeyThread thread = new PublicKeyThread(this, activity, passwod);
			thread.start();
		}catch (JsonException e) {
			e.printStackTrace();
			callback.onWithdrawDataCallBack(buildFailResult());
		}
	}
    /**
     * Either delegates to inputHelper or manages loadingDialog. A dialog that is already showing
     * for the same activity is left as it is, so the repeated call from the start methods after
     * fetchPublicKey does not stack dialogs.
     */
    public void showLoading( Activity activity, int msg, boolean cancelable ){
        if( context instanceof BaseActivity
                || context instanceof FragmentBaseActivity ){
            //BaseActivity/FragmentBaseActivity中用inputHelper的方法显示，否则用自己的加载框

            inputHelper.showLoading(msg,cancelable);
        } else {
            try{
                if( loadingDialog == null){
                    loadingDialog = new LoadingDialog(activity);
                } else if( loadingDialog.ownerActivity != activity){
                    if( loadingDialog.isShowing() ){
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(activity);
                }
                if( !loadingDialog.isShowing() ){
                    loadingDialog.setCancelable(cancelable);
                    loadingDialog.setMessage( msg );
                    // No dialog is shown for a finishing activity. Any Throwable in this block is
                    // swallowed, so a failed show only leaves no indicator on screen.
                    if( !activity.isFinishing() ){
                        loadingDialog.show();
                    }
                }
            } catch( Throwable e ){
            }


        }
    }
	/**
	 * Dismissing also nulls the dialog, so the next showLoading builds a fresh one. A dialog that
	 * exists but is hidden is left alone.
	 */
	public void hideLoading(){

        if( context instanceof BaseActivity
                || context instanceof FragmentBaseActivity ){
            //BaseActivity/FragmentBaseActivity中用inputHelper的方法隐藏，否则隐藏自己的加载框

            inputHelper.hideLoading();
        } else {
            try{
                if( loadingDialog != null && loadingDialog.isShowing() ){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            } catch( Exception e ){
                e.printStackTrace();
                Log.logMessage(AppConfig.LOG_TAG, e.getMessage() );
            }
        }

    }

	/**
	 * Shows the popup again with the parent, gravity and offsets from the last showAtLocation,
	 * calls passwordView.a() and schedules the keyboard. Nothing happens if the popup was never
	 * shown that way, and any Throwable is only logged.
	 */
	public void reshow(){
    	if( anchorView== null){
    		return;
    	}
    	try{
    		showAtLocation(anchorView,gravity, posX, posY);
        	passwordView.a();
        		showKeyboardDelayed();
    	} catch( Throwable e){
    		Log.logThrowable(e );
    	}
    	
    }
}
