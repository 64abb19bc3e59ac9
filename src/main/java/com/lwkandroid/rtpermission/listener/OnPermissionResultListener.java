package com.lwkandroid.rtpermission.listener;

/**
 * Result of a permission request started by RTPermission.
 */
public interface OnPermissionResultListener
{
    void onAllGranted(String[] grantedPermissions);

    void onDeined(String[] permissions);
}
