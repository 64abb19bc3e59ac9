package com.ralreno.onloc.common.constants;

/**
 * 外勤常量
 */
public class OnlocContants {

    /** 服务端下发的定位方式：true 只用GPS定位，false GPS与网络定位 */
    public static boolean ONLY_GPS_LOC = false;
}
