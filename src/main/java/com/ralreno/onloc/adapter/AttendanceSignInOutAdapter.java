/*
 * Lists sign-in and sign-out rule time ranges, one "start -end" row per entry. The row whose index
 * equals selectItem gets the enabled colour and every other row gets the not-enabled colour. The
 * list is fixed at construction, and setSelectItem only changes which row is highlighted on the
 * next redraw.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.entry.AttendanceSignOutRuleTime;

import java.util.ArrayList;

/**
 * 签到签退 规则时间段 队列
 * 
 */
public class AttendanceSignInOutAdapter extends BaseAdapter {

    /**
     * Starts at -1, which matches no position, so no row is highlighted until setSelectItem is
     * called.
     */
    public int selectItem = -1;
    public Context mContext;
    public ArrayList<AttendanceSignOutRuleTime> attendanceAdapterList;

    public static class ViewHolder {
        public TextView attendanceTime;
    }

    public AttendanceSignInOutAdapter(Context context, ArrayList<AttendanceSignOutRuleTime> list) {
        this.mContext = context;
        this.attendanceAdapterList = list;
    }

    @Override
    public int getCount() {

        // No null check, so the list passed to the constructor must not be null.
        return attendanceAdapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return attendanceAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        // A new holder and view are built on every call and convertView is ignored, so each row is
        // inflated fresh.
        ViewHolder holder = new ViewHolder();
        View v = null;

        LayoutInflater vi = LayoutInflater.from(mContext);

        v = vi.inflate(R.layout.w_info_attendance_item, null);
       

        holder.attendanceTime = (TextView) v.findViewById(R.id.attendancelv_item_time);
        v.setTag(holder);
        // Joins the two times with " -", for example start 08:30 and end 12:00 show as "08:30
        // -12:00".
        holder.attendanceTime.setText(attendanceAdapterList.get(position).start_time+" -"+ attendanceAdapterList.get(position).end_time);

        if (position == selectItem) {
            v.setBackgroundResource(R.color.radiobg_singinout_enabled);
        } else {
            v.setBackgroundResource(R.color.radiobg_singinout_noenabled);
        }
        return v;
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight only moves when the list next redraws
     * its rows.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

}
