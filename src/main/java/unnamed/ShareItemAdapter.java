package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

/** The share targets of a share popup: each an icon above its name (both lists by position). */
public class ShareItemAdapter extends BaseAdapter {

    public Context context;
    public List<String> names;
    public List<Integer> icons;

    public ShareItemAdapter(Context context, List<String> names, List<Integer> icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.share_item_icon)).setImageResource(icons.get(position));
        ((TextView) view.findViewById(R.id.share_item_name)).setText(names.get(position));
        return view;
    }
}
