/*
 * Gives the hosting activity access to values kept by the PreferencesMan instance for that
 * activity: reading the auth info and installation flag, storing auth info, and clearing all
 * stored data.
 */
package com.ralreno.onloc.ability;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.common.util.DeviceUtils;
import com.ralreno.onloc.preferences.PreferencesMan;

public class LoadAbility extends BaseAbility {

	public LoadAbility(BaseActivity activity) {
		super(activity);
	}

	public String getAuthInfo (){
		return PreferencesMan.getInstance(mActivity).getAuthInfo();
	}
	
	public boolean getInstallation(){
		return PreferencesMan.getInstance(mActivity).getInstallation();
	}
	/**
	 * The arguments are reordered on the way through: the DeviceUtils.getIMEI value comes first,
	 * then phone, then authInfo, with a fixed true appended.
	 */
	public void setAuthInfo(String authInfo, String phone) {
		PreferencesMan.getInstance(mActivity).setAuthInfo(
				DeviceUtils.getIMEI(mActivity), phone, authInfo, true);
	}
	@Override
	public void onDestroy() {

	}

	@Override
	public void initDatabase() {

	}

	@Override
	public void initPreferences() {
		MyApplication mMyApplication = (MyApplication)mActivity.getApplication();
	}
	//删除所有数据
	public void deleteAll(){
		PreferencesMan.getInstance(mActivity).deleteAll();
	}
}
