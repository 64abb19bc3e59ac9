package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AccountAndSafeActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.SettingActivity;
import com.ralreno.oncon.activity.UpdPasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A10: Settings → account and safety → password: the new one is stored, the old one no longer signs in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void changedPasswordReplacesTheOld() {
        SettingActivity setting = AccountJobs.settings("13900000001", "secret2");
        // the location-monitor answer read: no location service opened for this number, so the row goes
        Jobs.waitFor("the location-monitor row hidden", () -> !setting.findViewById(R.id.setting_loc_moniter_switch).isShown());
        assertEquals(1, Store.requests("locationAuthorizeQuery").size());
        Jobs.click(setting, R.id.setting_accountandsafe);
        AccountAndSafeActivity safe = Jobs.follow(setting, AccountAndSafeActivity.class);
        Jobs.click(safe, R.id.account_safe_password);
        UpdPasswordActivity upd = Jobs.follow(safe, UpdPasswordActivity.class);

        Jobs.type(upd, R.id.updpwd_ET_oldpwd, "secret2");
        Jobs.type(upd, R.id.updpwd_ET_newpwd, "changed2");
        Jobs.type(upd, R.id.updpwd_ET_confirmpwd, "changed3");
        Jobs.click(upd, R.id.common_title_TV_right);
        AccountJobs.toast(upd.getString(R.string.newpwd_confirmpwd_noequal));
        Jobs.type(upd, R.id.updpwd_ET_confirmpwd, "changed2");
        Jobs.click(upd, R.id.common_title_TV_right);
        Jobs.waitFor("the screen to close", upd::isFinishing);
        assertEquals("changed2", Store.account("13900000001").optString("password"));

        LoginActivity login = Jobs.loginScreen("13900000001", "secret2");
        Jobs.click(login, R.id.login_TV_Btn_login);
        AccountJobs.toast("Wrong password");
    }
}
