/*
 * Builds the detail rows shown for one customer from two CustomerInfoDbAdapter queries. The first
 * is a base record that yields fixed, labelled fields. The second is a set of extension rows whose
 * type column picks the entry class. initDatabase must run before findCustomerById, because
 * dbAdapter is assigned only there. Each row becomes an entry object bound to the activity, and
 * every cursor opened is closed before returning.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.MobilephoneInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleLocationViewEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.adapter.entry.TelephoneInfoEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.database.CustomerInfoDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;

import java.util.ArrayList;

public class NewCustomerInfoAbility extends BaseAbility {
	/**
	 * Assigned in initDatabase from the DatabaseMan registry under the name
	 * "CustomerInfoDbAdapter", and null until then.
	 */
	public CustomerInfoDbAdapter dbAdapter;

	public NewCustomerInfoAbility(BaseActivity activity) {
		super(activity);
	}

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
	 * The result holds the base fields first, in a fixed order, followed by one entry per
	 * extension row. When the id has no base row, the base part is empty but the extension rows
	 * are still read.
	 */
	public ArrayList<BaseSelfControlInfoEntry> findCustomerById(int id) {
		ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();
		Cursor custCursor = dbAdapter.fetchCustBaseInfoById(id);
		if (custCursor.moveToFirst()) {
			// A null first column counts as no usable base record, so the method returns an empty
			// list at once and never queries the extension rows.
			if(custCursor.isNull(0)){
				custCursor.close();
				return list;
			}
			list.add(new SimpleTextViewEntry(
					mActivity.getString(R.string.addCusttype), custCursor
							.getString(20), mActivity));
			// Column 1 is used twice, once inside the location entry and again as the contact-name
			// row below.
			list.add(new SimpleLocationViewEntry(mActivity
					.getString(R.string.addCustcompanyAttr), custCursor
					.getString(12), custCursor.getString(13), custCursor
					.getString(1), custCursor.getString(9), mActivity));
			list.add(new SimpleTextViewEntry(mActivity
					.getString(R.string.addCustLinkName), custCursor
					.getString(1), mActivity));
			list.add(new TelephoneInfoEntry(mActivity
					.getString(R.string.addCustLinkTel), custCursor
					.getString(2), mActivity));
			list.add(new SimpleTextViewEntry(mActivity
					.getString(R.string.w_post), custCursor.getString(3),
					mActivity));
			list.add(new SimpleTextViewEntry(mActivity
					.getString(R.string.w_email), custCursor.getString(8),
					mActivity));
			list.add(new SimpleTextViewEntry(mActivity
					.getString(R.string.w_customid), custCursor
					.getString(5), mActivity));
		}

		// Closed whether or not a base row was found.
		custCursor.close();

		Cursor extCursor = dbAdapter.fetchCustExtensionInfoById(id);
		// moveToFirst serves as the empty check, and the loop then visits every row by absolute
		// position.
		if (extCursor.moveToFirst()) {
			int count = extCursor.getCount();
			String type;
			for (int i = 0; i < count; i++) {
				extCursor.moveToPosition(i);
				type = extCursor.getString(2);
				// Type "3" becomes a mobile entry and "4" a telephone entry. Any other value,
				// including null, becomes a plain text row. In every case the label is column 1
				// passed through StringUtil.toViewString, and the value is column 3.
				if ("3".equals(type)) {
					list.add(new MobilephoneInfoEntry(StringUtil
							.toViewString(extCursor.getString(1)), extCursor
							.getString(3), mActivity));
				} else if ("4".equals(type)) {
					list.add(new TelephoneInfoEntry(StringUtil
							.toViewString(extCursor.getString(1)), extCursor
							.getString(3), mActivity));
				} else {
					list.add(new SimpleTextViewEntry(StringUtil
							.toViewString(extCursor.getString(1)), extCursor
							.getString(3), mActivity));
				}
			}
		}

		extCursor.close();
		return list;
	}

}
