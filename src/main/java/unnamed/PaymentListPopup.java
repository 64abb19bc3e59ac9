/*
 * Shows a full-screen bottom popup listing payment methods supplied by a PaymentSelectListener.
 * setListener pulls the list and the initially selected index from the listener and passes the
 * list to the adapter. Item taps and the close button both call the listener without a null check,
 * so it must be set before either is used. A tapped item is either rejected with a toast, or made
 * the main entry by setting mainFlag on every entry; the position is then reported and the popup
 * dismissed.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

public class PaymentListPopup extends PopupWindow implements
       AdapterView.OnItemClickListener {

    public Context context;

    public View contentView;
    public ImageView closeButton;
    public TextView subTitleView;
    public ListView paymentList;
    public PaymentAdapter adapter;
    /**
     * Starts empty and is replaced by the listener's list in setListener.
     */
    public ArrayList<PaymentData> payments = new ArrayList<PaymentData>();
    public int selectedIndex = 0;

    public PaymentSelectListener listener;

    public PaymentListPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.bottom_transfer_select_payment_popwindow, null);
        closeButton = (ImageView) contentView.findViewById(R.id.pay_title_close);
        subTitleView = (TextView) contentView.findViewById(R.id.pay_subTitle_txt);
        subTitleView.setText(R.string.pay_choose_payment);
        paymentList = (ListView) contentView.findViewById(R.id.pay_payment_lv);

        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The back key dismisses the popup; the listener returns false, so the event is not
        // consumed.
        contentView.setOnKeyListener(OnKeyListener);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);

        adapter = new PaymentAdapter(this.context, payments);
        paymentList.setAdapter(adapter);
        paymentList.setOnItemClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing still reports a selection: the index taken in setListener and the list
                // as it stands.
                listener.onPaymentSelected(selectedIndex, payments);

                dismiss();
            }
        });
    }

    View.OnKeyListener OnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return false;
            }
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View  view, int position,
                            long id) {
        // Entries whose personType is "1" are rejected, and their remark is shown instead.
        if (TextUtils.equals("1", payments.get(position).personType)) {
            Toast.makeText(this.context, payments.get(position).remark, Toast.LENGTH_SHORT).show();
            return;
        }
        // When bankTime is set, an openDate numerically below it rejects the entry; both must
        // parse as integers, or Integer.valueOf throws NumberFormatException.
        if (!TextUtils.isEmpty(payments.get(position).bankTime) && Integer
                .valueOf(payments.get(position).openDate) < Integer
                .valueOf(payments.get(position).bankTime)) {
            Toast.makeText(this.context, payments.get(position).remark, Toast.LENGTH_SHORT).show();
            return;
        }
        // A visible support indicator in the row view blocks the selection with a toast.
        View sView = view.findViewById(R.id.pay_payment_card_support);
        if (sView.getVisibility() == View.VISIBLE) {
            Toast.makeText(context, "该付款方式不支持当前交易类型", Toast.LENGTH_LONG).show();
            return;
        }
        // Exactly one entry ends with mainFlag "1", the tapped one; all others get "0".
        for (int i = 0; i < payments.size(); i++) {

            if (position == i) {
                payments.get(i).mainFlag = "1";
            } else {
                payments.get(i).mainFlag = "0";
            }
        }
        listener.onPaymentSelected(position, payments);
        dismiss();
    }

    /**
     * 设置监听，并从监听中加载支付方式列表
     */
    public void setListener(PaymentSelectListener listener) {
        this.listener = listener;
        payments = new ArrayList<PaymentData>();
        if (listener != null) {
            payments = listener.getPayments();
            selectedIndex = listener.getSelectedIndex();
            adapter.setPayments(payments);
        }
    }

    public interface PaymentSelectListener {

        ArrayList<PaymentData> getPayments();

        void onPaymentSelected(int index, ArrayList<PaymentData> payments);

        int getSelectedIndex();
    }
}
