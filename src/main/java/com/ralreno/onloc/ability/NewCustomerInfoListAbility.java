/*
 * Turns the rows of CustomerInfoDbAdapter.fetchAllData into list items, either CommonListItemEntry
 * objects for a customer list or JobPlanInfo objects for job planning. Both methods use the same
 * image rule: a non-null blob in column 4 is decoded to a bitmap, and otherwise a default drawable
 * is used. They treat column 5 differently. The list method drops rows whose value is not "1",
 * while the job-plan method keeps all rows and only restyles those. initDatabase must set
 * dbAdapter before either call.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.JobPlanInfo;

import java.util.ArrayList;

public class NewCustomerInfoListAbility extends BaseAbility {

	public NewCustomerInfoListAbility(BaseActivity activity) {
		super(activity);
	}

	public CustomerInfoDbAdapter dbAdapter;

	@Override
	public void initPreferences() {

	}

	@Override
	public void initDatabase() {
		dbAdapter = (CustomerInfoDbAdapter) DatabaseMan.getInstance(mActivity)
				.getDbAdapter("CustomerInfoDbAdapter");
	}

	@Override
	public void onDestroy() {
		// NO OP
	}

	/**
	 * Results keep cursor order. Title, right text and info come from columns 1, 2 and 8, and the
	 * tag id from column 0.
	 */
	public ArrayList<CommonListItemEntry> findCustomerList() {
		Cursor cursor = dbAdapter.fetchAllData();
		ArrayList<CommonListItemEntry> result = new ArrayList<CommonListItemEntry>();
		if (cursor.moveToFirst()) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				CommonListItemEntry e = new CommonListItemEntry();
				if (cursor.getBlob(4) != null) {
					e.setBitmap(ImageUtil.bytesToBimap(cursor.getBlob(4)));
				} else {
					e.setIconResId(R.drawable.w_ic_cus_list);
				}
				e.setInfo(cursor.getString(8));
				e.setRightText(cursor.getString(2));
				e.setTitle(cursor.getString(1));
				e.setTagId(cursor.getInt(0));
				// only entries flagged "1" are listed
				if ("1".equals(cursor.getString(5))) {
					// Rows whose column 5 holds any other value, including null, are fully built
					// and then discarded, so tag number and special tag are set only on items that
					// are kept.
					e.setBgResId(R.drawable.w_cust_list_item_bg1);
					e.setTagNumber(cursor.getString(6));
					e.setSpecialTag(cursor.getString(7));
					result.add(e);
				}
			}
		}
		cursor.close();
		return result;
	}
	
	
	/**
	 * Unlike findCustomerList, this keeps every row and also copies columns 9 to 11 into customer
	 * id, longitude and latitude.
	 */
	public ArrayList<JobPlanInfo> findCustomerListToJobPlanInfo() {
		Cursor cursor = dbAdapter.fetchAllData();
		ArrayList<JobPlanInfo> result = new ArrayList<JobPlanInfo>();
		if (cursor.moveToFirst()) {
			int count = cursor.getCount();
			for (int i = 0; i < count; i++) {
				cursor.moveToPosition(i);
				JobPlanInfo entry = new JobPlanInfo();
				if (cursor.getBlob(4) != null) {
					entry.setBitmap(ImageUtil.bytesToBimap(cursor.getBlob(4)));
				} else {
					entry.setIconResId(R.drawable.w_ic_cus_list);
				}
				entry.setCustomer_complay(cursor.getString(8));
				entry.setCustomer_tel(cursor.getString(2));
				entry.setCustomer_name(cursor.getString(1));
				entry.setTagId(cursor.getInt(0));
				entry.setCustomerId(cursor.getString(9));
				entry.setLongitude(cursor.getString(10));
				entry.setLatitude(cursor.getString(11));
				// Here column 5 only decides the background. Rows with other values keep the
				// default background but are still added with their tags.
				if ("1".equals(cursor.getString(5))) {
					entry.setBgResId(R.drawable.w_cust_list_item_bg1);
				}
				entry.setTagNumber(cursor.getString(6));
				entry.setSpecialTag(cursor.getString(7));
				result.add(entry);
			}
		}
		cursor.close();
		return result;
	}
}
