package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** A5: with this version setting the login screen's "Sign in another way" turns it to the work number. */
@RunWith(RobolectricTestRunner.class)
public class WorkNumberLoginJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void signInWithWorkNumber() {
        LoginActivity login = Jobs.loginScreen("", "secret2");
        Jobs.click(login, R.id.login_TV_Btn_thirdparty);
        Jobs.click(login, R.id.login_TV_Btn_login);
        AccountJobs.toast(login.getString(R.string.please_enter) + login.getString(R.string.work_number));

        Jobs.type(login, R.id.login_workName, "E1002");
        Jobs.click(login, R.id.login_TV_Btn_login);
        Jobs.follow(login, FragmentMainActivity.class);

        JSONObject sent = Store.requests("m1_contact_login").get(0);
        assertEquals("E1002", sent.optString("enterID"));
        assertEquals("1", sent.optString("enterIDType"));
        assertEquals("13900000001", AccountData.getInstance().getBindphonenumber());
    }
}
