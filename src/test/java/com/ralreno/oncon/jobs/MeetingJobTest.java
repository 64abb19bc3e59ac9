package com.ralreno.oncon.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.AddContactActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.app.cnf.ui.CreateMeetingActivity;
import com.ralreno.oncon.app.cnf.ui.InstantMeetingActivity;
import com.ralreno.oncon.app.cnf.ui.MeetingActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.onconference.data.ConferenceDataType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.Store;
import unnamed.ButtonType;

/** G5 and G4: a booked meeting, and an instant phone meeting whose members are called in and out. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobTest {

    @Before
    public void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void close() {
        Jobs.closeAll();
        StandIns.stop();
    }

    /** Organization tab, its "+", then "add conference". */
    private static CreateMeetingActivity newMeeting() {
        FragmentMainActivity main = CallJobs.signIn();
        main.findViewById(R.id.indicator).findViewWithTag(ButtonType.ORGANIZATION).performClick();
        View[] shown = new View[1];
        Jobs.waitFor("the add button", () -> (shown[0] = visible(organization(main), R.id.yxTitle_Right_LL_RLRight)) != null);
        assertTrue(shown[0].performClick());
        AddContactActivity add = Jobs.follow(main, AddContactActivity.class);
        Jobs.click(add, R.id.add_conf);
        return Jobs.follow(add, CreateMeetingActivity.class);
    }

    private static View organization(FragmentMainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.ralreno.oncon.activity.OrganizationFragment && f.getView() != null) {
                return f.getView();
            }
        }
        return new View(main);
    }

    private static View visible(View root, int id) {
        if (root.getId() == id && root.isShown() && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bookedMeetingIsMadeWithItsSubject() throws Exception {
        CreateMeetingActivity create = newMeeting();
        Jobs.click(create, R.id.start_meeting_Btn);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(create.getString(R.string.please_enter)));
        assertEquals(0, Store.requests("conf_instant_create").size());

        Jobs.type(create, R.id.meeting_subject_TV, "Weekly sync");
        Jobs.click(create, R.id.start_meeting_Btn);
        MeetingActivity meeting = Jobs.follow(create, MeetingActivity.class);
        JSONObject made = Store.list("meetings").getJSONObject(0);
        assertEquals("Weekly sync", made.getString("subject"));
        assertEquals("13800000000", made.getString("creator"));
        assertEquals("[\"13800000000\"]", made.getJSONArray("members").toString());
        assertEquals(made.getString("confId"), ((TextView) meeting.findViewById(R.id.meeting_confid)).getText().toString());

        // Joining by video asks how to join and hands the room to the conference screen.
        Jobs.click(meeting, R.id.meeting_join);
        Jobs.follow(meeting, com.lwkandroid.rtpermission.ui.PermissionActivity.class);
        android.content.Intent[] conf = new android.content.Intent[1];
        Jobs.waitFor("the conference screen", () -> (conf[0] = org.robolectric.Shadows.shadowOf(meeting).getNextStartedActivity()) != null);
        assertEquals(meeting.getString(R.string.action_conf), conf[0].getAction());
        assertEquals(made.getString("confId"), conf[0].getStringExtra("ROOMID"));
        assertEquals(made.getString("confId"), Store.requests("video_conf_user_live_mode_query").get(0).optString("conf_id"));
    }

    /** The new meeting's member cell, the picker's OK: the instant meeting screen. */
    private static InstantMeetingActivity instantMeeting() {
        return Jobs.follow(memberPicked(), InstantMeetingActivity.class);
    }

    /** The new meeting's member cell, the picker's OK: the picker, about to open the instant meeting screen. */
    private static ContactMsgCenterActivity memberPicked() {
        CreateMeetingActivity create = newMeeting();
        GridView grid = create.findViewById(R.id.meeting_members);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, 2000);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ContactMsgCenterActivity picker = Jobs.follow(create, ContactMsgCenterActivity.class);
        Jobs.click(picker, R.id.selectedlist_Button_ok);
        return picker;
    }

    @Test
    public void instantMeetingCallsMembersInAndOut() throws Exception {
        InstantMeetingActivity meeting = instantMeeting();
        Jobs.waitFor("the conference room", () -> Store.list("phoneConferences").length() == 1);

        Jobs.click(meeting, R.id.app_meeting_mobile_input);
        assertEquals(meeting.getString(R.string.please_enter) + meeting.getString(R.string.cnf_contact_number),
                ShadowToast.getTextOfLatestToast());
        for (String number : new String[]{"13900000001", "13900000002"}) {
            Jobs.type(meeting, R.id.app_meeting_mobile, number);
            Jobs.click(meeting, R.id.app_meeting_mobile_input);
        }
        Jobs.click(meeting, R.id.common_title_TV_right);
        JSONArray members = Store.list("phoneConferences").getJSONObject(0).getJSONArray("members");
        Jobs.waitFor("three called in", () -> members.length() == 3);
        Jobs.waitFor("the title counting them", () -> ((TextView) meeting.findViewById(R.id.common_title_TV_center))
                .getText().toString().endsWith("(3/3)"));
        assertEquals(3, ((android.widget.ListView) meeting.findViewById(R.id.app_meeting_list)).getAdapter().getCount());

        int lists = Store.requests("m2a_conference_list").size();
        Jobs.waitFor("the next member refresh", () -> Store.requests("m2a_conference_list").size() > lists + 1);

        // One member muted and unmuted, hung up and called in again, from its row.
        JSONObject liSi = null;
        for (int i = 0; i < members.length(); i++) {
            liSi = members.getJSONObject(i).getString("callee").endsWith("13900000001") ? members.getJSONObject(i) : liSi;
        }
        JSONObject muted = liSi;
        memberButton(meeting, "13900000001", R.id.meeting_member_mute, R.string.calls_member_mute);
        Jobs.waitFor("Li Si muted", () -> muted.optBoolean("muted"));
        memberButton(meeting, "13900000001", R.id.meeting_member_mute, R.string.calls_member_unmute);
        Jobs.waitFor("Li Si unmuted", () -> !muted.optBoolean("muted"));
        memberButton(meeting, "13900000001", R.id.meeting_member_call, R.string.calls_member_hang_up);
        Jobs.waitFor("Li Si hung up", () -> members.length() == 2 && !members.toString().contains("13900000001"));
        Jobs.waitFor("the title counting two", () -> ((TextView) meeting.findViewById(R.id.common_title_TV_center))
                .getText().toString().endsWith("(2/3)"));
        memberButton(meeting, "13900000001", R.id.meeting_member_call, R.string.calls_member_call_in);
        Jobs.waitFor("Li Si called in again", () -> members.length() == 3);
        int relists = Store.requests("m2a_conference_list").size();
        Jobs.waitFor("the next member refresh", () -> Store.requests("m2a_conference_list").size() > relists + 1);

        Jobs.click(meeting, R.id.common_title_TV_right);
        Jobs.waitFor("all called out", () -> members.length() == 0);
    }

    @Test
    public void aRunningInstantMeetingReopensWithItsMembersNames() throws Exception {
        // the user's meeting still runs on the conference service, with a member called in
        Store.list("phoneConferences").put(new JSONObject().put("userid", "13800000000").put("id", "8100").put("num", "c0")
                .put("members", new JSONArray().put(new JSONObject().put("memberid", "1").put("callee", "13900000001")
                        .put("dialnum", "13900000001").put("name", "李四"))));
        ContactMsgCenterActivity picker = memberPicked();
        InstantMeetingActivity meeting;
        // the conference service answers once the screen is open: its setup thread changes the members off the
        // main thread, and a first frame laid out meanwhile would find the list not yet told of them
        synchronized (Store.class) {
            meeting = Jobs.follow(picker, InstantMeetingActivity.class);
        }
        // the screen's setup thread fills the members (the server's, then the host) before the list is laid out,
        // and the list has been told of them (the refresh it posts has run)
        android.widget.ListView list = meeting.findViewById(R.id.app_meeting_list);
        Jobs.waitFor("the running meeting taken up", () -> meeting.conference.status == ConferenceDataType.Status.MEETING
                && meeting.conference.getMemberCount() == 2 && list.getCount() == list.getAdapter().getCount());
        Jobs.waitFor("the member's row with its name", () -> {
            GroupJobs.layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("13900000001".contentEquals(((TextView) row.findViewById(R.id.meeting_member_number)).getText())
                        && "李四".contentEquals(((TextView) row.findViewById(R.id.meeting_member_name)).getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Taps the button of the member row with that number, once the row shows the button with that text. */
    private static void memberButton(InstantMeetingActivity meeting, String number, int id, int text) {
        android.widget.ListView list = meeting.findViewById(R.id.app_meeting_list);
        TextView[] button = new TextView[1];
        Jobs.waitFor("the " + meeting.getString(text) + " button of " + number, () -> {
            GroupJobs.layout(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView b = row.findViewById(id);
                if (number.contentEquals(((TextView) row.findViewById(R.id.meeting_member_number)).getText())
                        && b.isShown() && meeting.getString(text).contentEquals(b.getText())) {
                    button[0] = b;
                    return true;
                }
            }
            return false;
        });
        assertTrue(button[0].performClick());
    }
}
