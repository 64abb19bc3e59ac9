// Stand-in for the RecordButton library (cn.zeffectn.view.recordbutton.view.RecordButton): a button that
// records audio (AMR, with android.media.MediaRecorder) into the save path while it is held down and hands
// the file to the listener when it is let go.
package cn.zeffectn.view.recordbutton.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

public class RecordButton extends Button {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    private String savePath;
    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private String recordingPath;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void startRecording() {
        if (savePath == null || recorder != null) {
            return;
        }
        recordingPath = savePath;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordingPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    private void finishRecording(boolean keep) {
        if (recorder == null) {
            return;
        }
        boolean stopped;
        try {
            recorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            stopped = false;
        }
        recorder.release();
        recorder = null;
        if (!keep || !stopped) {
            new File(recordingPath).delete();
            return;
        }
        if (listener != null) {
            listener.onFinishedRecord(recordingPath);
        }
    }
}
