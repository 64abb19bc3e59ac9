// Stand-in for the AMap SDK (obfuscated internal com.amap.apis.utils.core.DeviceInfo): J(Context) answers 1 only for
// the SDK's own unrestricted test devices; a stand-in device is never one, so the app's limits apply.
package com.amap.apis.utils.core;

import android.content.Context;

public class DeviceInfo {

    public static int J(Context context) {
        return 0;
    }
}
