/*
 * General list row adapter: it fills an icon, a title, an info line and right-side text from each
 * CommonListItemEntry. Rows are recycled through a ViewHolder kept in the view's tag. The
 * background is always set, either to the entry's resource or to transparent.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;

public class CommonListAdapter extends ArrayListAdapter<CommonListItemEntry> {

    /**
     * Cached child views of one row, created once per inflated row.
     */
    public class ViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public TextView infoTv;
        public TextView rightTv;
    }

    public CommonListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // Inflates and looks up the child views only for a new row; recycled rows take the holder
        // back from their tag.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);

            v = vi.inflate(R.layout.w_common_list_item, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) v
                    .findViewById(R.id.cli_icon_iv);
            holder.titleTv = (TextView) v
                    .findViewById(R.id.cli_title_tv);
            holder.infoTv = (TextView) v
                    .findViewById(R.id.cli_info_tv);
            holder.rightTv = (TextView) v
                    .findViewById(R.id.cli_right_tv);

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
        holder.rightTv.setText(mList.get(position).getRightText());

        // Both branches set the background. "#00000000" is fully transparent, so a recycled row
        // does not keep a previous entry's background resource.
        if (mList.get(position).getBgResId() != null) {
            v.setBackgroundResource(mList.get(position).
                    getBgResId());
        } else {
            v.setBackgroundColor(Color.parseColor("#00000000"));
        }
        return v;
    }

}
