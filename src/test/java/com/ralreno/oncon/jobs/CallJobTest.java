package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ContactDetailActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.data.AccountData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;
import standin.Store;
import unnamed.CallManager;
import unnamed.RosterRegistry;

/** G1/G3: a voice call from a contact's detail reaches the other user's phone, runs, and ends on hang-up. */
@RunWith(RobolectricTestRunner.class)
public class CallJobTest {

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
    public void voiceCallFromContactDetailRunsUntilHungUp() {
        FragmentMainActivity main = CallJobs.signIn();
        Core liSi = CallJobs.phoneOf("13900000001");
        ContactDetailActivity detail = CallJobs.contactDetail(main, 0);

        dialFromDetail(detail, "13900000001");
        CallJobs.popupButton(detail.getString(R.string.voice_chat));

        IncallActivity incall = Jobs.follow(detail, IncallActivity.class);
        assertEquals("13900000001", Store.requests("media_call_doing_query").get(0).optString("target"));
        Jobs.waitFor("Li Si's phone ringing", () -> liSi.getCalls().length == 1);
        Call atLiSi = liSi.getCalls()[0];
        assertEquals(Call.State.IncomingReceived, atLiSi.getState());
        atLiSi.accept();
        assertEquals(Call.State.StreamsRunning, CallManager.getCore().getCalls()[0].getState());

        Jobs.click(incall, R.id.hangUp);
        Jobs.waitFor("the call ended at Li Si", () -> liSi.getCalls().length == 0);
        assertEquals(0, CallManager.getCallCount());
        assertTrue(incall.isFinishing());
    }

    /** A video call to a user whose phone is not on the SIP server fails, and its screen closes. */
    @Test
    public void videoCallToUnreachableUserEnds() {
        FragmentMainActivity main = CallJobs.signIn();
        ContactDetailActivity detail = CallJobs.contactDetail(main, 1);
        dialFromDetail(detail, "13900000002");
        CallJobs.popupButton(detail.getString(R.string.video_chat));

        IncallActivity incall = Jobs.follow(detail, IncallActivity.class);
        assertTrue(incall.videoEnabled);
        Jobs.waitFor("the call screen closing", incall::isFinishing);
        assertEquals(0, CallManager.getCallCount());
    }

    /** A video call to a user whose phone is on connects with video both ways, and ends when that user hangs up. */
    @Test
    public void videoCallConnectsUntilTheOtherEndHangsUp() {
        FragmentMainActivity main = CallJobs.signIn();
        Core wangWu = CallJobs.phoneOf("13900000002");
        ContactDetailActivity detail = CallJobs.contactDetail(main, 1);
        dialFromDetail(detail, "13900000002");
        CallJobs.popupButton(detail.getString(R.string.video_chat));

        IncallActivity incall = Jobs.follow(detail, IncallActivity.class);
        assertTrue(incall.videoEnabled);
        Jobs.waitFor("Wang Wu's phone ringing", () -> wangWu.getCalls().length == 1);
        Call atWangWu = wangWu.getCalls()[0];
        assertTrue(atWangWu.getRemoteParams().videoEnabled());
        atWangWu.accept();
        Call here = CallManager.getCore().getCurrentCall();
        assertEquals("13900000002", here.getRemoteAddress().getUsername());
        assertTrue(here.getParams().videoEnabled());

        atWangWu.terminate();
        Jobs.waitFor("the call screen closing", incall::isFinishing);
        assertEquals(0, CallManager.getCallCount());
    }

    /** Taps the detail's call button until the user is known to the app, then grants and continues. */
    private static void dialFromDetail(ContactDetailActivity detail, String number) {
        // The first tap asks the server whether the user can be called in the app; once known, a tap calls.
        RosterRegistry roster = new RosterRegistry(detail, AccountData.getInstance().getUsername());
        Jobs.click(detail, R.id.detail_dial_mobile);
        Jobs.waitFor(number + " known as an app user", () -> RosterRegistry.REGISTERED.equals(roster.queryRegistered(number)));
        org.robolectric.Shadows.shadowOf(detail).clearNextStartedActivities();
        Jobs.click(detail, R.id.detail_dial_mobile);
        CallJobs.grantAndContinue(detail);
    }
}
