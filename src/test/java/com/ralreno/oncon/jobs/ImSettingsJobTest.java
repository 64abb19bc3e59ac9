package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMP2PSettingActivity;
import com.ralreno.oncon.app.search.MsgListActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;
import unnamed.ImDataManager;
import unnamed.ImManager;

/** B16, B11: the 1:1 chat's settings from its title (do-not-disturb on the server, a muted text raises no notice, pin), and message search from them. */
@RunWith(RobolectricTestRunner.class)
public class ImSettingsJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Whether a shown text view under v holds text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chatSettingsSetDoNotDisturbAndOpenMessageSearch() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send("13800000000", "rcv-0001", "alpha text");
            Jobs.waitFor("the first message", () -> "alpha text".equals(ImChatJobTest.row(main, R.id.thread_item_summary)));
            li.send("13800000000", "rcv-0002", "beta words");
            Jobs.waitFor("the thread row", () -> "beta words".equals(ImChatJobTest.row(main, R.id.thread_item_summary)));
            ListView list = main.findViewById(R.id.im_thread_list_DLL);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            IMMessageListActivity chat = Jobs.follow(main, IMMessageListActivity.class);

            Jobs.click(chat, R.id.common_title_TV_right);
            IMP2PSettingActivity settings = Jobs.follow(chat, IMP2PSettingActivity.class);
            Jobs.pause(chat);
            Jobs.click(settings, R.id.im_p2p_setting_Image_msgNodisturb);
            Jobs.waitFor("do-not-disturb on", () -> ImDataManager.getInstance().isP2pNodisturb("13900000001"));
            JSONObject sent = Store.requests("m1_set_chat_nodisturb").get(0);
            assertEquals("13900000001", sent.optString("chatid"));
            assertEquals("1", sent.optString("opttype"));
            Jobs.waitFor("shown as on", () -> settings.findViewById(R.id.im_p2p_setting_Image_msgNodisturb).isSelected());
            assertEquals(1, Store.list("nodisturb").length());
            li.send("13800000000", "rcv-0003", "muted words");
            Jobs.waitFor("the muted text in the chat", () -> ImChatJobTest.shown(chat, "muted words") != null);
            Jobs.click(settings, R.id.im_p2p_setting_Image_msgNodisturb);
            Jobs.waitFor("do-not-disturb off", () -> !ImDataManager.getInstance().isP2pNodisturb("13900000001"));
            assertEquals("0", Store.requests("m1_set_chat_nodisturb").get(1).optString("opttype"));
            Jobs.waitFor("shown as off", () -> !settings.findViewById(R.id.im_p2p_setting_Image_msgNodisturb).isSelected());
            assertEquals(0, Store.list("nodisturb").length());
            assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());

            Jobs.click(settings, R.id.im_p2p_setting_RL_searchMsgs);
            MsgListActivity search = Jobs.follow(settings, MsgListActivity.class);
            // The screen's own first search drops a search typed while it runs, as on a device.
            Jobs.waitFor("the first search's list", () -> shows(search.getWindow().getDecorView(), "beta words"));
            Jobs.type(search, R.id.searchET, "alpha");
            // The unfiltered list shows "alpha text" too: the wait is for the filtered list itself.
            Jobs.waitFor("only the message found", () -> shows(search.getWindow().getDecorView(), "alpha text")
                    && !shows(search.getWindow().getDecorView(), "beta words"));
        }
    }
}
