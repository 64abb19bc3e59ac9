/*
 * Adapter for a list of recommended apps in which each row shows the app's logo, loaded by Glide
 * with a placeholder until it arrives. A tap opens that app through AppHomeManager. Rows reuse
 * recycled views through a ViewHolder kept as the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AppsRecommendData;

import java.util.List;

public class AppsRecommendAdapter extends BaseAdapter {
    public List<AppsRecommendData> apps;
    public Context context;

    public AppsRecommendAdapter(Context context, List<AppsRecommendData> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return apps != null && apps.size() > position ? apps.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder is cached in the tag, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_service_recommendapp_item_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Relies on position being below getCount.
        final AppsRecommendData app = apps.get(position);
        RequestOptions requestOptions = new RequestOptions().fitCenter().placeholder(R.drawable.app_default);
        Glide.with(context).load(app.logourl).apply(requestOptions).into(holder.image);
        // The listener is replaced on every bind, so a recycled row opens the app it shows now,
        // not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHomeManager.openRecommend(context, app);
            }
        });
        return convertView;
    }

    /**
     * Holds the logo view of one row.
     */
    public static class ViewHolder {
        public ImageView image;

        public ViewHolder() {
        }
    }
}
