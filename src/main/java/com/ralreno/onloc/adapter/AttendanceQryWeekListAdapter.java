/*
 * Row adapter for the weekly attendance query list: it fills an icon, a title and an info line
 * from each CommonListItemEntry, and an optional background. Rows are recycled through a
 * ViewHolder stored as the view's tag, so findViewById only runs when a row is first inflated.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;

public class AttendanceQryWeekListAdapter extends ArrayListAdapter<CommonListItemEntry> {

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    public static class ViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public TextView infoTv;
    }

    public AttendanceQryWeekListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder comes
        // back from the tag set at inflation.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);

            v = vi.inflate(R.layout.w_attendance_query_week_item, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) v
                    .findViewById(R.id.cli_icon_iv);
            holder.titleTv = (TextView) v
                    .findViewById(R.id.cli_title_tv);
            holder.infoTv = (TextView) v
                    .findViewById(R.id.cli_info_tv);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A bitmap, when present, takes priority over the icon resource id.
        if (mList.get(position).getBitmap() != null) {
            holder.iconIv.setImageBitmap(mList.get(position).getBitmap());
        } else {
            holder.iconIv.setImageResource(mList.get(position).getIconResId());
        }
        holder.titleTv.setText(mList.get(position).getTitle());
        holder.infoTv.setText(mList.get(position).getInfo());
        // The background is only applied when an id is set; otherwise the row keeps the background
        // it already has.
        if (mList.get(position).getBgResId() != null) {
            v.setBackgroundResource(mList.get(position).
                    getBgResId());
        }
        return v;
    }

}
