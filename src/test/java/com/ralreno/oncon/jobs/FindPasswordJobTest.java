package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FindPasswordActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.activity.RegisterActivity2;
import com.ralreno.oncon.activity.RegisterActivity3;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A9: find the password by SMS code, set a new one, and sign in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

    private static final String MOBILE = "13900000002";

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void newPasswordByCodeSignsIn() {
        LoginActivity login = Jobs.loginScreen("", "");
        Jobs.click(login, R.id.login_TV_Btn_findpwd);
        FindPasswordActivity find = Jobs.follow(login, FindPasswordActivity.class);
        Jobs.click(find, R.id.next);
        AccountJobs.toast(find.getString(R.string.find_pwd_numberempty));
        Jobs.type(find, R.id.mobile_ET, MOBILE);
        Jobs.click(find, R.id.next);
        RegisterActivity2 code = Jobs.follow(find, RegisterActivity2.class);

        Jobs.type(code, R.id.check_code_ET, AccountJobs.wrongCode(MOBILE));
        Jobs.click(code, R.id.confirm);
        AccountJobs.toast("Wrong verification code");
        Jobs.type(code, R.id.check_code_ET, AccountJobs.sentCode(MOBILE));
        Jobs.click(code, R.id.confirm);
        RegisterActivity3 newPassword = Jobs.follow(code, RegisterActivity3.class);
        Jobs.type(newPassword, R.id.password_ET, "found");
        Jobs.type(newPassword, R.id.confirm_password_ET, "found");
        Jobs.click(newPassword, R.id.next);
        AccountJobs.toast("New password must be at least 6 characters");
        Jobs.type(newPassword, R.id.password_ET, "found123");
        Jobs.type(newPassword, R.id.confirm_password_ET, "found123");
        Jobs.click(newPassword, R.id.next);
        Jobs.follow(newPassword, FragmentMainActivity.class);

        JSONObject reset = Store.requests("m1_contact_findPwd").get(0);
        assertEquals("found123", reset.optString("password"));
        assertEquals("found123", Store.account(MOBILE).optString("password"));
        assertEquals("found123", Store.requests("m1_contact_login").get(0).optString("password"));
    }
}
