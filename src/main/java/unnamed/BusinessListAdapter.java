package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;

import java.util.ArrayList;

/**
 * Rows of merchants: logo, name and address, and, in the merchant square (not the own list),
 * the distance.
 */
public class BusinessListAdapter extends BaseAdapter {

    public interface OnEmptyListener {
        void onEmpty();
    }

    public final Context context;
    public ArrayList<EnterData> enters;
    public final boolean mine;
    public OnEmptyListener onEmptyListener;

    public BusinessListAdapter(Context context, ArrayList<EnterData> enters, boolean mine) {
        this.context = context;
        this.enters = enters;
        this.mine = mine;
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        this.onEmptyListener = listener;
    }

    public void updateData(ArrayList<EnterData> enters) {
        this.enters = enters;
        notifyDataSetChanged();
    }

    /** Tells the listener when the rows ran out. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (getCount() == 0 && onEmptyListener != null) {
            onEmptyListener.onEmpty();
        }
    }

    @Override
    public int getCount() {
        return enters == null ? 0 : enters.size();
    }

    @Override
    public EnterData getItem(int position) {
        return enters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.busi_list_item, parent, false);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.busi_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.busi_item_name);
            holder.address = (TextView) convertView.findViewById(R.id.busi_item_address);
            holder.distance = (TextView) convertView.findViewById(R.id.busi_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnterData enter = getItem(position);
        holder.name.setText(TextUtils.isEmpty(enter.enter_simple_name) ? enter.enter_name : enter.enter_simple_name);
        holder.address.setText(enter.enter_address);
        if (mine || TextUtils.isEmpty(enter.enter_location_distance)) {
            holder.distance.setVisibility(View.GONE);
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(enter.enter_location_distance);
        }
        if (!TextUtils.isEmpty(enter.enter_logo)) {
            Glide.with(context).load(enter.enter_logo).into(holder.logo);
        } else {
            holder.logo.setImageDrawable(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView logo;
        TextView name;
        TextView address;
        TextView distance;
    }
}
