package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;
import com.ralreno.oncon.widget.MsgRepealView;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandIns;
import unnamed.ImManager;

/** B1-B4, B9, B10: a 1:1 chat between two accounts of the stand-in's data over the XMPP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobTest {

    private static final String ME = "13800000000";

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** The text of view id in the chat list's row of the thread (position 1: row 0 is the header). */
    static String row(FragmentMainActivity main, int id) {
        ListView list = main.findViewById(R.id.im_thread_list_DLL);
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return null;
        }
        TextView v = adapter.getView(1, null, list).findViewById(id);
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    @Test
    public void textsGoBothWaysWithFeedbackListRowAndUnreadCount() throws Exception {
        long start = System.currentTimeMillis();
        FragmentMainActivity main = Jobs.login(ME, "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            // Back to back: the row counts and shows what is stored, however fast the texts come.
            li.send(ME, "rcv-0001", "hello from li");
            li.send(ME, "rcv-0002", "are you there?");
            Jobs.waitFor("the app's arrival feedback for both", () -> li.received.stream()
                    .filter(m -> "server_feedback_client_msg@@@ralreno-oncon@@@v1.0".equals(m.getBody())).count() >= 2);
            // Which of the two is newest is the stored order's (the workers store them side by side).
            String newest = IMDataDB.getInstance().queryAllMessageOfThread("13900000001", 1).get(0).textContent;
            Jobs.waitFor("the row's last message", () -> newest.equals(row(main, R.id.thread_item_summary)));
            Jobs.waitFor("2 on the messages tab", () -> "2".equals(tabBadge(main)));
            assertEquals("2", row(main, R.id.thread_item_unread));
            ShadowNotificationManager notices = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
            assertEquals(1, notices.size());

            ListView list = main.findViewById(R.id.im_thread_list_DLL);
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            IMMessageListActivity chat = Jobs.follow(main, IMMessageListActivity.class);
            assertEquals(0, notices.size());
            Jobs.type(chat, R.id.im_message__input, "   ");
            Jobs.click(chat, R.id.im_message__send);
            Jobs.type(chat, R.id.im_message__input, "hi li");
            Jobs.click(chat, R.id.im_message__send);
            Jobs.waitFor("li receives the text", () -> li.got("hi li"));
            assertFalse(li.got("   "));
            String id = null;
            for (Message m : li.received) {
                id = "hi li".equals(m.getBody()) ? m.getStanzaId() : id;
            }
            final String sent = id;
            Jobs.waitFor("sent, from the server's feedback", () -> IMDataDB.getInstance()
                    .queryMessageOfThreadById("13900000001", sent).status == SIXmppMessage.SendStatus.STATUS_SENT);
            li.send(ME, sent, "m1_feedback_msg@@@ralreno-oncon@@@v1.0");
            Jobs.waitFor("arrived, from li's feedback", () -> IMDataDB.getInstance()
                    .queryMessageOfThreadById("13900000001", sent).status == SIXmppMessage.SendStatus.STATUS_ARRIVED);
            long received = IMDataDB.getInstance().queryMessageOfThreadById("13900000001", "rcv-0002").time;
            assertTrue("received at the server's time, before the reply", received > start
                    && received <= IMDataDB.getInstance().queryMessageOfThreadById("13900000001", sent).time);
            Jobs.waitFor("the row shows the sent text", () -> "hi li".equals(row(main, R.id.thread_item_summary)));
            assertEquals("", row(main, R.id.thread_item_unread));

            menu(chat, "hello from li", R.string.msg_long_menu_delete);
            Jobs.waitFor("the deleted message leaves the screen", () -> shown(chat, "hello from li") == null);
            assertEquals(null, IMDataDB.getInstance().queryMessageOfThreadById("13900000001", "rcv-0001"));
            assertEquals(2, chat.messageList.messages.size());

            menu(chat, "hi li", R.string.msg_long_menu_repeal);
            Jobs.waitFor("recalled, from the server's feedback", () -> IMDataDB.getInstance()
                    .queryMessageOfThreadById("13900000001", sent).contentType == SIXmppMessage.ContentType.TYPE_REPEAL);
            Jobs.waitFor("li receives the recall", () -> li.received.stream().anyMatch(m -> m.getBody() != null
                    && m.getBody().contains("type=42") && m.getBody().contains(sent)));
            Jobs.waitFor("the open chat shows the recall", () -> ImMediaJobTest.rowOf(chat, sent) != null
                    && ImMediaJobTest.rowOf(chat, sent).findViewById(R.id.MV) instanceof MsgRepealView);
            Jobs.click(chat, R.id.common_title_TV_left);
            Jobs.front(main);
            Jobs.waitFor("the tab's count cleared", () -> "".equals(tabBadge(main)));
        }
    }

    /** A link message (type 16) whose token is empty opens its page when tapped in the chat. */
    @Test
    public void aLinkMessageWithAnEmptyTokenOpensItsPage() throws Exception {
        FragmentMainActivity main = Jobs.login(ME, "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        String html = Base64.encodeToString("<a href=\"http://localhost/report?id=\">Report</a>".getBytes(), Base64.NO_WRAP);
        String link = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=16|||token=|||mobilehtml=" + html + "|||webhtml=" + html;
        String conf = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=65|||confPass=1|||confId=9|||confName="
                + Base64.encodeToString("Weekly".getBytes(), Base64.NO_WRAP);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send(ME, "rcv-0101", link);
            li.send(ME, "rcv-0102", conf);
            Jobs.waitFor("the link stored", () -> IMDataDB.getInstance().queryMessageOfThreadById("13900000001", "rcv-0101") != null);
            Jobs.waitFor("the conference stored", () -> IMDataDB.getInstance().queryMessageOfThreadById("13900000001", "rcv-0102") != null);
        }
        Jobs.waitFor("the thread's row", () -> row(main, R.id.thread_item_summary) != null);
        ListView list = main.findViewById(R.id.im_thread_list_DLL);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        IMMessageListActivity chat = Jobs.follow(main, IMMessageListActivity.class);
        assertEquals(chat.getString(R.string.msg_conf_invite_confname, "Weekly"),
                ((TextView) shown(chat, conf).findViewById(R.id.name)).getText().toString());
        shown(chat, link).findViewById(R.id.MV).performClick();
        Intent page = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("http://localhost/report?id="));
    }

    /** The count on the messages tab (the first), "" when hidden. */
    static String tabBadge(FragmentMainActivity main) {
        TextView badge = main.indicator.tabContainer.getChildAt(0).findViewById(R.id.tab_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The row view of the chat's message with that text, or null when it isn't on the screen. */
    static View shown(IMMessageListActivity chat, String text) {
        ListView list = chat.messageList;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            Object item = list.getAdapter().getItem(position);
            if (item instanceof SIXmppMessage && text.equals(((SIXmppMessage) item).textContent)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the message with that text and taps the menu entry. */
    static void menu(IMMessageListActivity chat, String text, int entry) {
        View row = shown(chat, text);
        View content = longClickable(row);
        content.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = chat.messageList.getMessageAdapter().messageLongClickListener.popupWindow;
        assertTrue(popup.isShowing());
        LinearLayout items = popup.getContentView().findViewById(R.id.pop_menu_items);
        String label = chat.getString(entry);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (label.contentEquals(((TextView) items.getChildAt(i)).getText())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    static View longClickable(View v) {
        if (v.isLongClickable() && v.getTag(R.id.tag_position) != null) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
