package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/**
 * B8: forwarding a message from a 1:1 chat to another contact (in its own JVM: the chat list it leaves
 * behind would stand first in another test's list).
 */
@RunWith(RobolectricTestRunner.class)
public class ImForwardJobTest {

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

    @Test
    public void aTextAndAPictureAreForwardedToAnotherChat() throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2"); ImPeer wang = new ImPeer("13900000002", "im-secret3")) {
            IMMessageListActivity chat = ImMediaJobTest.chatWith(li);
            String picture = "m1_file_msg@@@ralreno-oncon@@@v1.0|||fileid=" + ImMediaJobTest.uploaded("sea.jpg", "a picture".getBytes())
                    + "|||smallfileid=" + ImMediaJobTest.uploaded("sea-s.jpg", "a thumbnail".getBytes())
                    + "|||filename=sea.jpg|||filesize=9|||filetype=pic";
            li.send(ME, "rcv-pic1", picture);
            Jobs.waitFor("the picture on the chat screen", () -> ImChatJobTest.shown(chat, picture) != null);
            forwardToWang(chat, "hello");
            Jobs.waitFor("wang receives the text", () -> wang.got("hello"));
            forwardToWang(chat, picture);
            assertEquals("a picture", new String(ImMediaJobTest.fetched(wang, "sea.jpg")));
            IMMessageListActivity toWang = Jobs.follow(chat, IMMessageListActivity.class); // the forward opens Wang's chat
            ImChatJobTest.menu(toWang, "hello", R.string.msg_long_menu_copymore); // select mode's forward button
            Jobs.click(toWang, R.id.txt_forward);
            assertEquals("hello", Jobs.follow(toWang, ContactMsgCenterActivity2.class).messageMap.values().iterator().next().textContent);
        }
    }

    /** Long-presses the message with that text, "Forward", picks Wang Wu from the company's Sales and confirms. */
    private static void forwardToWang(IMMessageListActivity chat, String text) {
        ImChatJobTest.menu(chat, text, R.string.msg_long_menu_transmit);
        ContactMsgCenterActivity2 picker = Jobs.follow(chat, ContactMsgCenterActivity2.class);
        GroupJobs.tapIn(picker, "Example Trading Company", R.id.choose_zz);
        GroupJobs.tap(picker, "Head Office");
        GroupJobs.tap(picker, "Sales");
        GroupJobs.tap(picker, "Wang Wu");
        Jobs.click(picker, R.id.send_btn);
        View confirm = ((android.app.DialogFragment) picker.getFragmentManager().findFragmentByTag("zf")).getView();
        assertEquals(picker.getString(R.string.rrelaymsg), ((TextView) confirm.findViewById(R.id.Vmsgtip)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
