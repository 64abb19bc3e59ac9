package com.ralreno.oncon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LoadingActivity;
import com.ralreno.oncon.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppLifecycleManager;

/** The app's start through the real MyApplication of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The screen is closed after each case, so its receivers are unregistered as on a device. */
    @After
    public void closeScreen() {
        AppStart.current.destroy();
    }

    @Test
    public void launcherFailsSignatureCheckAndOpensTheDownloadPageIntent() throws Exception {
        // A user who has logged in before: the account is current and its IM database open.
        AppStart.signIn("13800000000");
        Activity screen = AppStart.start(LoadingActivity.class.getName());

        // app_sha1_key holds no key, so the check fails: the message is toasted and
        // openDownloadPage starts the intent of AppLifecycleManager.getMainIntent.
        assertTrue(ShadowToast.showedToast(
                RuntimeEnvironment.getApplication().getString(R.string.goto_download_official_release)));
        String expected = AppLifecycleManager.getMainIntent(RuntimeEnvironment.getApplication())
                .getComponent().getClassName();
        assertEquals(expected, screen.getClass().getName());
        assertEquals(FragmentMainActivity.class, screen.getClass());
    }

    @Test
    public void loginScreenShowsAccountAndPasswordFields() throws Exception {
        Activity screen = AppStart.start(LoginActivity.class.getName());

        assertEquals(LoginActivity.class, screen.getClass());
        View account = screen.findViewById(R.id.login_ES_username);
        View password = screen.findViewById(R.id.login_ET_password);
        assertTrue(account.isShown());
        assertTrue(password.isShown());
    }
}
