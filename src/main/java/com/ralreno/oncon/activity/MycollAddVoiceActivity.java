/*
 * Records a voice clip while the record button is held down and saves it to the user's collection
 * as an audio message. onTouch drives the recording: ACTION_DOWN picks a timestamped .caf path and
 * starts the IlbcRecorder. ACTION_MOVE switches between the drag image and the cancel view
 * depending on whether the vertical drag offset falls inside the amplitude view's on-screen
 * rectangle. ACTION_UP or ACTION_CANCEL records that result in inDeleteArea and stops the
 * recorder. When the recorder reports completion, RecordCompleteListener posts RECORD_NONE to
 * RecordResultHandler. The handler reads isRecording, inDeleteArea and recordPath to reject a
 * short clip, delete the file, or store it and open MyCollectionsActivity.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.googlecode.fenravia.IlbcRecorder;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.CancelSendAudioView;
import com.ralreno.oncon.app.im.ui.audio.IlbcAmplitudeView;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.MyCollHelper;

import java.io.File;
import java.util.UUID;

import unnamed.AppConfig;
import unnamed.PathUtils;

public class MycollAddVoiceActivity extends BaseActivity implements
        View.OnTouchListener {
    public static final int RECORD_REQUEST_CODE = 111111;
    public static final int RECORD_NONE = 0;
    public Button recordButton;
    /**
     * One recorder instance is created in onCreate and reused for every press; amplitudeView is
     * bound to it there too.
     */
    public IlbcRecorder recorder = null;// 录音是用到的组件
    /**
     * Set by a second ACTION_DOWN while recording; when true, ACTION_UP skips stopRecord.
     */
    public boolean isCanceled = false;// 是否取消录音
    public boolean isRecording = false;// 是否正在录音

    public IlbcAmplitudeView amplitudeView;// 波形绘画view
    /**
     * Set on ACTION_DOWN and cleared by the result handler before it deletes or saves the file, so
     * each path is handled at most once.
     */
    public String recordPath = null;// 录好的音频文件路径

    /**
     * View-local touch point at ACTION_DOWN, subtracted from raw screen coordinates to get the
     * drag offsets rawX and rawY.
     */
    public float downX;// 按下时x坐标
    public float downY;
    public int rawX;//当前拖动x坐标
    public int rawY;
    /**
     * Screen rectangle of amplitudeView, refreshed only while recording; the delete-area test
     * compares rawY against its top and bottom.
     */
    public Rect bounds = new Rect();

    public RecordCompleteListener recordCompleteListener = new RecordCompleteListener();
    public RecordResultHandler resultHandler = new RecordResultHandler();
    public ImageView dragView;
    public SIXmppMessage message;
    public MyCollHelper collHelper;
    /**
     * Decides the outcome in the result handler: true deletes the recording and suppresses the
     * too-short toast, false saves it.
     */
    public boolean inDeleteArea;
    public CancelSendAudioView cancelSendView;
    public LinearLayout unusedLayout;
    public RelativeLayout unusedRelativeLayout;

    /**
     * Drops the drag image and its reference, so the next updateDragView call builds a fresh
     * ImageView.
     */
    private void clearDragView() {
        if (dragView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            dragView.setImageDrawable(null);
            dragView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setContentView(R.layout.mycoll_add_voice);

        recorder = new IlbcRecorder();
        amplitudeView = (IlbcAmplitudeView) findViewById(R.id.im_message__mic);
        cancelSendView = (CancelSendAudioView) findViewById(R.id.cancel_send_mic);
        recordButton = (Button) findViewById(R.id.im_message__button_record);
        recordButton.setOnTouchListener(this);
        amplitudeView.setIlbcRecorder(recorder);

        // A single message object is filled in and inserted when a recording is saved; the
        // activity then finishes, so it is not reused.
        message = new SIXmppMessage();
        // Collection storage is opened for the current account's username.
        collHelper = new MyCollHelper(AccountData.getInstance().getUsername());
    }

    /**
     * Called by the recorder when recording ends; it forwards to resultHandler so the view and
     * button updates run on the handler's thread.
     */
    public class RecordCompleteListener implements
            IlbcRecorder.OnRecordCompleteListener {
        @Override
        public void complete() {
            // 定义一个空的消息发给自定义的Handler
            resultHandler.sendEmptyMessage(RECORD_NONE);
        }
    }

    /**
     * Created as a field initializer with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that constructs the activity.
     */
    public class RecordResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == RECORD_NONE) {
                // Any duration below 1000 is treated as too short: 800 / 1000 gives a value under
                // 1. The clip is then dropped without deleting its file and without using
                // inDeleteArea to decide.
                if (recorder != null
                        && (recorder.getRecordDuration() / 1000) < 1L) {
                    amplitudeView.stop();
                    recordButton
                            .setBackgroundResource(R.drawable.bg_im_speaker_n);
                    recordButton.setText(getString(R.string.im_press2record));
                    isRecording = false;
                    // Releasing over the delete area is a deliberate cancel, so only an unintended
                    // short clip gets the toast.
                    if (!inDeleteArea) {
                        toastToMessage(R.string.record_time_short);
                    }
                } else {
                    if (isRecording) {
                        amplitudeView.stop();
                        recordButton
                                .setBackgroundResource(R.drawable.bg_im_speaker_n);
                        recordButton.setText(getString(R.string.im_press2record));
                        if (inDeleteArea) {
                            // The path is copied and the field cleared first, so a repeated
                            // completion message finds recordPath null and does nothing.
                            String _recordPath = recordPath;
                            recordPath = null;
                            if (_recordPath != null) {
                                File _file = new File(_recordPath);
                                if (!_file.exists()) {
                                    _recordPath = null;
                                }
                                if (_recordPath != null) {
                                    _file.delete();
                                }
                            }
                            isRecording = false;
                        } else {
                            //保存语音
                            String _recordPath = recordPath;
                            recordPath = null;
                            if (_recordPath != null) {
                                File _file = new File(_recordPath);
                                if (!_file.exists()) {
                                    _recordPath = null;
                                }
                                if (_recordPath != null) {
                                    // Each saved clip gets a random id, the bound phone number as
                                    // sender, the current time and the audio content type.
                                    message.id = UUID.randomUUID().toString();
                                    message.from = AccountData.getInstance()
                                            .getBindphonenumber();
                                    message.time = System.currentTimeMillis();
                                    message.contentType = SIXmppMessage.ContentType.TYPE_AUDIO;
                                    message.audioPath = _recordPath;
                                    // Takes the extension including the dot, for example
                                    // "/rec/12345.caf" gives ".caf".
                                    message.audioFileId = _recordPath.substring(_recordPath.lastIndexOf("."));
                                    collHelper.insertMessage("", false, message);
                                    // Global flag marking the collection as changed; it is set
                                    // before MyCollectionsActivity is started.
                                    AppConfig.collectionsUpdated = true;
                                    Intent intent = new Intent(MycollAddVoiceActivity.this,
                                            MyCollectionsActivity.class);
                                    startActivity(intent);
                                    // The activity closes only after a successful save; a missing
                                    // file leaves it open.
                                    finish();
                                }
                            }
                            isRecording = false;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.im_message__button_record) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Every new press starts outside the delete area until ACTION_UP measures it
                    // again.
                    inDeleteArea = false;
                    downX = event.getX();
                    downY = event.getY();

                    if (!isRecording) {// 点击开始录音
                        isCanceled = false;
                        isRecording = true;
                        amplitudeView.start();
                        recordButton
                                .setBackgroundResource(R.drawable.bg_im_speaker_h);
                        recordButton.setText(getString(R.string.im_press2record_end));
                        // The file name is the current time in milliseconds plus ".caf", so
                        // presses in different milliseconds never share a file.
                        recordPath = PathUtils.getRecordDir()
                                + System.currentTimeMillis() + ".caf";
                        // Creates the record directory if needed before the recorder writes to it.
                        File _recordFile = new File(recordPath).getParentFile();
                        if (!_recordFile.exists()) {
                            _recordFile.mkdirs();
                        }
                        // A failure here, for example while the microphone is in use, resets the
                        // button and waveform and consumes the event.
                        try {
                            recorder.setSavePath(recordPath);
                            recorder.setOnRecordCompleteListener(recordCompleteListener);
                            recorder.startRecord();
                        } catch (Exception e) {
                            isRecording = false;
                            amplitudeView.stop();
                            recordButton
                                    .setBackgroundResource(R.drawable.bg_im_speaker_n);
                            recordButton.setText(getString(R.string.im_press2record));

                            toastToMessage(R.string.im_mic_inuse);
                            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                            return true;
                        }
                    } else {
                        // A press while already recording only marks it canceled; recording
                        // continues until the recorder completes on its own.
                        isCanceled = true;// 按第二次终止录音
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isRecording) {
                        // Bounds are refreshed before updateDragView so the delete-area test uses
                        // the view's current on-screen position.
                        amplitudeView.getGlobalVisibleRect(bounds);
                    }
                    // The offset is the raw screen position minus the view-local down point,
                    // computed on every move even when not recording.
                    rawX = (int) (event.getRawX() - downX);
                    rawY = (int) (event.getRawY() - downY);
                    if (isRecording) {

                        updateDragView(rawX, rawY);

                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    try {
                        rawX = (int) (event.getRawX() - downX);
                        rawY = (int) (event.getRawY() - downY);
                        if (isRecording) {
                            amplitudeView.getGlobalVisibleRect(bounds);
                        }
                        // The same vertical test as updateDragView. If not recording, bounds keep
                        // their last values, or stay empty before the first recording.
                        if (rawY <= bounds.bottom && rawY >= bounds.top) {
                            inDeleteArea = true;
                        } else {
                            inDeleteArea = false;
                        }
                        // The cancel view is hidden on release whatever the outcome; amplitudeView
                        // visibility is left as the last move set it.
                        cancelSendView.setVisibility(View.GONE);
                        // Stopping triggers the completion listener path, which reads the
                        // inDeleteArea value set just above.
                        if (isRecording && !isCanceled) {
                            try {
                                recorder.stopRecord();
                            } catch (Exception e) {
                                System.out.println(e.toString());
                                isRecording = false;
                                amplitudeView.stop();
                                recordButton
                                        .setBackgroundResource(R.drawable.bg_im_speaker_n);
                                recordButton.setText(getString(R.string.im_press2record));
                            }
                        }
                    } catch (Throwable e) {
                        Toast.makeText(this,
                                getString(R.string.inner_error),
                                Toast.LENGTH_LONG).show();
                    }
                    // Release and cancel are always consumed, even if an error toast was shown.
                    return true;
                default:
                    // Other actions are not consumed, so other listeners and default handling
                    // still see them.
                    return false;
            }

            return true;
        }
        return false;
    }

    /**
     * The first move after clearDragView only creates the image; the delete-area check starts on
     * the next move. Inside the area it shows the delete image and the cancel view in place of the
     * waveform.
     */
    private void updateDragView(float rawX, float rawY) {
        if (dragView == null) {
            dragView = new ImageView(this);
            dragView.setImageResource(R.drawable.record_drag_bg);
        } else if (rawY <= bounds.bottom
                && rawY >= bounds.top) {
            dragView.setImageResource(R.drawable.record_drag_delbg);
            amplitudeView.setVisibility(View.GONE);
            cancelSendView.setVisibility(View.VISIBLE);
        } else {
            dragView.setImageResource(R.drawable.record_drag_bg);
            amplitudeView.setVisibility(View.VISIBLE);
            cancelSendView.setVisibility(View.GONE);
        }
    }
}
