/*
 * Loads attendance rules from the SignOutDbAdapter that initDatabase fetches from DatabaseMan by
 * name. getAllDate copies columns 1 to 7 of each row into an AttendanceRule as strings and leaves
 * column 0 unread. Any exception is logged under AppConfig.P5, and the rules read up to that point
 * are returned. Callers therefore get a possibly partial list rather than an error.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.database.SignOutDbAdapter;
import com.ralreno.onloc.entry.AttendanceRule;

import java.util.ArrayList;

import unnamed.AppConfig;

public class SignOutAblity extends BaseAbility{

	public SignOutAblity(BaseActivity activity) {
		super(activity);
	}
 
	public SignOutDbAdapter dbAdapter;



	@Override
	public void initPreferences() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void initDatabase() {

		MyApplication mMyApplication = (MyApplication)mActivity.getApplication();
		
		dbAdapter = (SignOutDbAdapter) DatabaseMan.getInstance(mActivity)
				.getDbAdapter("SignOutDbAdapter");
	}
	
	/**
	*查找所有的记录
	*/
	public ArrayList<AttendanceRule> getAllDate(){
		ArrayList<AttendanceRule> signList = new ArrayList<AttendanceRule>();
		Cursor cursor = null ;
		try {
			cursor = dbAdapter.fetchAllData();
			// A null cursor or zero rows leaves the returned list empty.
			if(cursor != null && cursor.getCount()>0){
				for(int i =0 ;i <cursor.getCount();i++){
					cursor.moveToPosition(i);
					AttendanceRule rule = new AttendanceRule();
					rule.setRuleId(cursor.getString(1));
					rule.setRuleName(cursor.getString(2));
					rule.setScheduleId(cursor.getString(3));
					rule.setScheduleName(cursor.getString(4));
					rule.setIsOverDay(cursor.getString(5));
					rule.setDayStartTime(cursor.getString(6));
					rule.setDayEndTime(cursor.getString(7));
					signList.add(rule);
				}
			}
		} catch (Exception e) {
			// This also catches the case where dbAdapter is still null because initDatabase has
			// not run, in which case the list comes back empty.
			Log.e(AppConfig.P5, e.getMessage(), e);
		}finally{
			// Closing is wrapped on its own so that a failure there is only logged and the list is
			// still returned.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
					Log.e(AppConfig.P5, e2.getMessage(), e2);
				}
			}
		}
		return signList;
	}
	
	
	
}
