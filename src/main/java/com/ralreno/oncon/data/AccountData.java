package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in account, kept in the app's preferences (file "account_data") so that each value
 * set here reads back the same after a restart. Getters give "" for a value never set.
 *
 * Two accounts are kept: the current one (cleared by clearCurrAcc at logout) and the last one,
 * the username and bound phone of the last login, which stays after logout so that the login
 * screen can offer it and the loading screen knows someone has logged in before; clearLastAcc
 * forgets it too.
 */
public class AccountData {

    public static final String PREFS_NAME = "account_data";

    private static AccountData instance;

    private final Context context;
    private final SharedPreferences sp;

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String BINDPHONENUMBER = "bindphonenumber";
    private static final String NATIONAL_NUMBER = "national_number";
    private static final String LOGIN_TYPE = "login_type";
    private static final String ONCON_UUID = "oncon_uuid";
    private static final String SESSION_ID = "session_id";
    private static final String TAG = "tag";
    private static final String IM_USERNAME = "im_username";
    private static final String IM_PASSWORD = "im_password";
    private static final String SIP_USERNAME = "sip_username";
    private static final String SIP_PASSWORD = "sip_password";
    private static final String WORK_NAME = "work_name";
    private static final String LASTTIME = "lasttime";
    private static final String LAST_LOGIN_TIME = "last_login_time";
    private static final String TIMESTAMP = "timestamp";
    private static final String IS_AUTO_LOGIN = "isautologin";
    private static final String BIND_EMAIL = "bindemail";
    private static final String LAST_USERNAME = "last_username";
    private static final String LAST_BINDPHONENUMBER = "last_bindphonenumber";
    private static final String CHIOCE_ITEM = "chioce_item";
    private static final String CHECK_TIME = "check_time";

    /** The values that make up the current account; clearCurrAcc removes these. */
    private static final String[] CURRENT = {USERNAME, PASSWORD, BINDPHONENUMBER, NATIONAL_NUMBER, LOGIN_TYPE,
            ONCON_UUID, SESSION_ID, TAG, IM_USERNAME, IM_PASSWORD, SIP_USERNAME, SIP_PASSWORD, WORK_NAME,
            LASTTIME, LAST_LOGIN_TIME, TIMESTAMP, IS_AUTO_LOGIN, BIND_EMAIL};

    public AccountData(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The account of the running application (the one android.app.ActivityThread started). */
    public static synchronized AccountData getInstance() {
        if (instance == null) {
            instance = new AccountData(android.app.ActivityThread.currentApplication());
        }
        return instance;
    }

    private String get(String key) {
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value == null ? "" : value).commit();
    }

    /** Logs the account out: forgets the current account's values, keeps the last account. */
    public void clearCurrAcc() {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : CURRENT) {
            editor.remove(key);
        }
        editor.commit();
    }

    /** Forgets the last account, so the app behaves as if no one had ever logged in. */
    public void clearLastAcc() {
        sp.edit().remove(LAST_USERNAME).remove(LAST_BINDPHONENUMBER).commit();
    }

    /** Makes the stored account row the current account. */
    public void copy(AccountDataStruct row) {
        setUsername(row.getUsername());
        setPassword(row.getPassword());
        setBindphonenumber(row.getBindphonenumber());
        setNationalNumber(row.getNationalNumber());
        setLoginType(row.getLoginType());
        setOnconUuid(row.getOnconUuid());
        setTag(row.getTag());
        setLasttime(row.getLasttime());
        setLastLoginTime(row.getLastLoginTime());
        setTimestamp(row.getTimestamp());
        setIsautologin(row.getIsautologin());
        setBindemail(row.getBindemail());
        setIMUsername(row.getIMUsername());
        setIMPassword(row.getIMPassword());
        setSIPUsername(row.getSIPUsername());
        setSIPPassword(row.getSIPPassword());
    }

    // ---- current account ----

    public String getUsername() {
        return get(USERNAME);
    }

    /** Also becomes the last account's username. */
    public void setUsername(String username) {
        put(USERNAME, username);
        if (username != null && username.length() > 0) {
            put(LAST_USERNAME, username);
        }
    }

    public String getPassword() {
        return get(PASSWORD);
    }

    public void setPassword(String password) {
        put(PASSWORD, password);
    }

    public String getBindphonenumber() {
        return get(BINDPHONENUMBER);
    }

    /** Also becomes the last account's bound phone. */
    public void setBindphonenumber(String bindphonenumber) {
        put(BINDPHONENUMBER, bindphonenumber);
        if (bindphonenumber != null && bindphonenumber.length() > 0) {
            put(LAST_BINDPHONENUMBER, bindphonenumber);
        }
    }

    public String getNationalNumber() {
        return get(NATIONAL_NUMBER);
    }

    public void setNationalNumber(String nationalNumber) {
        put(NATIONAL_NUMBER, nationalNumber);
    }

    /** "0" mobile login, "1" username (work number) login, "2" none chosen yet. */
    public String getLoginType() {
        return get(LOGIN_TYPE);
    }

    public void setLoginType(String loginType) {
        put(LOGIN_TYPE, loginType);
    }

    public String getOnconUuid() {
        return get(ONCON_UUID);
    }

    public void setOnconUuid(String onconUuid) {
        put(ONCON_UUID, onconUuid);
    }

    public String getSessionId() {
        return get(SESSION_ID);
    }

    public void setSessionId(String sessionId) {
        put(SESSION_ID, sessionId);
    }

    public String getTag() {
        return get(TAG);
    }

    public void setTag(String tag) {
        put(TAG, tag);
    }

    public String getIMUsername() {
        return get(IM_USERNAME);
    }

    public void setIMUsername(String imUsername) {
        put(IM_USERNAME, imUsername);
    }

    public String getIMPassword() {
        return get(IM_PASSWORD);
    }

    public void setIMPassword(String imPassword) {
        put(IM_PASSWORD, imPassword);
    }

    public String getSIPUsername() {
        return get(SIP_USERNAME);
    }

    public void setSIPUsername(String sipUsername) {
        put(SIP_USERNAME, sipUsername);
    }

    public String getSIPPassword() {
        return get(SIP_PASSWORD);
    }

    public void setSIPPassword(String sipPassword) {
        put(SIP_PASSWORD, sipPassword);
    }

    public String getWorkName() {
        return get(WORK_NAME);
    }

    public void setWorkName(String workName) {
        put(WORK_NAME, workName);
    }

    /** Marker of the last contact sync; "0" asks for a full sync. */
    public String getLasttime() {
        return get(LASTTIME);
    }

    public void setLasttime(String lasttime) {
        put(LASTTIME, lasttime);
    }

    public String getLastLoginTime() {
        return get(LAST_LOGIN_TIME);
    }

    public void setLastLoginTime(String lastLoginTime) {
        put(LAST_LOGIN_TIME, lastLoginTime);
    }

    public String getTimestamp() {
        return get(TIMESTAMP);
    }

    public void setTimestamp(String timestamp) {
        put(TIMESTAMP, timestamp);
    }

    public String getIsautologin() {
        return get(IS_AUTO_LOGIN);
    }

    public void setIsautologin(String isautologin) {
        put(IS_AUTO_LOGIN, isautologin);
    }

    public String getBindemail() {
        return get(BIND_EMAIL);
    }

    public void setBindemail(String bindemail) {
        put(BIND_EMAIL, bindemail);
    }

    // ---- last account ----

    public String getLastUsername() {
        return get(LAST_USERNAME);
    }

    public String getLastBindphonenumber() {
        return get(LAST_BINDPHONENUMBER);
    }

    // ---- settings of this install ----

    /** How long messages are kept ("1", "2", ... as RetainMsgActivity offers them). */
    public String getChioceItem() {
        return get(CHIOCE_ITEM);
    }

    public void setChioceItem(String chioceItem) {
        put(CHIOCE_ITEM, chioceItem);
    }

    /** Time (ms) of the last message clean-up check. */
    public String getCheckTime() {
        return get(CHECK_TIME);
    }

    public void setCheckTime(String checkTime) {
        put(CHECK_TIME, checkTime);
    }

    /** Version name of the installed app. */
    public String getCurrVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
