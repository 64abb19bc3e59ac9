package com.lwkandroid.rtpermission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lwkandroid.rtpermission.data.PermissionOptions;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lwkandroid.rtpermission.utils.RTUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen without views that asks for the permissions of one PermissionOptions and hands the
 * answer to the listener set before the start.
 */
public class PermissionActivity extends Activity
{
    private static final String KEY_OPTIONS = "options";
    private static final int REQUEST_CODE = 1010;
    private static OnPermissionResultListener mListener;

    private String[] mPermissions;

    public static void setOnGrandResultListener(OnPermissionResultListener listener)
    {
        mListener = listener;
    }

    public static void start(Context context, PermissionOptions options)
    {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_OPTIONS, options);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PermissionOptions options = (PermissionOptions) getIntent().getSerializableExtra(KEY_OPTIONS);
        mPermissions = options != null && options.getPermissions() != null ? options.getPermissions() : new String[0];
        List<String> notGranted = new ArrayList<>();
        for (String permission : mPermissions)
        {
            if (!RTUtils.hasPermission(this, permission))
                notGranted.add(permission);
        }
        if (notGranted.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            onResult(new String[0]);
            return;
        }
        requestPermissions(notGranted.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE)
            return;
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions)
        {
            if (!RTUtils.hasPermission(this, permission))
                denied.add(permission);
        }
        onResult(denied.toArray(new String[0]));
    }

    private void onResult(String[] denied)
    {
        OnPermissionResultListener listener = mListener;
        mListener = null;
        if (listener != null)
        {
            if (denied.length == 0)
                listener.onAllGranted(mPermissions);
            else
                listener.onDeined(denied);
        }
        finish();
    }
}
