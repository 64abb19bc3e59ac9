/*
 * Holds the app key and the per-vendor push ids, keys and secrets read from the application's
 * manifest meta-data, plus process-wide static switches for push handling and SSL. One lazily
 * created instance is shared through getInstance. Its fields start as empty strings and change
 * only when loadConfig runs with an application context. The two nested enums pair each choice
 * with a fixed string code.
 */
package com.ralreno.oncon.api.core.im.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralreno.core.util.Log;

import unnamed.AppConfig;

public class IMConfig {

    /**
     * Public and non-final, so any code can replace or reset the instance that getInstance hands
     * out.
     */
    public static IMConfig instance;

    // oncon appkey
    public String APPKEY = "";

    public String ONCON_APPID = "";

    //第三方推送appid
    public String HUAWEI_APPID = "";

    public String XIAOMI_APPID = "";

    public String XIAOMI_APPKEY = "";

    public String OPPO_APPID = "";

    public String OPPO_APPKEY = "";

    public String OPPO_APPSECRET = "";

    public String VIVO_APPID = "";

    public String VIVO_APPKEY = "";

    public String VIVO_APPSECRET = "";

    // 是否接收到第三方消息时，只处理离线信息，不处理登录后都消息
    public static boolean ONLY_DEAL_PUSH_MSG = false;

    public static boolean USE_GOOGLE_FIREBASE = false;

    public static String USE_GOOGLE_FIREBASE_ID = "";

    public static String USE_GOOGLE_FIREBASE_TOKEN = "";


    // 是否用ssl方式连接服务器
    public static boolean USE_SSL = true;

    public static IMConfig getInstance() {

        if (instance == null) {
            instance = new IMConfig();
        }

        return instance;
    }

    /**
     * Reads the meta-data of the context's own package. A missing package or a missing meta-data
     * bundle ends in a RuntimeException. An absent key makes Bundle.getString return null, which
     * replaces the empty-string default. Each key has its own try block, so a failure on one
     * leaves the others loaded. The method returns true whenever it does not throw, even if every
     * key was absent.
     */
    public boolean loadConfig(Context appContext) {


        ApplicationInfo appInfo = null;
        try {
            appInfo = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("conf", e.getMessage());
            throw new RuntimeException("找不到ApplicationInfo");
        }

        // metaData is null when the application element declares no meta-data entries, which is
        // why that case gets its own message.
        Bundle bundle = appInfo.metaData;
        if (bundle == null) {
            throw new RuntimeException("请确认meta属性写在清单文件里的application节点以内");
        }

        try {
            APPKEY = bundle.getString("ONCONIM_APPKEY");
        } catch (Throwable e1) {
            Log.e(AppConfig.P5, e1.getMessage(), e1);
        }

        try {
            XIAOMI_APPID = bundle.getString("xiaomi_appid");
        } catch (Throwable e1) {
            Log.e(AppConfig.P5, e1.getMessage(), e1);
        }

        try {
            XIAOMI_APPKEY = bundle.getString("xiaomi_appkey");
        } catch (Throwable e1) {
            Log.e(AppConfig.P5, e1.getMessage(), e1);
        }

        try {
            HUAWEI_APPID = bundle.getString("huawei_appid");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            OPPO_APPID = bundle.getString("oppo_appid");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            OPPO_APPKEY = bundle.getString("oppo_appkey");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            OPPO_APPSECRET = bundle.getString("oppo_appsecret");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            VIVO_APPID = bundle.getString("vivo_appid");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            VIVO_APPKEY = bundle.getString("vivo_appkey");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            VIVO_APPSECRET = bundle.getString("vivo_appsecret");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        try {
            ONCON_APPID = bundle.getString("oncon_appid");
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

        return true;
    }

    /**
     * The codes are strings held per constant rather than ordinals, so reordering the constants
     * does not change what getValue returns.
     */
    public enum Sandbox {

        PRODUCT("0"), DEBUG("1");// 生产/测试服

        public String value;

        Sandbox(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

    public enum Ntfyopen {

        OPEN("0"), CLOSE("1");// 打开/关闭

        public String value;

        Ntfyopen(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }

}
