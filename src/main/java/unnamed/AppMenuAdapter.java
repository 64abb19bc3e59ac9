/*
 * Supplies grid cells for a list of PersonAppData, each showing app_name and an icon. Cell views
 * are recycled through a ViewHolder kept in the view tag. The entry named like the localized
 * "more" string gets a bundled icon, and every other entry's logo URL is loaded through
 * FaceHelper.loadPicByGlide.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.List;

public class AppMenuAdapter extends BaseAdapter {
    public Context context;

    public List<PersonAppData> apps;

    public AppMenuAdapter(Context c, List<PersonAppData> data) {
        context = c;

        apps = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end, or a null list, give null instead of throwing.
        return apps != null && apps.size() > position ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_service_gridmenu_item, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.txt);
            holder.icon = convertView.findViewById(R.id.img);

            // Storing the holder as the tag lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(apps.get(position).app_name);
        // The comparison ignores case and uses the localized string, so the match follows the
        // device language.
        if (context.getString(R.string.more).equalsIgnoreCase(apps.get(position).app_name)) {
            holder.icon.setImageResource(R.drawable.ic_service_app_more);
        } else {
            FaceHelper.loadPicByGlide(context, apps.get(position).app_logo_url, "", R.drawable.app_default, holder.icon);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView icon;
    }
}
