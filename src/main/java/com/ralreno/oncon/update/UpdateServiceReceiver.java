/*
 * Shows update prompts when an update broadcast arrives. The ALERTTYPE extra chooses between a
 * toast of the update text and an alert dialog on the top activity. For a dialog, the title, text,
 * URL, alert info and cancel mode are copied from the extras into the public fields. The button
 * listeners read those fields back through the static getters when clicked, either starting a
 * download through AppUpdater or opening the install-unknown-apps settings. The receiver must be
 * built with the activity that should host the dialog, because the dialog is shown only when that
 * activity is on top.
 */
package com.ralreno.oncon.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.AppConfig;
import unnamed.AppLifecycleManager;
import unnamed.AppUpdater;

public class UpdateServiceReceiver extends BroadcastReceiver {

    /**
     * Set once by the constructor. It is compared by identity with the top activity, and it is
     * also used to start the settings screens, read strings and send the local broadcast.
     */
    public Context context = null;

    public AppUpdater updateManager;

    public Intent intent = null;

    public String cancelable;

    public String title;

    public String content;

    public String url;

    public String alertInfo;

    public UpdateServiceReceiver(Context context) {
        this.context = context;
        updateManager = AppUpdater.getInstance(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stored so that showAlertDialog and showToast read the extras of the broadcast being
        // handled; each new broadcast replaces it.
        this.intent = intent;

        // The type is compared case-insensitively, and a value matching none of the three types
        // does nothing.
        String dialogType = intent.getExtras().getString("ALERTTYPE");
        try {
            // notification type is not handled here
            if (dialogType.equalsIgnoreCase("notification")) {
            } else if (dialogType.equalsIgnoreCase("alertdialog")) {
                showAlertDialog();
            } else if (dialogType.equalsIgnoreCase("toast")) {
                showToast();
            }

        } catch (Exception e) {
            // Any exception from building the prompt is logged here and not rethrown, so onReceive
            // always returns normally.
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }



    /**
     * Used only by the forced dialog. It consumes the first back press (repeat count 0) by
     * returning true; every other key, including repeated back events, returns false and is passed
     * on.
     */
    public DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int i,
                             KeyEvent keyEvent) {

            if ((i == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
                return true;
            }

            return false;
        }
    };


    private void showAlertDialog() {

        Bundle etras = this.intent.getExtras();
        // ISENFORCE "1" overrides CANCELABLE, so a forced update always takes the "false" branch
        // below whatever CANCELABLE says.
        if ("1".equals(etras.getString("ISENFORCE"))) {
            cancelable = "false";
        } else {
            cancelable = etras.getString("CANCELABLE");
        }
        title = etras.getString("UPDATE_TITLE");
        content = etras.getString("UPDATE_CONTENT");
        url = etras.getString("UPDATE_URL");
        alertInfo = etras.getString("ALERT_INFO");


        // The fields above are already updated before these checks. The dialog appears only when
        // the top activity is the very object this receiver was built with; otherwise the method
        // returns silently.
        Activity activity = MyApplication.getApplicationInstance().localeManager.getTopActivity();
        if (activity == null) return;
        if (activity != context) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(content);

        // There are three modes. "true" gives an optional dialog with a positive button and a
        // "later" button. "false" gives a forced dialog with one positive button and back blocked.
        // Any other value gives a dialog with only a cancel button.
        if (cancelable.equalsIgnoreCase("true")) {
            builder.setCancelable(true);

            String positiveTitle = context.getString(R.string.app_upd_bg);
            // For unknownAppAlert the positive button is relabelled to open settings instead of
            // downloading; the same check is repeated in the forced branch.
            if (alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager != null) {
                positiveTitle = context.getString(R.string.setting);
            }
            builder.setPositiveButton(positiveTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.dismiss();

                            // The fields are read at click time, so a later broadcast that reached
                            // showAlertDialog before the click changes which URL and action are
                            // used.
                            if (getAlertInfo(UpdateServiceReceiver.this).equalsIgnoreCase("bUpdateAlert") && getUpdateManager(UpdateServiceReceiver.this) != null) {
                                getUpdateManager(UpdateServiceReceiver.this).startDownload(getUpdateUrl(UpdateServiceReceiver.this));
                            } else if (getAlertInfo(UpdateServiceReceiver.this).equalsIgnoreCase("unknownAppAlert") && getUpdateManager(UpdateServiceReceiver.this) != null) {
                                openInstallSettings();
                                // After sending the user to the install permission screen, the
                                // updater is flagged as updating.
                                getUpdateManager(UpdateServiceReceiver.this).setUpdating(true);
                            }
                        }
                    });

            builder.setNegativeButton(context.getString(R.string.app_upd_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.dismiss();
                        }
                    });
        } else if (cancelable.equalsIgnoreCase("false")) {

            //强制更新处理逻辑
            builder.setCancelable(false);
            builder.setOnKeyListener(backKeyListener);

            String positiveTitle = context.getString(R.string.download_now);
            if (alertInfo.equalsIgnoreCase("unknownAppAlert") && updateManager != null) {
                positiveTitle = context.getString(R.string.setting);
            }
            builder.setPositiveButton(positiveTitle,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.dismiss();

                            if(getAlertInfo(UpdateServiceReceiver.this).equalsIgnoreCase("bUpdateAlert") && getUpdateManager(UpdateServiceReceiver.this) != null){
                                getUpdateManager(UpdateServiceReceiver.this).startDownload(getUpdateUrl(UpdateServiceReceiver.this));
                            }else if(getAlertInfo(UpdateServiceReceiver.this).equalsIgnoreCase("unknownAppAlert") && getUpdateManager(UpdateServiceReceiver.this) != null){
                                openInstallSettings();
                                getUpdateManager(UpdateServiceReceiver.this).setUpdating(true);
                                // In forced mode, opening settings is followed by a local
                                // broadcast with action "com.exit.app".
                                Intent i = new Intent();
                                i.setAction("com.exit.app");
                                AppLifecycleManager.sendLocalBroadcast(context, i);
                            }

                        }
                    });
        } else {
            builder.setPositiveButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.dismiss();
                        }
                    });
        }

        // A failure to show the dialog is caught and ignored, so nothing reaches the catch in
        // onReceive from here.
        try {
            builder.show();
        } catch (Exception e) {

        }
    }



    /** Opens the setting that lets this app install packages (the security settings before Android 8). */
    private void openInstallSettings() {
        // On API 26 and later, the per-app "install unknown apps" screen is opened for a
        // "package:" URI built from this app's package name; older versions get the general
        // security settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri packageURI = Uri.parse("package:"+context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            context.startActivity(intent);
        }
    }

    private void showToast() {

        // The toast shows only UPDATE_CONTENT, with long duration, using the constructor's
        // context.
        String str = intent.getExtras().getString("UPDATE_CONTENT");
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }



    /**
     * These static accessors are how the anonymous click listeners read the receiver's current
     * fields.
     */
    public static String getUpdateUrl(UpdateServiceReceiver updateServiceReceiver){
        return updateServiceReceiver.url;
    }

    public static String getAlertInfo(UpdateServiceReceiver updateServiceReceiver){
        return updateServiceReceiver.alertInfo;
    }

    public static AppUpdater getUpdateManager(UpdateServiceReceiver updateServiceReceiver){
        return updateServiceReceiver.updateManager;
    }
}
