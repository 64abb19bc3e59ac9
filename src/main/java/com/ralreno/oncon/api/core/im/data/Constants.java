/*
 * Shared IM constants: preference and tag names, a heartbeat interval of 300000 ms (five minutes),
 * China's country code and package names. PACKAGENAME and LOG_TAG are not final, so they can be
 * reassigned at runtime.
 */
package com.ralreno.oncon.api.core.im.data;

public class Constants {
    public static final String ONCON_IM_TAG = "oncon_im";
    public final static String ONCON_IM_ISCONFLICT_TAG = "oncon_im_isconflict";
    public final static int HEARTBEAT_INTERVAL=300000;//心跳包 时间
    public static final String SAVE_TO_CONTACT = "1";
    public static final String COUNTRY_CODE_CHINA = "+86";
    public static String PACKAGENAME  = "com.ralreno.rhtx";
    public static String LOG_TAG="com.ralreno.rhtx";

    public static final String PACKAGENAME_FROM_WQTUS = "com.basex.android.field360";
    public static final String COMMON_TOKEN = "YOUR_COMMON_TOKEN";

    public static final String ONCON_IM_GETMSGSTATUS_QRYTIME ="oncon_im_getmsgstatus_qrytime";   //消息最后查询时间
}
