/*
 * A prioritized task that builds one "&#&"-separated log record and writes it through
 * LogFileUtils.writeLog, keyed by the report type code and UploadConfig2.deviceId. execute first
 * adds the base section from buildBaseInfo. It then adds one section chosen by reportType.getCode:
 * basic, user or device information. Nothing is written while the shared deviceId is null or
 * empty. The record reads static state from UploadConfig2 and DeviceStateUtils at execution time,
 * not when the task is built.
 */
package unnamed;

import android.content.Context;

public class ReportTask extends PrioritizedTask {
    /**
     * Context
     */
    public Context context;
    /**
     * sceneCode
     */
    public String sceneCode;
    /**
     * extraInfo
     */
    public String extraInfo;
    /**
     * userInfo
     */
    public String userInfo;

    /**
     * Its code selects the section in execute and is embedded in every section.
     */
    public LogType reportType;

    /**
     * Read only by buildBasicInfo, as the start of an interval that ends at the moment the record
     * is built.
     */
    public long startTime;

    public ReportTask(Context context, int sceneCodeInt, String extraInfo,
                      String userInfo,
                      LogType reportType, long longTime) {
        this.context = context;
        // The int scene code is stored as its decimal text, so 1002 becomes "1002".
        this.sceneCode = sceneCodeInt + "";
        this.extraInfo = extraInfo;
        this.userInfo = userInfo;
        this.reportType = reportType;
        this.startTime = longTime;
    }

    public ReportTask(Context context, String sceneCode, String extraInfo,
                      String userInfo, LogType reportType, long longTime) {
        this.context = context;
        this.sceneCode = sceneCode;
        this.extraInfo = extraInfo;
        this.userInfo = userInfo;
        this.reportType = reportType;
        this.startTime = longTime;
    }


    @Override
    public void execute() {
        String deviceId = UploadConfig2.deviceId;// 设备ID

        // Without a device id the task ends here and no log is written.
        if (deviceId == null || deviceId.equals("")) {
            return;
        }
        if (UploadConfig2.deviceId != null && "".equals(UploadConfig2.deviceId)) {
            UploadConfig2.deviceId = null;
        }

        StringBuilder logBuf = new StringBuilder();
        logBuf.append(buildBaseInfo());
        // Codes 1 and 4 add the basic section, 2 and 3 add the user section, and 5 adds the device
        // section. Any other code leaves only the base section.
        switch (reportType.getCode()) {
            case 1:
                logBuf.append(buildBasicInfo());
                break;
            case 2:
                logBuf.append(buildUserInfo());
                break;
            case 3:
                logBuf.append(buildUserInfo());
                break;
            case 4:
                logBuf.append(buildBasicInfo());
                break;
            case 5:
                logBuf.append(buildDeviceInfo());
                break;
        }
        LogFileUtils.writeLog(context, reportType.getCode(), UploadConfig2.deviceId, logBuf.toString());

    }


    /**
     * Fields follow "bizinfo": the code, startTime, the current time in milliseconds and
     * formatted, the server URL prefix, the scene code, a literal 0, the app key, and two literal
     * "null" fields. An empty app key is replaced by null and so appears as the text "null".
     */
    public String buildBasicInfo() {
        long timeAfter = System.currentTimeMillis();
        String result = "bizinfo" + "&#&" + reportType.getCode() + "&#&" + startTime + "&#&" + timeAfter + "&#&" + DateFormatter.format(timeAfter, "yyyy-MM-dd HH:mm:ss SSS");
        result = result + "&#&" + UploadConfig2.serverUrlPrefix + "&#&" + sceneCode + "&#&" + "0" + "&#&" + ("".equals(UploadConfig2.appKey) ? null : UploadConfig2.appKey) + "&#&" + "null" + "&#&" + "null";
        return result;
    }

    public String buildUserInfo() {
        String result = "";
        long timeAfter = System.currentTimeMillis();
        // The result of stripLineBreaks is placed between the type code and the timestamp.
        String strUserInfo = stripLineBreaks(userInfo);
        result = "bizinfo" + "&#&" + reportType.getCode() + "&#&" + strUserInfo
                + "&#&" + timeAfter + "&#&" + DateFormatter.format(timeAfter, "yyyy-MM-dd HH:mm:ss SSS");
        return result;
    }

    /**
     * Boolean device states are written as 1 or 0, while the permission and airplane-mode results
     * go in as whatever text their calls produce.
     */
    public String buildDeviceInfo() {
        long timeAfter = System.currentTimeMillis();
        String result = "bizinfo" + "&#&" + reportType.getCode() + "&#&" + timeAfter
                + "&#&" + DateFormatter.format(timeAfter, "yyyy-MM-dd HH:mm:ss SSS") + "&#&" + DeviceStateUtils.getNetworkTypeCode(context) + "&#&" + DeviceStateUtils.signalStrength
                + "&#&" + (DeviceStateUtils.isMobileDataEnabled(context) ? 1 : 0) + "&#&" + (DeviceStateUtils.isWifiEnabled2(context) ? 1 : 0)
                + "&#&";
        // The return value is discarded, and the static apnName is read right after this call, so
        // the call has to stay before that read.
        DeviceStateUtils.getApnType(context);
        result += DeviceStateUtils.apnName + "&#&"
                + DeviceStateUtils.checkPermissionGranted(context, "android.permission.READ_PHONE_STATE") + "&#&"
                + DeviceStateUtils.checkPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION") + "&#&"
                + DeviceStateUtils.checkPermissionGranted(context, "android.permission.CAMERA") + "&#&"
                + (DeviceStateUtils.isSdCardMounted() ? 1 : 0)
                + "&#&" + DeviceStateUtils.getAirplaneMode(context)
                + "&#&" + DeviceStateUtils.getLocalIpAddress()
                + "&#&" + DeviceStateUtils.isMockLocationEnabled(context);
        return result;
    }


    /**
     * Begins "baseinfo&#&1.0&#&" followed by the type code, and ends with a trailing "&#&". A full
     * record therefore reads "baseinfo&#&...&#&bizinfo&#&..." with no extra separator added in
     * execute.
     */
    public String buildBaseInfo() {
        String result = "baseinfo" + "&#&";
        LogFileUtils.logFileExists(context, reportType.getCode(), UploadConfig2.deviceId);
        // 基础信息
        String codePart = reportType.getCode() + "";
        RomUtils.RomType rom = null;

        // Java evaluates the concatenation left to right, so rom is assigned before
        // rom.getVersionName is called later in the same expression.
        result += "1.0"
                + "&#&"
                + codePart
                + "&#&"
                + UploadConfig2.serverUrlSuffix
                + "&#&"
                + UploadConfig2.userId
                + "&#&"
                + UploadConfig2.deviceId
                + "&#&"
                + "android"
                + "&#&"
                + LogFileUtils.getMetaData(context, "analyticsid")
                + "&#&"
                + DeviceStateUtils.getAppVersionName(context)
                + "&#&"
                + DeviceHelper.getDeviceIdOrFallback(context)
                + "&#&"
                + DeviceStateUtils.getDeviceModel()
                + "&#&"
                + DeviceStateUtils.getAndroidVersion()
                + "&#&"
                + (rom = RomUtils.getDetectedRom())
                + "&#&"
                + rom.getVersionName() + "&#&";
        return result;
    }


}
