/*
 * Full-screen popup listing payment methods supplied by a PaymentProvider. Tapping an allowed
 * entry marks it as the main method, reports the list back to the provider and closes; the close
 * button reports the unchanged starting index. setListener must run before any click, since both
 * handlers call the listener without a null check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

public class LoadingPopup extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * 付款方式的接口，用于外部调用
	 */
	public interface PaymentProvider {
		ArrayList<PaymentData> getPayments(); // 返回一组付款方式

		int getSelectedIndex(); // 返回当前选中付款方式的index

		void onPaymentSelected(int index, ArrayList<PaymentData> pays);// 根据选择的付款方式，更新界面信息
	}

	public PaymentProvider listener;
	public View contentView;
	public ListView paymentList;
	public ImageView closeButton;
	public PaymentAdapter adapter;
	public Context context;
	public ArrayList<PaymentData> payments = new ArrayList<PaymentData>();
	public int selectedIndex = 0;

	public LoadingPopup(Context context) {
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.bottom_payment_popwindow, null);
		closeButton = (ImageView) (contentView
				.findViewById(R.id.pay_title_close));
		paymentList = (ListView) contentView.findViewById(R.id.pay_payment_lv);

		setContentView(contentView);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(null);

		// The adapter starts with the empty initial list; setListener later hands it the
		// provider's list.
		adapter = new PaymentAdapter(this.context, payments);
		paymentList.setAdapter(adapter);
		paymentList.setOnItemClickListener(this);

		closeButton.setOnClickListener(new View.OnClickListener() { // 直接关闭

					@Override
					public void onClick(View arg0) {
						listener.onPaymentSelected(selectedIndex, payments);// 关闭时，更新数据显示
						dismiss();
					}
				});
		contentView.setOnKeyListener(new View.OnKeyListener() { // 响应返回按键

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Returning false leaves the back key unconsumed, so other handlers still
						// see it after dismissal.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dismiss();
						}
						return false;
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Three checks can refuse a tap, each returning early with a toast and no change to the
		// list: personType "1", an opening date below the required bankTime, or a visible
		// unsupported-type marker in the row.
		if (TextUtils.equals("1", payments.get(position).personType)) {
			Toast.makeText(context, payments.get(position).remark,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Both dates are parsed as integers, so a non-numeric value throws; openDate "3" with
		// bankTime "6" is refused because 3 < 6. An empty bankTime skips this check.
		if (!TextUtils.isEmpty(payments.get(position).bankTime)
				&& Integer.valueOf(payments.get(position).openDate) < Integer
						.valueOf(payments.get(position).bankTime)) {// 开户时间
			Toast.makeText(context, payments.get(position).remark,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (view.findViewById(R.id.pay_payment_card_support).getVisibility() == View.VISIBLE) {
			Toast.makeText(context, "该付款方式不支持当前交易类型",
					Toast.LENGTH_LONG).show();
			return;
		}

		// Exactly one entry ends with mainFlag "1", the tapped one; all others are reset to "0".
		for (int i = 0; i < payments.size(); i++) {
			if (i == position) {
				payments.get(i).mainFlag = "1";
			} else {
				payments.get(i).mainFlag = "0";
			}
		}
		listener.onPaymentSelected(position, payments);
		dismiss();
	}

	/**
	 * 设置监听，动态更新付款方式
	 */
	public void setListener(PaymentProvider listener) {
		this.listener = listener;
		// The list returned by getPayments becomes both payments and the adapter's items, so
		// mainFlag changes apply to that same list. With a null provider, payments is an empty
		// list and selectedIndex keeps its old value.
		payments = new ArrayList<>(); // 清除现有数据
		if (this.listener != null) {
			payments = this.listener.getPayments();
			selectedIndex = this.listener.getSelectedIndex();
			adapter.setItems(payments);
		}
	}
}
