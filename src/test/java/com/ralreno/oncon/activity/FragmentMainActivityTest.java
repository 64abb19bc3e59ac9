package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen shows one tab per tab page in its tab bar, and a click on a tab shows that
 * tab's fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

    private ActivityController<FragmentMainActivity> controller;

    /** The screen is closed after the test, so its fragments unregister their receivers as on a device. */
    @After
    public void closeScreen() {
        controller.destroy();
    }

    @Test
    public void showsItsTabsAndSwitchesFragmentOnTabClick() {
        // The main screen is reached after login: the account is current and its IM database open.
        AccountData.getInstance().setUsername("13800000000");
        AccountData.getInstance().setIMUsername("13800000000");
        IMDataDB.getInstance().init(RuntimeEnvironment.getApplication(), AccountData.getInstance().getIMUsername());
        controller = Robolectric.buildActivity(FragmentMainActivity.class).setup();
        FragmentMainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        int tabs = activity.tabAdapter.getCount();
        assertEquals(4, tabs);
        assertEquals(tabs, activity.indicator.tabContainer.getChildCount());
        assertEquals(0, activity.viewPager.getCurrentItem());

        activity.indicator.tabContainer.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.indicator.tabContainer.getChildAt(2).isSelected());
        Fragment shown = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        assertTrue(shown instanceof AppCenterNewFragment);
        assertTrue(shown.isResumed());
    }
}
