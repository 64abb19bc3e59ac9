/*
 * Stores the activity, then runs the subclass's initDatabase and initPreferences from the
 * constructor, before any subclass field initializers run.
 */
package com.ralreno.onloc.ability;

import com.ralreno.onloc.activity.BaseActivity;

public abstract class BaseAbility {

	public BaseActivity mActivity;
	
	/**
	 * Because these hooks run inside super(), a subclass field with an explicit initializer would
	 * be overwritten after them.
	 */
	public BaseAbility(BaseActivity mActivity){
		this.mActivity = mActivity;
		// 初始化数据库管理类
		initDatabase();
		// 初始化SharedPreferences管理类
		initPreferences();
	}
	
	/**
	 * 初始化SharedPreferences管理类
	 */
	public abstract void initPreferences();

	/**
	 * 初始化数据库管理类
	 */
	public abstract void initDatabase();

	/**
	 * 关闭调用
	 */
	public abstract void onDestroy();
	
}
