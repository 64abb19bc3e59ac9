package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;
import unnamed.LiveInfo;
import unnamed.LiveManager;

/** G7: after the sign-in the group lives come through the live controller; an ended live is left out. */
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
}
