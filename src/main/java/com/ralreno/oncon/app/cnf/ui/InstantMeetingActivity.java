/*
 * Runs a live phone conference. On create, it copies the app account into the conference account
 * data and makes the user the host. A worker thread then authorizes, reuses the user's existing
 * room or asks the server to start one, makes sure the host is a member, syncs the call-type
 * toggle, and starts a status poll every 3 seconds. Background work reports to the UI by posting
 * message codes to uiHandler, whose refresh case recounts members, updates the title counts and
 * start/end label, redraws the list and checks the balance. The invite-all flag decides whether
 * the title's right button invites or kicks everyone, and polling ends when stopConference sets
 * PREPARING or the screen is destroyed.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.CNFListView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.onconference.core.CoreImpl;
import com.ralreno.onconference.data.AccountData;
import com.ralreno.onconference.data.ConferenceData;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.net.HttpInterface;
import com.ralreno.onconference.util.Log;
import com.ralreno.onconference.util.OnconIdUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.ContactSelection;
import unnamed.InstantMemberAdapter;
import unnamed.NetworkUtils2;
import unnamed.ListViewUtils;
import unnamed.SelectionManager;

/**即时会议*/
public class InstantMeetingActivity extends BaseActivity implements InstantMemberAdapter.MemberAdapterListener, CoreImpl.ConferenceStatusListener, CompoundButton.OnCheckedChangeListener {

    /** whether the low balance warning has already been shown */
    public static boolean balanceWarningShown = false;

    public EditText mobileInput;
    public Button addMobileButton;
    public Button contactButton;
    public ConferenceDataType conference;
    public TextView balanceView;
    public Button chargeButton;
    public CNFListView memberListView;
    public TitleView titleView;
    public InstantMemberAdapter memberAdapter;

    /** true while all members are invited */
    public boolean inviteAllActive = false;
    /** set when the screen is destroyed, ends the status polling */
    private volatile boolean destroyed = false;
    // message codes for uiHandler
    public static final int MSG_REFRESH_VIEW = 1;
    /**
     * Start and end codes only relabel the title's right button; the refresh code may relabel it
     * again from the members' states.
     */
    public static final int MSG_SHOW_START_BUTTON = 2;
    public static final int MSG_SHOW_END_BUTTON = 3;
    public static final int MSG_NO_MEETING_ROOM = 4;
    public static final int MSG_NO_BALANCE = 5;
    /**
     * The names mean the opposite toggle state: MSG_SIP_ON unchecks the toggle and MSG_SIP_OFF
     * checks it. startConference sends MSG_SIP_OFF when useSIP is true, so a checked toggle means
     * useSIP is true, which matches onCheckedChanged.
     */
    public static final int MSG_SIP_ON = 6;
    public static final int MSG_SIP_OFF = 7;

    /** Handler to call main UI thread */
    public InstantMeetingHandler uiHandler = new InstantMeetingHandler(this);

    /** SwitchButton, click to toggle it's state */
    public ToggleButton callTypeToggle;

    /**
     * initView must run first. startConference hands memberListView to the adapter, and its worker
     * posts messages whose handling reads the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_meeting);

        initView();

        startConference();

    }

    /** clear the contact selection on exit */
    @Override
    public void onDestroy() {
        // Set before the super call, so the polling thread stops at its next loop check, within
        // about 3 seconds.
        destroyed = true;
        super.onDestroy();
        SelectionManager.getInstance().clear();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void conferenceStatusUpdate() {
        // Only posts a refresh instead of touching views, so it works from whatever thread calls
        // it.
        uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    @Override
    public void onNewIntent(Intent intent) { // store the new intent so getIntent() returns it
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The balance text is updated only when the balance is non-empty. The warning uses the static
     * flag: the first low-balance refresh posts MSG_NO_BALANCE and sets the flag, later refreshes
     * stay silent, and a refresh with enough balance resets it so a later drop warns again.
     */
    private void refreshBalance() {
        String balance = AccountData.getInstance().getBalance();
        System.out.println("balance--------" + balance);
        if (balance != null && !balance.equals("")) {
            balanceView.setText(getString(R.string.cnf_minute, AccountData.getInstance().getBalance()));
        }

        if (AccountData.getInstance().isBalanceEnough() == false) {
            if (balanceWarningShown == false) {
                uiHandler.sendEmptyMessage(MSG_NO_BALANCE);
                balanceWarningShown = true;
            }
        } else {
            balanceWarningShown = false;
        }
    }

    /**
     * Confirm stops the conference and leaves. The neutral button leaves without stopping it, and
     * the poll then ends through onDestroy. Cancel only closes the dialog.
     */
    private void showEndDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(true).setTitle(R.string.memo)
        .setMessage(R.string.cnf_end_cnf).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopConference();
                dialog.dismiss();
                InstantMeetingActivity.this.finish();
                SelectionManager.getInstance().clear();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNeutralButton(R.string.cnf_min, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                InstantMeetingActivity.this.finish();
                SelectionManager.getInstance().clear();
            }
        }).show();
    }

    private void startConference() {
        //快速会议将 im密码作为内呼密码
        AccountData.getInstance(MyApplication.getInstance());
        AccountData.getInstance().setUsername(com.ralreno.oncon.data.AccountData.getInstance().getBindphonenumber());
        AccountData.getInstance().setPassword(com.ralreno.oncon.data.AccountData.getInstance().getPassword());
        //日志
        Log.TAG = AppConfig.LOG_TAG;

        // get host-user information
        final String onconid = AccountData.getInstance().getUsername();
        // The host record uses the account username both as its id and as its last constructor
        // argument, with the cnf_host string as its nickname.
        final ConferenceMemberDataType host = new ConferenceMemberDataType(onconid, getString(R.string.cnf_host), onconid);

        // initialize conference instance
        conference = ConferenceData.getInstance().getConference();
        conference.host = host;

        memberAdapter = new InstantMemberAdapter(this, conference, this, uiHandler, memberListView);
        memberListView.setAdapter(memberAdapter);

        // Network calls run on this worker thread because they block.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // request conference auth
                HttpInterface.conferenceAuth();
                // This toast is posted without checking or setting balanceWarningShown, so it can
                // show even if refreshBalance has already warned.
                if (AccountData.getInstance().isBalanceEnough() == false) {
                    uiHandler.sendEmptyMessage(MSG_NO_BALANCE);
                }
                // check if the user has his conference room
                ConferenceDataType newconf = HttpInterface.conferenceQuery();
                // An existing room's fields are copied into the same object rather than replacing
                // it, so the adapter keeps seeing current data; the member map is replaced
                // wholesale.
                if (newconf != null) { // user already has a conference room
                    conference.confid = newconf.confid;
                    conference.confno = newconf.confno;
                    conference.host = newconf.host;
                    conference.recordFilename = newconf.recordFilename;
                    conference.status = ConferenceDataType.Status.MEETING;
                    // add members
                    conference.datas.clear();
                    conference.datas.putAll(newconf.datas);
                } else {
                    // get conference reservation data
                    ConferenceDataType newcon = ConferenceData.getInstance().getConference();
                    // request server for a conference room
                    HttpInterface.Result result = HttpInterface.conferenceStart(newcon);
                    // On failure only a toast is posted; the host check, toggle sync and polling
                    // below still run.
                    if (result == HttpInterface.Result.SUCCESS)
                        newcon.status = ConferenceDataType.Status.MEETING;
                    else
                        uiHandler.sendEmptyMessage(MSG_NO_MEETING_ROOM);
                }

                // check if conference contains member
                if (!conference.containsMemberByOnconid(host.onconid)) {
                    // If absent, conference.host is added, which the reuse branch may have
                    // replaced with the server's host; if present, only its nickname is changed to
                    // the host label.
                    conference.putMember(conference.host);
                } else { // set nickname of self = host
                    ConferenceMemberDataType member = conference.getMemberByOnconid(host.onconid);
                    member.nickname = getString(R.string.cnf_host);
                }

                // sync the sip toggle
                if (conference.useSIP) {
                    uiHandler.sendEmptyMessage(MSG_SIP_OFF);
                }
                else {
                    uiHandler.sendEmptyMessage(MSG_SIP_ON);
                }

                // Polling starts only after setup, so the first refresh already sees the room and
                // the host member.
                startStatusPolling();
            }
        }).start();
    }

    /**
     * refresh member and conference status
     */
    private void startStatusPolling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 3 seconds until stopConference sets PREPARING or the screen is
                // destroyed.
                while (!destroyed && conference.status != ConferenceDataType.Status.PREPARING) {
                    // download data from remote server, update the member information
                    CoreImpl.refreshConferenceStatus(conference, InstantMeetingActivity.this);
                    try {
                        // An interrupt is only logged; the loop goes on and re-checks its
                        // condition.
                        Thread.sleep(3 * 1000); // 3 seconds
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * stop current conference
     */
    private void stopConference() {
        // The status is set before the remote stop call, so the poll loop exits at its next check
        // whatever that call does.
        conference.status = ConferenceDataType.Status.PREPARING;
        CoreImpl.stopConference(conference);
    }

    /**
     * Weakly holds the activity and runs every UI update that background work or listeners ask
     * for.
     */
    public static class InstantMeetingHandler extends Handler {
        public WeakReference<InstantMeetingActivity> activityRef;

        public InstantMeetingHandler(InstantMeetingActivity activity) {
            activityRef = new WeakReference<InstantMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            InstantMeetingActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    int count = activity.conference.getMemberCount();
                    // get online member count
                    int onlineCount = 0;
                    if (count > 0) {
                        for (int i = 0; i < count; ++i) {
                            if (activity.conference.getMemberByIndex(i).status == ConferenceMemberDataType.Status.CALLING
                                    || activity.conference.getMemberByIndex(i).status == ConferenceMemberDataType.Status.INCALL) {
                                ++onlineCount;
                            }
                        }
                    }
                    activity.titleView.setTitle(activity.getString(R.string.cnf_meeting_num) + "(" + onlineCount + "/"
                            + count + ")");

                    // Every member that is not HUNGUP counts as called out, so hungupnum plus
                    // calledout always equals the map size.
                    int hungupnum = 0;
                    int calledout = 0;
                    Iterator<Map.Entry<String, ConferenceMemberDataType>> iterator = activity.conference
                            .getIteratorOfMemberData();
                    while (iterator.hasNext()) {
                        ConferenceMemberDataType memberTemp = iterator.next()
                                .getValue();
                        if (memberTemp.status == ConferenceMemberDataType.Status.HUNGUP) {
                            ++hungupnum;
                        } else {
                            ++calledout;
                        }
                    }

                    // For example, if all 3 members are hung up, the label becomes start and the
                    // flag is cleared; if none is hung up, it becomes end and the flag is set; a
                    // mix leaves both unchanged.
                    if (count == 0 || hungupnum == count) { // every one hungup
                        activity.inviteAllActive = false;
                        activity.titleView.setRightValue(activity.getString(R.string.dialog_start));
                    } else if (calledout == count) { // no one hung up
                        activity.inviteAllActive = true;
                        activity.titleView.setRightValue(activity.getString(R.string.end));
                    }

                    activity.memberAdapter.notifyDataSetChanged();
                    activity.refreshBalance();

                    //修复listview左右上下滑动的问题
                    ListViewUtils.adjustListView(activity.memberListView);
                    break;
                case MSG_SHOW_START_BUTTON:
                    activity.titleView.setRightValue(activity.getString(R.string.dialog_start));
                    break;
                case MSG_SHOW_END_BUTTON:
                    activity.titleView.setRightValue(activity.getString(R.string.end));
                    break;
                case MSG_NO_MEETING_ROOM:
                    activity.toastToMessage(R.string.cnf_no_meeting_room);
                    break;
                case MSG_NO_BALANCE:
                    activity.toastToMessage(R.string.cnf_no_enough_balance);
                    break;
                case MSG_SIP_ON:
                    activity.callTypeToggle.setChecked(false);
                    break;
                case MSG_SIP_OFF:
                    activity.callTypeToggle.setChecked(true);
                    break;
            }
            // Passed on after handling, so the base Handler still sees every message.
            super.handleMessage(msg);
        }
    }

    @Override
    public void onMemberListChanged() {
        // Adapter callback for member edits; all redrawing goes through the refresh message.
        uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    /**
     * check or uncheck the UseSIP SwitchButton
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle's checked state is the useSIP value.
        if (isChecked)
            conference.useSIP = true;
        else
            conference.useSIP = false;
        uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        if (id == R.id.app_meeting_contact) {
            Intent intent = new Intent(this, ContactMsgCenterActivity.class);
            // Opens the contact picker with code 5, which handleLaunchExtras processes when this
            // screen resumes.
            intent.putExtra("launch", 5);
            startActivity(intent);
        }
        else if (id == R.id.app_meeting_mobile_input) {
            String mobile = mobileInput.getText().toString();

            if (mobile.equals("")) {
                toastToMessage(getString(R.string.please_enter) + getString(R.string.cnf_contact_number));
                return;
            }

            // The id is normalized with the country code for lookup, while the raw input becomes
            // the nickname and the last constructor argument.
            final String onconid = OnconIdUtil.formatOnconIdWithCountryCode(mobile);
            // clear input
            mobileInput.setText("");
            hideKeyboard(this, mobileInput);

            if (conference.containsMemberByOnconid(onconid)) {
                toastToMessage(R.string.cnf_contact_number_exists);
            } else {
                ConferenceMemberDataType member = new ConferenceMemberDataType(
                        onconid, mobile, mobile);
                conference.putMember(member);

                uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        }
        else if (id == R.id.app_meeting_charge) {
            // no action for the charge button
        }
        else if (id == R.id.common_title_TV_left) {
            showEndDialog();
        }
        else if (id == R.id.common_title_TV_right) {
            // Both invite and kick need the network; without it the flag and label stay as they
            // are.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                toastToMessage(R.string.im_warning_network_check2);
                return;
            }

            // The flag and button label are changed before the CoreImpl call. The refresh posted
            // afterwards may then set the label again from the members' actual states.
            if (!inviteAllActive) {
                /**invite to join all memebrs*/
                inviteAllActive = true;
                uiHandler.sendEmptyMessage(MSG_SHOW_END_BUTTON);
                CoreImpl.inviteAllMember(conference);
                uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            } else {
                /**kickout all memebrs*/
                inviteAllActive = false;
                uiHandler.sendEmptyMessage(MSG_SHOW_START_BUTTON);
                CoreImpl.kickAllMember(conference);
                uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both open the end dialog and consume the key, so leaving always goes
        // through its choices.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showEndDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            showEndDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.app_meeting_title);
        memberListView = (CNFListView) findViewById(R.id.app_meeting_list);
        // A cache color hint of 0 is transparent, and a background of -1 is opaque white.
        memberListView.setCacheColorHint(0);
        memberListView.setBackgroundColor(-1);
        mobileInput = (EditText) findViewById(R.id.app_meeting_mobile);
        contactButton = (Button) findViewById(R.id.app_meeting_contact);
        contactButton.setOnClickListener(this);
        addMobileButton = (Button) findViewById(R.id.app_meeting_mobile_input);
        addMobileButton.setOnClickListener(this);
        chargeButton = (Button) findViewById(R.id.app_meeting_charge);
        chargeButton.setOnClickListener(this);
        balanceView = (TextView) findViewById(R.id.app_meeting_balance_value);
        callTypeToggle = (ToggleButton) findViewById(R.id.app_meeting_calltype);
        callTypeToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            handleLaunchExtras(bundle);
        }
    }

    /**
     * Unlike the meeting-draft screen, there is no member cap here, and the duplicate toast does
     * not name the contact. New members keep the picked name and the raw id next to the normalized
     * one.
     */
    private void handleLaunchExtras(Bundle bundle) {
        if (bundle.containsKey("launch")) {
            int launch = bundle.getInt("launch");
            if (launch == 5) {
                ContactSelection selection = SelectionManager.getInstance().getSelection();
                if (!TextUtils.isEmpty(selection.getOnconIds())) {
                    String[] onconids = selection.getOnconIds().split(",");
                    String[] names = selection.getNames().split(",");

                    if (onconids != null && onconids.length > 0) {
                        boolean hasNewMember = false;
                        for (int i = 0; i < onconids.length; i++) {
                            String onconid = OnconIdUtil.formatOnconIdWithCountryCode(onconids[i]);

                            // check if conf contains member by onconid
                            if (conference.containsMemberByOnconid(onconid)) {
                                toastToMessage(R.string.cnf_contact_number_exists);
                            } else {
                                ConferenceMemberDataType member = new ConferenceMemberDataType(onconid, names[i],
                                        onconids[i]);
                                conference.putMember(member);
                                hasNewMember = true;
                            }
                        }
                        if (hasNewMember)
                            uiHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
                    }
                }

                // Cleared even when nothing was added, so a later resume with the same intent adds
                // nothing.
                SelectionManager.getInstance().clear();
            }
        }
    }
}
