package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AboutActivity;
import com.ralreno.oncon.activity.AppVersionInfoDetailActivity;
import com.ralreno.oncon.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.zip.ZipFile;

import standin.Store;
import unnamed.AppPaths;

/** D5: About's version row checks for a newer version, whose Update downloads it; its introduction row lists the versions. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void versionRowOffersTheNewerVersionThenNone() throws Exception {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");
        Jobs.click(setting, R.id.setting_about);
        AboutActivity about = Jobs.follow(setting, AboutActivity.class);

        Jobs.click(about, R.id.about_version);
        String title = about.getString(R.string.update_dialog_title);
        Jobs.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster sign-in", shadowOf(offer).getMessage().toString());

        // Update (on a device whose storage is mounted): the package comes to the download folder, then the
        // install step, which asks for the right to install apps (not given yet)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String cannot = about.getString(R.string.update_cannotinstall);
        Jobs.waitFor("the install step", () -> ShadowAlertDialog.getLatestAlertDialog() != offer
                && cannot.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        try (ZipFile apk = new ZipFile(AppPaths.downloadDir + "1.1.0oncon-1.1.0.apk")) {
            assertEquals("com.ralreno.oncon 1.1.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes()));
        }
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(about).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + about.getPackageName(), settings.getDataString());

        // the right given there, the next Update hands the package to the installer
        shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
        Jobs.click(about, R.id.about_version);
        Jobs.waitFor("the update offer again", () -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        Jobs.waitFor("the installer", () -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.ralreno.oncon.provider/external/app/download/1.1.0oncon-1.1.0.apk", install[0].getDataString());

        Jobs.click(about, R.id.about_versions);
        AppVersionInfoDetailActivity versions = Jobs.follow(about, AppVersionInfoDetailActivity.class);
        Jobs.waitFor("the versions", () -> versions.adapter != null);
        assertEquals(2, versions.adapter.getCount());
        assertEquals("1.1.0", versions.appVersionList.get(0).version);

        // the newer version withdrawn: the installed one is the newest
        synchronized (Store.class) {
            Store.list("appVersions").remove(1);
        }
        Jobs.click(about, R.id.about_version);
        AccountJobs.toast(about.getString(R.string.update_noupdate));
    }
}
