package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Rows of time zones: each id with the short name of its zone (from the id to zone-name map).
 */
public class TimeZoneAdapter extends BaseAdapter {

    public Context context;
    public List<String> timeZoneIds;
    public Map<String, String> timeZoneMap;

    public TimeZoneAdapter(Context context, List<String> timeZoneIds, Map<String, String> timeZoneMap) {
        this.context = context;
        this.timeZoneIds = timeZoneIds;
        this.timeZoneMap = timeZoneMap;
    }

    /** Shows the given ids (the map is shared with the screen and already filled). */
    public void updateData(ArrayList<String> ids) {
        this.timeZoneIds = ids;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return timeZoneIds.size();
    }

    @Override
    public Object getItem(int position) {
        return timeZoneIds.get(position);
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
            int pad = DensityUtils.dpToPx(context, 12.0F);
            view.setPadding(pad, pad, pad, pad);
        }
        String id = timeZoneIds.get(position);
        String zone = timeZoneMap.get(id);
        String shortName = zone == null ? "" : TimeZone.getTimeZone(zone).getDisplayName(false, TimeZone.SHORT);
        view.setText(id + "  " + shortName);
        return view;
    }
}
