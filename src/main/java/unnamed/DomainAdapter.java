package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.activity.friendcircle.MyDomainClassFromDateView;

import java.util.ArrayList;

/**
 * The posts of a personal space, one row per day: the day, then one MyDomainClassFromDateView per
 * post of that day.
 */
public class DomainAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<BlogGroup> groups;
    /** Avatar of the space owner, for the rows that show it. */
    public String avatarUrl;

    public DomainAdapter(Context context, ArrayList<BlogGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        BlogGroup group = groups.get(position);
        if (group.getGroupKey() != null) {
            TextView day = new TextView(context);
            day.setText(group.getGroupKey());
            row.addView(day);
        }
        if (group.getBlogs() != null) {
            for (BlogInfo blog : group.getBlogs()) {
                MyDomainClassFromDateView item = new MyDomainClassFromDateView(context);
                item.bindData(blog);
                row.addView(item);
            }
        }
        return row;
    }
}
