package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.ralreno.oncon.R;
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

/** A15: Settings → exit → switch account ends the session on the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        SettingActivity setting = AccountJobs.settings("13800000000", "secret1");

        Jobs.click(setting, R.id.setting_exit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AccountJobs.clickInDialog(R.id.confirm2_positive);

        LoginActivity login = Jobs.follow(setting, LoginActivity.class);
        assertEquals(1, Store.requests("m1_contact_logout").size());
        assertFalse(Store.account("13800000000").has("sessionId"));
        assertEquals("", AccountData.getInstance().getSessionId());
        assertFalse(login.isFinishing());
    }
}
