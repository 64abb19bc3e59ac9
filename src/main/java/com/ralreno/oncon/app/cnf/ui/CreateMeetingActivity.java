/*
 * Builds a meeting draft and asks a service to create it. The user's bound phone number is the
 * first member. Contacts picked on a separate screen are merged in whenever this screen resumes.
 * The subject comes from a text field and the optional time from a date-time picker. The member
 * grid and the "n/16" count both read the draft's member list, so each add is followed by a count
 * update and an adapter refresh. Tapping start runs a background task that creates the meeting and
 * then adds the members; on a "0" result it opens the meeting screen, closes itself and notifies
 * the session's created listeners.
 */
package com.ralreno.oncon.app.cnf.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.GridViewInScrollView;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;
import unnamed.CnfSession;
import unnamed.ContactSelection;
import unnamed.DateTimePickerDialog;
import unnamed.DraftMember;
import unnamed.MeetingCreatedListener;
import unnamed.MeetingDraft;
import unnamed.MeetingMemberAdapter;
import unnamed.MeetingService;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

public class CreateMeetingActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public GridViewInScrollView membersGrid;
    public TextView membersCountView;

    public TextView subjectView;
    public TextView meetingTimeView;
    public TextView startButton;

    public MeetingMemberAdapter memberAdapter;

    /**
     * This one list object is handed to the grid adapter, the contact merge and the creation task,
     * so adding to it and then notifying the adapter is how the grid changes.
     */
    public MeetingDraft meetingDraft = new MeetingDraft();

    /**
     * Created up front so the first start tap can execute it directly; onClick replaces it only
     * once it has finished, because an AsyncTask instance can run only once.
     */
    public CreateMeetingTask createTask = new CreateMeetingTask();

    /**
     * The only message code CreateMeetingHandler acts on; it makes the member grid redraw from the
     * draft's list.
     */
    public static final int MSG_REFRESH_COUNT = 1;

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a closed
     * screen in memory.
     */
    public CreateMeetingHandler handler = new CreateMeetingHandler(this);

    public MeetingService meetingService;

    /**
     * The order matters. The layout must be set before initView can find its views, and setValues
     * fills the grid and count views that initView looked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initView();

        initController();

        setValues();
    }

    private void initController() {
        meetingService = new MeetingService();
    }

    private void setValues() {
        // Copies the bound number into the shared session before any creation request reads it.
        CnfSession.getInstance().phoneNumber = AccountData.getInstance()
                .getBindphonenumber();
        // The creator is member one, keyed by the bound number, so the count starts at 1/16.
        DraftMember initMember = new DraftMember();
        initMember.key = AccountData.getInstance().getBindphonenumber();
        meetingDraft.members.add(initMember);
        memberAdapter = new MeetingMemberAdapter(this, meetingDraft.members);
        membersGrid.setAdapter(memberAdapter);
        membersCountView.setText(meetingDraft.members.size() + "/16");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the extras from the latest launch, not
        // the first one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            handleLaunchExtras(bundle);
        }
    }

    private void handleLaunchExtras(Bundle bundle) {
        // Code 5 is the value onItemClick sends to the contact screen. The picked ids and names
        // are read from the SelectionManager singleton, not from the bundle.
        if (bundle.containsKey("launch")) {
            int launch = bundle.getInt("launch");
            if (launch == 5) {
                ContactSelection selection = SelectionManager.getInstance().getSelection();
                if (!TextUtils.isEmpty(selection.getOnconIds())) {
                    // Ids and names are comma-separated strings matched by index; names[i] is used
                    // only in the duplicate message.
                    String[] onconids = selection.getOnconIds().split(",");
                    String[] names = selection.getNames().split(",");

                    if (onconids != null && onconids.length > 0) {
                        // The whole batch is refused if it would pass 16. For example, 14 members
                        // plus 3 picks gives 17, so nothing is added. Because of the early return,
                        // the selection is not cleared in this case.
                        if (onconids.length + meetingDraft.members.size() > 16) {
                            toastToMessage(R.string.instant_meeting_atmost_memcount);
                            return;
                        }
                        boolean hasNewMember = false;
                        for (int i = 0; i < onconids.length; i++) {
                            // Each id is normalized with formatOnconId before lookup and storage,
                            // so the duplicate check compares normalized keys.
                            String onconid = StringUtils2
                                    .formatOnconId(onconids[i]);

                            // check if conf contains member by onconid
                            if (meetingDraft.findMember(onconid) != null) {
                                // A duplicate is skipped with a toast naming that contact; the
                                // rest of the batch is still added.
                                toastToMessage(getString(R.string.cnf_contact_number_exists)
                                        + ":" + names[i]);
                            } else {
                                DraftMember member = new DraftMember();
                                member.key = onconid;
                                meetingDraft.members.add(member);
                                hasNewMember = true;
                            }

                        }
                        // One refresh per batch, sent only if at least one member was actually
                        // added.
                        if (hasNewMember) {
                            handler.sendEmptyMessage(MSG_REFRESH_COUNT);
                        }
                    }
                }

                // With the selection cleared, a later resume that still sees the same intent
                // extras finds nothing to add.
                SelectionManager.getInstance().clear();
            }
            // Runs for any "launch" value, not only 5, so the count text always matches the list
            // after a resume with extras.
            membersCountView.setText(meetingDraft.members.size() + "/16");
        }
    }

    public void initContentView() {
        setContentView(R.layout.activity_new_instantmeeting_create);
    }

    public void initView() {
        subjectView = (TextView) findViewById(R.id.meeting_subject_TV);
        meetingTimeView = (TextView) findViewById(R.id.meeting_time_TV);
        membersCountView = (TextView) findViewById(R.id.meeting_members_count_TV);
        membersGrid = (GridViewInScrollView) findViewById(R.id.meeting_members);
        membersGrid.setOnItemClickListener(this);
        startButton = (TextView) findViewById(R.id.start_meeting_Btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.common_title_TV_left == v.getId()) {
            finish();
        } else if (R.id.start_meeting_Btn == v.getId()) {
            // 判空
            if (TextUtils.isEmpty(subjectView.getText().toString())) {
                toastToMessage(getString(R.string.please_enter)
                        + getString(R.string.instant_meeting_subject));
                return;
            }
            showProgressDialog(R.string.wait, false);
            meetingDraft.subject = subjectView.getText()
                    .toString();
            // A running task turns the tap into a no-op. A finished task is replaced with a new
            // one, and the initial pending task is executed as is.
            if (createTask != null) {
                if (createTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                if (createTask.getStatus() == AsyncTask.Status.FINISHED) {
                    createTask = new CreateMeetingTask();
                }
                createTask.execute();
            }
        } // 选择预约开会时间
        else if (R.id.meeting_time_TV == v.getId()) {
            // The draft's time is taken from the displayed text, so it always equals the formatted
            // string shown to the user.
            DateTimePickerDialog dlg = new DateTimePickerDialog(this, "");
            dlg.show();
            dlg.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
                @Override
                public void onDateTimeSet(String dateTimeString) {
                    meetingTimeView.setText(StringUtils2.formatDateTime(dateTimeString));
                    meetingDraft.time = meetingTimeView.getText()
                            .toString();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Only a tap on the position one past the last member opens the contact picker; taps on
        // member cells are ignored here.
        if (position == meetingDraft.members.size()) {
            if (meetingDraft.members.size() >= 16) {
                toastToMessage(R.string.instant_meeting_atmost_memcount);
                return;
            }
            Intent intent = new Intent(CreateMeetingActivity.this,
                    ContactMsgCenterActivity.class);
            // The code 5 extra is the one handleLaunchExtras looks for when this screen resumes;
            // the entrance extra carries this class's name.
            intent.putExtra("launch", 5);
            intent.putExtra("enterence", CreateMeetingActivity.class.getName());
            startActivity(intent);
        }
    }

    /**
     * Handles only MSG_REFRESH_COUNT, which tells the member adapter to redraw.
     */
    public static class CreateMeetingHandler extends Handler {
        public WeakReference<CreateMeetingActivity> activityRef;

        public CreateMeetingHandler(CreateMeetingActivity activity) {
            activityRef = new WeakReference<CreateMeetingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateMeetingActivity activity = activityRef.get();
            switch (msg.what) {
            case MSG_REFRESH_COUNT:
                activity.memberAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * doInBackground does the two service calls off the UI thread; onPostExecute runs on the UI
     * thread to hide the dialog and navigate.
     */
    public class CreateMeetingTask extends AsyncTask<String, Integer, String> {

        @Override
        public String doInBackground(String... params) {
            // Stays "" if either service call throws, and onPostExecute treats that as failure.
            String res = "";
            try {
                MeetingService.Result result = meetingService.createMeeting(
                        meetingDraft, CnfSession.getInstance());
                // Members are added only after creation succeeds. The reported ordinal comes from
                // the last step that ran: a failed creation reports its own result, and a
                // successful creation reports the addMembers result.
                if (result.ordinal() == MeetingService.Result.SUCCESS.ordinal())
                    result = meetingService.addMembers(
                            meetingDraft.members, meetingDraft,
                            CnfSession.getInstance());
                // the result is reported as the ordinal, "0" means success
                res = result.ordinal() + "";

            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            return res;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgressDialog();
            // Only "0" counts as success; an empty string or any other ordinal shows the failure
            // toast.
            if ("0".equals(result)) {
                Intent intent = new Intent(CreateMeetingActivity.this,
                        MeetingActivity.class);
                intent.putExtra("confid", meetingDraft.confId);
                startActivity(intent);
                finish();

                try {
                    // Listeners are notified after finish(). Each listener has its own try, so one
                    // that throws does not stop the others; the outer try covers reading the
                    // listener list.
                    for (MeetingCreatedListener listener : CnfSession.getInstance()
                            .createdListeners) {
                        try {
                            listener.onMeetingCreated(meetingDraft);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else {
                toastToMessage(R.string.fail);
            }
        }

    }

}
