package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BusiSquareActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.MyBusinessActivity;
import com.ralreno.oncon.activity.MyCollAddTextActivity;
import com.ralreno.oncon.activity.MyCollectionsActivity;
import com.ralreno.oncon.activity.MycollAddVoiceActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.MyCollData;

import unnamed.AppConfig;
import unnamed.ChatMessageUtils;
import unnamed.LocationHelper;
import unnamed.LocationService;
import unnamed.MyCollAdapter;

/**
 * D6, D7, D11: More → my favorites: two texts collected by the text menu, the place of a fix by the location menu;
 * the voice menu; My questions opens the feedback chat; My business (a row of the server's list) shows the followed
 * companies, its "+" the square of all.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

    @Before
    public void freshProcess() {
        LocationService.instance = null; // a fresh process: the map asks this test's device
        LocationHelper.appContext = RuntimeEnvironment.getApplication();
    }

    private static void menu(MyCollectionsActivity list, int item) {
        Jobs.click(list, R.id.common_title_TV_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    private static MyCollectionsActivity collect(MyCollectionsActivity list, String text) {
        menu(list, R.id.mycoll_textmenu);
        MyCollAddTextActivity add = Jobs.follow(list, MyCollAddTextActivity.class);
        Jobs.type(add, R.id.text_coll, text);
        Jobs.click(add, R.id.common_title_TV_right);
        return Jobs.follow(add, MyCollectionsActivity.class);
    }

    @Test
    public void textsAreCollectedAndFeedbackOpensItsChat() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.moreRow(main, main.getString(R.string.my_coll));
        MyCollectionsActivity list = Jobs.follow(main, MyCollectionsActivity.class);
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(list.isFinishing()); // a volume key leaves the list open

        menu(list, R.id.mycoll_textmenu);
        MyCollAddTextActivity empty = Jobs.follow(list, MyCollAddTextActivity.class);
        Jobs.click(empty, R.id.common_title_TV_right);
        AccountJobs.toast(empty.getString(R.string.coll_detail_null));

        list = collect(list, "Buy milk");
        list = collect(list, "Call Li Si");
        assertEquals(2, ((ListView) list.findViewById(R.id.mycoll_lv)).getAdapter().getCount());

        menu(list, R.id.mycoll_locmenu);
        LocationQueryActivity early = Jobs.follow(list, LocationQueryActivity.class);
        Jobs.click(early, R.id.coll_loc); // before any fix: nothing to collect
        assertEquals(early.getString(R.string.coll_fail), ShadowToast.getTextOfLatestToast());
        list = Jobs.follow(early, MyCollectionsActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.mycoll_lv)).getAdapter().getCount());

        menu(list, R.id.mycoll_locmenu);
        LocationQueryActivity map = Jobs.follow(list, LocationQueryActivity.class);
        LocationJobs.fix(31.2304, 121.4737);
        Jobs.waitFor("my position", () -> map.myLocation != null);
        Jobs.click(map, R.id.coll_loc);
        assertEquals(map.getString(R.string.coll_success), ShadowToast.getTextOfLatestToast());
        list = Jobs.follow(map, MyCollectionsActivity.class);
        ListView rows = list.findViewById(R.id.mycoll_lv);
        assertEquals(3, rows.getAdapter().getCount());
        MyCollData place = null;
        for (int i = 0; i < 3; i++) {
            MyCollData item = (MyCollData) rows.getAdapter().getItem(i);
            if (rows.getAdapter().getItemViewType(i) == MyCollAdapter.TYPE_LOCATION) {
                place = item;
            }
            TextView time = rows.getAdapter().getView(i, null, rows).findViewById(R.id.mycoll_item_time); // the date it was saved
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(item.collTime))), time.getText().toString());
        }
        String[] at = ChatMessageUtils.parseLocation(place.textContent); // BD-09, near the fix
        assertEquals(31.23, Double.parseDouble(at[2]), 0.02);
        assertEquals(121.47, Double.parseDouble(at[1]), 0.02);

        menu(list, R.id.mycoll_voicemenu);
        assertEquals(MycollAddVoiceActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        AccountJobs.moreRow(main, main.getString(R.string.my_question));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppConfig.feedbackAccount, chat.getStringExtra("data"));
    }

    /** The list's company rows (the load-more footer aside). */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String name(ListView list, int row) {
        return ((EnterData) list.getAdapter().getItem(row)).enter_name;
    }

    @Test
    public void myBusinessListsTheFollowedCompaniesAndTheSquareSearchesAll() {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        AccountJobs.serverRow(main, "My business");
        MyBusinessActivity mine = Jobs.follow(main, MyBusinessActivity.class);
        ListView followed = mine.findViewById(R.id.busi_listview);
        Jobs.waitFor("the followed companies", () -> rows(followed) == 2);
        assertEquals("Blue Lake Tea House", name(followed, 0));
        assertEquals("Harbour Print Shop", name(followed, 1));

        Jobs.click(mine, R.id.common_title_TV_right);
        BusiSquareActivity square = Jobs.follow(mine, BusiSquareActivity.class);
        ListView all = square.findViewById(R.id.busi_listview);
        Jobs.waitFor("all companies", () -> rows(all) == 3);
        square.searchBar.searchEditText.setText("zzz");
        AccountJobs.toast(square.getString(R.string.no_search_busi));
        square.searchBar.searchEditText.setText("Bakery");
        Jobs.waitFor("the company found", () -> rows(all) == 1);
        assertEquals("Green Hill Bakery", name(all, 0));
    }
}
