/*
 * Requests runtime permissions through PermissionActivity. Builder collects permission names into
 * a PermissionOptions, and start passes those options and the result listener to the activity.
 */
package com.lwkandroid.rtpermission;

import android.content.Context;

import com.lwkandroid.rtpermission.data.PermissionOptions;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.ui.PermissionActivity;

public class RTPermission
{
    public PermissionOptions mOptions;

    private RTPermission(PermissionOptions mOptions)
    {
        this.mOptions = mOptions;
    }

    private void start(Context mContext, OnPermissionResultListener listener)
    {
        // The listener is handed over through a static setter before the activity starts, because
        // only the options are passed along with the launch.
        PermissionActivity.setOnGrandResultListener(listener);
        PermissionActivity.start(mContext, mOptions);
    }

    public static class Builder
    {
        public PermissionOptions mOptions;

        public Builder()
        {
            mOptions = new PermissionOptions();
        }

        public RTPermission.Builder permissions(String... permissions)
        {
            mOptions.setPermissions(permissions);
            return this;
        }

        public void start(Context mContext, OnPermissionResultListener mListener)
        {
            new RTPermission(mOptions).start(mContext, mListener);
        }
    }

}
