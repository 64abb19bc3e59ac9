package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;

/** A2: signing in with mobile and password opens the main screen with the account saved. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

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
    public void signInWithMobileAndPasswordOpensMainScreen() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);

        JSONObject sent = Store.requests("m1_contact_login").get(0);
        assertEquals("13800000000", sent.optString("username"));
        assertEquals("secret1", sent.optString("password"));
        AccountData account = AccountData.getInstance();
        assertEquals("13800000000", account.getBindphonenumber());
        assertEquals("im-secret1", account.getIMPassword());
        assertTrue(main.findViewById(com.ralreno.oncon.R.id.pager).isShown());
    }
}
