package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** The entries of a pop-up menu; a tap closes the menu and runs the entry's action. */
public class PopMenuAdapter extends BaseAdapter {

    public Context context;
    public List<PopMenuItem> items;
    public PopupWindow popupWindow;

    public PopMenuAdapter(Context context, List<PopMenuItem> items, PopupWindow popupWindow) {
        this.context = context;
        this.items = items;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DensityUtils.dpToPx(context, 12.0F);
            view.setPadding(pad, pad, pad, pad);
        }
        final PopMenuItem item = items.get(position);
        view.setText(item.text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (item.listener != null) {
                    item.listener.onClick(v);
                }
            }
        });
        return view;
    }
}
