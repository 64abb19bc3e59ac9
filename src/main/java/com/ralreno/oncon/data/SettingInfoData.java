package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * App-wide settings that belong to the installation rather than to an account, kept in the
 * preferences file "setting_info". The version name of the last run tells a first start (none
 * recorded) and a start after an update (another one recorded) apart.
 */
public class SettingInfoData {

    private static final String PREFS_NAME = "setting_info";
    private static final String LOAD_VERSION = "load_version";
    private static final String FIRST_LOAD_CONTACT = "first_load_contact";

    private static SettingInfoData instance;

    private final SharedPreferences sp;
    private final String currVersion;

    private SettingInfoData(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String v;
        try {
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            v = null;
        }
        currVersion = v == null ? "" : v;
    }

    public static synchronized SettingInfoData getInstance() {
        if (instance == null) {
            instance = new SettingInfoData(MyApplication.getApplicationInstance());
        }
        return instance;
    }

    /** True while the app has never been started through to its guide (no version recorded). */
    public boolean isFirstLoad() {
        return !sp.contains(LOAD_VERSION);
    }

    /**
     * True once for each new version (a fresh install included): the caller then shows the user
     * guide, and the running version is recorded so that the next start goes straight on.
     */
    public boolean isAppUpd() {
        if (sp.contains(LOAD_VERSION) && currVersion.equals(sp.getString(LOAD_VERSION, ""))) {
            return false;
        }
        sp.edit().putString(LOAD_VERSION, currVersion).commit();
        return true;
    }

    /** True until the enterprise directory has been loaded once. */
    public boolean isFirstLoadContact() {
        return sp.getBoolean(FIRST_LOAD_CONTACT, true);
    }

    public void setIsFirstLoadContact(boolean firstLoadContact) {
        sp.edit().putBoolean(FIRST_LOAD_CONTACT, firstLoadContact).commit();
    }
}
