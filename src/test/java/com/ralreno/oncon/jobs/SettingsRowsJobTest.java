package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AboutActivity;
import com.ralreno.oncon.activity.AccountAndSafeActivity;
import com.ralreno.oncon.activity.DisturbOpenOrCloseSetActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.GestureLockSetActivity;
import com.ralreno.oncon.activity.LanguageChangeActivity;
import com.ralreno.oncon.activity.OffMsgNoticeActivity;
import com.ralreno.oncon.activity.PrivacyActivity;
import com.ralreno.oncon.activity.RetainMsgActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.SettingSkinActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** D2-D4, A12, A13: each Settings row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    private static <T extends Activity> T row(Activity from, int id, Class<T> screen) {
        Jobs.click(from, id);
        T opened = Jobs.follow(from, screen);
        assertFalse(screen.getSimpleName(), opened.isFinishing());
        return opened;
    }

    @Test
    public void eachRowOpensItsScreen() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.moreRow(main, main.getString(R.string.setting));
        SettingActivity setting = Jobs.follow(main, SettingActivity.class);

        row(setting, R.id.setting_disturb, DisturbOpenOrCloseSetActivity.class);
        row(setting, R.id.setting_offline_msg_notice, OffMsgNoticeActivity.class);
        row(setting, R.id.setting_storage_space, RetainMsgActivity.class);
        row(setting, R.id.setting_language_change, LanguageChangeActivity.class);
        row(setting, R.id.setting_skin_rl, SettingSkinActivity.class);
        row(setting, R.id.setting_about, AboutActivity.class);
        row(setting, R.id.setting_privacy, PrivacyActivity.class);
        AccountAndSafeActivity safe = row(setting, R.id.setting_accountandsafe, AccountAndSafeActivity.class);
        row(safe, R.id.account_safe_gesture, GestureLockSetActivity.class);
    }
}
