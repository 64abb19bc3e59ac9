/*
 * Loads every announcement row from an AnnounceDbAdapter fetched from DatabaseMan during
 * construction and maps each row into an Announce object.
 */
package com.ralreno.onloc.ability;

import android.database.Cursor;

import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.database.AnnounceDbAdapter;
import com.ralreno.onloc.database.DatabaseMan;
import com.ralreno.onloc.entry.Announce;

import java.util.ArrayList;

public class AnnounceAbility extends BaseAbility {
	
	/**
	 * Assigned in initDatabase, which the BaseAbility constructor calls, so it is set before any
	 * caller can reach getAll.
	 */
	public AnnounceDbAdapter dbAdapter;

	public AnnounceAbility(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void initDatabase() {
		// 初始化数据库管理类
		dbAdapter = (AnnounceDbAdapter) DatabaseMan.getInstance(mActivity).getDbAdapter("AnnounceDbAdapter");
	}

	@Override
	public void initPreferences() {
		
	}

	@Override
	public void onDestroy() {
		
	}
	
	/**
	 * 取得所有的公告信息
	 */
	public ArrayList<Announce> getAll() {
		// 公告列表
		ArrayList<Announce> list;
		// 取得所有公告数据
		Cursor c = dbAdapter.fetchAll();
		// 取得表的行数
		int count = c.getCount();
		list = new ArrayList<Announce>();
		// Columns are read by position 0 to 8, so their order must match the query behind
		// fetchAll; an empty table gives an empty list.
		for (int i = 0; i < count; i++) {
			c.moveToPosition(i);
			Announce info = new Announce();
			info.setNumber(c.getString(0));
			info.setStartTime(c.getString(1));
			info.setEndTime(c.getString(2));
			info.setTitle(c.getString(3));
			info.setContent(c.getString(4));
			info.setAccessoryName(c.getString(5));
			info.setAccessoryUrl(c.getString(6));
			info.setAccessoryUrl_local(c.getString(7));
			info.setFileType(c.getString(8));
			list.add(info);
		}

		// 关闭Cursor对象
		c.close();

		return list;
	}

}
