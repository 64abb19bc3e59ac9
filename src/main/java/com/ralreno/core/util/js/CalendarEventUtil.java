/*
 * Bridges JS calls to the device calendar: each public method first asks for calendar read and
 * write permission through RTPermission, then in the grant callback works through CalendarResolver
 * and reports a JSON string to the JSApi.ResultListener. Every operation targets one calendar,
 * whose id getCalId resolves on first use from the bound phone number and caches in calId. Results
 * always pass through the two deal overloads, which produce status "1" or "0", adding an events
 * array when rows are given. A denied permission shows a toast and reports status 0, and an
 * exception during resolver work is printed and also reported as status 0.
 */
package com.ralreno.core.util.js;

import android.view.Gravity;
import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ToastUtil;
import unnamed.CalendarResolver;
import unnamed.ResourceUtil;

/** 
 * 日历及日程 管理工具 
 */
public class CalendarEventUtil {

	/**
	 * Built from the activity's ContentResolver in the constructor; all event and reminder reads
	 * and writes go through it.
	 */
	public CalendarResolver calendarsResolver;
	public Activity activity;



	/**
	 * Holds a usable value only after hasInit has been flipped by getCalId.
	 */
	public int calId;
	public AtomicBoolean hasInit = new AtomicBoolean(false) ;
	public CalendarEventUtil(Activity activity){
		this.activity = activity;
		this.calendarsResolver = new CalendarResolver(activity.getContentResolver());
	}

	/**
	 * Inserts or updates the event described by lists1 and mutates that same map (calendarId, id,
	 * each reminder's eventId and id) so it can be echoed back. The update path is taken only when
	 * lists1 holds a non-empty id that names an existing event; otherwise a new event is inserted.
	 * The map and its reminders list must be mutable, and id must be a String holding a decimal
	 * long, since it is cast and parsed before either try block.
	 */
	public void addEvent( final Map<String, Object>  lists1, final JSApi.ResultListener listener ){

		new RTPermission.Builder()
				.permissions( Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR )
				.start(activity, new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						// Set before choosing a branch so both insert and update land in the app's
						// own calendar.
						lists1.put("calendarId", ""+getCalId());
						//更新日程
						if(lists1.containsKey("id") && !TextUtils.isEmpty((String)lists1.get("id")) && calendarsResolver.eventExists(Long.parseLong((String)lists1.get("id")))){
							try{

								calendarsResolver.updateEvent(lists1);
								if(lists1.containsKey("reminders")){
									List<Map<String, Object>> list = (List<Map<String, Object>>)lists1.get("reminders");
									for(Map<String, Object> map : list){
										map.put("eventId", (String)lists1.get("id"));
										// A reminder with no id, or whose id no longer exists, is
										// inserted; any other reminder is updated in place.
										if(TextUtils.isEmpty((CharSequence)map.get("id")) || !calendarsResolver.reminderExists(Long.parseLong((String)map.get("id")))){
											Uri uri = calendarsResolver.insertReminder(map, null);
											// The new reminder id is the last path segment of the
											// returned Uri; for example, a path ending in "/42"
											// puts "42" back into the reminder map.
											map.put("id", ""+Long.parseLong(uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1)));
										}else{
											calendarsResolver.updateReminder(map);
										}
									}
								}

								// After an update the event is read back by calendar and id, so
								// the listener gets the stored state rather than the caller's map.
								Map<String, Object> query = new HashMap<String, Object>();
								query.put("calendarId", ""+ getCalId());
								query.put("id", (String)lists1.get("id"));
								List<Map<String, Object>> list = calendarsResolver.queryEvents(query);
								deal(listener, true, list);
							}catch(Exception e){
								deal(listener, false);
								e.printStackTrace();
							}
						}else{
							try{
								Uri uri = calendarsResolver.insertEvent(lists1);
								// Same last-segment parse as for reminders; the id is then stored
								// in lists1 as a long.
								long id = Long.parseLong(uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1));
								lists1.put("id", id);
								if(lists1.containsKey("reminders")){
									List<Map<String, Object>> list = (List<Map<String, Object>>)lists1.get("reminders");
									for(Map<String, Object> map : list){
										// Links every reminder to the event just created, using
										// the freshly parsed id.
										map.put("eventId", ""+id);
										Uri uri2 = calendarsResolver.insertReminder(map, null);
										map.put("id", ""+Long.parseLong(uri2.getPath().substring(uri2.getPath().lastIndexOf("/") + 1)));
									}
								}
								// The insert path echoes the mutated input map instead of querying
								// the provider again.
								List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
								list.add(lists1);
								deal(listener, true, list);
							}catch(Exception e){
								deal(listener, false);
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onDeined(String[] deniedPermissions) {
						// Denial reports status 0 right after the toast, so the JS caller is never
						// left waiting.
						ToastUtil.makeText(activity, ResourceUtil.getString(R.string.please_permit_calendar_operate), Gravity.CENTER, 0, 0, 0).show();
						deal(listener, false);
					}
				});
	}

	/**
	 * Deletes the events whose ids are in lists1, scoped to the app calendar id, and reports only
	 * a status.
	 */
	public void deleteEvent( final List<String> lists1, final JSApi.ResultListener listener){

		new RTPermission.Builder()
				.permissions( Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR )
				.start(activity, new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						try{
							calendarsResolver.deleteEvents(lists1, ""+getCalId(), false);
							deal(listener, true);
						}catch(Exception e){
							deal(listener, false);
							e.printStackTrace();
						}
					}

					@Override
					public void onDeined(String[] deniedPermissions) {
						ToastUtil.makeText(activity, ResourceUtil.getString(R.string.please_permit_calendar_operate), Gravity.CENTER, 0, 0, 0).show();
						deal(listener, false);
					}
				});



	}

	/**
	 * 删除日程
	 */
	public void deleteEvent_new( final List<String> lists1, final String title, final JSApi.ResultListener listener){

		// Only the first element of lists1 is used, as the jid passed with title to
		// CalendarResolver.deleteEvent; an empty list throws inside the try block and is reported
		// as status 0.
		new RTPermission.Builder()
				.permissions( Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR )
				.start(activity, new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						try{

							String jid = lists1.get(0);
							calendarsResolver.deleteEvent(activity, jid, title);
							deal(listener, true);
						}catch(Exception e){
							deal(listener, false);
							e.printStackTrace();
						}
					}

					@Override
					public void onDeined(String[] deniedPermissions) {
						ToastUtil.makeText(activity, ResourceUtil.getString(R.string.please_permit_calendar_operate), Gravity.CENTER, 0, 0, 0).show();
						deal(listener, false);
					}
				});



	}

	/**
	 * Returns every event in the app calendar, since the query map carries only calendarId.
	 */
	public void queryEvents( final JSApi.ResultListener listener ){

		new RTPermission.Builder()
				.permissions( Manifest.permission.WRITE_CALENDAR,
						Manifest.permission.READ_CALENDAR )
				.start(activity, new OnPermissionResultListener() {
					@Override
					public void onAllGranted(String[] grantedPermissions) {
						try{
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("calendarId", ""+getCalId());
							List<Map<String, Object>> list = calendarsResolver.queryEvents(map);
							deal(listener, true, list);
						}catch(Exception e){
							deal(listener, false);
							e.printStackTrace();
						}
					}

					@Override
					public void onDeined(String[] deniedPermissions) {
						ToastUtil.makeText(activity, ResourceUtil.getString(R.string.please_permit_calendar_operate), Gravity.CENTER, 0, 0, 0).show();
						deal(listener, false);
					}
				});




	}

	/**
	 * Maps each event map to a JSON object with a fixed key set; org.json drops a key whose value
	 * is null, so fields missing from the map are left out.
	 */
	private void deal(JSApi.ResultListener listener,boolean status,List<Map<String, Object>> lists){
		if(listener == null){
			return;
		}
		

		JSONObject ret = new JSONObject();
		try {
			if(status){
				ret.put("status", "1");
				// A null or empty list yields only status 1, with no events key at all.
				if(lists !=null && lists.size() > 0){
					JSONArray arr = new JSONArray();
					for(Map<String, Object> map : lists){
						JSONObject o = new JSONObject();
						o.put("id", map.get("id"));
						o.put("calendarId", map.get("calendarId"));
						o.put("title", map.get("title"));
						o.put("description", map.get("description"));
						o.put("location", map.get("location"));
						o.put("startDate", map.get("startDate"));
						o.put("endDate", map.get("endDate"));
						o.put("timeZone", map.get("timeZone"));
						o.put("hasAlarm", map.get("hasAlarm"));
						o.put("allDay", map.get("allDay"));
						o.put("availability", map.get("availability"));
						o.put("accessLevel", map.get("accessLevel"));
						o.put("status", map.get("status"));

						// reminders is always present on each event, as an empty array when the
						// map has none.
						JSONArray arr1 = new JSONArray();
						if(map.containsKey("reminders")){
							List<Map<String, Object>> reminders = (List<Map<String, Object>>)map.get("reminders");
							if(reminders!=null && reminders.size() > 0){
								for(Map<String, Object> map1 : reminders){
									JSONObject o1 = new JSONObject();
									o1.put("id", map1.get("id"));
									o1.put("eventId", map1.get("eventId"));
									o1.put("minutes", map1.get("minutes"));
									o1.put("method", map1.get("method"));
									arr1.put(o1);
								}
							}
						}
						o.put("reminders", arr1);
						arr.put(o);
					}
					ret.put("events", arr);
				}
			}else{
				ret.put("status", "0");
			}
			listener.deal(ret.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Status-only variant used for failures, deletes and permission denial.
	 */
	private void deal(JSApi.ResultListener listener,boolean status){
		if(listener == null){
			return;
		}

		JSONObject ret = new JSONObject();
		try {
			if(status){
				ret.put("status", "1");
			}else{
				ret.put("status", "0");
			}
			listener.deal(ret.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private int getCalId(){
		// compareAndSet lets only the first caller run getOrCreateCalendar; the bound phone number
		// is passed for both of its name arguments.
		if(hasInit.compareAndSet(false, true)) {
			calId = calendarsResolver.getOrCreateCalendar(activity, AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getBindphonenumber());
		}
		return calId;
	}
}
