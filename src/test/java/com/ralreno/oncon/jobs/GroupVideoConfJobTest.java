package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.conf.ConfActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.im.ui.IMGroupVideoConfMemInviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import standin.StandIns;
import standin.Store;
import unnamed.ConfManager;
import unnamed.ImManager;

/** G6: a group's video conference, started from its chat (the conference screen is the engine's stand-in). */
@RunWith(RobolectricTestRunner.class)
public class GroupVideoConfJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /**
     * The group chat's video conference entry asks how to join the group's room and hands it to the conference screen;
     * its "Invite" lists the group's members, refuses an empty pick, and invites the two picked into the room.
     */
    @Test
    public void groupVideoConferenceStartsFromTheGroupChat() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        LiveJobTest.plugin(chat, "Video conference");
        Intent conf = next(chat);
        assertEquals(chat.getString(R.string.action_conf), conf.getAction());
        assertEquals(chat.groupId, conf.getStringExtra("ROOMID"));
        assertEquals(chat.groupId, Store.requests("video_conf_user_live_mode_query").get(0).optString("conf_id"));
        assertEquals("2*" + chat.groupId, ConfManager.getCurrentConf().remoteNum);

        ConfActivity room = confScreen(conf);
        Jobs.click(room, R.id.invite);
        IMGroupVideoConfMemInviteActivity picker = Jobs.follow(room, IMGroupVideoConfMemInviteActivity.class);
        assertEquals(chat.groupId, picker.groupRequest.confNo);
        Jobs.click(picker, R.id.common_title_TV_right);
        assertEquals(picker.getString(R.string.please_choose_contacts), ShadowToast.getTextOfLatestToast());
        GroupJobs.tap(picker, "Li Si");
        GroupJobs.tap(picker, "Wang Wu");
        Jobs.click(picker, R.id.common_title_TV_right);
        confScreen(next(picker));
        Jobs.waitFor("the invites", () -> Store.requests("video_conf_invite_notify").size() == 2);
        HashSet<String> invited = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            assertEquals(chat.groupId, Store.requests("video_conf_invite_notify").get(i).optString("conf_id"));
            invited.add(Store.requests("video_conf_invite_notify").get(i).optString("tousername"));
        }
        assertEquals(new HashSet<>(Arrays.asList("13900000001", "13900000002")), invited);
        Jobs.waitFor("the invites' answer", () -> (picker.getString(R.string.invite) + picker.getString(R.string.success))
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Jobs.waitFor("a screen started by " + from.getClass().getSimpleName(),
                () -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen the conference action opens, as the device resolves it. */
    private static ConfActivity confScreen(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConfActivity.class.getName(), info.activityInfo.name);
        return Jobs.open(ConfActivity.class, intent);
    }
}
