package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.StandIns;
import standin.Store;
import unnamed.ConfManager;
import unnamed.ImManager;

/** G6: a group's video conference, started from its chat (the conference screen itself is not in this build). */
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

    /** The group chat's video conference entry asks how to join the group's room and hands it to the conference screen. */
    @Test
    public void groupVideoConferenceStartsFromTheGroupChat() throws Exception {
        FragmentMainActivity main = CallJobs.signIn();
        Jobs.waitFor("the IM login", ImManager::isImReady);
        IMGroupMessageListActivity chat = GroupJobs.createGroup(main, "Team A");
        LiveJobTest.plugin(chat, "Video conference");
        Intent[] conf = new Intent[1];
        Jobs.waitFor("the conference screen", () -> (conf[0] = Shadows.shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals(chat.getString(R.string.action_conf), conf[0].getAction());
        assertEquals(chat.groupId, conf[0].getStringExtra("ROOMID"));
        assertEquals(chat.groupId, Store.requests("video_conf_user_live_mode_query").get(0).optString("conf_id"));
        assertEquals("2*" + chat.groupId, ConfManager.getCurrentConf().remoteNum);
    }
}
