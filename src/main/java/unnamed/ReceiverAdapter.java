package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Who took a share of a lucky packet: name (or number), amount and time, one row each. */
public class ReceiverAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<ReceivedPacket> receivers;

    public ReceiverAdapter(Context context, ArrayList<ReceivedPacket> receivers) {
        this.context = context;
        this.receivers = receivers;
    }

    @Override
    public int getCount() {
        return receivers == null ? 0 : receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context));
            row.addView(new TextView(context));
        }
        ReceivedPacket r = receivers.get(position);
        String name = ImDataManager.getInstance().getContactNameResolver().resolveName(r.bindNumber, true, false);
        ((TextView) row.getChildAt(0)).setText(name == null || name.length() == 0 ? StringUtils2.nonNull(r.bindNumber) : name);
        ((TextView) row.getChildAt(1)).setText(StringUtils2.nonNull(r.amount));
        ((TextView) row.getChildAt(2)).setText(StringUtils2.nonNull(r.payTime));
        return row;
    }
}
