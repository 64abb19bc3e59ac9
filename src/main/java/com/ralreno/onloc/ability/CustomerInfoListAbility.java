/*
 * Turns customer rows from CustomerInfoDbAdapter into list items: one lookup by phone number and
 * two full-list conversions. findCustomerList builds CommonListItemEntry items for display, and
 * findCustomerListToJobPlanInfo builds JobPlanInfo items that also carry the customer id and
 * coordinates. All three read the same column positions for name, phone, photo, tags and info
 * text, so a change to the query's column order must be made in all of them.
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

public class CustomerInfoListAbility extends BaseAbility {

	public CustomerInfoDbAdapter dbAdapter;
	
	public CustomerInfoListAbility(BaseActivity activity) {
		super(activity);
	}
	
	@Override
	public void initDatabase() {
		// 初始化数据库管理类
		dbAdapter = (CustomerInfoDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("CustomerInfoDbAdapter");
	}

	@Override
	public void initPreferences() {
		
	}

	/**
	 * 根据手机号查找客户信息
	 * @param phoneNo 手机号
	 * @return 客户信息
	 */
	public CommonListItemEntry findCustomerInfoByCustPhoneNo(String phoneNo){
		// With no matching row, an empty entry with no title, icon or tag is returned rather than
		// null.
		CommonListItemEntry entry = new CommonListItemEntry();
		Cursor c = dbAdapter.fetchDataByPhoneNo(phoneNo);
		if (c.moveToFirst()) {
			// Column 4 photo bytes become the item's bitmap; a null blob falls back to the default
			// customer icon.
			if (c.getBlob(4) != null) {
				entry.setBitmap(ImageUtil.bytesToBimap(c
						.getBlob(4)));
			} else {
				entry.setIconResId(R.drawable.w_ic_cus_list);
			}
			// Texts come from fixed columns, and only a column 5 value of exactly "1" adds the
			// highlighted background below.
			entry.setInfo(c.getString(8));
			entry.setRightText(c.getString(2));
			entry.setTitle(c.getString(1));
			entry.setTagId(c.getInt(0));
			// 特标处理 start
			if("1".equals(c.getString(5)))
				entry.setBgResId(R.drawable.w_cust_list_item_bg1);
			
			entry.setTagNumber(c.getString(6));
			entry.setSpecialTag(c.getString(7));
			// 特标处理 end
		}
		c.close();
		return entry;
	}
	
	/**
	 * 取得客户信息列表
	 * @return 客户列表
	 */
	public ArrayList<CommonListItemEntry> findCustomerList(){
		Cursor c = dbAdapter.fetchAllData();
		ArrayList<CommonListItemEntry> list = new ArrayList<CommonListItemEntry>();
		// moveToFirst returns false for an empty cursor, so the list stays empty; otherwise every
		// row is visited by absolute position.
		if (c.moveToFirst()) {
			// 取得表的行数
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				CommonListItemEntry entry = new CommonListItemEntry();
				if (c.getBlob(4) != null) {
					entry.setBitmap(ImageUtil.bytesToBimap(c
							.getBlob(4)));
				} else {
					entry.setIconResId(R.drawable.w_ic_cus_list);
				}
				entry.setInfo(c.getString(8));
				entry.setRightText(c.getString(2));
				entry.setTitle(c.getString(1));
				entry.setTagId(c.getInt(0));
				// 特标处理 start
				if("1".equals(c.getString(5)))
					entry.setBgResId(R.drawable.w_cust_list_item_bg1);
				
				entry.setTagNumber(c.getString(6));
				entry.setSpecialTag(c.getString(7));
				// 特标处理 end
				list.add(entry);
			}
		}
		c.close();
		return list;
		
	}
	
	/**
	 * 取得客户信息列表
	 * @return 客户列表
	 */
	public ArrayList<JobPlanInfo> findCustomerListToJobPlanInfo(){
		// Same query and mapping as findCustomerList, but it also reads column 9 as the customer
		// id and columns 10 and 11 as longitude and latitude.
		Cursor c = dbAdapter.fetchAllData();
		ArrayList<JobPlanInfo> list = new ArrayList<JobPlanInfo>();
		if (c.moveToFirst()) {
			int count = c.getCount();
			for (int i = 0; i < count; i++) {
				c.moveToPosition(i);
				JobPlanInfo entry = new JobPlanInfo();
				if (c.getBlob(4) != null) {
					entry.setBitmap(ImageUtil.bytesToBimap(c
							.getBlob(4)));
				} else {
					entry.setIconResId(R.drawable.w_ic_cus_list);
				}
				entry.setCustomer_complay(c.getString(8));
				entry.setCustomer_tel(c.getString(2));
				entry.setCustomer_name(c.getString(1));
				entry.setTagId(c.getInt(0));
				entry.setCustomerId(c.getString(9));
				entry.setLongitude(c.getString(10));
				entry.setLatitude(c.getString(11));
				// 特标处理 start
				if("1".equals(c.getString(5)))
					entry.setBgResId(R.drawable.w_cust_list_item_bg1);
				
				entry.setTagNumber(c.getString(6));
				entry.setSpecialTag(c.getString(7));
				// 特标处理 end
				list.add(entry);
			}
		}
		// The cursor is closed before returning, including when no rows were found.
		c.close();
		return list;
		
	}
	
	@Override
	public void onDestroy() {
		
	}

}
