/*
 * Runs a push-to-talk intercom screen for one group thread, identified by the "number" extra.
 * onCreate checks the extras, the call layer and the IM connection. It then either keeps a current
 * call whose remote username starts with "1*" and contains targetNumber, or places a new such call
 * with the mic muted. Call-state events from the linphone core and intercom events from the IM
 * connection are turned into message codes for IntercomHandler, which updates the status text,
 * refreshes the member grid or finishes the screen. Holding the speak button unmutes the mic, and
 * releasing it mutes the mic again. A runnable polls the core gains every second for the
 * sound-wave view.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.views.AddressText;

import unnamed.CallManager;
import unnamed.ChatSession;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.MediaUtil;
import unnamed.MembersAdapter;
import unnamed.StringUtils2;
import unnamed.ChatMessageUtils2;

/**
 * 对讲Activity
 * <p/>
 * <code>Intent</code>参数：<br/>
 * String number：用户号码。<br/>
 * String name：用户名。
 */
public class IMIntercomActivity extends BaseActivity implements SIXmppIntercomManageListener, View.OnTouchListener {
    /**
     * Assigned only at the end of a successful onCreate and cleared in onDestroy, so getInstance
     * and isActive see null if onCreate finished early.
     */
    public static IMIntercomActivity instance;
    public TitleView titleView;
    // 讲话按钮
    public ImageView speakButton;
    public TextView membersText;// 成员
    public GridView membersGrid;

    // 讨论组成员适配器
    public MembersAdapter membersAdapter;
    /**
     * Looked up lazily by targetNumber in setValues; it stays null while the thread map has no
     * entry for that number.
     */
    public ChatSession group;
    public SoundWaveView soundWaveView;
    /**
     * Created on first use by getMediaPlayer and released in onDestroy.
     */
    public MediaPlayer mediaPlayer;


    /**
     * Message codes that listener callbacks post to uiHandler so that view changes run on the
     * handler's thread.
     */
    public static final int MSG_EXIT = 0;
    public static final int MSG_REFRESH = 1;
    public static final int MSG_PREPARE = 3;
    public static final int MSG_SPEAKING = 4;
    public static final int MSG_DESTROY = 5;
    public TextView statusText;
    public TextView speakingText;

    public static IMIntercomActivity getInstance() {
        return instance;
    }

    public static boolean isActive() {
        if (instance != null) {
            return true;
        } else {
            return false;
        }
    }

    public AlertDialog.Builder exitDialogBuilder;

    /**
     * Filled from the "number" extra. Call usernames are matched against it with indexOf, while
     * thread usernames are matched with equals.
     */
    public String targetNumber = "";
    public String targetName = "";

    public Runnable updateTask;

    /**
     * Created during construction with no looper argument, so it is bound to the looper of the
     * thread that builds the activity; updateTask runs there.
     */
    public Handler handler = new Handler();
    /**
     * playbackGainDb and micGainDb hold the latest core readings. lastLevel and prevPlaybackGainDb
     * hold the previous playback and mic readings, and are compared to skip redundant view
     * updates.
     */
    public float playbackGainDb;
    public float prevPlaybackGainDb;
    public float micGainDb;
    public float lastLevel;

    /**
     * Static, with only a weak reference to the activity, so messages still queued do not hold the
     * activity in memory.
     */
    public static class IntercomHandler extends Handler {
        public WeakReference<IMIntercomActivity> activityRef;

        public IntercomHandler(IMIntercomActivity activity) {
            activityRef = new WeakReference<IMIntercomActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IMIntercomActivity activity = activityRef.get();
            switch (msg.what) {
                // Posted when a matching call reaches StreamsRunning. It clears the status text,
                // then a worker thread waits 2000 ms and mutes the mic, so the UI thread is never
                // blocked by the sleep.
                case MSG_SPEAKING:
                    activity.statusText.setText("");
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (Exception e) {
                            }
                            try {
                                CallManager.getCore().enableMic(false);
                            } catch (Exception e) {
                                Log.e("com.example.app", e.getMessage(), e);
                            }
                        }

                        ;
                    }.start();

                    break;
                // Posted when a matching call enters OutgoingInit.
                case MSG_PREPARE:
                    activity.statusText.setText(R.string.im_intercom_prepare);
                    break;
                case MSG_REFRESH:
                    activity.setValues();
                    break;
                // Posted when a matching call ends or fails. Unregistering here also happens in
                // onDestroy; any exception is ignored, so finish still runs.
                case MSG_EXIT:
                    activity.toastToMessage(R.string.im_intercom_exit_memo);
                    try {
                        ImManager.getInstance().getConnection().removeIntercomManageListener(activity);
                    } catch (Exception e2) {
                    }

                    activity.finish();
                    break;
                // Posted when the intercom thread is destroyed or missing. The call is terminated
                // and polling stopped before the screen closes.
                case MSG_DESTROY:
                    activity.stopIntercomCall();
                    activity.finish();
                    break;
            }

            super.handleMessage(msg);
        }
    }

    ;
    public IntercomHandler uiHandler = new IntercomHandler(this);

    /**
     * Builds the player from the raw intercom resource on the music stream without looping, and
     * reuses it for every press and release.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.intercom);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
        }
        return mediaPlayer;
    }

    /**
     * Each precondition failure calls finish and returns before initView, so no listener is
     * registered and instance stays unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // A missing or empty "number" extra ends the screen at once.
        if (StringUtils2.isEmpty(getIntent().getStringExtra("number"))) {
            finish();
            return;
        }

        if (null != bundle) {
            targetNumber = intent.getStringExtra("number");
            targetName = bundle.getString("name");
        }

        try {
            CallManager.getInstance();
        } catch (Exception e1) {
            finish();
            return;
        }

        // Only connection status 0 lets setup continue; any other status or an exception closes
        // the screen.
        try {
            if (ImManager.getInstance().getConnection().getConnectionStatus() != 0) {
                finish();
                return;
            }
        } catch (Exception e2) {
            finish();
            return;
        }

        // Derives the remote username from the call log: the from-address for incoming calls, the
        // to-address otherwise. For example, with targetNumber "123" and a current call to
        // "1*123x", no new call is placed; any other call, or none, leads to startIntercomCall.
        if (CallManager.getCore().getCurrentCall()!=null) {
            String numberString = "";
            if (Call.Dir.Incoming.toString().equals(
                    CallManager.getCore().getCurrentCall().getCallLog().getDir().toString())) {
                numberString = CallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
            } else {
                numberString = CallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
            }
            if (numberString.startsWith("1*")) {
                if (numberString.indexOf(targetNumber) >= 0) {

                } else {
                    startIntercomCall();
                }
            } else {
                startIntercomCall();
            }
        } else {
            startIntercomCall();
        }


        // Views must exist before setListeners attaches the touch listener and before setValues
        // fills the title and grid.
        initView();
        setListeners();
        setValues();

        instance = this;


        updateTask = new Runnable() {
            // Captured once, when the runnable is built after any new call has been placed; if it
            // is null, the first run clears updateTask and stops polling.
            private Call currentCall=CallManager.getCore().getCurrentCall();



            @Override
            public void run() {
                try {
                    if (currentCall == null) {
                        updateTask = null;
                        return;
                    }
                    // Previous readings are saved before the new ones are read, so the view is
                    // updated only when either gain has changed.
                    lastLevel = playbackGainDb;
                    playbackGainDb = CallManager.getCore().getPlaybackGainDb();
                    prevPlaybackGainDb = micGainDb;
                    micGainDb = CallManager.getCore().getMicGainDb();
                    if (lastLevel != playbackGainDb || prevPlaybackGainDb != micGainDb) {
                        soundWaveView.setVolumeLevels(playbackGainDb, micGainDb);
                    }

                    // Reschedules itself every 1000 ms until stopIntercomCall or onDestroy
                    // removes the callbacks.
                    handler.postDelayed(this, 1000);
                } catch (Exception e) {
                    Log.e("com.example.app", e.getMessage(), e);
                }
            }

            ;
        };
        // The first poll runs one second after setup.
        handler.postDelayed(updateTask, 1000);
    }

    /**
     * Mutes the mic before dialing, so the call starts silent until the speak button is held. The
     * address is "1*" followed by the thread key built from the "number" and "numType" extras, and
     * audio is then routed to the speaker.
     */
    private void startIntercomCall() {
        CallManager.getCore().enableMic(false);
        AddressText addressText = new AddressText(this, null);
        addressText.setText("1*"
                + ChatMessageUtils2.buildThreadKey(getIntent().getStringExtra("number"), getIntent().getStringExtra("numType")));
        CallManager.getInstance().newOutgoingCall(addressText,false);
        CallManager.getAudioManager().routeAudioToSpeaker();
    }

    /**
     * Also removes the pending poll, so the gain readings stop after the call is terminated.
     */
    private void stopIntercomCall() {
        CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys that the call audio manager handles are consumed here; all other keys go to
        // the default handling.
        if (CallManager.getAudioManager().onKeyVolumeAdjust
                (keyCode))
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        isLightMode = false;
        setContentView(R.layout.app_im_intercom);
        titleView = (TitleView) findViewById(R.id.im_intercom_title);
        titleView.setBG(Color.TRANSPARENT);
        titleView.setTvCenterTextColor(getResources().getColor(R.color.white));

        speakButton = (ImageView) findViewById(R.id.im_intercom_speak);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The speak button is a square sized min(width - 80dp, height - 290dp). For example, at
        // density 3 on a 1080x1920 display this is min(1080-240, 1920-870) = 840 px.
        int size = Math.min(width - MediaUtil.dpToPx(this, 80), height - MediaUtil.dpToPx(this, 290));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        speakButton.setLayoutParams(lp);


        membersGrid = (GridView) findViewById(R.id.im_intercom_mems_GV);
        membersText = (TextView) findViewById(R.id.im_intercom_mems_TV);
        statusText = (TextView) findViewById(R.id.im_intercom_status_TV);
        speakingText = (TextView) findViewById(R.id.im_intercom_speaking);

        // The speaking indicator is an 8dp square placed to the right of the speak button, aligned
        // with its top, with 10dp top and left margins.
        lp = new RelativeLayout.LayoutParams(MediaUtil.dpToPx(this, 8), MediaUtil.dpToPx(this, 8));
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.im_intercom_speak);
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.im_intercom_speak);
        lp.setMargins(MediaUtil.dpToPx(this, 10), MediaUtil.dpToPx(this, 10), 0, 0);
        speakingText.setLayoutParams(lp);

        exitDialogBuilder = new AlertDialog.Builder(this)
                .setMessage(R.string.im_intercom_exit_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    // Confirming terminates the call only when the current call matches the "1*"
                    // prefix and targetNumber; otherwise the dialog just closes. When a matching
                    // call ends, the core listener posts MSG_EXIT, which closes the screen.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String numberString="";
                        if(CallManager.getCore().getCurrentCall()!=null){
                            if (Call.Dir.Incoming.toString().equals(
                                    CallManager.getCore().getCurrentCall().getCallLog().getDir().toString())) {
                                numberString = CallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
                            } else {
                                numberString = CallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
                            }
                        }
                        if (numberString.startsWith("1*")) {
                            if (numberString.indexOf(targetNumber) >= 0) {
                                stopIntercomCall();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        });
        soundWaveView = (SoundWaveView) findViewById(R.id.im_intercom_soundwave);
    }


    /**
     * Registered in setListeners and removed in onDestroy.
     */
    public CoreListenerStub coreListener;

    private void setListeners() {
        ImManager.getInstance().getConnection().addIntercomManageListener(this);
        speakButton.setOnTouchListener(this);

        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                if (state == Call.State.OutgoingInit) {
                    if (call.getRemoteAddress().getUsername().startsWith("1*")) {
                        if (call.getRemoteAddress().getUsername().indexOf(targetNumber) >= 0) {
                            uiHandler.sendEmptyMessage(MSG_PREPARE);
                        }
                    }
                } else if (state == Call.State.StreamsRunning) {

                    if (call.getRemoteAddress().getUsername().startsWith("1*")) {
                        if (call.getRemoteAddress().getUsername().indexOf(targetNumber) >= 0) {
                            uiHandler.sendEmptyMessage(MSG_SPEAKING);
                        }
                    }

                } else if (state == Call.State.End || state == Call.State.Error) {//结束
                    if (call.getRemoteAddress().getUsername().startsWith("1*")) {
                        if (call.getRemoteAddress().getUsername().indexOf(targetNumber) >= 0) {
                            uiHandler.sendEmptyMessage(MSG_EXIT);
                        }
                    }
                }
            }
        };
        CallManager.addCoreListener(coreListener);
    }

    /**
     * Can run again on MSG_REFRESH; the title is always set, but the grid is left unchanged while
     * the thread is not in the map.
     */
    private void setValues() {
        titleView.setTitle(StringUtils2.nullToEmpty(targetName));

        if (null == group) {
            group = ImDataManager.getInstance().getThreadMap().get(targetNumber);
        }
        if (group == null) {
            return;
        }

        membersGrid.setStretchMode(GridView.NO_STRETCH);
        membersGrid.setNumColumns(group.getMemberCount());
        // The grid gets one column per member and a width of 65dp per member minus 15dp; for
        // example, 4 members at density 2 gives 4*130-30 = 490 px. The height of -2 is
        // WRAP_CONTENT.
        membersGrid.setLayoutParams(new LinearLayout.LayoutParams(MediaUtil.dpToPx(this, 65) * group.getMemberCount() - MediaUtil.dpToPx(this, 15), -2));
        // The adapter is built once from the members list; later refreshes only notify it of
        // changes.
        if (membersAdapter == null) {
            membersAdapter = new MembersAdapter(this, group.getMembers());
            membersGrid.setAdapter(membersAdapter);
        } else {
            membersAdapter.notifyDataSetChanged();
        }

        membersText.setText(group.getMemberCount() + "");
    }

    /**
     * Undoes what onCreate set up: both listeners, the player and the polling task. The call
     * itself is not terminated here.
     */
    @Override
    public void onDestroy() {
        CallManager.removeCoreListener(coreListener);
        try {
            ImManager.getInstance().getConnection().removeIntercomManageListener(this);
        } catch (Exception e) {
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
        updateTask = null;
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The right title text asks for confirmation before ending the call, while the hide
            // button closes the screen and leaves any call running.
            case R.id.common_title_TV_right:
                exitDialogBuilder.show();
                break;
            case R.id.im_intercom_hide:
                finish();
                break;
        }
    }

    /**
     * Consumes every event on the speak button, so the release events are also delivered. If there
     * is no current call matching "1*" and targetNumber, only the button background changes.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.im_intercom_speak) {

            try {
                CallManager.getInstance();
            } catch (Exception e1) {
                finish();
                return false;
            }

            String numberString="";
            if(CallManager.getCore().getCurrentCall()!=null){
                if (Call.Dir.Incoming.toString().equals(
                        CallManager.getCore().getCurrentCall().getCallLog().getDir().toString())) {
                    numberString = CallManager.getCore().getCurrentCall().getCallLog().getFromAddress().getUsername();
                } else {
                    numberString = CallManager.getCore().getCurrentCall().getCallLog().getToAddress().getUsername();
                }

            }


            switch (event.getAction()) {
                // Pressing plays the intercom tone unless it is already playing, unmutes the mic
                // and shows the speaking indicator.
                case MotionEvent.ACTION_DOWN:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_h);
                        if (numberString.startsWith("1*")) {
                            if (numberString.indexOf(targetNumber) >= 0) {
                                // 开始讲话
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                                CallManager.getCore().enableMic(true);
                                speakingText.setVisibility(View.VISIBLE);
                            }
                        }
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:
                // Release, cancel and outside events all mute the mic again and hide the
                // indicator, so the mic is not left on when a gesture is interrupted.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    speakButton.setBackgroundResource(R.drawable.btn_intercom_speak_n);
                        if (numberString.startsWith("1*")) {
                            if (numberString.indexOf(targetNumber) >= 0) {
                                if (!getMediaPlayer().isPlaying()) {
                                    getMediaPlayer().start();
                                }
                                CallManager.getCore().enableMic(false);
                                speakingText.setVisibility(View.INVISIBLE);
                            }
                        }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Refreshes only when the thread username equals targetNumber exactly.
     */
    @Override
    public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage msg) {
        if (thread.username.equals(targetNumber)) {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void updIntercomMems(SIXmppThreadInfo thread) {
        if (thread.username.equals(targetNumber)) {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * If no thread in the list has a username equal to targetNumber, including when the list is
     * empty, the call is ended and the screen closed; otherwise the members are refreshed.
     */
    @Override
    public void initIntercom(List<SIXmppThreadInfo> threads) {
        SIXmppThreadInfo thread = null;

        for (SIXmppThreadInfo thread2 : threads) {
            if (thread2.username.equals(targetNumber)) {
                thread = thread2;
                break;
            }
        }

        if (thread == null) {
            try {
                uiHandler.sendEmptyMessage(MSG_DESTROY);
            } catch (Exception e2) {
            }
        } else {
            uiHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void destoryIntercom(SIXmppThreadInfo thread) {
        if (thread.username.equals(targetNumber)) {
            uiHandler.sendEmptyMessage(MSG_DESTROY);
        }
    }

}
