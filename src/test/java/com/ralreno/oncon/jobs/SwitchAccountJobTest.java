package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/**
 * A15: Settings → exit → switch account ends the session on the server and opens the login screen; A15c: the
 * account signed in there exits (Settings → exit → exit) and its session ends too.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        SettingActivity setting = AccountJobs.settings("13900000002", "secret3");

        Jobs.click(setting, R.id.setting_exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AccountJobs.clickInDialog(R.id.confirm2_positive);

        LoginActivity login = Jobs.follow(setting, LoginActivity.class);
        assertEquals(1, Store.requests("m1_contact_logout").size());
        assertFalse(Store.account("13900000002").has("sessionId"));
        assertEquals("", AccountData.getInstance().getSessionId());
        assertFalse(login.isFinishing());

        // A15c: Zhang San signs in on that screen; Settings → Exit → Exit ends his session too.
        Jobs.click(Jobs.fill(login, "13800000000", "secret1"), R.id.login_TV_Btn_login);
        FragmentMainActivity main = Jobs.follow(login, FragmentMainActivity.class);
        AccountJobs.moreRow(main, main.getString(R.string.setting));
        setting = Jobs.follow(main, SettingActivity.class);
        Jobs.click(setting, R.id.setting_exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AccountJobs.clickInDialog(R.id.confirm2_positive);
        Jobs.waitFor("the local account cleared", 60, () -> AccountData.getInstance().getUsername().isEmpty());
        assertEquals(2, Store.requests("m1_contact_logout").size());
        assertEquals("uuid-13800000000", Store.requests("m1_contact_logout").get(1).optString("onconUUID"));
        assertFalse(Store.account("13800000000").has("sessionId"));
    }
}
