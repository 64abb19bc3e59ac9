package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lwkandroid.rtpermission.ui.PermissionActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.common.IMMessageAppInputAboveAdapter;
import com.ralreno.oncon.app.im.ui.common.IMMessageAppInputAboveBar;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.ImManager;
import unnamed.LiveInfo;
import unnamed.LiveManager;
import unnamed.RosterRegistry;

/** G7: group lives come through the live controller; a group chat's live entry joins one, and calls wait while it plays. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobTest {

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
    public void signInLoadsTheGroupsThatAreLive() {
        CallJobs.signIn();
        Jobs.waitFor("the group lives", () -> LiveManager.getInstance().getGroup("g100") != null);
        LiveInfo live = LiveManager.getInstance().getGroup("g100");
        assertEquals("live1", live.liveId);
        assertEquals("Sales weekly", live.liveName);
        assertEquals("13900000001", live.liveCreator);
        assertNull(LiveManager.getInstance().getGroup("g200"));
        assertEquals("", Store.requests("live_group_query").get(0).optString("groupId"));
    }

    @Test
    public void theGroupChatsLiveEntryJoinsItsLiveAndCallsWaitWhileItPlays() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        String gid = chat.groupId;
        // Li Si starts a live in the group (publishing needs the live engine, so the live is the server's record).
        Store.list("lives").put(new JSONObject().put("liveId", "live2").put("groupId", gid)
                .put("liveCreator", "13900000001").put("liveName", "Stand-up").put("liveState", "1"));

        plugin(chat, "Live");
        Jobs.follow(chat, PermissionActivity.class);
        Jobs.waitFor("the group's live playing", () -> LiveManager.getInstance().isLiveActive());
        LiveInfo live = LiveManager.getInstance().getGroup(gid);
        assertEquals("live2", live.liveId);
        assertTrue(LiveManager.getInstance().controller.isInLive(live));
        assertEquals(gid, Store.requests("live_group_query").get(Store.requests("live_group_query").size() - 1)
                .optString("groupId"));

        // A call to Li Si while the live plays is refused before it reaches the server.
        ContactDetailActivity detail = CallJobs.contactDetail(main, 0);
        RosterRegistry roster = new RosterRegistry(detail, AccountData.getInstance().getUsername());
        Jobs.click(detail, R.id.detail_dial_mobile);
        Jobs.waitFor("Li Si known as an app user", () -> RosterRegistry.REGISTERED.equals(roster.queryRegistered("13900000001")));
        shadowOf(detail).clearNextStartedActivities();
        Jobs.click(detail, R.id.detail_dial_mobile);
        CallJobs.grantAndContinue(detail);
        assertEquals(detail.getString(R.string.app_conf_view_live_cant_sip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.requests("media_call_doing_query").size());
    }

    /** A live that a member starts reaches the open group chat as an IM notice, and the chat enters it. */
    @Test
    public void aLiveStartedInTheGroupIsEnteredFromItsChat() throws Exception {
        IMGroupMessageListActivity chat = groupWithLive();
        assertTrue(!LiveManager.getInstance().isLiveActive());
        liveStartNotice("live-0001", "|||liveCreatorUsername=13900000001");
        LiveInfo live = LiveManager.getInstance().getGroup(chat.groupId);
        assertEquals("live2", live.liveId);
        assertTrue(LiveManager.getInstance().controller.isInLive(live));
        assertEquals("live2", Store.requests("live_query").get(0).optString("liveId"));
    }

    /** A live-start notice that lacks its creator (the server's record names one) is entered all the same. */
    @Test
    public void aLiveStartNoticeWithoutItsCreatorIsEntered() throws Exception {
        IMGroupMessageListActivity chat = groupWithLive();
        liveStartNotice("live-0002", "");
        assertEquals("live2", LiveManager.getInstance().getGroup(chat.groupId).liveId);
    }

    /** Signed in, group "Team A" made; the server records Li Si's live live2 in it. */
    static IMGroupMessageListActivity groupWithLive() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        Store.list("lives").put(new JSONObject().put("liveId", "live2").put("groupId", chat.groupId)
                .put("liveCreator", "13900000001").put("liveName", "Stand-up").put("liveState", "1"));
        return chat;
    }

    /** Li Si's IM notice that live2 started, its fields ending with ending; the chat enters the live. */
    static void liveStartNotice(String id, String ending) throws Exception {
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send("13800000000", id, "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=59|||subType=1"
                    + "|||liveId=live2|||liveState=1|||liveName=Stand-up" + ending);
            Jobs.waitFor("the group's live entered", () -> LiveManager.getInstance().isLiveActive());
        }
    }

    /** Opens the chat's "+" panel and taps the plugin named name in its grid. */
    static void plugin(Activity chat, String name) {
        Jobs.click(chat, R.id.im_message__more);
        IMMessageAppInputAboveBar apps = chat.findViewById(R.id.im_message__apps);
        Jobs.waitFor("the chat functions", () -> apps.adapter.getItemCount() > 0);
        for (int i = 0; i < apps.adapter.getItemCount(); i++) {
            IMMessageAppInputAboveAdapter.ViewHolder holder = apps.adapter.createViewHolder(apps, 0);
            apps.adapter.bindViewHolder(holder, i);
            if (name.contentEquals(holder.nameView.getText())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no plugin " + name);
    }
}
