package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.data.PersonAppVersionData;

import java.util.List;

/**
 * The versions of an app, newest first as given: each its number and date over what changed.
 */
public class AppVersionAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonAppVersionData> versions;

    public AppVersionAdapter(Context context, List<PersonAppVersionData> versions) {
        this.context = context;
        this.versions = versions;
    }

    @Override
    public int getCount() {
        return versions == null ? 0 : versions.size();
    }

    @Override
    public Object getItem(int position) {
        return versions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView head;
        TextView body;
        if (convertView == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            head = new TextView(context);
            body = new TextView(context);
            row.addView(head);
            row.addView(body);
        } else {
            row = (LinearLayout) convertView;
            head = (TextView) row.getChildAt(0);
            body = (TextView) row.getChildAt(1);
        }
        PersonAppVersionData v = versions.get(position);
        head.setText(v.version + "  " + v.update_time);
        body.setText(v.update_content);
        return row;
    }
}
