package com.lwkandroid.rtpermission.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class RTUtils
{
    /**
     * Before Android 6.0 permissions are granted at install time, so they count as granted.
     */
    public static boolean hasPermission(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
