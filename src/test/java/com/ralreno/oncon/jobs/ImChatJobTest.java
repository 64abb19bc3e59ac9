package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.activity.FragmentMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import unnamed.ImManager;

/** B: 1:1 chat between two accounts of the stand-in's data over the XMPP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImChatJobTest {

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
    public void signInLogsTheImConnectionIn() throws Exception {
        FragmentMainActivity main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("the IM login", ImManager::isImReady);
        try (ImPeer li = new ImPeer("13900000001", "im-secret2")) {
            li.send("13800000000", "rcv-0001", "hello from li");
            Jobs.waitFor("the server's feedback", () -> li.got("server_feedback_msg@@@ralreno-oncon@@@v1.0"));
            Jobs.waitFor("the app's feedback", () -> li.got("server_feedback_client_msg@@@ralreno-oncon@@@v1.0"));
        }
    }
}
