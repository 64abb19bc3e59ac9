/*
 * Lists customers, each row with an icon, name, company, phone number and a check image. The
 * checked state is read from the CustomerChooserData singleton, keyed by phone number. A row click
 * flips the check image and reports the choice to the Handler given at construction. The adapter
 * only reads CustomerChooserData and never writes to it.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.entry.CustomerChooserData;
import com.ralreno.onloc.entry.JobPlanInfo;

public class JobPlanListAdapter extends ArrayListAdapter<JobPlanInfo> {
    public Handler handler;
    public JobPlanListAdapter(Context mContext, Handler handler) {
        super(mContext);
        this.handler = handler;
    }

    /**
     * One listener serves every row. It finds the row's item through the ViewHolder tag and its
     * position field, which getView refreshes on each bind.
     */
    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            Message message = Message.obtain();
            // toggle the customer's selection and report it to the handler
            String telNumber = mList.get(holder.position).getCustomer_tel();
            // If the number is not yet selected, the handler gets what 3009 with the whole
            // JobPlanInfo. If it is already selected, the handler gets what 3010 with just the
            // phone number, so it must tell the two payloads apart by what.
            if(!CustomerChooserData.getInstance().isSelected(telNumber)){
                message.what = 3009;
                holder.chooser.setImageResource(R.drawable.w_btn_check_on_normal);
                message.obj = mList.get(holder.position);
            } else {
                message.what = 3010;
                holder.chooser.setImageResource(R.drawable.w_btn_check_off_normal);
                message.obj = telNumber;
            }
            handler.sendMessage(message);
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.w_jobplan_list_adapter_item, null);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.cli_icon_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.cli_title_tv);
            holder.infoTv = (TextView) convertView.findViewById(R.id.cli_info_tv);
            holder.rightTv = (TextView) convertView.findViewById(R.id.cli_right_tv);
            holder.chooser = (ImageView) convertView.findViewById(R.id.add_jobplan_chooser);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stored so that the shared click listener maps a recycled view to its current item.
        holder.position = position;
        // A bitmap on the item takes precedence over its icon resource id.
        if (mList.get(position).getBitmap() != null) {
            holder.iconIv.setImageBitmap(mList.get(position).getBitmap());
        } else {
            holder.iconIv.setImageResource(mList.get(position).getIconResId());
        }
        holder.titleTv.setText(mList.get(position).getCustomer_name());
        holder.infoTv.setText(mList.get(position).getCustomer_complay());
        holder.rightTv.setText(mList.get(position).getCustomer_tel());
        // The check image is reset from the singleton on every bind, so after a redraw it reflects
        // the singleton rather than the image set on the last click.
        if (CustomerChooserData.getInstance().isSelected(mList.get(position).getCustomer_tel())){
            holder.chooser.setImageResource(R.drawable.w_btn_check_on_normal);
        } else {
            holder.chooser.setImageResource(R.drawable.w_btn_check_off_normal);
        }
        //设置背景色
        convertView.setBackgroundColor(Color.parseColor("#00000000"));
        convertView.setOnClickListener(mOnClickListener);

        return convertView;
    }

    public class ViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public TextView infoTv;
        public TextView rightTv;
        public ImageView chooser;
        public int position;
    }
}
