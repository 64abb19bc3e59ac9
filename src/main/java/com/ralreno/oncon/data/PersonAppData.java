/*
 * Describes one app-center entry, filled either by Gson through the SerializedName mappings or by
 * hand through parseFromJson and parseFromJsonString, which read the same wire keys such as
 * "install_url" and "packagename". The type checks compare app_type against "native", "web",
 * "plugin" and "weex", and pair it with the install URL or package name to decide whether a local
 * copy can exist. getLocalVersion and getLocalSize then query that copy through the system package
 * manager or AppController. putCustJsonParamInIntentExtra copies the custom JSON parameters into
 * an Intent.
 */
package com.ralreno.oncon.data;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppController;
import unnamed.JsonUtil;
import unnamed.JsonList;
import unnamed.CallbackData;
import unnamed.AppConfig;

public class PersonAppData implements Serializable {

    public static final long serialVersionUID = -5706427882542485044L;

    public String app_id;

    public String base_app_id;

    public String app_name;

    public String app_version;

    public String app_type;

    public String app_level;

    public String app_size;

    public String app_desc;

    public String copyright;

    //APP图标
    @SerializedName("app_logo")
    public String app_logo_url;

    /**
     * Gson fills these fields from the keys named in the annotations, not from the field names,
     * and parseFromJson reads the same keys by hand.
     */
    @SerializedName("load_url")
    public String app_load_url;
    @SerializedName("install_url")
    public String app_install_url;
    @SerializedName("packagename")
    public String app_packagename;

    @SerializedName("transact_key")
    public String app_transact_key;

    public String app_class1_name;
    public String app_class1_priority;
    public String app_class1_code;

    public String app_class2_name;
    public String app_class2_priority;
    public String app_class2_code;

    public String priority;
    public String install_status;
    public String app_remarks;

    public String app_author;

    //入口代码
    public String enter_code;
    //入口参数
    public String param;

    /**
     * These start as empty strings rather than null, and keep that value when the JSON omits them.
     */
    public String age_limit = "";
    public String compatibility = "";
    public String family_share = "";

    /**
     * Holds a free-form JSON object whose entries putCustJsonParamInIntentExtra forwards as Intent
     * extras; parseFromJson leaves it null when the key is absent.
     */
    public CallbackData cust_json_param;

    public String download_times = "0";
    public String app_logo_txt = "";
    public int app_logo_resid = -1;

    //消息数量
    public String appNotiNum;

    //商店里所有应用的分类信息
    @SerializedName("attr_name")
    public String categoryName = "";
    @SerializedName("attr_code")
    public String categoryId = "";
    public String upd_time = "";
    public String developer_url = "";
    public String required;

    public String recommend;
    /**
     * Defaults to POSITION_LIST; the only other value defined here is POSITION_TOP.
     */
    public String position = POSITION_LIST;
    public static final String POSITION_TOP = "TOP";
    public static final String POSITION_LIST = "LIST";

    public int spanSize;
    public String app_desc_url;
    /**
     * Because it is transient, Java serialization and Gson's default settings skip it, so only
     * parseFromJson sets it.
     */
    public transient String app_rel_time;

    public String grade = "";
    public String region = "";
    public String platform = "";
    public String openid = "";
    public String lang = "";
    public String remark = "";

    /**
     * Mapped from the JSON key "sort"; stays 0 when absent.
     */
    @SerializedName("sort")
    public int app_sort = 0;
    public ArrayList<PersonAppData> subApps;
    public String duration;
    public String empid;

    //使用计数
    public String click_times = "";

    public String startDate = "";
    public String endDate = "";

    public String price;
    public String pricetype;
    public String price_suf = "";
    public String orderNum = "";
    public String appNameOnIcon;
    public String developer = "";
    public String developername = "";
    public String app_class = "";
    public String app_diptid = "";
    public String appenter = "";
    public String appenter_name = "";

    public String update_time;

    public String comm_param;

    public String isNeedUpdate = "";

    public String package_type = "0";
    public String fee_type ="";

    public static final String CUSTOMER = "oncon/me/customer"; // 客服中心
    public static final String MYFAVORITES = "oncon/me/myfavorites"; // 我的收藏
    public static final String MYTELLFRIENDS = "oncon/me/tellfriends"; // 告诉朋友
    public static final String MYSETTING = "oncon/me/settings"; // 设置
    public static final String MYADVICE = "oncon/me/advice"; // 意见反馈
    public static final String MYLUCKYPACKET = "oncon/me/luckypacket"; // 红包大赛
    public static final String LoadUrl_all = "plugin://appcenter_all"; // 全部应用
    /**
     * 是否可仅本地安装
     */
    public boolean hasLocalVersionControl() {
        // Each type clause passes automatically for other types, so a web, plugin or weex app also
        // needs a valid install URL, while any other type depends only on install_status. A null
        // install_status passes the first check because only the literal "0" fails it. Unlike
        // isNative, these comparisons are case-sensitive.
        return !"0".equals(install_status)
                && (!"web".equals(app_type) || isValidInstallUrl())
                && (!"plugin".equals(app_type) || isValidInstallUrl())
                && (!"weex".equals(app_type) || isValidInstallUrl())
                ;
    }
    /**
     * 是否是本地应用
     */
    public boolean isNative() {
        // A native app also needs a package name, since getLocalVersion looks the installed copy
        // up by it.
        return "native".equalsIgnoreCase(app_type) && !TextUtils.isEmpty(app_packagename);
    }
    /**
     * 是否是离线web应用
     */
    public boolean isOfflineWebApp() {
        return "web".equalsIgnoreCase(app_type) && !TextUtils.isEmpty(app_install_url);
    }
    /**
     * Values for the location field, which defaults to Location_AppCenter.
     */
    public static final int Location_AppCenter = 0;
    public static final int Location_Main = 1;
    public static final int Location_PersonAppCenter = 2;

    public boolean isValidInstallUrl() {
        if (TextUtils.isEmpty(app_install_url)) return false;

        //判断是否是合法的URL
        int startIndex = app_install_url.indexOf("://");
        if (startIndex == -1 || app_install_url.endsWith("://") || app_install_url.endsWith("/"))
            return false;
        return app_install_url.substring(startIndex + 3).lastIndexOf("/") != -1;
    }

    public int idx = -1;

    public String getLocalVersion(){
        // Web and weex apps are checked through AppController.verifyPackageInfo, native apps
        // through the system PackageManager. Every other case, including a failed lookup, yields
        // an empty string rather than null.
        if (("web".equalsIgnoreCase(this.app_type) || "weex".equalsIgnoreCase(app_type))
                && isValidInstallUrl()) {
            PackageInfo infoLocal = AppController.verifyPackageInfo(this);
            if (infoLocal != null) {
                return infoLocal.versionName;
            }
        } else if ("native".equalsIgnoreCase(this.app_type)
                && !TextUtils.isEmpty(this.app_packagename)){
            // PackageManager.getPackageInfo throws NameNotFoundException when the package is not
            // installed; that is logged and falls through to the empty result.
            try {
                PackageManager pm = MyApplication.getApplicationInstance().getPackageManager();
                PackageInfo packageinfo = pm.getPackageInfo(this.app_packagename, 0);
                return packageinfo.versionName;
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
        return "";
    }

    public long getLocalSize(){
        // Only web apps with an install URL have a measured local copy; weex and native apps
        // always report 0.
        if (!"web".equalsIgnoreCase(this.app_type)
                || TextUtils.isEmpty(app_install_url))
            return 0;

        String pathInstall = AppController.buildInstallPath(this);
        File file = new File(pathInstall);
        // A missing file also reports 0, so 0 does not tell an absent install from an empty file.
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    public List<String[]> screenImgs = new ArrayList<String[]>();
    public boolean localInstalled = false;
    public String groupId = "";
    public String open_url = "";

    public int maxSize = 0;
    public int downloadedSize = 0;
    public boolean hasNewVersion = false; // 是否有新版本
    /**
     * Kept atomic so the download state can be read and switched without extra locking; maxSize
     * and downloadedSize are plain ints.
     */
    public AtomicBoolean isDownloading = new AtomicBoolean(false);

    public String browser = "in";
    /**
     * App所在位置
     */
    public int location = Location_AppCenter;
    /**
     * Transient like app_rel_time, so it is not carried through serialization.
     */
    public transient String click_time = "";

    public List<PersonAppSubData> child_list = new LinkedList<PersonAppSubData>();

    public void parseFromJson(CallbackData json) {
        // All reads share one try block, so the first exception stops parsing and leaves earlier
        // fields set and later ones unchanged. Keys guarded by containsKey fall back to an empty
        // string, or to null for cust_json_param. Unguarded keys such as app_id and load_url are
        // read directly.
        try {
            categoryId = json.getString("attr_code");
            categoryName = json.getString("attr_name");
            app_id = json.getString("app_id");
            app_name = json.getString("app_name");
            app_type = json.getString("app_type");
            app_version = json.getString("app_version");
            app_logo_url = json.getString("app_logo");
            app_rel_time = json.getString("app_rel_time");
            app_author = json.containsKey("app_author") ? json.getString("app_author") : "";
            app_remarks = json.containsKey("app_remarks") ? json.getString("app_remarks") : "";
            app_desc_url = json.containsKey("app_desc_url") ? json.getString("app_desc_url") : "";
            app_install_url = json.containsKey("install_url") ? json.getString("install_url") : "";
            app_load_url = json.getString("load_url");
            app_packagename = json.containsKey("packagename") ? json.getString("packagename") : "";
            app_transact_key = json.containsKey("transact_key") ? json.getString("transact_key") : "";
            enter_code = this.enter_code;
            // param takes "param" first, then "comm_param", then an empty string.
            param = json.containsKey("param") ? json.getString("param") : (json.containsKey("comm_param") ? json.getString("comm_param") : "");
            app_class1_name = json.containsKey("app_class1_name") ? json.getString("app_class1_name") : "";
            app_class1_priority = json.containsKey("app_class1_priority") ? json.getString("app_class1_priority") : "";
            app_class1_code = json.containsKey("app_class1_code") ? json.getString("app_class1_code") : "";
            app_class2_name = json.containsKey("app_class2_name") ? json.getString("app_class2_name") : "";
            app_class2_priority = json.containsKey("app_class2_priority") ? json.getString("app_class2_priority") : "";
            app_class2_code = json.containsKey("app_class2_code") ? json.getString("app_class2_code") : "";
            priority = json.containsKey("priority") ? json.getString("priority") : "";
            cust_json_param = json.containsKey("cust_json_param") ? json.getJsonObject("cust_json_param") : null;
        } catch (Exception e) {
            Log.exception(e);
        }
    }
    public void parseFromJsonString(String jsonStr) {
        try {
            // Parse errors are logged here, so a bad string leaves the object untouched.
            CallbackData json = JsonUtil.parseObject(jsonStr);
            parseFromJson(json);
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    public void putCustJsonParamInIntentExtra(Intent intent) {
        // Does nothing for a null intent or when there are no custom parameters.
        if (intent == null) return;

        if (cust_json_param == null || cust_json_param.size() == 0) return;

        // Each value is dispatched on its runtime type to the matching typed getter and putExtra
        // call. Values of any other type, including null, are skipped silently.
        for (String key : cust_json_param.keySet()) {
            Object object = cust_json_param.get(key);
            if (object instanceof String) {
                intent.putExtra(key, cust_json_param.getString(key));
            } else if (object instanceof CallbackData) {
                intent.putExtra(key, cust_json_param.getJsonObject(key));
            } else if (object instanceof JsonList) {
                intent.putExtra(key, cust_json_param.getJsonList(key));
            } else if (object instanceof Boolean) {
                intent.putExtra(key, cust_json_param.getBooleanValue(key));
            } else if (object instanceof Byte) {
                intent.putExtra(key, cust_json_param.getByteValue(key));
            } else if (object instanceof Short) {
                intent.putExtra(key, cust_json_param.getShortValue(key));
            } else if (object instanceof Integer) {
                intent.putExtra(key, cust_json_param.getIntValue(key));
            } else if (object instanceof Long) {
                intent.putExtra(key, cust_json_param.getLongValue(key));
            } else if (object instanceof Float) {
                intent.putExtra(key, cust_json_param.getFloatValue(key));
            } else if (object instanceof Double) {
                intent.putExtra(key, cust_json_param.getDoubleValue(key));
            }
        }
    }
}
