package com.ralreno.analytics;

import android.os.Build;

public class Version {

    /** Whether the device runs API level apiLevel or later. */
    public static boolean isAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
