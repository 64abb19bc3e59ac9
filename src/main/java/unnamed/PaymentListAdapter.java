package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The transfer ways offered in the transfer popup, one name per row. */
public class PaymentListAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<TransferType> cards;
    /** The business the list is shown for ("1" = a payment with bank cards). */
    public String bizType;

    public PaymentListAdapter(Context context, ArrayList<TransferType> cards) {
        this.context = context;
        this.cards = cards == null ? new ArrayList<TransferType>() : cards;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setCards(ArrayList<TransferType> cards) {
        this.cards = cards == null ? new ArrayList<TransferType>() : cards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
        }
        row.setText(cards.get(position).name);
        return row;
    }
}
