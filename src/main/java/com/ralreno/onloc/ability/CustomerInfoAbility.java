/*
 * Builds the row entries for a customer detail screen from two queries by primary key. The
 * base-info row becomes a title entry with an optional photo, followed by fixed fields for post,
 * company, telephone, address, an optional location, email, province and trade. Each
 * extension-info row is then appended as a mobile, telephone or plain text entry chosen by its
 * classification.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.CustomerInfoTileEntry;
import com.ralreno.onloc.adapter.entry.MobilephoneInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleLocationViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.adapter.entry.TelephoneInfoEntry;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;

import java.util.ArrayList;

public class CustomerInfoAbility extends BaseAbility {

	/**
	 * Set in initDatabase while the base constructor runs.
	 */
	public CustomerInfoDbAdapter dbAdapter;
	
	public CustomerInfoAbility(BaseActivity activity) {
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
	 * 客户详细信息
	 * @param primaryKeyID 客户ID
	 */
	public ArrayList<BaseSelfControlInfoEntry> findCustomerById(int primaryKeyID){
		ArrayList<BaseSelfControlInfoEntry> infoEntrys = new ArrayList<BaseSelfControlInfoEntry>();
		Cursor cursor = dbAdapter.fetchCustBaseInfoById(primaryKeyID);
		// With no base row nothing is added here, but the extension rows are still read; a row
		// whose column 0 is null makes the method return an empty list at once.
		if (cursor.moveToFirst()) {
			if (!cursor.isNull(0)) {
				// Column 4 holds photo bytes that ImageUtil turns into a bitmap; without them the
				// title entry gets a null image.
				if (cursor.getBlob(4) != null) {
					infoEntrys.add(new CustomerInfoTileEntry(
							cursor.getString(1), cursor.getString(2),
							ImageUtil.bytesToBimap(cursor.getBlob(4)),mActivity));
				} else {
					infoEntrys.add(new CustomerInfoTileEntry(
							cursor.getString(1), cursor.getString(2), null,mActivity));
				}
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.w_post),
						cursor.getString(3),mActivity));
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.w_company),
						cursor.getString(6),mActivity));
				infoEntrys.add(new TelephoneInfoEntry(mActivity.getString(R.string.telephone),
						cursor.getString(7),mActivity));
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.address),
						cursor.getString(9),mActivity));
				// The location entry is added only when column 12 or column 13 holds more than one
				// character, so empty or one-character coordinates are left out.
				if((cursor.getString(12)!=null&&cursor.getString(12).length()>1)||(cursor.getString(13)!=null&&cursor.getString(13).length()>1)){
					infoEntrys.add(new SimpleLocationViewEntry(mActivity.getString(R.string.w_location),
							cursor.getString(12),cursor.getString(13),cursor.getString(1),mActivity));
				}
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.w_email),
						cursor.getString(8),mActivity,3));
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.province),
						cursor.getString(18),mActivity));
				infoEntrys.add(new SimpleTextViewEntry(mActivity.getString(R.string.trade),
						cursor.getString(19),mActivity));
			} else {
				// 客户ID为空时直接返回
				cursor.close();
				return infoEntrys;
			}
		}
		cursor.close();
		Cursor extensionInfo = dbAdapter.fetchCustExtensionInfoById(primaryKeyID);
		// moveToFirst returns false for an empty cursor, which skips the loop; otherwise each row
		// is visited by absolute position.
		if (extensionInfo.moveToFirst()) {
			int rows = extensionInfo.getCount();
			for (int i = 0; i < rows; i++) {
				extensionInfo.moveToPosition(i);
				String classification = extensionInfo.getString(2);
				// Classification "3" gives a mobile entry, "4" a telephone entry, and anything
				// else plain text; the label comes from column 1 through toViewString and the
				// value from column 3.
				if ("3".equals(classification)) {
					infoEntrys.add(new MobilephoneInfoEntry(StringUtil
							.toViewString(extensionInfo.getString(1)), extensionInfo
							.getString(3),mActivity));
				} else if ("4".equals(classification)) {
					infoEntrys.add(new TelephoneInfoEntry(StringUtil
							.toViewString(extensionInfo.getString(1)), extensionInfo
							.getString(3),mActivity));
				} else {
					infoEntrys.add(new SimpleTextViewEntry(StringUtil
							.toViewString(extensionInfo.getString(1)), extensionInfo
							.getString(3),mActivity));
				}
			}
		}
		// Both cursors are closed on every path that returns normally.
		extensionInfo.close();
		return infoEntrys;
	}
	
	@Override
	public void onDestroy() {
		
	}

}
