/*
 * Shows a recording panel whose bars follow the recorder's volume and whose title reports the
 * cancel, time-left and too-short states. start launches a thread on run, which every 100 ms
 * shifts the amplitude history, reads duration and volume, and posts messages to handler.
 * handleMessage then updates the views on the thread that built the panel. setIlbcRecorder must be
 * called before start, and the loop ends when stop or showTooShortState sets stopped, or when an
 * exception is logged.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zeffectn.view.recordbutton.R;

import com.googlecode.fenravia.IlbcRecorder;
import com.ralreno.core.util.Log;

/**
 * 语音输入时的振幅图
 */
public class IlbcAmplitudeView extends LinearLayout implements Runnable {
	/**
	 * Static, so it is shared by all instances. maxDurationMs copies it once per instance, while
	 * the countdown reads it on every tick.
	 */
	public static int maxRecordSeconds = 60;

	public static final int LEVEL_LIMIT = 100;
	
	public TextView titleText;
	
	public int maxDurationMs = IlbcAmplitudeView.maxRecordSeconds * 1000;
	public int minDurationMs = 1 * 1000;
	public int leftWarningSeconds = 10;

	public long durationMs = 0L;

	public ImageView cancelIcon;
	public View micLayout;
	public View level1View;
	public View level2View;
	public View level3View;
	public View level4View;
	public View level5View;
	public View level6View;
	/**
	 * setLevel changes the bars only in NORMAL. markCancel sets CANCEL, and the countdown sets
	 * LEFT.
	 */
	public enum RecordState {
		NORMAL, CANCEL, LEFT;
	}

	public RecordState state = RecordState.NORMAL;
	
	public IlbcAmplitudeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public IlbcAmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public IlbcAmplitudeView(Context context) {
		super(context);
		initViews();
	}
	
	public class AmplitudeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AMPLITUDE:
				double volume = (Double) msg.obj;
				setLevel(volume);
				break;

			case MSG_TICK:
				// The cast applies before the division, so 52,300 ms gives 52 s and 8 s left,
				// which is within the 10-second warning and switches the state to LEFT. At 60 s or
				// more, nothing changes.
				int durationSeconds = (int) durationMs / 1000;
				int leftSeconds = maxRecordSeconds - durationSeconds;
				if (leftSeconds <= leftWarningSeconds && leftSeconds > 0) {
					state = RecordState.LEFT;
					titleText.setText(getContext().getString(
							com.ralreno.oncon.R.string.zeffect_recordbutton_time_left, leftSeconds + ""));
				}
				break;

			// Sent when duration reaches the limit; ends the sampling loop and hides the view.
			case MSG_MAX_DURATION:
				stop();
				break;
			}
		}
		
	}
	
	private void showTooShortWarning() {
		if (durationMs < minDurationMs) {
			Toast toast = Toast.makeText(getContext(), getContext()
					.getResources().getString(
							R.string.zeffect_recordbutton_time_too_short),
					Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(com.ralreno.oncon.R.layout.dialog_recordbutton_im, this);

		cancelIcon = (ImageView) findViewById(com.ralreno.oncon.R.id.cancel_iv);
		micLayout = findViewById(com.ralreno.oncon.R.id.mic_layout);
		level1View = findViewById(com.ralreno.oncon.R.id.level1);
		level2View = findViewById(com.ralreno.oncon.R.id.level2);
		level3View = findViewById(com.ralreno.oncon.R.id.level3);
		level4View = findViewById(com.ralreno.oncon.R.id.level4);
		level5View = findViewById(com.ralreno.oncon.R.id.level5);
		level6View = findViewById(com.ralreno.oncon.R.id.level6);
		titleText = (TextView)findViewById(com.ralreno.oncon.R.id.zeffect_recordbutton_dialog_title_tv);
		for (int i = 0; i < amplitudeHistory.length; i++)
			amplitudeHistory[i] = 0;
		// Built on the constructing thread, so messages from the record thread are handled where
		// the views live.
		handler = new AmplitudeHandler();
	}
	
	/**
	 * Restores a zero top margin, no title background and the microphone bars in place of the
	 * cancel icon, undoing markCancel and showTooShortState.
	 */
	private void resetToNormal() {
		state = RecordState.NORMAL;

		titleText.setText(getContext().getString(R.string.zeffect_recordbutton_finger_up_to_cancal_send));
		titleText.setBackgroundColor(0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.topMargin = 0;

		cancelIcon.setVisibility(View.GONE);
		micLayout.setVisibility(View.VISIBLE);
	}

	public final int MSG_AMPLITUDE = 100;
	public final int MSG_TICK = 101;
	public final int MSG_MAX_DURATION = 102;

	public Thread recordThread = null;

	public final int HISTORY_SIZE = 13;
	public float[] amplitudeHistory = new float[HISTORY_SIZE];

	public boolean stopped = false;

	// 历史振幅整体后移一位，最新值写入首位
	private void sampleAmplitude() {
		// Walking from the end keeps each old value until it has been copied, so a history of [5,
		// 3, ...] with a new reading of 7 becomes [7, 5, 3, ...] and the thirteenth value drops
		// out. Without a recorder, the new entry is 0.
		for (int i = amplitudeHistory.length - 1; i >= 0; i--)
			if (i == 0) {
				if (recorder != null)
					amplitudeHistory[i] = recorder.getRecordAmplitude();
				else
					amplitudeHistory[i] = 0;
			}
			else
				amplitudeHistory[i] = amplitudeHistory[i - 1];
	}
	
	/**
	 * Thresholds are checked from the top, so a level of 35 shows bars 1 to 4, a level from 10 up
	 * to 20 shows bars 1 and 2, and anything below 10 leaves only bar 1 visible.
	 */
	private void setLevel(double level) {
		if (micLayout != null && state == RecordState.NORMAL) {
			level1View.setVisibility(View.VISIBLE);
			if (level >= 100.0f * 0.5f) {
				level2View.setVisibility(VISIBLE);
				level3View.setVisibility(VISIBLE);
				level4View.setVisibility(VISIBLE);
				level5View.setVisibility(VISIBLE);
				level6View.setVisibility(VISIBLE);
			} else if (level >= 100.0f * 0.4f) {
				level2View.setVisibility(VISIBLE);
				level3View.setVisibility(VISIBLE);
				level4View.setVisibility(VISIBLE);
				level5View.setVisibility(VISIBLE);
				level6View.setVisibility(INVISIBLE);
			} else if (level >= 30.0) {
				level2View.setVisibility(VISIBLE);
				level3View.setVisibility(VISIBLE);
				level4View.setVisibility(VISIBLE);
				level5View.setVisibility(INVISIBLE);
				level6View.setVisibility(INVISIBLE);
			} else if (level >= 100.0f * 0.2f) {
				level2View.setVisibility(VISIBLE);
				level3View.setVisibility(VISIBLE);
				level4View.setVisibility(INVISIBLE);
				level5View.setVisibility(INVISIBLE);
				level6View.setVisibility(INVISIBLE);
			}else if (level >= 100.0f * 0.1f) {
				level2View.setVisibility(VISIBLE);
				level3View.setVisibility(INVISIBLE);
				level4View.setVisibility(INVISIBLE);
				level5View.setVisibility(INVISIBLE);
				level6View.setVisibility(INVISIBLE);
			} else {
				level2View.setVisibility(INVISIBLE);
				level3View.setVisibility(INVISIBLE);
				level4View.setVisibility(INVISIBLE);
				level5View.setVisibility(INVISIBLE);
				level6View.setVisibility(INVISIBLE);
			}
		}
	}
	
	public void showTooShortState() {
		// Setting stopped ends the sampling loop. The panel hides itself 1000 ms later through a
		// Handler on the calling thread's looper, so this method must run on a looper thread.
		stopped = true;
		titleText.setText(getContext().getString(com.ralreno.oncon.R.string.record_time_short));
		titleText.setBackgroundColor(0);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.topMargin = getResources().getDimensionPixelSize(com.ralreno.oncon.R.dimen.dp16);

		cancelIcon.setVisibility(View.VISIBLE);
		micLayout.setVisibility(View.GONE);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				setVisibility(View.GONE);
			}

		}, 1000);
	}

	public long getDuration() {
		return durationMs;
	}

	@Override
	public void run() {
		try {
			while (!stopped) {
				sampleAmplitude();
				durationMs = recorder.getRecordDuration();
				// This is posted again on every pass while the limit is reached, until the
				// handler's stop sets stopped. stop only sets a flag and hides the view, so
				// repeats do no harm.
				if (durationMs >= maxDurationMs) {
					handler.sendEmptyMessage(MSG_MAX_DURATION);
				}
				handler.sendEmptyMessage(MSG_TICK);
				double volume = recorder.getVolume();
				handler.obtainMessage(MSG_AMPLITUDE, volume).sendToTarget();
				Thread.sleep(100);
			}
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	public void setDuration(long duration) {
		this.durationMs = duration;
	}

	public IlbcRecorder recorder = null;
	
	public void setIlbcRecorder(IlbcRecorder recorder) {
		this.recorder = recorder;
	}

	public AmplitudeHandler handler = null;
	public void resetIfCancelled() {
		// Acts only in CANCEL; NORMAL and LEFT are left unchanged.
		if (state != RecordState.CANCEL)
			return;

		resetToNormal();
	}

	public void start() {
		// stopped must be cleared before the thread starts, or the loop would exit at once.
		stopped = false;
    	amplitudeHistory = new float[HISTORY_SIZE];
		setVisibility(View.VISIBLE);
		resetToNormal();

		recordThread = new Thread(this);
		recordThread.start();
	}

	public void markCancel() {
		// Returns early when already cancelled, so repeated calls skip redoing the view changes.
		if (state == RecordState.CANCEL)
			return;

		state = RecordState.CANCEL;

		titleText.setText(getContext().getString(R.string.zeffect_recordbutton_releasing_finger_to_cancal_send));
		titleText.setBackgroundResource(com.ralreno.oncon.R.drawable.bg_recordbutton_cancel);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		layoutParams.topMargin = getResources().getDimensionPixelSize(com.ralreno.oncon.R.dimen.dp16);
		
		cancelIcon.setVisibility(View.VISIBLE);
		micLayout.setVisibility(View.GONE);
	}

	public void stop() {
		stopped = true;
		setVisibility(View.GONE);
	}
	
}
