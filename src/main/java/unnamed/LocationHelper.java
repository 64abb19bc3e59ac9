package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.entry.LocationRule;

import java.util.Date;
import com.ralreno.onloc.preferences.PreferencesMan;

/**
 * The app's settings store ("settingsStore"): start-up, language, service and location settings,
 * kept in SharedPreferences. The location rule itself lives in the onloc preferences
 * ({@link PreferencesMan}), which also work out today's collection window from it.
 */
public class LocationHelper {

    public static final String PREFS_NAME = "settings_store";

    /** The application context, kept by the first settings store (made at application start). */
    public static Context appContext;

    public Context context;
    public SharedPreferences sp;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (appContext == null) {
            appContext = this.context;
        }
    }

    /** Seeds the defaults on the first run. */
    public void init() {
        if (!sp.contains("intervalSeconds")) {
            sp.edit().putLong("intervalSeconds", AppConfig.intervalMillis / 1000L)
                    .putString("appLanguage", "Default")
                    .putBoolean("serviceEnabled", true)
                    .apply();
        }
    }

    public boolean getStartupFlag() {
        return sp.getBoolean("startupFlag", false);
    }

    public void setStartupFlag(boolean flag) {
        sp.edit().putBoolean("startupFlag", flag).apply();
    }

    public long getIntervalSeconds() {
        return sp.getLong("intervalSeconds", AppConfig.intervalMillis / 1000L);
    }

    /** "Default" follows the system language; otherwise a language tag such as "en" or "zh". */
    public String getAppLanguage() {
        return sp.getString("appLanguage", "Default");
    }

    public void setAppLanguage(String language) {
        sp.edit().putString("appLanguage", language).apply();
    }

    public String getSavedLanguage() {
        return sp.getString("savedLanguage", "");
    }

    public void setSavedLanguage(String language) {
        sp.edit().putString("savedLanguage", language).apply();
    }

    public boolean isServiceEnabled() {
        return sp.getBoolean("serviceEnabled", true);
    }

    public void setEnabled(boolean enabled) {
        sp.edit().putBoolean("serviceEnabled", enabled).apply();
    }

    public boolean isFaceRegistered() {
        return sp.getBoolean("faceRegistered", false);
    }

    public void setFaceRegistered(boolean registered) {
        sp.edit().putBoolean("faceRegistered", registered).apply();
    }

    /** Today's rule (window and interval filled in), or null when none is set or it is not in force. */
    public LocationRule getLocationRule() {
        return PreferencesMan.getInstance(context).getLocationRule();
    }

    public void setLocationRule(LocationRule rule) {
        PreferencesMan.getInstance(context).setLocationRule(rule);
    }

    /** The server withdrew location collection: the rule is dropped. */
    public void cancelLocation() {
        PreferencesMan.getInstance(context).setLocationRule(null);
    }

    public boolean isLoggedIn() {
        return sp.getBoolean("loggedIn", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        sp.edit().putBoolean("loggedIn", loggedIn).apply();
    }

    /** Whether the gesture lock screen is open now. */
    public void setLockPatternShowing(boolean showing) {
        sp.edit().putBoolean("lockPatternShowing", showing).apply();
    }

    public boolean isGestureLockEnabled() {
        return sp.getBoolean("gestureLockEnabled", false);
    }

    public void setGestureLockEnabled(boolean enabled) {
        sp.edit().putBoolean("gestureLockEnabled", enabled).apply();
    }

    public String getCompanyName() {
        return sp.getString("companyName", "");
    }

    /** The SIP routes last fetched, as JSON. */
    public String getSipRouteJson() {
        return sp.getString("sipRouteJson", "");
    }

    public void setSipRouteJson(String json) {
        sp.edit().putString("sipRouteJson", json).apply();
    }

    public long getSipRouteUpdateTime() {
        return sp.getLong("sipRouteUpdateTime", 0L);
    }

    public void setSipRouteUpdateTime(long time) {
        sp.edit().putLong("sipRouteUpdateTime", time).apply();
    }


    // ---- account ----


    /** The signed-in user name. */
    public String getUsername() {
        return AccountData.getInstance().getUsername();
    }

    public String getAccount() {
        return AccountData.getInstance().getUsername();
    }

    public String getUserAccount() {
        return AccountData.getInstance().getUsername();
    }

    public int getAccountId() {
        return sp.getInt("accountId", 0);
    }

    public String getMobileNumber() {
        return AccountData.getInstance().getBindphonenumber();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public String getMemberKey() {
        return sp.getString("memberKey", "");
    }

    public String getDomain() {
        return sp.getString("domain", "");
    }


    // ---- enterprise ----


    public void setEnterCode(String value) {
        sp.edit().putString("enterCode", value).apply();
    }

    public String getEnterCode() {
        return sp.getString("enterCode", "");
    }

    public String getCurrentEnterCode() {
        return sp.getString("enterCode", "");
    }

    public String getEnterCodeValue() {
        return sp.getString("enterCode", "");
    }

    public String getEnterpriseCode() {
        return sp.getString("enterCode", "");
    }

    /** The enterprise code ("9999" when the user belongs to none). */
    public String getEnterpriseId() {
        return getEnterCode();
    }

    public String getOrgId() {
        return getEnterCode();
    }

    public String getServerCode() {
        return getEnterCode();
    }

    public String getEnterId() {
        return sp.getString("enterId", "");
    }

    public String getCurrentEnterId() {
        return getCurrentEnterCode();
    }

    public String getCompanyId() {
        return sp.getString("enterId", "");
    }

    public String getCorpId() {
        return sp.getString("enterId", "");
    }

    public String getOrgNo() {
        return sp.getString("orgNo", "");
    }

    public String getUnitCode() {
        return sp.getString("unitCode", "");
    }

    public String getGroupId() {
        return sp.getString("groupId", "");
    }

    public String getDispatchId() {
        return sp.getString("dispatchId", "");
    }

    public String getUserEnter() {
        return sp.getString("enterCode", "");
    }

    public void setEnterName(String value) {
        sp.edit().putString("enterName", value).apply();
    }

    public String getEnterName() {
        return sp.getString("enterName", "");
    }

    public void setEnterName(String value, String phoneNumber) {
        sp.edit().putString("enterName_" + phoneNumber, value).apply();
    }

    public String getEnterName(String phoneNumber) {
        return sp.getString("enterName_" + phoneNumber, "");
    }

    public void setEnterPwd(String value, String phoneNumber) {
        sp.edit().putString("enterPwd_" + phoneNumber, value).apply();
    }

    public String getEnterPwd(String phoneNumber) {
        return sp.getString("enterPwd_" + phoneNumber, "");
    }

    public void setEnterAreaIndex(String value, String phoneNumber) {
        sp.edit().putString("enterAreaIndex_" + phoneNumber, value).apply();
    }

    public String getEnterAreaIndex(String phoneNumber) {
        return sp.getString("enterAreaIndex_" + phoneNumber, "0");
    }

    public void setEnterTypeIndex(String value, String phoneNumber) {
        sp.edit().putString("enterTypeIndex_" + phoneNumber, value).apply();
    }

    public String getEnterTypeIndex(String phoneNumber) {
        return sp.getString("enterTypeIndex_" + phoneNumber, "0");
    }

    public void setLicencePicPath(String value, String phoneNumber) {
        sp.edit().putString("licencePicPath_" + phoneNumber, value).apply();
    }

    public String getLicencePicPath(String phoneNumber) {
        return sp.getString("licencePicPath_" + phoneNumber, "");
    }

    public void setEmpId(String value) {
        sp.edit().putString("empId", value).apply();
    }

    public String getEmpId() {
        return sp.getString("empId", "");
    }

    public String getUserId() {
        return sp.getString("empId", "");
    }

    public String getScopeId() {
        return sp.getString("scopeId", "");
    }

    public String getScopeType() {
        return sp.getString("scopeType", "");
    }

    public void setEnterBusiOpened(boolean value) {
        sp.edit().putBoolean("enterBusiOpened", value).apply();
    }

    public void setBusiOpened(boolean value) {
        sp.edit().putBoolean("busiOpened", value).apply();
    }

    public boolean isBusiOpened() {
        return sp.getBoolean("busiOpened", false);
    }

    public void setAppManager(String companyCode, boolean value) {
        sp.edit().putBoolean("appManager_" + companyCode, value).apply();
    }

    public boolean isAppManager(String companyCode) {
        return sp.getBoolean("appManager_" + companyCode, false);
    }

    public boolean hasPermission(String account) {
        return sp.getBoolean("permission_" + account, false);
    }

    public boolean isCompanyManageEnabled() {
        return sp.getBoolean("companyManageEnabled", true);
    }

    public boolean isOrgManageEnabled() {
        return sp.getBoolean("orgManageEnabled", true);
    }


    // ---- login ----


    public void setAutoLogin(String value) {
        sp.edit().putString("autoLogin", value).apply();
    }

    public void setAutoLoginState(String value) {
        sp.edit().putString("autoLoginState", value).apply();
    }

    public int getAutoLoginWay() {
        return sp.getInt("autoLoginWay", 0);
    }

    public void setAutoRegistered(boolean value) {
        sp.edit().putBoolean("autoRegistered", value).apply();
    }

    public void setNewUser(boolean value) {
        sp.edit().putBoolean("newUser", value).apply();
    }

    public void setPasswordPending(boolean value) {
        sp.edit().putBoolean("passwordPending", value).apply();
    }

    public void setLoginFlag(boolean value) {
        sp.edit().putBoolean("loginFlag", value).apply();
    }

    public void setLoginStatus(String value) {
        sp.edit().putString("loginStatus", value).apply();
    }

    public void setLoginStatus(boolean loggedIn) {
        setLoginStatus(loggedIn ? "1" : "0");
    }

    public void setLoginActionType(String value) {
        sp.edit().putString("loginActionType", value).apply();
    }

    public void setLoginLiveTime(long value) {
        sp.edit().putLong("loginLiveTime", value).apply();
    }

    public void setLoginLiveTimeStart(Date date) {
        sp.edit().putLong("loginLiveTimeStart", date == null ? 0L : date.getTime()).apply();
    }

    public boolean shouldKeepLogin() {
        return sp.getBoolean("keepLogin", true);
    }

    public boolean isLoginAllowed() {
        return sp.getBoolean("loginAllowed", true);
    }

    public boolean isRegisterEnabled() {
        return sp.getBoolean("registerEnabled", true);
    }

    public boolean isFindPasswordEnabled() {
        return sp.getBoolean("findPasswordEnabled", true);
    }

    public boolean isOldPasswordHidden() {
        return sp.getBoolean("oldPasswordHidden", false);
    }

    public void setPrivacyAgreed(String username, boolean value) {
        sp.edit().putBoolean("privacyAgreed_" + username, value).apply();
    }

    public boolean isPrivacyAgreed(String username) {
        return sp.getBoolean("privacyAgreed_" + username, false);
    }

    public void setQqUid(String value) {
        sp.edit().putString("qqUid", value).apply();
    }

    public void setSinaUid(String value) {
        sp.edit().putString("sinaUid", value).apply();
    }

    public void setTencentUid(String value) {
        sp.edit().putString("tencentUid", value).apply();
    }

    public void setWechatUid(String value) {
        sp.edit().putString("wechatUid", value).apply();
    }

    public void setNotesId(String value) {
        sp.edit().putString("notesId", value).apply();
    }


    // ---- gesture lock ----


    public void setGestureLockMode(int value) {
        sp.edit().putInt("gestureLockMode", value).apply();
    }

    public void setGestureMode(int value) {
        sp.edit().putInt("gestureLockMode", value).apply();
    }

    public int getGestureLockMode() {
        return sp.getInt("gestureLockMode", 0);
    }

    public void setGestureErrorCount(int value) {
        sp.edit().putInt("gestureErrorCount", value).apply();
    }

    public void setUseGesture(boolean value) {
        sp.edit().putBoolean("useGesture", value).apply();
    }

    public int getLockTimeoutMinutes() {
        return sp.getInt("lockTimeoutMinutes", 5);
    }

    public void setLastActiveTime(long value) {
        sp.edit().putLong("lastActiveTime", value).apply();
    }

    public long getLastActiveTime() {
        return sp.getLong("lastActiveTime", 0L);
    }


    // ---- language ----


    public void setLanguage(String value) {
        sp.edit().putString("language", value).apply();
    }

    public String getLanguage() {
        return sp.getString("language", "Default");
    }

    public String getSupportLang() {
        return sp.getString("supportLang", "");
    }


    // ---- features ----


    public void setConfEnabled(boolean value) {
        sp.edit().putBoolean("confEnabled", value).apply();
    }

    public boolean isConfEnabled() {
        return sp.getBoolean("confEnabled", true);
    }

    public boolean isConfAppDirectBroadcast() {
        return sp.getBoolean("confAppDirectBroadcast", false);
    }

    public boolean isImEnabled() {
        return sp.getBoolean("imEnabled", true);
    }

    public boolean isFriendCircleEnabled() {
        return sp.getBoolean("friendCircleEnabled", true);
    }

    public boolean isLiveMode() {
        return sp.getBoolean("liveMode", false);
    }

    public boolean isCameraOn() {
        return sp.getBoolean("cameraOn", true);
    }

    public boolean isMicOn() {
        return sp.getBoolean("micOn", true);
    }

    public boolean isFollowTalking() {
        return sp.getBoolean("followTalking", false);
    }

    public void setAutoUpdateEnabled(boolean value) {
        sp.edit().putBoolean("autoUpdateEnabled", value).apply();
    }

    public boolean isAutoUpdateEnabled() {
        return sp.getBoolean("autoUpdateEnabled", true);
    }

    public boolean isSilentUpdateEnabled() {
        return sp.getBoolean("silentUpdateEnabled", false);
    }

    public boolean isAutoPlayOnWifiEnabled() {
        return sp.getBoolean("autoPlayOnWifi", true);
    }

    public boolean isAutoPlayOnMobile() {
        return sp.getBoolean("autoPlayOnMobile", false);
    }

    public boolean isAutoRotateEnabled() {
        return sp.getBoolean("autoRotate", false);
    }

    public void setShowAsThread(boolean value) {
        sp.edit().putBoolean("showAsThread", value).apply();
    }

    public boolean isShowAsThread() {
        return sp.getBoolean("showAsThread", false);
    }

    public void setMsgRecordSwitch(String value) {
        sp.edit().putString("msgRecordSwitch", value).apply();
    }

    public String getMsgRecordSwitch() {
        return sp.getString("msgRecordSwitch", "0");
    }

    public void setFcPublishScope(int value) {
        sp.edit().putInt("fcPublishScope", value).apply();
    }

    public int getFcPublishScope() {
        return sp.getInt("fcPublishScope", 0);
    }

    public int getAttentionType() {
        return sp.getInt("attentionType", 0);
    }

    public float getKeyboardHeight() {
        return sp.getFloat("keyboardHeight", 0f);
    }

    public String getNoDisturbStartTime() {
        return sp.getString("noDisturbStartTime", "22:00");
    }

    public String getNoDisturbEndTime() {
        return sp.getString("noDisturbEndTime", "08:00");
    }

    public String getWorkStartTime() {
        return sp.getString("workStartTime", "09:00");
    }

    public String getWorkEndTime() {
        return sp.getString("workEndTime", "18:00");
    }

    public String getTypeZeroValue() {
        return sp.getString("typeZeroValue", "");
    }

    public String getTypeOneValue() {
        return sp.getString("typeOneValue", "");
    }

    public String getTypeFiveValue() {
        return sp.getString("typeFiveValue", "");
    }


    // ---- server addresses (settings pointing at the server) ----


    public String getPrimaryUrl() {
        return sp.getString("primaryUrl", "");
    }

    public String getSecondaryUrl() {
        return sp.getString("secondaryUrl", "");
    }

    public String getTertiaryUrl() {
        return sp.getString("tertiaryUrl", "");
    }


    // ---- tips ----


    public void markUnreadTipShown() {
        sp.edit().putBoolean("unreadTipShown", true).apply();
    }

    public boolean shouldShowUnreadTip() {
        return !sp.getBoolean("unreadTipShown", false);
    }

    public void markUrgeTipShown() {
        sp.edit().putBoolean("urgeTipShown", true).apply();
    }

    public boolean shouldShowUrgeTip() {
        return !sp.getBoolean("urgeTipShown", false);
    }

    /** Marks the create tip shown (or not); showing it also records when. */
    public void setCreateTipShown(boolean shown) {
        sp.edit().putBoolean("createTipShown", shown).putLong("lastCreateTipTime", shown ? System.currentTimeMillis() : 0L).apply();
    }

    public boolean isCreateTipShown() {
        return sp.getBoolean("createTipShown", false);
    }

    public long getLastCreateTipTime() {
        return sp.getLong("lastCreateTipTime", 0L);
    }


    // ---- flags by key (e.g. user + "_sync_personalcontact") ----


    public boolean getBoolean(String key) {
        return sp.getBoolean("flag_" + key, false);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean("flag_" + key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public boolean shouldSync(String key) {
        return getBoolean(key);
    }

    public boolean isSyncEnabled(String key) {
        return getBoolean(key);
    }

    public void setSyncEnabled(String key, boolean value) {
        setBoolean(key, value);
    }


    // ---- templates ----


    public void saveInviteTemplate(String value) {
        sp.edit().putString("inviteTemplate", value).apply();
    }

    public String getInviteTemplate() {
        return sp.getString("inviteTemplate", "");
    }

    public String getInviteSmsContent() {
        return sp.getString("inviteTemplate", "");
    }

    public void saveInviteTime(long value) {
        sp.edit().putLong("inviteTime", value).apply();
    }

    public long getInviteTime() {
        return sp.getLong("inviteTime", 0L);
    }

    public void setSmsTemplate(String value) {
        sp.edit().putString("smsTemplateContent", value).apply();
    }

    public void setSmsTemplateContent(String value) {
        sp.edit().putString("smsTemplateContent", value).apply();
    }

    public String getSmsTemplateContent() {
        return sp.getString("smsTemplateContent", "");
    }

    public void setSmsTemplateTime(long value) {
        sp.edit().putLong("smsTemplateTime", value).apply();
    }

    public long getSmsTemplateTime() {
        return sp.getLong("smsTemplateTime", 0L);
    }

    public void setTemplateText(String value) {
        sp.edit().putString("templateText", value).apply();
    }

    public String getTemplateText() {
        return sp.getString("templateText", "");
    }

    public void setTemplateTime(long value) {
        sp.edit().putLong("templateTime", value).apply();
    }

    public long getTemplateTime() {
        return sp.getLong("templateTime", 0L);
    }


    // ---- sync and refresh times ----


    public void setAdsUpdateTime(String value) {
        sp.edit().putString("adsUpdateTime", value).apply();
    }

    public String getAdsUpdateTime() {
        return sp.getString("adsUpdateTime", "");
    }

    public void setTopicsUpdateTime(String value) {
        sp.edit().putString("topicsUpdateTime", value).apply();
    }

    public String getTopicsUpdateTime() {
        return sp.getString("topicsUpdateTime", "");
    }

    public void setAllServiceUpdateTime(String value) {
        sp.edit().putString("allServiceUpdateTime", value).apply();
    }

    public String getAllServiceUpdateTime() {
        return sp.getString("allServiceUpdateTime", "");
    }

    public void setMyServiceUpdateTime(String value) {
        sp.edit().putString("myServiceUpdateTime", value).apply();
    }

    public String getMyServiceUpdateTime() {
        return sp.getString("myServiceUpdateTime", "");
    }

    public String getMainClassUpdateTime() {
        return sp.getString("mainClassUpdateTime", "");
    }

    public String getAppCenterRefreshTime(String companyCode) {
        return sp.getString("appCenterRefreshTime_" + companyCode, "");
    }

    public void setAppCenterRefreshTime(String companyCode, String value) {
        sp.edit().putString("appCenterRefreshTime_" + companyCode, value).apply();
    }

    public void setAppListLoadTime(long value) {
        sp.edit().putLong("appListLoadTime", value).apply();
    }

    public long getAppListLoadTime() {
        return sp.getLong("appListLoadTime", 0L);
    }

    public void setRefreshTime(long value) {
        sp.edit().putLong("refreshTime", value).apply();
    }

    public long getRefreshTime() {
        return sp.getLong("refreshTime", 0L);
    }

    public void setFriendSyncTime(Date date) {
        sp.edit().putLong("friendSyncTime", date == null ? 0L : date.getTime()).apply();
    }

    public long getFriendSyncTime() {
        return sp.getLong("friendSyncTime", 0L);
    }

    public void setLastLoadTime(Date date) {
        sp.edit().putLong("lastLoadTime", date == null ? 0L : date.getTime()).apply();
    }

    public long getLastLoadTime() {
        return sp.getLong("lastLoadTime", 0L);
    }

    public void setLastSyncTime(String value) {
        sp.edit().putString("lastSyncTime", value).apply();
    }

    public String getLastSyncTime() {
        return sp.getString("lastSyncTime", "");
    }

    public void setLastSyncRecord(String value) {
        sp.edit().putString("lastSyncRecord", value).apply();
    }

    public String getLastSyncRecord() {
        return sp.getString("lastSyncRecord", "");
    }

    public void setSyncTime(long value) {
        sp.edit().putLong("lastSyncSettingTime", value).apply();
    }

    public long getLastSyncSettingTime() {
        return sp.getLong("lastSyncSettingTime", 0L);
    }

    public void setServiceSyncTime(String value) {
        sp.edit().putString("serviceSyncTime", value).apply();
    }

    public void setSyncVersion(String value) {
        sp.edit().putString("syncVersion", value).apply();
    }

    public String getSyncVersion() {
        return sp.getString("syncVersion", "");
    }

    public void setNickNameDataVersion(String value) {
        sp.edit().putString("nickNameDataVersion", value).apply();
    }

    public String getNickNameDataVersion() {
        return sp.getString("nickNameDataVersion", "");
    }

    public void setNicknameVersion(String value) {
        sp.edit().putString("nicknameVersion", value).apply();
    }

    public String getNicknameVersion() {
        return sp.getString("nicknameVersion", "");
    }


    // ---- loading page and ads ----


    public void setBgName(String value) {
        sp.edit().putString("bgName", value).apply();
    }

    public String getBgName() {
        return sp.getString("bgName", "");
    }

    public void setBgJumpUrl(String value) {
        sp.edit().putString("bgJumpUrl", value).apply();
    }

    public void setBgTakeTime(String value) {
        sp.edit().putString("bgTakeTime", value).apply();
    }

    public String getLoadingImageName() {
        return sp.getString("bgName", "");
    }

    public String getLoadingUrl() {
        return sp.getString("bgJumpUrl", "");
    }

    public void setRotationInterval(String enterCode, long value) {
        sp.edit().putLong("rotationInterval_" + enterCode, value).apply();
    }

    public long getAdInterval(String enterCode) {
        return sp.getLong("rotationInterval_" + enterCode, 0L);
    }

    public long getAdTimeSpan(String enterCode) {
        return sp.getLong("rotationInterval_" + enterCode, 0L);
    }


    // ---- storage ----


    public void setStorageInfo(String value) {
        sp.edit().putString("storageInfo", value).apply();
    }

    public String getStorageInfo() {
        return sp.getString("storageInfo", "");
    }

    /** The app's cache directory. */
    public String getCacheDir() {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The size of the downloaded update of the version, 0 when not known. */
    public long getFileSize(String version) {
        return sp.getLong("fileSize_" + version, 0L);
    }

    /** The current organisation, under the names the app center reads. */
    public String getCurrentOrgName() {
        return getEnterName();
    }

    public String getCurrentOrgId() {
        return getEnterCode();
    }

    public String getCurrentCompanyId() {
        return getEmpId();
    }

    /** Marks the current organisation's enterprise service as opened. */
    public void setEnterpriseFlag(boolean value) {
        sp.edit().putBoolean("enterpriseFlag_" + getEnterCode(), value).apply();
    }

    /** When the app list of the organisation was last refreshed. */
    public String getAppUpdateTime(String orgId) {
        return getAppCenterRefreshTime(orgId);
    }

    public boolean isTeamManageEnabled() {
        return isOrgManageEnabled();
    }

    /** The "create a group" tip shows until it has been shown once. */
    public boolean isShowCreateGroupTip() {
        return !isCreateTipShown();
    }

    public void setShowCreateGroupTip(Boolean show) {
        setCreateTipShown(!show);
    }

    /** The enterprise code of the user's company ("9999" when none). */
    public String getCommEmail() {
        return getEnterpriseId();
    }

    public boolean isMicEnabled() {
        return isMicOn();
    }

    public boolean isCameraEnabled() {
        return isCameraOn();
    }

    /** The payment account bound for lucky packets, kept per signed-in account. */
    public String getBoundAccount() {
        return sp.getString("boundAccount_" + getAccount(), "");
    }

    public void setBoundAccount(String value) {
        sp.edit().putString("boundAccount_" + getAccount(), value).apply();
    }

    /** The wallet knows the user by the user's id. */
    public String getWalletUserId() {
        return getUserId();
    }
}
