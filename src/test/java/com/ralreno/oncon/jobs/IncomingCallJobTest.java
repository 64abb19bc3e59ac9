package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.app.sip.ui.IncomingCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import unnamed.CallManager;

/** G2: a call from another user opens the incoming-call screen; answered, it runs; declined, it ends. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobTest {

    private Core other;
    private FragmentMainActivity main;

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Signs in and has 13900000001's phone, registered on the SIP stand-in, call this account. */
    private Call signInAndGetCalled(boolean video) {
        main = Jobs.login("13800000000", "secret1", FragmentMainActivity.class);
        Jobs.waitFor("SIP registration", () -> CallManager.getRegistrationState() == RegistrationState.Ok);
        other = new Core("sip:13900000001@sip.example");
        other.refreshRegisters();
        org.linphone.core.CallParams params = other.createCallParams(null);
        params.enableVideo(video);
        return other.inviteAddressWithParams(new org.linphone.core.Address("sip:13800000000@sip.example"), params);
    }

    @Test
    public void answeredCallRunsUntilHungUp() {
        Call outgoing = signInAndGetCalled(false);
        IncomingCallActivity incoming = Jobs.follow(main, IncomingCallActivity.class);
        assertTrue(((TextView) incoming.findViewById(R.id.incoming_caller_name)).getText().length() > 0);
        // the dial dialog, left with the back key, opens again on the next press
        Jobs.click(incoming, R.id.phone);
        android.app.Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(dial.isShowing());
        dial.onBackPressed();
        Jobs.waitFor("the dial dialog to close", () -> !dial.isShowing());
        Jobs.click(incoming, R.id.phone);
        assertTrue(ShadowDialog.getLatestDialog() != dial && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        Jobs.click(incoming, R.id.accept);
        IncallActivity incall = Jobs.follow(incoming, IncallActivity.class);
        assertEquals(Call.State.StreamsRunning, outgoing.getState());
        assertEquals(1, CallManager.getCallCount());

        Jobs.click(incall, R.id.hangUp);
        Jobs.waitFor("the call to end", () -> other.getCalls().length == 0);
        assertEquals(Call.State.Released, outgoing.getState());
        assertEquals(0, CallManager.getCallCount());
        assertTrue(incall.isFinishing());
    }

    @Test
    public void declinedCallEndsAtTheCaller() {
        Call outgoing = signInAndGetCalled(true);
        IncomingCallActivity incoming = Jobs.follow(main, IncomingCallActivity.class);
        assertEquals(incoming.getString(R.string.sipcall_invite_video_call),
                ((TextView) incoming.findViewById(R.id.calltype)).getText().toString());
        Jobs.click(incoming, R.id.hangUp);
        Jobs.waitFor("the call to end", () -> other.getCalls().length == 0);
        assertEquals(Call.State.Released, outgoing.getState());
        assertEquals(0, CallManager.getCallCount());
        assertTrue(incoming.isFinishing());
    }
}
