// Stand-in for the Baidu Location SDK (com.baidu.location.LocationClientOption): the settings the
// stand-in LocationClient reads (coordinate type, GPS use, interval).
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    boolean openGps;
    int scanSpan;
    String addrType;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needPoiList;
    boolean locationNotify;
    int priority;
    String prodName;
    boolean disableCache;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        this.needPoiList = need;
    }

    public void setLocationNotify(boolean notify) {
        this.locationNotify = notify;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void disableCache(boolean disable) {
        this.disableCache = disable;
    }
}
