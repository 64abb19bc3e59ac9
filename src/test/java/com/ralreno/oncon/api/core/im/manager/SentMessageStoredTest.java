package com.ralreno.oncon.api.core.im.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SentMessageStoredTest {

    @Test
    public void aTextSentThroughTheAppIsStoredAndReadBackIntoItsThread() {
        Application app = RuntimeEnvironment.getApplication();
        // an account of its own: the IM database is a process-wide singleton shared with other tests
        IMDataDB.getInstance().init(app, "13800000003");
        MsgSender.getInstance().init(app);

        // Not connected to the IM server, so the send is stored at once as failed.
        SIXmppMessage sent = MsgSender.getInstance().sendTextMessage("13900000002", "hello", SIXmppThreadInfo.Type.P2P, true);

        SIXmppMessage stored = IMDataDB.getInstance().queryMessageOfThreadById("13900000002", sent.id);
        assertNotNull(stored);
        assertEquals("hello", stored.textContent);
        assertEquals(SIXmppMessage.ContentType.TYPE_TEXT, stored.contentType);
        assertEquals(SIXmppMessage.SourceType.SEND_MESSAGE, stored.sourceType);
        assertEquals(SIXmppMessage.SendStatus.STATUS_ERROR, stored.status);

        ArrayList<SIXmppMessage> thread = IMDataDB.getInstance().queryAllMessageOfThread("13900000002", 10);
        assertEquals(1, thread.size());
        assertEquals(sent.id, thread.get(0).id);

        SIXmppThreadInfo info = null;
        for (SIXmppThreadInfo t : IMDataDB.getInstance().queryAllThreads()) {
            if ("13900000002".equals(t.username)) {
                info = t;
            }
        }
        assertNotNull(info);
        assertEquals(SIXmppThreadInfo.Type.P2P, info.type);
    }
}
