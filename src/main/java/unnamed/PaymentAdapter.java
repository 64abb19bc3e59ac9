package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PaymentData;

import java.util.ArrayList;

/**
 * Rows of the payment-method list: bank name and card ending, a check on the main method
 * (mainFlag "1"), and the "not supported" mark on methods whose useType is "0".
 */
public class PaymentAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<PaymentData> payments;

    public PaymentAdapter(Context context, ArrayList<PaymentData> payments) {
        this.context = context;
        this.payments = payments == null ? new ArrayList<PaymentData>() : payments;
    }

    public void setItems(ArrayList<PaymentData> payments) {
        this.payments = payments == null ? new ArrayList<PaymentData>() : payments;
        notifyDataSetChanged();
    }

    public void setPayments(ArrayList<PaymentData> payments) {
        setItems(payments);
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.pay_payment_item, parent, false);
        }
        PaymentData data = payments.get(position);
        String name = BankInfoHelper.getBankName(context, data.bankNo);
        if (!BankInfoHelper.BALANCE_CODE.equalsIgnoreCase(data.bankNo)) {
            name += "(" + MoneyFormatter.formatAccount(data.bankAccount) + ")";
        }
        ((TextView) row.findViewById(R.id.pay_payment_card_name)).setText(name);
        row.findViewById(R.id.pay_payment_card_support).setVisibility("0".equals(data.useType) ? View.VISIBLE : View.GONE);
        ((ImageView) row.findViewById(R.id.pay_payment_card_selected)).setVisibility("1".equals(data.mainFlag) ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
