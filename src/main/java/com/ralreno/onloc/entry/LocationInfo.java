/*
 * Records one positioning attempt and its context: the type, coordinates and accuracy, cell
 * identifiers (MCC, MNC, LAC, cell ID), status codes with an error description, the app version
 * and startup time, the request and submit times, and a record key. All values are strings. The
 * accessors store and return them unchanged, so nothing is validated or converted here. Every
 * field except mobileStatus starts null.
 */
package com.ralreno.onloc.entry;

/**
 * 移动定位信息
 * 
 */
public class LocationInfo {

    // GPS定位;LBS定位
    public static String TYPE_GPS = "GPS";
    /**
     * These are the two positioning type labels. Nothing in this class ties them to the type
     * field, which accepts any string.
     */
    public static String TYPE_LBS = "LBS";
    
    public String appStartupTime;//App启动的系统时间
	public String accuracy;//精度
    public String appVersion;//App版本号
    public String cid;//小区号
    public String lac;//地区号
    public String type;//定位类型
    /**
     * Check latitude and longitude for null before parsing them into numbers.
     */
    public String latitude;//纬度(有可能为空)
    public String locationStatus;//定位状态码
    public String locationStatusErrorDesc;//定位失败的描述
    public String longitude;//经度(有可能为空)
    public String mcc;//移动国家代码
    public String mnc;//移动网络代码
    /**
     * This is the only field with a non-null default, so it reads "-1" until setMobileStatus is
     * called.
     */
    public String mobileStatus = "-1";//手机的状态码，初始化为-1
    public String requestLocationTimes;//请求定位的时间
    public String submitTime;//提交时间
    /**
     * This field is read and written through get_id and set_id, whose names keep the leading
     * underscore.
     */
    public String _id;//主键

    public String getAccuracy() {
        return accuracy;
    }

    public String getAppStartupTime() {
        return appStartupTime;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getCid() {
        return cid;
    }

    public String getLac() {
        return lac;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public String getLocationStatusErrorDesc() {
        return locationStatusErrorDesc;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public String getRequestLocationTimes() {
        return requestLocationTimes;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getType() {
        return type;
    }

    public String get_id() {
        return _id;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAppStartupTime(String appStartupTime) {
        this.appStartupTime = appStartupTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public void setLocationStatusErrorDesc(String locationStatusErrorDesc) {
        this.locationStatusErrorDesc = locationStatusErrorDesc;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public void setRequestLocationTimes(String requestLocationTimes) {
        this.requestLocationTimes = requestLocationTimes;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

}
