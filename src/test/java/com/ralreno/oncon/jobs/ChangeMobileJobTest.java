package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AccountAndSafeActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.ModifyBindMobileActivity;
import com.ralreno.oncon.activity.RegisterActivity1;
import com.ralreno.oncon.activity.RegisterActivity2;
import com.ralreno.oncon.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;

import standin.Store;

/** A11: Settings → account and safety → bound mobile → change it by SMS code; then sign in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileJobTest {

    private static final String NEW_MOBILE = "13600000006";

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void boundMobileChangesByCode() {
        SettingActivity setting = AccountJobs.settings("13900000001", "secret2");
        Jobs.click(setting, R.id.setting_accountandsafe);
        AccountAndSafeActivity safe = Jobs.follow(setting, AccountAndSafeActivity.class);
        Jobs.click(safe, R.id.account_safe_mobile);
        ModifyBindMobileActivity bound = Jobs.follow(safe, ModifyBindMobileActivity.class);
        Jobs.click(bound, R.id.change_mobile);
        RegisterActivity1 number = Jobs.follow(bound, RegisterActivity1.class);
        Jobs.type(number, R.id.mobile_ET, NEW_MOBILE);
        Jobs.click(number, R.id.next);
        RegisterActivity2 code = Jobs.follow(number, RegisterActivity2.class);

        Jobs.type(code, R.id.pwd_ET, "secret2");
        Jobs.type(code, R.id.check_code_ET, AccountJobs.wrongCode(NEW_MOBILE));
        Jobs.click(code, R.id.confirm);
        AccountJobs.toast("Wrong verification code");
        Jobs.type(code, R.id.check_code_ET, AccountJobs.sentCode(NEW_MOBILE));
        Jobs.click(code, R.id.confirm);
        AccountJobs.toast("The phone number is changed");
        assertEquals(NEW_MOBILE, Store.account("13900000001").optString("mobile"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Jobs.follow(code, LoginActivity.class);
    }
}
