/*
 * Identifies which vendor Android ROM the device runs, and its version where one can be parsed, by
 * looking for vendor-specific system property keys; it also tells whether the caller runs in the
 * app's main process. Properties are gathered either by reading build.prop or, on newer API
 * levels, by querying SystemProperties through reflection for a fixed key list, and detectRom then
 * tests them in a fixed priority order. The result is computed once when the class is initialized
 * and cached in detectedRom, and the version fields it sets live on the shared enum constant. The
 * process check compares the package name with the name ActivityManager reports for the current
 * pid.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rom 工具方法
 */
public class RomUtils {

    /**
     * Detected ROM families, with Other meaning no rule matched. Each constant carries mutable
     * version fields, and enum constants are single instances, so a version set by detectRom is
     * seen by every caller holding that constant.
     */
    public enum RomType {
        MIUI,
        Flyme,
        EMUI,
        ColorOS,
        FuntouchOS,
        SmartisanOS,
        EUI,
        Sense,
        AmigoOS,
        _360OS,
        NubiaUI,
        H2OS,
        YunOS,
        YuLong,
        SamSung,
        Sony,
        Lenovo,
        LG,
        Google,
        Other;
        /**
         * Stays null until a detection branch parses a version name.
         */
        public String versionName;
        /**
         * -1 marks that no numeric version has been parsed for this constant.
         */
        public int    versionCode = -1;

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    /**
     * Property keys whose presence marks a vendor, plus tag strings matched against property
     * values; FLYME_TAG, AMIGO_TAG, OPPO_TAG and SAMSUNG_TAG are substring tests, while the
     * platform tags must equal the Google client id exactly.
     */
    public final static String     SONY_IREMOTE_PROTOCOL_PROP                = "ro.sony.irremote.protocol_type";
    public final static String     SONY_FOTA_ENCRYPTED_PROP                  = "ro.sony.fota.encrypteddata";
    public final static String     SONY_ERICSSON_PLATFORM_TAG                = "android-sonyericsson";
    public final static String     LETV_RELEASE_VERSION_PROP                 = "ro.letv.release.version";
    public final static String     LETV_RELEASE_DATE_PROP                    = "ro.letv.release.version_date";
    public final static String     LETV_NAME_PROP                            = "ro.product.letv_name";
    public final static String     LETV_MODEL_PROP                           = "ro.product.letv_model";
    public final static String     GIONEE_ROM_VERSION_PROP                   = "ro.gn.gnromvernumber";
    public final static String     GIONEE_AMIGO_SYSTEMUI_PROP                = "ro.gn.amigo.systemui.support";
    public final static String     AMIGO_TAG                                 = "amigo";
    public final static String     GIONEE_PLATFORM_TAG                       = "android-gionee";
    public final static String     YULONG_VERSION_RELEASE_PROP               = "ro.yulong.version.release";
    public final static String     YULONG_VERSION_TAG_PROP                   = "ro.yulong.version.tag";
    public final static String     COOLPAD_PLATFORM_TAG                      = "android-coolpad";
    public final static String     HTC_BUILD_STAGE_PROP                      = "htc.build.stage";
    public final static String     HTC_BLUETOOTH_SAP_PROP                    = "ro.htc.bluetooth.sap";
    public final static String     HTC_PLATFORM_TAG                          = "android-htc-rev";
    public final static String     LG_SW_VERSION_PROP                        = "ro.lge.swversion";
    public final static String     LG_SW_VERSION_SHORT_PROP                  = "ro.lge.swversion_short";
    public final static String     LG_FACTORY_VERSION_PROP                   = "ro.lge.factoryversion";
    public final static String     LENOVO_DEVICE_PROP                        = "ro.lenovo.device";
    public final static String     LENOVO_PLATFORM_PROP                      = "ro.lenovo.platform";
    public final static String     LENOVO_ADB_PROP                           = "ro.lenovo.adb";
    public final static String     LENOVO_PLATFORM_TAG                       = "android-lenovo";
    public final static String     DISPLAY_ID_PROP                           = "ro.build.display.id";
    public final static String     BASE_OS_PROP                              = "ro.build.version.base_os";
    public final static String     GOOGLE_CLIENT_ID_PROP                     = "ro.com.google.clientidbase";
    public final static String     INCREMENTAL_VERSION_PROP                  = "ro.build.version.incremental";
    public final static String     XIAOMI_PLATFORM_TAG                       = "android-xiaomi";
    public final static String     EMUI_VERSION_PROP                         = "ro.build.version.emui";
    public final static String     EMUI_API_LEVEL_PROP                       = "ro.build.hw_emui_api_level";
    public final static String     HW_SYSTEM_VERSION_PROP                    = "ro.confg.hw_systemversion";
    public final static String     FLYME_PUBLISHED_PROP                      = "ro.flyme.published";
    public final static String     FLYME_SETUPWIZARD_PROP                    = "ro.meizu.setupwizard.flyme";
    public final static String     FLYME_TAG                                 = "Flyme";
    public final static String     OPPO_THEME_VERSION_PROP                   = "ro.oppo.theme.version";
    public final static String     OPPO_VERSION_PROP                         = "ro.oppo.version";
    public final static String     ROM_DIFFERENT_VERSION_PROP                = "ro.rom.different.version";
    public final static String     OPPO_TAG                                  = "OPPO";
    public final static String     OPPO_PLATFORM_TAG                         = "android-oppo";
    public final static String     VIVO_BOARD_VERSION_PROP                   = "ro.vivo.board.version";
    public final static String     VIVO_OS_NAME_PROP                         = "ro.vivo.os.name";
    public final static String     VIVO_OS_VERSION_PROP                      = "ro.vivo.os.version";
    public final static String     VIVO_OS_DISPLAY_ID_PROP                   = "ro.vivo.os.build.display.id";
    public final static String     VIVO_ROM_VERSION_PROP                     = "ro.vivo.rom.version";
    public final static String     VIVO_PLATFORM_TAG                         = "android-vivo";
    public final static String     MIUI_VERSION_NAME_PROP                    = "ro.miui.ui.version.name";
    public final static String     MIUI_VERSION_CODE_PROP                    = "ro.miui.ui.version.code";
    public final static String     SAMSUNG_TAG                               = "samsung";
    public final static String     SAMSUNG_PLATFORM_TAG                      = "android-samsung";
    /**
     * Filled once during class initialization by running detectRom; an IOException yields Other,
     * but an unchecked exception thrown there would make class initialization fail.
     */
    public final static  RomType    detectedRom                               = detectRom();

    /**
     * Returns the cached result without probing properties again; calling detectRom directly
     * re-runs detection and re-sets version fields on the same shared enum constant.
     */
    public static RomType getDetectedRom() {
        return detectedRom;
    }

    /**
     * 根据指定属性的存在来获得对应Rom
     * @return RomType
     */
    public static RomType detectRom() {
        // Declared outside the try so the finally block can close it; it stays null on the
        // reflection path, where nothing is opened.
        FileInputStream fileInputStream = null;
        try {
            // Starts as Other so a property set matching no branch returns Other.
            RomType type = RomType.Other;
            Properties buildProperties = new Properties();
            // Above N_MR1 (API 25) each known key is fetched from SystemProperties and only
            // non-empty values are stored; at or below it the whole build.prop file in the system
            // root directory is loaded, so keys with empty values can also be present there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                loadRomProperties(buildProperties);
            } else {
                fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                buildProperties.load(fileInputStream);
            }
            // Branches are tried in a fixed priority and the first whose keys are present wins, so
            // a property set carrying both MIUI and EMUI keys is reported as MIUI; later branches
            // are never consulted once one matches.
            if (buildProperties.containsKey(MIUI_VERSION_NAME_PROP)||buildProperties.containsKey(MIUI_VERSION_CODE_PROP)) {
                type = RomType.MIUI;
                String mVersionName = buildProperties.getProperty(MIUI_VERSION_NAME_PROP);
                // Only names like V12 or v9 pass: splitting on the letter yields an empty string
                // and "12", so index 1 gives versionCode 12. A name such as V12.5 fails the match
                // and leaves versionCode unchanged.
                if (!TextUtils.isEmpty(mVersionName)&&mVersionName.matches("[Vv]\\d+")) {
                    try {
                        int versionCode = Integer.parseInt(mVersionName.split("[Vv]")[1]);
                        type.setVersionCode(versionCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (buildProperties.containsKey(INCREMENTAL_VERSION_PROP)) {
                    String version = buildProperties.getProperty(INCREMENTAL_VERSION_PROP);
                    // The incremental build string becomes versionName only when it is digits and
                    // dots alone, e.g. 9.8.1; anything containing letters is ignored.
                    if (!TextUtils.isEmpty(version)&&version.matches("[\\d.]+")) {
                        type.setVersionName(version);
                    }
                }
            } else if (buildProperties.containsKey(EMUI_VERSION_PROP)
                    || buildProperties.containsKey(EMUI_API_LEVEL_PROP)
                    || buildProperties.containsKey(HW_SYSTEM_VERSION_PROP)) {
                type = RomType.EMUI;
                if (buildProperties.containsKey(EMUI_VERSION_PROP)) {
                    String emuiVersionProp = buildProperties.getProperty(EMUI_VERSION_PROP);
                    String emuiVersion = "EmotionUI_([\\d.]+)";
                    // find() searches anywhere in the value, so "EmotionUI_10.1.0" gives
                    // versionName 10.1.0 and versionCode 10, the part before the first dot.
                    Matcher matcher = Pattern.compile(emuiVersion).matcher(emuiVersionProp);
                    if (!TextUtils.isEmpty(emuiVersionProp)&&matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            // versionName is set before the integer parse, so if parsing fails,
                            // for instance a captured "." splits into an empty array or the
                            // leading number overflows int, the name remains set while versionCode
                            // keeps its prior value.
                            type.setVersionName(version);
                            int versionCode = Integer.parseInt(version.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(FLYME_SETUPWIZARD_PROP)
                    || buildProperties.containsKey(FLYME_PUBLISHED_PROP)) {
                type = RomType.Flyme;
                if (buildProperties.containsKey(DISPLAY_ID_PROP)) {
                    String mFlymeVersion = buildProperties.getProperty(DISPLAY_ID_PROP);
                    String FLYME_VERSION_REGEX = "Flyme[^\\d]*([\\d.]+)[^\\d]*";
                    Matcher matcher = Pattern.compile(FLYME_VERSION_REGEX).matcher(mFlymeVersion);
                    if (!TextUtils.isEmpty(mFlymeVersion)&&matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            type.setVersionName(version);
                            int versionCode = Integer.parseInt(version.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(OPPO_THEME_VERSION_PROP)
                    || buildProperties.containsKey(OPPO_VERSION_PROP)
                    || buildProperties.containsKey(ROM_DIFFERENT_VERSION_PROP)) {
                type = RomType.ColorOS;
                if (buildProperties.containsKey(ROM_DIFFERENT_VERSION_PROP)) {
                    String differentVersion = buildProperties.getProperty(ROM_DIFFERENT_VERSION_PROP);
                    // Digits must follow ColorOS directly, e.g. "ColorOS7.1" gives 7.1 and
                    // versionCode 7; a space in between makes find() fail and no version is set.
                    String differentRegex = "ColorOS([\\d.]+)";
                    Matcher matcher = Pattern.compile(differentRegex).matcher(differentVersion);
                    if (!TextUtils.isEmpty(differentVersion)&&matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            type.setVersionName(version);
                            int versionCode = Integer.parseInt(version.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(VIVO_OS_NAME_PROP)
                    || buildProperties.containsKey(VIVO_OS_VERSION_PROP)
                    || buildProperties.containsKey(VIVO_OS_DISPLAY_ID_PROP)) {
                type = RomType.FuntouchOS;
                if (buildProperties.containsKey(VIVO_OS_VERSION_PROP)) {
                    String vivoVersion = buildProperties.getProperty(VIVO_OS_VERSION_PROP);
                    // Accepted only when the whole value is digits and dots, e.g. "3.0" gives
                    // versionCode 3.
                    if (!TextUtils.isEmpty(vivoVersion)&&vivoVersion.matches("[\\d.]+")) {
                        try {
                            type.setVersionName(vivoVersion);
                            int versionCode = Integer.parseInt(vivoVersion.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(LETV_RELEASE_VERSION_PROP)
                    || buildProperties.containsKey(LETV_NAME_PROP)
                    || buildProperties.containsKey(LETV_MODEL_PROP)) {
                type = RomType.EUI;
                if (buildProperties.containsKey(LETV_RELEASE_VERSION_PROP)) {
                    String letvVersion = buildProperties.getProperty(LETV_RELEASE_VERSION_PROP);
                    // Captures the first run of digits and dots anywhere in the value, so
                    // "5.9.023S" gives versionName 5.9.023 and versionCode 5; the trailing part of
                    // the pattern does not change the captured group.
                    String letvRegex = "([\\d.]+)[^\\d]*";
                    Matcher matcher = Pattern.compile(letvRegex).matcher(letvVersion);
                    if (!TextUtils.isEmpty(letvVersion)&&matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            type.setVersionName(version);
                            int versionCode = Integer.parseInt(version.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(GIONEE_ROM_VERSION_PROP)
                    || buildProperties.containsKey(GIONEE_AMIGO_SYSTEMUI_PROP)) {
                type = RomType.AmigoOS;
                if (buildProperties.containsKey(DISPLAY_ID_PROP)) {
                    String amigoVersion = buildProperties.getProperty(DISPLAY_ID_PROP);
                    // The lowercase tag must be followed directly by the version, e.g.
                    // "amigo3.5.1" gives 3.5.1 and versionCode 3.
                    String amigoRegex = "amigo([\\d.]+)[a-zA-Z]*";
                    Matcher matcher = Pattern.compile(amigoRegex).matcher(amigoVersion);
                    if (!TextUtils.isEmpty(amigoVersion)&&matcher.find()) {
                        try {
                            String version = matcher.group(1);
                            type.setVersionName(version);
                            int versionCode = Integer.parseInt(version.split("\\.")[0]);
                            type.setVersionCode(versionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (buildProperties.containsKey(SONY_IREMOTE_PROTOCOL_PROP)
                    || buildProperties.containsKey(SONY_FOTA_ENCRYPTED_PROP)){
                // Sony, YuLong, Sense, LG and Lenovo are identified by key presence alone; no
                // version is extracted, so their version fields keep whatever they already held.
                type = RomType.Sony;
            } else if (buildProperties.containsKey(YULONG_VERSION_RELEASE_PROP)
                    || buildProperties.containsKey(YULONG_VERSION_TAG_PROP)){
                type = RomType.YuLong;
            } else if (buildProperties.containsKey(HTC_BUILD_STAGE_PROP)
                    || buildProperties.containsKey(HTC_BLUETOOTH_SAP_PROP)){
                type = RomType.Sense;
            } else if (buildProperties.containsKey(LG_SW_VERSION_PROP)
                    || buildProperties.containsKey(LG_SW_VERSION_SHORT_PROP)
                    || buildProperties.containsKey(LG_FACTORY_VERSION_PROP)){
                type = RomType.LG;
            } else if (buildProperties.containsKey(LENOVO_DEVICE_PROP)
                    || buildProperties.containsKey(LENOVO_PLATFORM_PROP)
                    || buildProperties.containsKey(LENOVO_ADB_PROP)){
                type = RomType.Lenovo;
            } else if (buildProperties.containsKey(DISPLAY_ID_PROP)) {
                String mDisplayId = buildProperties.getProperty(DISPLAY_ID_PROP);
                if (!TextUtils.isEmpty(mDisplayId)) {
                    // Flyme is tested before amigo, and both are case-sensitive substring tests.
                    if (mDisplayId.contains(FLYME_TAG)) {
                        type = RomType.Flyme;
                    } else if (mDisplayId.contains(AMIGO_TAG)){
                        type = RomType.AmigoOS;
                    }
                }
            } else if (buildProperties.containsKey(BASE_OS_PROP)) {
                String baseOs = buildProperties.getProperty(BASE_OS_PROP);
                if (!TextUtils.isEmpty(baseOs)) {
                    // Same shape as the display id fallback: OPPO wins over samsung when both
                    // appear, and neither match sets a version.
                    if (baseOs.contains(OPPO_TAG)) {
                        type = RomType.ColorOS;
                    } else if (baseOs.contains(SAMSUNG_TAG)){
                        type = RomType.SamSung;
                    }
                }
            } else if (buildProperties.containsKey(GOOGLE_CLIENT_ID_PROP)) {
                String clientId = buildProperties.getProperty(GOOGLE_CLIENT_ID_PROP);
                // containsKey guarantees a non-null value here, which the string switch requires;
                // the client id must equal a platform tag exactly, otherwise the default case
                // leaves Other.
                switch (clientId) {
                    case XIAOMI_PLATFORM_TAG:
                        type = RomType.MIUI;
                        break;
                    case OPPO_PLATFORM_TAG:
                        type = RomType.ColorOS;
                        break;
                    case VIVO_PLATFORM_TAG:
                        type = RomType.FuntouchOS;
                        break;
                    case SAMSUNG_PLATFORM_TAG:
                        type = RomType.SamSung;
                        break;
                    case SONY_ERICSSON_PLATFORM_TAG:
                        type = RomType.Sony;
                        break;
                    case COOLPAD_PLATFORM_TAG:
                        type = RomType.YuLong;
                        break;
                    case HTC_PLATFORM_TAG:
                        type = RomType.Sense;
                        break;
                    case LENOVO_PLATFORM_TAG:
                        type = RomType.Lenovo;
                        break;
                    case GIONEE_PLATFORM_TAG:
                        type = RomType.AmigoOS;
                        break;
                    default:
                        break;
                }
            }
            return type;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both the normal return and the failure path, so a stream opened on the
            // build.prop branch is closed either way.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; the normal path returns from inside the try.
        return RomType.Other;
    }


    /**
     * Copies each listed key's value into properties when SystemProperties reports it non-empty,
     * so detectRom can apply the same containsKey checks it uses for build.prop. A key added to a
     * detection branch must also be listed here, or it will never be found on API levels above
     * N_MR1.
     */
    public static void loadRomProperties(Properties properties) {
        putSystemProperty(MIUI_VERSION_NAME_PROP, properties);
        putSystemProperty(MIUI_VERSION_CODE_PROP, properties);
        putSystemProperty(INCREMENTAL_VERSION_PROP, properties);
        putSystemProperty(EMUI_VERSION_PROP, properties);
        putSystemProperty(EMUI_API_LEVEL_PROP, properties);
        putSystemProperty(HW_SYSTEM_VERSION_PROP, properties);
        putSystemProperty(FLYME_SETUPWIZARD_PROP, properties);
        putSystemProperty(FLYME_PUBLISHED_PROP, properties);
        putSystemProperty(DISPLAY_ID_PROP, properties);
        putSystemProperty(OPPO_THEME_VERSION_PROP, properties);
        putSystemProperty(OPPO_VERSION_PROP, properties);
        putSystemProperty(ROM_DIFFERENT_VERSION_PROP, properties);
        putSystemProperty(VIVO_OS_NAME_PROP, properties);
        putSystemProperty(VIVO_OS_VERSION_PROP, properties);
        putSystemProperty(VIVO_OS_DISPLAY_ID_PROP, properties);
        putSystemProperty(LETV_RELEASE_VERSION_PROP, properties);
        putSystemProperty(LETV_NAME_PROP, properties);
        putSystemProperty(LETV_MODEL_PROP, properties);
        putSystemProperty(GIONEE_ROM_VERSION_PROP, properties);
        putSystemProperty(GIONEE_AMIGO_SYSTEMUI_PROP, properties);
        putSystemProperty(SONY_IREMOTE_PROTOCOL_PROP, properties);
        putSystemProperty(SONY_FOTA_ENCRYPTED_PROP, properties);
        putSystemProperty(YULONG_VERSION_RELEASE_PROP, properties);
        putSystemProperty(YULONG_VERSION_TAG_PROP, properties);
        putSystemProperty(HTC_BUILD_STAGE_PROP, properties);
        putSystemProperty(HTC_BLUETOOTH_SAP_PROP, properties);
        putSystemProperty(LG_SW_VERSION_PROP, properties);
        putSystemProperty(LG_SW_VERSION_SHORT_PROP, properties);
        putSystemProperty(LG_FACTORY_VERSION_PROP, properties);
        putSystemProperty(LENOVO_DEVICE_PROP, properties);
        putSystemProperty(LENOVO_PLATFORM_PROP, properties);
        putSystemProperty(LENOVO_ADB_PROP, properties);
        putSystemProperty(FLYME_TAG, properties);
        putSystemProperty(AMIGO_TAG, properties);
        putSystemProperty(BASE_OS_PROP, properties);
        putSystemProperty(OPPO_TAG, properties);
        putSystemProperty(SAMSUNG_TAG, properties);
        putSystemProperty(GOOGLE_CLIENT_ID_PROP, properties);
        putSystemProperty(XIAOMI_PLATFORM_TAG, properties);
        putSystemProperty(OPPO_PLATFORM_TAG, properties);
        putSystemProperty(VIVO_PLATFORM_TAG, properties);
        putSystemProperty(SAMSUNG_PLATFORM_TAG, properties);
        putSystemProperty(SONY_ERICSSON_PLATFORM_TAG, properties);
        putSystemProperty(COOLPAD_PLATFORM_TAG, properties);
        putSystemProperty(HTC_PLATFORM_TAG, properties);
        putSystemProperty(LENOVO_PLATFORM_TAG, properties);
        putSystemProperty(GIONEE_PLATFORM_TAG, properties);


    }

    /**
     * Calls the static SystemProperties.get(key, default) through reflection; the class passed to
     * invoke as receiver is ignored for a static method. Any failure, such as the class or method
     * not being found, returns defaultValue instead of throwing.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (Exception localException) {
            return defaultValue;
        }
    }
    /**
     * Stores the value only when it is non-null and non-empty, because getSystemProperty returns
     * the "" default for absent keys; an absent key therefore stays absent from properties.
     */
    public static void putSystemProperty(String key, Properties properties) {
        String value = getSystemProperty(key, "");
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }


    /**
     * Scans running app processes for the entry whose pid equals this process's pid and returns
     * its name; if none matches, the list is null, or anything else throws, the failure is logged
     * and the result stays "".
     */
    public static String getCurrentProcessName(Context context) {
        String result = "";
        try {
            int pid = android.os.Process.myPid();
            // The system service is looked up through the application context, so any Context
            // passed in works.
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    result = processInfo.processName;
                }
            }
        } catch (Throwable throwable) {
            Log.error(throwable);
        }
        return result;
    }

    /**
     * 判断是否为主进程
     *
     * @param context Context
     * @return 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // True only when the process name equals the package name exactly; a secondary process
        // such as one named package:remote, or an empty name from a failed lookup, gives false.
        return context.getPackageName().equals(RomUtils.getCurrentProcessName(context));
    }
}
