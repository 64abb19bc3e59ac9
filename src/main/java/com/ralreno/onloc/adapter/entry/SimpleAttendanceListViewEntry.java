/*
 * Builds a titled block holding a single-choice list of attendance rules. Tapping a row checks it
 * and copies that rule's rule id, schedule id and sign time into attendanceRuleBean, where callers
 * read the choice. getView inflates the layout, creates the adapter and click listener, and sets
 * the list's height to fit all of its rows. The listener and adapter share the result map: the
 * listener keeps only the tapped position there, and the adapter checks a row's box when its
 * position is a key. When there is exactly one rule, the adapter checks it and fills the bean
 * without any tap.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.entry.AttendanceRule;
import com.ralreno.onloc.entry.AttendanceRuleBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SimpleAttendanceListViewEntry extends BaseSelfControlInfoEntry{
	public String name;
	/**
	 * The listener indexes this list by tapped position, so it has to line up with the list the
	 * adapter shows.
	 */
	public ArrayList<AttendanceRule> attendanceRule = null;
	public TextView titleTv = null;
	public ListView valueLv = null;
	public BaseAdapter adapter = null;
	public MyListenner onItemClickListener =null;
	/**
	 * Created once and overwritten in place on each selection, so a caller holding this object
	 * sees later choices too.
	 */
	public AttendanceRuleBean attendanceRuleBean = new AttendanceRuleBean();
	
	/**
	 * Set by getView and reused by MyAdapter to inflate rows, so rows can only be built after
	 * getView has run.
	 */
	public LayoutInflater inflater = null; 
    /**
     * Maps position to checked state. The listener clears it before each put, so it holds at most
     * one entry, and the adapter only tests whether a position is a key.
     */
    public LinkedHashMap<Integer,Boolean> result = new LinkedHashMap<Integer,Boolean>();
	
	public SimpleAttendanceListViewEntry(String name, ArrayList<AttendanceRule> attendanceRule, Context context) {
		super();
		this.name = name;
		this.attendanceRule = attendanceRule;
		this.mContext = context;
	}
	
	
	public ArrayList<AttendanceRule> getAttendanceRule() {
		return attendanceRule;
	}
	public AttendanceRuleBean getAttendanceRuleBean() {
		return attendanceRuleBean;
	}
	public String getName() {
		return name;
	}
	public TextView getTitleTv() {
		return titleTv;
	}
	public ListView getValueLv() {
		return valueLv;
	}
	
	@Override
	public View getView() {
		inflater = LayoutInflater.from(mContext);
		View row = inflater.inflate(R.layout.w_selfcontrol_info_attendance_lv, null);
        titleTv  = (TextView) row.findViewById(R.id.sci_attendancelv_title);
        valueLv  = (ListView) row.findViewById(R.id.sci_attendancelv_value);

        titleTv.setText(name);
		
        // The adapter reads the list passed here, so a later setAttendanceRule does not change
        // what it shows; reflash hands the adapter the new list.
        adapter = new MyAdapter(attendanceRule);
		onItemClickListener = new MyListenner();
		valueLv.setAdapter(adapter);
		
		
		 // This returns the adapter set just above; if it is null, the row is returned unsized and
		 // with no click listener.
		 ListAdapter listAdapter = valueLv.getAdapter();   
	        if (listAdapter == null) {   
	            return row;
	        }   
	        // Size the list to show all of its rows
	        int totalHeight = 0;   
	        for (int i = 0; i < listAdapter.getCount(); i++) {   
	            // Each row is built fresh and measured with unspecified specs (0, 0), so the sum
	            // is every row's natural height.
	            View listItem = listAdapter.getView(i, null, valueLv);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }   
	        ViewGroup.LayoutParams params = valueLv.getLayoutParams();   
	        // Dividers sit only between rows, hence count - 1; for example, three 60px rows with a
	        // 2px divider give 180 + 2 * 2 = 184px.
	        params.height = totalHeight + (valueLv.getDividerHeight() * (listAdapter.getCount() - 1));   
	        // The cast needs the layout to give the ListView margin-capable params, or it throws;
	        // setMargins takes pixels.
	        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) params;
	        mParams.setMargins(10, 10, 10, 10);
	        valueLv.setLayoutParams(mParams);
	        valueLv.setOnItemClickListener(onItemClickListener);
		
		return row;
	}
	
	public class MyListenner implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The checkbox is looked up inside the tapped row's own view, so it is the box the
			// user touched.
			CheckBox tempcbx = (CheckBox) view.findViewById(R.id.attendancelv_item_check);
			// Clearing before the put keeps the choice single, and notifyDataSetChanged then
			// rebuilds every row, so only the tapped position stays checked.
			result.clear();
			tempcbx.setChecked(true);
            result.put(position, tempcbx.isChecked());
            adapter.notifyDataSetChanged();
            // These read from the entry's attendanceRule, not the adapter's list; the two are the
            // same list after getView or reflash.
            attendanceRuleBean.setRuleId(attendanceRule.get(position).getRuleId());
            attendanceRuleBean.setScheduleId(attendanceRule.get(position).getScheduleId());
            attendanceRuleBean.setSignTime(attendanceRule.get(position).getSignTime());
		}
		
	}
	
	public class MyAdapter extends BaseAdapter{
		public ArrayList<AttendanceRule> attendanceAdapter = null;
		public MyAdapter(ArrayList<AttendanceRule> attendance) {
			this.attendanceAdapter = attendance;
		}
		@Override
		public int getCount() {
			return attendanceAdapter.size();
		}

		@Override
		public Object getItem(int position) {
			return attendanceAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int size = attendanceAdapter.size();
			// With exactly one rule, the row is checked and the bean is filled here on every
			// redraw, so the selection exists without a tap.
			if(size == 1){
				convertView = inflater.inflate(R.layout.w_selfcontrol_info_attendance_lv_item, parent,false);
				holder = new ViewHolder();
				holder.attendanceTime = (TextView) convertView.findViewById(R.id.attendancelv_item_time);
				holder.checkCB = (CheckBox) convertView.findViewById(R.id.attendancelv_item_check);
				holder.checkCB.setChecked(true);
				// The row text is the sign time, a line break, then the day's start and end times
				// joined by "--".
				holder.attendanceTime.setText(attendanceAdapter.get(position).getSignTime() + " \n" + attendanceAdapter.get(position).getDayStartTime()+ "--" + attendanceAdapter.get(position).getDayEndTime());
				attendanceRuleBean.setRuleId(attendanceRule.get(position).getRuleId());
	            attendanceRuleBean.setScheduleId(attendanceRule.get(position).getScheduleId());
	            attendanceRuleBean.setSignTime(attendanceRule.get(position).getSignTime());
	            
			}else {
				// A new row is inflated on each call and convertView is not reused, so the
				// ViewHolder only bundles the two views locally.
				convertView = inflater.inflate(R.layout.w_selfcontrol_info_attendance_lv_item, parent,false);
				holder = new ViewHolder();
				holder.attendanceTime = (TextView) convertView.findViewById(R.id.attendancelv_item_time);
				holder.checkCB = (CheckBox) convertView.findViewById(R.id.attendancelv_item_check);
				// Checked only when this position is a key in result, which is the last tapped
				// row.
				holder.checkCB.setChecked(result.get(position)!=null?true:false);
				holder.attendanceTime.setText(attendanceAdapter.get(position).getSignTime() + " \n" + attendanceAdapter.get(position).getDayStartTime() + "--" + attendanceAdapter.get(position).getDayEndTime());
				
			}
			
			return convertView;
		}
		
	}
	
	public static class ViewHolder{
		public TextView attendanceTime;
		public CheckBox checkCB;
	}
	
	public void setAttendanceRule(ArrayList<AttendanceRule> attendanceRule) {
		this.attendanceRule = attendanceRule;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}

	public void setValueLv(ListView valueLv) {
		this.valueLv = valueLv;
	}
	
	/**
	 * Updates the field and the list the adapter shows.
	 */
	public void reflash(ArrayList<AttendanceRule> attendance){
		this.attendanceRule = attendance;
		((MyAdapter) this.adapter).attendanceAdapter = attendance;
		this.adapter.notifyDataSetChanged();;
	}

}
