// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): there is no native map engine to start; it keeps the
// settings the app makes so that the stand-in map classes can read them.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    static Context context;
    static boolean httpsEnable = true;
    static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    public static void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
