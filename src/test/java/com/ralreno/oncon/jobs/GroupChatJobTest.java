package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.group.CreateGroupActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import org.jxmpp.jid.impl.JidCreate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.ImManager;

/** B12-B15: groups made from the contact picker, chatted in over the XMPP stand-in, and managed from group settings. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Whether the chat's list holds, once its refresh timer ticked, the message with that text. */
    static boolean shown(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SIXmppMessage && text.equals(((SIXmppMessage) item).textContent)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createGroupFromThePickerAndChatInIt() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        JSONObject group = Store.list("groups").getJSONObject(Store.list("groups").length() - 1);
        assertEquals("Team A", group.getString("name"));
        assertEquals("", Store.requests("m1_group_add").get(0).optString("biztype")); // the group's business type: none
        assertEquals("owner", GroupJobs.role(group, "13800000000"));
        assertEquals("member", GroupJobs.role(group, "13900000001"));
        assertEquals("member", GroupJobs.role(group, "13900000002"));
        String gid = group.getString("groupid");
        assertEquals(gid, chat.getIntent().getStringExtra("data"));
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            Jobs.type(chat, R.id.im_message__input, "hello group");
            Jobs.click(chat, R.id.im_message__send);
            Jobs.waitFor("li gets the group message", () -> li.got("hello group"));
            Jobs.waitFor("arrived, from the room's echo", () -> IMDataDB.getInstance().queryAllMessageOfThread(gid, 10).stream()
                    .anyMatch(m -> "hello group".equals(m.textContent) && m.status == SIXmppMessage.SendStatus.STATUS_ARRIVED));
            Message m = new Message(JidCreate.from(gid + "@conference." + li.connection.getXMPPServiceDomain()), "hi all");
            m.setType(Message.Type.groupchat);
            m.setStanzaId("grp-0001");
            li.connection.sendStanza(m);
            Jobs.waitFor("li's message stored", () -> IMDataDB.getInstance().queryMessageOfThreadById(gid, "grp-0001") != null);
            Jobs.waitFor("li's message on the group screen", () -> shown(chat.messageList, "hi all"));
            assertEquals("13900000001", IMDataDB.getInstance().queryMessageOfThreadById(gid, "grp-0001").from);
            // stored with the server's time: after the app's own text, which the thread lists first
            List<SIXmppMessage> stored = IMDataDB.getInstance().queryAllMessageOfThread(gid, 10);
            SIXmppMessage mine = stored.stream().filter(x -> "hello group".equals(x.textContent)).findFirst().get();
            long received = IMDataDB.getInstance().queryMessageOfThreadById(gid, "grp-0001").time;
            assertTrue(received >= mine.time && received <= System.currentTimeMillis());
            assertTrue(stored.indexOf(mine) < stored.stream().map(x -> x.textContent).collect(Collectors.toList()).indexOf("hi all"));
        }
    }
}
