package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.CountryCodeActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoginActivity;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandIns;
import standin.Store;

/** A2: signing in with mobile and password opens the main screen with the account saved; A12: the country code. */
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

    /** A12: the country code picked on the login (one searched for, one from the list) goes with the mobile. */
    @Test
    public void pickedCountryCodeGoesWithTheMobile() {
        LoginActivity login = Jobs.loginScreen("13800000000", "secret1");
        pickCountry(login, "852");
        assertEquals("+852", AccountJobs.text(login, R.id.coutryTV));
        Jobs.click(login, R.id.login_TV_Btn_login);
        AccountJobs.toast("The account does not exist");
        assertEquals("0085213800000000", Store.requests("m1_contact_login").get(0).optString("username"));

        pickCountry(login, null);
        assertEquals("+86", AccountJobs.text(login, R.id.coutryTV));
        Jobs.click(login, R.id.login_TV_Btn_login);
        Jobs.follow(login, FragmentMainActivity.class);
        assertEquals("13800000000", Store.requests("m1_contact_login").get(1).optString("username"));
    }

    /** Opens the country field's list, searches for search (null: none) and taps the first row. */
    private static void pickCountry(LoginActivity login, String search) {
        Jobs.click(login, R.id.coutryTV);
        CountryCodeActivity codes = Jobs.follow(login, CountryCodeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list loads a second after opening
        Jobs.waitFor("the codes listed", () -> codes.listView.getCount() > 1);
        if (search != null) {
            Jobs.type(codes, R.id.searchET, search);
            Jobs.waitFor("the search's row", () -> codes.listView.getCount() == 1);
        }
        codes.listView.performItemClick(null, 0, 0);
        assertTrue(codes.isFinishing());
        shadowOf(login).receiveResult(codes.getIntent(), shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
    }
}
