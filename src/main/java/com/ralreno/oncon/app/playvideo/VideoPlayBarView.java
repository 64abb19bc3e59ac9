/*
 * A LinearLayout that serves as PLDroid's IMediaController, showing elapsed time, total time, a
 * play/pause button and a seek bar scaled to 0–1000. setVideoView registers the bar with a
 * PLVideoView, and the player control that every method relies on arrives through setMediaPlayer,
 * which must happen before show or a button press. Progress is refreshed by a handler loop of
 * MSG_UPDATE_PROGRESS messages, which re-posts itself every 50 ms only while playing, visible and
 * not being dragged. Dragging the seek bar sets tracking, which stops that loop. In fast-seek mode
 * each drag move schedules a seek 200 ms later with music audio muted; releasing the bar unmutes
 * it and restarts the loop after one second. The cached duration is shared between the refresh and
 * the seek math.
 */
package com.ralreno.oncon.app.playvideo;

import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.R;

import java.util.Locale;

public class VideoPlayBarView extends LinearLayout implements IMediaController {

    /**
     * show(), the play button and the end of a drag all pass this value.
     */
    public static int DEFAULT_TIMEOUT = 3000;

    public static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Delay after the last drag move before a fast seek runs; each new move cancels the pending
     * seek.
     */
    public static final int SEEK_DELAY = 200; // 200ms

    public MediaPlayerControl player;
    public PLVideoView videoView;

    public TextView remainTimeView;
    public TextView timeView;
    public ImageView playPauseButton;
    public SeekBar seekBar;

    /**
     * Total length in milliseconds, cached by updateProgress and used to turn seek bar positions
     * back into time. It stays 0 until the first refresh.
     */
    public long duration;
    public boolean showing;
    /**
     * True while the user drags the thumb; the refresh loop and updateProgress then leave the bar
     * and the time text alone.
     */
    public boolean tracking;
    /**
     * When true, seeks happen during the drag (debounced, with audio muted); when false, one seek
     * happens on release.
     */
    public boolean fastSeek = true;
    public AudioManager audioManager;
    public Runnable seekTask;

    public android.os.Handler progressHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // The loop ends while paused or finished; show() or the end of a drag posts a
                    // new message to start it again.
                    if (!player.isPlaying()) {
                        break;
                    }
                    pos = updateProgress();

                    if (pos == -1) {
                        break;
                    }


                    // A new message is queued only while the bar is visible and not being dragged,
                    // so the loop otherwise stops after this pass.
                    if (!tracking && showing) {
                        msg = obtainMessage(MSG_UPDATE_PROGRESS);

                        // 更新播放进度及播放按钮图标
                        sendMessageDelayed(msg, 50);
                        updatePlayPauseIcon();
                    }
                    break;
            }
        }
    };

    /**
     * Play or pause the playback
     */
    public View.OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // After a resume, the show call restarts the progress loop, which stopped while the
            // video was paused.
            togglePlayback();
            show(DEFAULT_TIMEOUT);
        }
    };

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
            show(3600000);

            // The refresh that show posted is removed so that progress updates do not move the
            // thumb under the user's finger.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if (fastSeek) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }

            // Progress is in thousandths of the cached duration; for example, a duration of 90000
            // ms at progress 250 gives 22500 ms, shown as "00:22".
            final long position = duration * progress / 1000L;

            String time = formatTime(position);

            if (fastSeek) {
                // simple buffer for smoother seek operation.
                progressHandler.removeCallbacks(seekTask);
                seekTask = new Runnable() {
                    @Override
                    public void run() {
                        player.seekTo(position);
                    }
                };
                progressHandler.postDelayed(seekTask, SEEK_DELAY);
            }

            if (timeView != null) {
                timeView.setText(time);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Without fast seek this is the only seek, based on the cached duration; if no refresh
            // has run yet, that duration is 0 and the seek goes to 0.
            if (!fastSeek) {
                player.seekTo(duration * bar.getProgress() / 1000L);
            }
            show(DEFAULT_TIMEOUT);
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            // Unmutes whether or not fast seek muted the stream, then restarts refreshing 1000 ms
            // later.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tracking = false;
            progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    };

    public void setVideoView(PLVideoView videoView) {
        this.videoView = videoView;
        videoView.setMediaController(this);
    }

    private void togglePlayback() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }

        updatePlayPauseIcon();
    }

    /**
     * Returns 0 without touching any view when there is no player or a drag is in progress, so
     * text set during the drag is kept.
     */
    private long updateProgress() {
        long position = 0;
        if (player == null || tracking) {
            return position;
        }

        long duration = player.getDuration();
        position = player.getCurrentPosition();

        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }

            // 仅设置secondary进度
            //  secondaryProgress = 缓冲百分比（0到100）* 10 = [0, 1000]
            int bufferPercentage = player.getBufferPercentage();
            seekBar.setSecondaryProgress(bufferPercentage * 10);
        }
        this.duration = duration;

        if (remainTimeView != null) {
            // The "remain" view shows the total duration, not the time left.
            remainTimeView.setText(formatDuration(this.duration));
        }
        if (timeView != null) {
            timeView.setText(formatDuration(position));
        }

        return position;
    }

    public static String formatTime(long timeMs) {
        return formatDuration(timeMs);
    }

    /**
     * Truncates to whole seconds and adds hours only from one hour up: 3725000 ms gives "01:02:05"
     * and 65000 ms gives "01:05".
     */
    public static String formatDuration(final long duration) {
        StringBuilder builder = new StringBuilder();
        int seconds = (int) (duration / 1000);
        int mseconds = seconds % 60;
        int mminutes = (seconds / 60) % 60;
        int mhours = seconds / 3600;

        String result;
        if (mhours > 0) {
            result = String.format(Locale.US, "%02d:%02d:%02d", mhours, mminutes, mseconds);
        } else {
            result = String.format(Locale.US, "%02d:%02d", mminutes, mseconds);
        }

        builder.append(result);

        return builder.toString();
    }

    public static int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * Updates the play/pause button icon
     */
    public void updatePlayPauseIcon() {
        // Needs player to be set; calling this before setMediaPlayer throws NullPointerException.
        if (player.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_app_live_playback_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_app_live_video_play);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseIcon();
    }

    public VideoPlayBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPlayBarView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.app_playvideo_bar_view, this);
        // 播放时间及播放按钮
        timeView = findViewById(R.id.tvVideoPlayTime);
        remainTimeView = findViewById(R.id.tvVideoPlayRemainTime);
        playPauseButton = (ImageView) findViewById(R.id.btnVideoPlayOrPause);
        playPauseButton.setOnClickListener(playPauseListener);

        // 进度条
        seekBar = (SeekBar) findViewById(R.id.sbVideoDetailPlayer);
        if (seekBar instanceof SeekBar) {
            SeekBar seeker = seekBar;
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            seeker.setThumbOffset(1);
        }
        // The maximum of 1000 matches the thousandths scale used by updateProgress and the seek
        // listener.
        seekBar.setMax(1000);

        // 音频
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

    }


    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Shows the controller and starts progress updates; the timeout is not used.
     *
     * @param timeout The timeout in milliseconds.
     */
    @Override
    public void show(int timeout) {
        // Visibility changes only on the first call. Each call posts an immediate refresh, which
        // keeps looping only while the video plays.
        if (!showing) {
            setVisibility(VISIBLE);
            showing = true;
        }

        updatePlayPauseIcon();
        progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void hide() {

    }

    /**
     * 进度条置于末尾并显示总时长
     */
    public void resetProgress() {
        // Uses the cached duration; for example, with 90000 ms the bar goes to 1000 and the time
        // reads "01:30".
        seekBar.setProgress(1000);
        timeView.setText(formatDuration(duration));
    }
}
