package com.ralreno.onloc.locqry;

/**
 * 位置查询结果中的一个人员位置点
 */
public class LocInfo {

    public int type;
    public int count;
    public int index;
    public String empId;
    public String empName;
    public String empMobileNo;
    public double longitude;
    public double latitude;
    public String locationTime;
    public String locationNextTime;
    public String locationType;
    public String positionType;
    public String poiName;
    public String formattedAddress;
    public String onlineStatus;
    public String stayMinute;
    public String errorDesc;
}
