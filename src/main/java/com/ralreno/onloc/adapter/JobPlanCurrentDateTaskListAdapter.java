/*
 * Lists JobPlanInfo rows from the mList held by ArrayListAdapter, each showing a state icon with
 * colored state text and the customer's company. Rows are bound through a ViewHolder cached in the
 * view's tag, so recycled views skip the lookup of their child views.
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
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.JobPlanDbAdapter;
import com.ralreno.onloc.entry.JobPlanInfo;

public class JobPlanCurrentDateTaskListAdapter extends ArrayListAdapter<JobPlanInfo> {
    public Context context;
    public JobPlanDbAdapter dbAdapter;
    public JobPlanCurrentDateTaskListAdapter(Context mContext,JobPlanDbAdapter dbAdapter) {
        super(mContext);
        this.context = mContext;
        this.dbAdapter = dbAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the layout only for a new view and caches its three child views in a ViewHolder
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.w_jobplan_tasklist_adapter_item, null);
            holder = new ViewHolder();
            holder.jobplan_textview_states = (TextView) convertView.findViewById(R.id.jobplan_textview_states);
            holder.jobplan_textview_customer = (TextView) convertView.findViewById(R.id.jobplan_textview_customer);
            holder.jobplan_imageview_states = (ImageView) convertView.findViewById(R.id.jobplan_imageview_states);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JobPlanInfo jobPlanInfo = mList.get(position);
        // Each of the states "1" to "4" picks its own icon, text and color resource.
        if("1".equals(mList.get(position).getJobplan_state())){
            holder.jobplan_imageview_states.setImageResource(R.drawable.w_task_plan);
            holder.jobplan_textview_states.setText(context.getResources().getString(
                    R.string.job_plan_text));
            holder.jobplan_textview_states.setTextColor(context.getResources().getColor(R.color.job_plan));
        }else if("2".equals(mList.get(position).getJobplan_state())){
            holder.jobplan_imageview_states.setImageResource(R.drawable.w_task_complete);

            // The state "2" text appends a bracketed time range. Begin "09:00" and end "10:30"
            // give "(09:00-10:30)". A missing begin time gives "( -10:30)", and when both are
            // missing the result is "( - )".
            String beginTimes =  jobPlanInfo.getBeginTime();
            String endTimes = jobPlanInfo.getEndTime();
            beginTimes = StringUtil.isNull(beginTimes) ? " -" : beginTimes + "-";
            endTimes = StringUtil.isNull(endTimes) ? " " : endTimes;
            String beginBRtime = "(" + beginTimes + endTimes + ")";

            holder.jobplan_textview_states.setText(context.getResources().getString(
                    R.string.job_finish) + beginBRtime);
            holder.jobplan_textview_states.setTextColor(context.getResources().getColor(R.color.job_finish));
        }else if("3".equals(mList.get(position).getJobplan_state())){
            holder.jobplan_imageview_states.setImageResource(R.drawable.w_task_proceed);
            String todayTimes =jobPlanInfo.getBeginTime();
            // State "3" shows the begin time with a trailing dash, such as "09:00-", or the
            // job_planing string when no begin time is set.
            holder.jobplan_textview_states.setText(StringUtil.isNull(todayTimes) ? context.getResources().getString(
                    R.string.job_planing) : todayTimes + "-");
            holder.jobplan_textview_states.setTextColor(context.getResources().getColor(R.color.job_planing));
        }else if("4".equals(mList.get(position).getJobplan_state())){
            holder.jobplan_imageview_states.setImageResource(R.drawable.w_task_noproceed);
            holder.jobplan_textview_states.setText(context.getResources().getString(
                    R.string.job_no_finish));
            holder.jobplan_textview_states.setTextColor(context.getResources().getColor(R.color.job_no_finish));
        }
        String customername = mList.get(position).getCustomer_name();
        String customercomplay =  mList.get(position).getCustomer_complay();
        // The company text falls back to the no_complay string when StringUtil.isNull reports it
        // empty.
        holder.jobplan_textview_customer.setText(StringUtil.isNull(customercomplay) ? context.getResources().getString(R.string.no_complay) : (StringUtil.repNull(customercomplay)));
        //设置背景色
        convertView.setBackgroundColor(Color.parseColor("#00000000"));
        return convertView;
    }

    public class ViewHolder {
        public TextView jobplan_textview_customer;
        public TextView jobplan_textview_states;
        public ImageView jobplan_imageview_states;
    }
}
