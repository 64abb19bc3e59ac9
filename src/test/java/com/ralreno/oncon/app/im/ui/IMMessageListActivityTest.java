package com.ralreno.oncon.app.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.MsgSender;
import com.ralreno.oncon.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a 1:1 chat shows the thread's stored messages, and sending typed text adds it to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class IMMessageListActivityTest {

    @Test
    public void opensWithStoredMessagesAndSentTextJoinsTheList() {
        Application app = RuntimeEnvironment.getApplication();
        AccountData.getInstance().setUsername("13800000001");
        AccountData.getInstance().setBindphonenumber("13800000001");
        AccountData.getInstance().setIMUsername("13800000001");
        IMDataDB.getInstance().init(app, "13800000001");
        MsgSender.getInstance().init(app);
        MsgSender.getInstance().sendTextMessage("13900000002", "stored one", SIXmppThreadInfo.Type.P2P, true);

        Intent intent = new Intent(app, IMMessageListActivity.class);
        intent.putExtra("data", "13900000002");
        intent.putExtra("key_contactinfo_name", "Bob");
        IMMessageListActivity activity = Robolectric.buildActivity(IMMessageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.messageList.getAdapter().getCount());
        assertEquals("stored one", ((SIXmppMessage) activity.messageList.getAdapter().getItem(0)).textContent);

        activity.inputBar.setText("hello Bob");
        activity.findViewById(R.id.im_message__send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.messageList.getAdapter().getCount());
        assertEquals("hello Bob", ((SIXmppMessage) activity.messageList.getAdapter().getItem(1)).textContent);
        assertEquals("", activity.inputBar.getText());
        assertEquals(2, IMDataDB.getInstance().queryAllMessageOfThread("13900000002", 10).size());
    }
}
