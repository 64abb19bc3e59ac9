package com.ralreno.oncon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen shows one tab per tab page in its tab bar, and a click on a tab shows that
 * tab's fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMainActivityTest {

    @Test
    public void showsItsTabsAndSwitchesFragmentOnTabClick() {
        FragmentMainActivity activity = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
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
