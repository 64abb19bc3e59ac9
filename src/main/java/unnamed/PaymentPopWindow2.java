/*
 * Shows a full-screen bottom payment sheet with the amount, order info and payment method, and
 * reports the outcome through FinishCallback. bindData fills the views and picks the default card.
 * Tapping the payment row hides the sheet and opens a selector, which shows the sheet again with
 * the chosen card. The pay button hides the sheet and opens a password popup whose results go to
 * the callback. Closing with the button or the back key reports a result with status "2"; internal
 * hides call super.dismiss() so that result is not sent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

public class PaymentPopWindow2 extends PopupWindow{

	public Context context;
	public TextView amountView;
	public TextView orderInfoView;
	public TextView paymentInfoView;
	public RelativeLayout paymentLayout;
	public TextView payButton;
	public ImageView closeButton;

	public FinishCallback callback;

	public interface FinishCallback {
		void onFinishPayCallBack(CallbackData result);
	}

	public View content;

	public String amount;
    
	public String orderInfo;
    public String orderNo;
    public String payerName;
    public String subject;
    public String payType;
    public String remark;

    public String extraInfo;
    
	public LoadingPopup paymentSelector;

	public ArrayList<PaymentData> paymentlist;

	/**
	 * Index into paymentlist of the card used for payment; bindData sets it from the main-flag
	 * card, and the selector sets it on a choice.
	 */
	public int selectedIndex = 0;

	public PaymentPopWindow2(Context ctx, final FinishCallback finishCallback) {
		super(ctx);
		this.context = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = inflater.inflate(R.layout.bottom_pay_popwindow, null);
		closeButton = (ImageView) content.findViewById(R.id.pay_title_close);
		amountView = (TextView) content.findViewById(R.id.pay_amount);
		orderInfoView = (TextView) content.findViewById(R.id.pay_info_orderinfo_detail);
		paymentInfoView = (TextView) content.findViewById(R.id.pay_info_payment_detail);

		paymentLayout = (RelativeLayout) content.findViewById(R.id.pay_info_payment);
		payButton = (TextView) content.findViewById(R.id.pay_btn);

		this.callback = finishCallback;
		setContentView(content);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Match-parent size with a null background lets the sheet cover the whole screen, and the
		// bottom animation style slides it in.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The content must take focus for its key listener below to receive the back key.
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(null);

		paymentSelector = createPaymentSelector();

		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishCallback.onFinishPayCallBack(createResult());
            	// super.dismiss() skips the overridden dismiss, which would send the close result
            	// a second time.
            	PaymentPopWindow2.super.dismiss();
			}
		});

		paymentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden with super.dismiss() so that switching to the selector is not reported as
				// a close.
				PaymentPopWindow2.super.dismiss();
				paymentSelector.setListener(new LoadingPopup.PaymentProvider() {
					
					@Override
					public int getSelectedIndex() {
						return selectedIndex;
					}
					
					@Override
					public void onPaymentSelected(int index, ArrayList<PaymentData> paymentlist) {
						selectedIndex = index;
						// The sheet comes back after a choice, and the amount, order info and
						// chosen card's text are redrawn from the stored fields.
						showAtLocation(getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						amountView.setText("￥" + MoneyFormatter.format(Double.valueOf(amount)));

						orderInfoView.setText(orderInfo);
						paymentInfoView.setText(BankTextFormatter.format(context, paymentlist.get(index).bankNo));
						// Keeps the selector's list so the pay button reads the card at
						// selectedIndex from the same list the index came from.
						PaymentPopWindow2.this.paymentlist = paymentlist;
					}
					
					@Override
					public ArrayList<PaymentData> getPayments() {
						return paymentlist;
					}
				});
				if (paymentSelector != null && !paymentSelector.isShowing())
					paymentSelector.showAtLocation(PaymentPopWindow2.this.getContentView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hidden without reporting a close; from here on, the password popup's callbacks
				// deliver the result.
				PaymentPopWindow2.super.dismiss();
				//输入支付密码
				PaymentPasswordPopup paypasswordpop = new PaymentPasswordPopup(context, new PaymentPasswordPopup.PaymentCallback() {

					@Override
					public void onDataCallBack(CallbackData data) {
						finishCallback.onFinishPayCallBack(data);
					}

					@Override
					public void onClose(CallbackData data) {
						finishCallback.onFinishPayCallBack(data);
					}

					@Override
					public void onWithdrawDataCallBack(CallbackData data) {

					}
				}, false);

				// "0" is card payment and takes the card at selectedIndex; other types pay from
				// balance and pass null for the card.
				if("0".equals(payType)){
					if(paymentlist != null && paymentlist.size()>0){
						paypasswordpop.setFullPaymentInfo(payType,
								amount,
								orderNo,
								payerName,
								subject,
								paymentlist.get(selectedIndex),
								null,
								remark,
								extraInfo);
					}else{
						Toast.makeText(context, context.getResources().getString(R.string.no_payment), Toast.LENGTH_SHORT).show();
					}
				}else{
					paypasswordpop.setFullPaymentInfo(payType,
							amount,
							orderNo,
							payerName,
							subject,
							null,
							null,
							remark,
							extraInfo);
				}
				
				if (!paypasswordpop.isShowing())
					paypasswordpop.showAtLocation(PaymentPopWindow2.this.getContentView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				// Returning false leaves the key event unconsumed, so it is still passed on after
				// dismiss runs.
				return false;
			}
		});
	}

	/**
	 * The back key closes the sheet through dismiss(), here or in the window itself; it reports the
	 * close result as the close button does.
	 */
	@Override
	public void dismiss() {
		// The isShowing guard reports the close only while the sheet is visible; on an already
		// hidden sheet, only super.dismiss() runs.
		if (isShowing()) callback.onFinishPayCallBack(createResult());
		super.dismiss();
	}

	@NonNull
	private LoadingPopup createPaymentSelector() {
		return new LoadingPopup(context);
	}

	@SuppressWarnings("unchecked")
	public void bindData(String amount, String orderInfo, String orderNo, String payerName, String payType,String subject,Object obj, String remark, String extraInfo) {
		this.amount = amount;
		this.orderInfo = orderInfo;
		this.orderNo = orderNo;
		this.payerName = payerName;
		this.payType = payType;
		this.subject = subject;
		this.remark = remark;
		this.extraInfo = extraInfo;

		// obj must be null or an ArrayList; its elements are taken to be PaymentData without a
		// check.
		this.paymentlist = (ArrayList<PaymentData>) obj;

		// A null or non-numeric amount is logged, and the amount view keeps its previous text.
		try {
			amountView.setText("￥" + MoneyFormatter.format(Double.valueOf(this.amount)));
		} catch (Throwable t) {
			Log.error(t);
		}

		orderInfoView.setText(orderInfo);
		
		if("0".equals(payType)){
			//银行卡支付
			if (paymentlist != null && paymentlist.size() > 0) {
				// The payment row opens the selector only when there are cards to choose from.
				paymentLayout.setClickable(true);
				boolean havemainflag = false;
				// The loop does not break, so with several cards marked "1" the last one is shown and
				// selected; with none, card 0 is shown and selectedIndex is not changed.
				for(int i = 0; i <paymentlist.size(); i++){
					PaymentData pay = paymentlist.get(i);
					if("1".equals(pay.mainFlag)){
						paymentInfoView.setText(BankTextFormatter.format(context, paymentlist.get(i).bankNo));
						selectedIndex = i;
						havemainflag = true;
					}
				}
				if(!havemainflag){
					paymentInfoView.setText(BankTextFormatter.format(context, paymentlist.get(0).bankNo));
				}
			} else {
				paymentLayout.setClickable(false);
				// Card payment with an empty or null list shows the no-payment text and leaves
				// selectedIndex unchanged.
				paymentInfoView.setText(context.getResources().getText(R.string.no_payment));
			}
		}else{
			//余额
			paymentLayout.setClickable(false);
			paymentInfoView.setText(context.getResources().getText(R.string.balance));
		}
	}
	
	/**
	 * Built for the close button and the back key. If put throws, the result is returned without a status.
	 */
	private CallbackData createResult() {
		CallbackData ee = new CallbackData();
		try {
			ee.put("status", "2");
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return ee;
	}

}
