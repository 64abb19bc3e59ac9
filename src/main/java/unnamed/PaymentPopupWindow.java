/*
 * Shows a full-screen popup listing transfer types and starts the payment chosen from it. show2
 * binds the types and transfer data and, for bizType "1", loads payment methods on a background
 * thread, storing them in paymentList on the UI thread. A row tap is routed by its label text. Two
 * labels go through startPayment, which opens a payment page for bizType "0", a password popup for
 * FLAG_YES, or otherwise a selection popup fed from paymentList. The third label submits the
 * transfer through payHelper. The context must be a BaseActivity, since it is cast to one
 * throughout.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.PaymentData;
import com.ralreno.oncon.weex.WeexSDK;

import java.util.ArrayList;

/**
 * 选择转账方式的弹出窗口.
 *
 */
public class PaymentPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	public Context context;
	public View contentView;
	public ImageView closeButton;
	public ListView paymentListView;
	public ArrayList<TransferType> cards;
	public PaymentListAdapter adapter;
	public ArrayList<PaymentData> paymentList;
	/**
	 * Index into paymentList of the last method chosen in selectPopup. It is kept across
	 * selections and read back through the provider.
	 */
	public int selectedIndex = 0;
	public LoadingPopup selectPopup;
	public LuckyPacketManager payHelper;
	public String bizType;
	/**
	 * Set by show2. onItemClick and startPayment read it, so show2 must run before any row tap.
	 */
	public RedPacket transferInfo;

	public PaymentPopupWindow(Context context) {
		super(context);
		this.context = context;
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bottom_payment_popwindow, null);
		closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
		// Context.getDrawable(int) exists only from API 21, so older devices keep the close image
		// from the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			closeButton.setImageDrawable(context.getDrawable(R.drawable.pay_popup_close));
		}
		paymentListView = (ListView) contentView.findViewById(R.id.pay_payment_lv);
		setContentView(contentView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// The window and the content view take focus so the key listener below receives the back
		// key.
		setFocusable(true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(null);
		payHelper = new LuckyPacketManager(context);
		paymentListView.setOnItemClickListener(this);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentPopupWindow.this.dismiss();
			}
		});
		selectPopup = createPopup();
	
	
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					PaymentPopupWindow.this.dismiss();
				}
				// Returning false leaves the back key unconsumed, so other handlers still see it
				// after the dismiss.
				return false;
			}
		});
	}

	/**
	 * 设置转账方式列表数据.
	 * 
	 * @param cards
	 *            cards
	 * @param partId
	 *            partId
	 * @param bizType
	 *            bizType
	 * @param t
	 *            t
	 */
	public void show2(ArrayList<TransferType> cards, String partId, String bizType, RedPacket t) {
		this.cards = cards;
		this.bizType = bizType;
		adapter = new PaymentListAdapter(context, cards);
		transferInfo = t;
		adapter.setBizType(bizType);
		paymentListView.setAdapter(adapter);
		// Only bizType "1" loads payment methods. The progress dialog shown here is hidden again
		// on both result paths of fetchPaymentList.
		if ("1".equals(bizType)) {
			((BaseActivity) context).showProgressDialog(R.string.wait, false);
			fetchPaymentList(partId, "");
		}
	}

	/**
	 * 重置adapter數據.
	 * 
	 * @param targetCards
	 *            targetCards
	 * @param scene
	 *            scene
	 */
	public void updateData(ArrayList<TransferType> targetCards, String scene) {
		// Does nothing until show2 has created the adapter.
		if (adapter != null) {
			this.cards = targetCards;
			this.bizType = scene;
			adapter.setBizType(scene);
			adapter.setCards(targetCards);
		}
	}

	@NonNull
	private LoadingPopup createPopup() {
		return new LoadingPopup(context);
	}

	/**
	 * 获取有密支付方式.
	 * 
	 * @param partId
	 *            partId
	 */
	private void fetchPaymentList(final String partId, final String password) {
		// The query runs off the UI thread. Both outcomes are posted back with runOnUiThread
		// because the dialog, the toasts and paymentList are handled there.
		new Thread() {
			@Override
			public void run() {
				final ApiResult result = new PaymentApiClient(context).queryBankCards(partId, password);
				if (result.isSuccess()) {
					((BaseActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								((BaseActivity) context).hideProgressDialog();
								ArrayList<PaymentData> paymentList = (ArrayList<PaymentData>) result.getData();
								// A null or empty list is reported as a parameter error and leaves
								// the previous paymentList in place.
								if (paymentList != null && paymentList.size() > 0) {
									PaymentPopupWindow.this.paymentList = paymentList;
								} else {
									((BaseActivity) context).toastToMessage(R.string.parameter_error);
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					});
				} else {
					((BaseActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((BaseActivity) context).hideProgressDialog();
							((BaseActivity) context).toastToMessage(result.getMessage());
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 根据转账类型发起支付.
	 * 
	 * @param type
	 *            类型
	 */
	private void startPayment(final String type) {
		// bizType is checked before type, so for bizType "0" both labels routed here open the same
		// page.
		if ("0".equals(bizType)) {
			WeexSDK.getInstance().openWeexActivity(AppConstants.WEEX_PAYMENT_URL);
		} else if (RedPacket.FLAG_YES.equals(type)) {
			PaymentPasswordPopup passwordPopup = new PaymentPasswordPopup(
					context, new PaymentPasswordPopup.PaymentCallback() {

						@Override
						public void onWithdrawDataCallBack(CallbackData data) {
						}

						@Override
						public void onDataCallBack(CallbackData cd) {
						}

						@Override
						public void onClose(CallbackData cd) {
						}
					}, false);
			// This path passes null as the payment method, unlike the selection path below.
			passwordPopup.setFullPaymentInfo(type, transferInfo.amount, "", "", "0", null, transferInfo, "", "");
			if (!passwordPopup.isShowing()) {
				passwordPopup.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		} else {
			// The provider lets selectPopup read paymentList and selectedIndex when it asks for
			// them, and report the user's choice back.
			selectPopup.setListener(new LoadingPopup.PaymentProvider() {
				@Override
				public ArrayList<PaymentData> getPayments() {
					return paymentList;
				}

				@Override
				public int getSelectedIndex() {
					return selectedIndex;
				}

				@Override
				public void onPaymentSelected(int index, ArrayList<PaymentData> paymentList) {
					// The chosen index and list replace the stored ones before use. For example,
					// index 1 makes paymentList.get(1) the method handed to the password popup.
					selectedIndex = index;
					PaymentPopupWindow.this.paymentList = paymentList;
					transferInfo.wishes = RedPacket.CHANNEL_ZLPAY;
					transferInfo.bizType = type;
					PaymentPasswordPopup passwordPopup = new PaymentPasswordPopup(
							context, new PaymentPasswordPopup.PaymentCallback() {

								@Override
								public void onWithdrawDataCallBack(CallbackData cd) {
								}

								@Override
								public void onDataCallBack(CallbackData cd) {
								}

								@Override
								public void onClose(CallbackData cd) {
								}
							}, false);
					if (paymentList != null && paymentList.size() > 0) {
						passwordPopup.setFullPaymentInfo(type, transferInfo.amount, "", "", "0",
								paymentList.get(selectedIndex), transferInfo, "", "");
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.no_payment), Toast.LENGTH_SHORT)
								.show();
					}
					if (!passwordPopup.isShowing()) {
						passwordPopup.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
			if (selectPopup != null && !selectPopup.isShowing()) {
				selectPopup.showAtLocation((View) ((BaseActivity) context).findViewById(R.id.topLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		// Routing compares the row's displayed label with localized strings, so it depends on the
		// adapter showing exactly these texts in pay_payment_card_name.
		String tip_str = ((TextView) view.findViewById(R.id.pay_payment_card_name)).getText().toString();
		if (tip_str.equals(context.getString(R.string.transfer_type_personal))) {
			startPayment(RedPacket.FLAG_NO);
			// Each matched branch closes this window after starting its flow; a label that matches
			// none leaves the window open.
			dismiss();
		} else if (tip_str.equals(context.getString(R.string.transfer_type_company))) {
			startPayment(RedPacket.FLAG_YES);
			dismiss();
		} else if (tip_str.equals(context.getString(R.string.transfer_type_alipay))) {
			transferInfo.wishes = RedPacket.CHANNEL_ALIPAY;
			payHelper.submitPacketTo(transferInfo, "", "");
			dismiss();
		}
	}

}
