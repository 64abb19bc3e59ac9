package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.CurrentData;

import java.util.ArrayList;

/**
 * One page of the grid of recent contacts: the items page * rows * columns up to the next page.
 */
public class CurrentPageAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<CurrentData> currentList;
    public final int page;
    public final int pageSize;
    /** Set when the follow state of the contacts must be read again. */
    public boolean reloadAttentionStatus;

    public CurrentPageAdapter(Context context, ArrayList<CurrentData> currentList, int page, int rows, int columns) {
        this.context = context;
        this.currentList = currentList;
        this.page = page;
        this.pageSize = rows * columns;
    }

    @Override
    public int getCount() {
        if (currentList == null) return 0;
        int start = page * pageSize;
        return Math.max(0, Math.min(pageSize, currentList.size() - start));
    }

    @Override
    public CurrentData getItem(int position) {
        return currentList.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.current_page_item, parent, false);
        }
        CurrentData data = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.current_item_name);
        name.setText(data.name == null || data.name.length() == 0 ? data.mobile : data.name);
        return convertView;
    }
}
