package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandIns;
import standin.Store;

/** A15: Settings → exit → switch account ends the session on the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    @Test
    public void switchAccountLogsOutAndOpensLogin() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.moreRow(main, main.getString(R.string.setting));
        SettingActivity setting = Jobs.follow(main, SettingActivity.class);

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
