package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.Store;

/** The sign-in's error paths: the server's refusal is shown as it describes it; an empty password is never sent. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorsTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Test
    public void wrongPasswordShowsServersDescAndEmptyPasswordIsNotSent() {
        LoginActivity login = Jobs.loginScreen("13800000000", "");
        Jobs.click(login, R.id.login_TV_Btn_login);
        AccountJobs.toast(login.getString(R.string.please_enter) + login.getString(R.string.password));
        assertEquals(0, Store.requests("m1_contact_login").size());

        Jobs.type(login, R.id.login_ET_password, "wrong");
        Jobs.click(login, R.id.login_TV_Btn_login);
        AccountJobs.toast("Wrong password");
        assertEquals("wrong", Store.requests("m1_contact_login").get(0).optString("password"));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
