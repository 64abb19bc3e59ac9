package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.MyCollAddTextActivity;
import com.ralreno.oncon.activity.MyCollectionsActivity;
import com.ralreno.oncon.activity.MycollAddVoiceActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;

/** D6, D7: More → my favorites: two texts collected by the text menu; the voice menu; My questions opens the feedback chat. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsJobTest {

    @Rule
    public final ExternalResource servers = AccountJobs.servers();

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

        menu(list, R.id.mycoll_textmenu);
        MyCollAddTextActivity empty = Jobs.follow(list, MyCollAddTextActivity.class);
        Jobs.click(empty, R.id.common_title_TV_right);
        AccountJobs.toast(empty.getString(R.string.coll_detail_null));

        list = collect(list, "Buy milk");
        list = collect(list, "Call Li Si");
        assertEquals(2, ((ListView) list.findViewById(R.id.mycoll_lv)).getAdapter().getCount());

        menu(list, R.id.mycoll_voicemenu);
        assertEquals(MycollAddVoiceActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        AccountJobs.moreRow(main, main.getString(R.string.my_question));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(IMMessageListActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppConfig.feedbackAccount, chat.getStringExtra("data"));
    }
}
