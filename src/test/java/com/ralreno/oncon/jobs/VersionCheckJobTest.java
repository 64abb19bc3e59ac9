package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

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

import standin.Store;

/** D5: About's version row checks for a newer version; its introduction row lists the versions. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void versionRowOffersTheNewerVersionThenNone() {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");
        Jobs.click(setting, R.id.setting_about);
        AboutActivity about = Jobs.follow(setting, AboutActivity.class);

        Jobs.click(about, R.id.about_version);
        String title = about.getString(R.string.update_dialog_title);
        Jobs.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster sign-in", shadowOf(offer).getMessage().toString());
        offer.dismiss();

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
