/*
 * Shows one voice message as a play icon with a duration label, and plays its audio file when
 * toggled. setMessage picks left or right styling from the message's source type, resolves the
 * file path, reads the duration, and starts a download when the file is missing. Progress,
 * animation and duration changes are all posted as messages to UiHandler, while the actual
 * playback is started through PlayHandler. Paths ending in .amr or .caf are played by the static
 * IlbcPlayer and other formats by the static MediaPlayer, so every instance of the view shares
 * both players. togglePlayback relies on audioPath, lowerPath and message, so setMessage must have
 * run first.
 */
package com.ralreno.oncon.app.im.ui.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.fenravia.IlbcPlayer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.DownloadType;
import com.ralreno.oncon.api.SIXmppMessage.OnDownloadFileFinishListener;
import com.ralreno.oncon.api.SIXmppMessage.SourceType;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.MyCollData;

import unnamed.AppConfig;
import unnamed.StringUtils2;
import unnamed.MessageView;
import unnamed.PathUtils;
import unnamed.ChatMessageUtils2;
import unnamed.FileUtils;

/**
 * <code>MiniIlbcPlayerView</code>是微聊语音消息播放详情。
 */
public class MiniIlbcPlayerView extends LinearLayout implements MessageView, IlbcPlayer.OnPlayCompleteListener, OnCompletionListener {

    /**
     * Values of Message.what handled by UiHandler; PlayHandler ignores the what value of what it
     * receives.
     */
    public static final int MSG_START_ANIMATION = 0;
    public static final int MSG_STOP_ANIMATION = 1;
    public static final int MSG_SHOW_PROGRESS = 2;
    public static final int MSG_SHOW_IMAGE = 3;
    public static final int MSG_UPDATE_DURATION = 4;

    public View contentView;
    public ImageView audioIcon;

    public TextView receiveTimeView;
    public TextView sendTimeView;
    public ProgressBar progressBar;
    public SIXmppMessage message;
    public AnimationDrawable playAnimation;
    public LayoutInflater inflater;
    /**
     * Duration in whole seconds. loadDuration divides MediaPlayer's milliseconds by 1000, so 4500
     * ms becomes 4.
     */
    public int duration = 0;
    public String audioPath = null;

    /**
     * Set to true in PlayHandler before the player starts, and cleared by stopPlayback and
     * onCompletion.
     */
    public boolean playing = false;
    public PlayHandler playHandler = new PlayHandler();
    public UiHandler uiHandler = new UiHandler();

    /**
     * Lower-cased copy of audioPath, used only for the extension checks, so a path ending in
     * ".AMR" also takes the IlbcPlayer route.
     */
    public String lowerPath;

    /**
     * Static, so one player of each kind is shared by all views. loadDuration swaps mediaPlayer
     * for a new instance, and every other view then uses that instance too.
     */
    public static IlbcPlayer ilbcPlayer = new IlbcPlayer();
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Width of the bubble for messages of 2 seconds or less; updateDurationView grows it from
     * here.
     */
    public int minWidth = getResources().getDimensionPixelSize(R.dimen.im_audio_msg_w_min);

    public MiniIlbcPlayerView(Context context) {
        super(context);
        initViews();
    }

    public MiniIlbcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public void finalize() {
        try {
            if (mediaPlayer != null && !isSharedPlayerPlaying()) mediaPlayer.release();
        } catch (Exception e) {

        }
    }

    public SIXmppMessage getMessage() {
        return message;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onComplete() {
        stopPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        uiHandler.sendEmptyMessage(MSG_STOP_ANIMATION);
        try {
            mp.stop();
            mp.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void setMessage(final SIXmppMessage message) {
        this.message = message;
        try {
            // For a source type other than receive or send, none of gravity, icon, animation or
            // label visibility is set, and playAnimation keeps its value from an earlier call or
            // stays null.
            if (message.sourceType == SourceType.RECEIVE_MESSAGE) {
                ((LinearLayout) contentView).setGravity(Gravity.LEFT);
                audioIcon.setImageResource(R.drawable.media_play_l);

                playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_play_l);
                playAnimation.setVisible(false, false);
                receiveTimeView.setVisibility(View.VISIBLE);
                sendTimeView.setVisibility(View.GONE);
            } else if (message.sourceType == SourceType.SEND_MESSAGE) {
                ((LinearLayout) contentView).setGravity(Gravity.RIGHT);
                audioIcon.setImageResource(R.drawable.media_play);
                playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_play);
                playAnimation.setVisible(false, false);
                receiveTimeView.setVisibility(View.GONE);
                sendTimeView.setVisibility(View.VISIBLE);
            }

            // With no local path, the path is built from the audio directory and the file id; the
            // download callback below checks this same path.
            if (TextUtils.isEmpty(message.audioPath)) {
                audioPath = PathUtils.getAudioDir() + message.audioFileId;
            } else {
                audioPath = message.audioPath;
            }
            lowerPath = audioPath.toLowerCase();
            // amr/caf durations come from ChatMessageUtils2; other formats are read by preparing a
            // MediaPlayer. If the file is still missing, loadDuration logs the failure and
            // duration keeps its previous value.
            if (isAmrOrCaf()) {
                duration = ChatMessageUtils2.getAudioDuration(audioPath);
            } else {
                loadDuration();
            }
            if (!FileUtils.fileExists(audioPath)) {
                // 音频文件不存在，则开始下载
                showProgress();
                // On success with the file present, the duration is recomputed through
                // ChatMessageUtils2 for any format and posted as MSG_UPDATE_DURATION. showImage
                // runs whether or not the download succeeded, so the spinner is always replaced by
                // the icon.
                message.downloadFile(MyApplication.getApplicationInstance(), DownloadType.TYPE_AUDIO, new OnDownloadFileFinishListener() {
                    @Override
                    public void onDownloadFinish(SIXmppMessage message, boolean isSuccess) {
                        if (isSuccess) {
                            if (FileUtils.fileExists(audioPath)) {
                                duration = ChatMessageUtils2.getAudioDuration(audioPath);
                                Message msg = new Message();
                                msg.what = MSG_UPDATE_DURATION;
                                msg.obj = duration;
                                uiHandler.sendMessage(msg);
                            }
                        }
                        showImage();
                    }
                });
            }
            // Sizes the label right away with the current duration; a pending download updates it
            // again later through MSG_UPDATE_DURATION.
            updateDurationView();
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Wraps a collected item as a received message that carries only the voice file id and path,
     * ready to pass to setMessage.
     */
    public SIXmppMessage buildMessage(MyCollData item) {
        SIXmppMessage msg = new SIXmppMessage();
        msg.sourceType = SourceType.RECEIVE_MESSAGE;
        msg.audioFileId = item.voiceFileId;
        msg.audioPath = item.voicePath;
        return msg;
    }

    /**
     * Synchronized so that two toggles cannot both read the flag before either changes it;
     * playback starts only when some path is known.
     */
    public synchronized void togglePlayback() {
        if (isPlaying()) {
            stopPlayback();
        } else if (audioPath != null || message.audioPath != null) {
            startPlayback();
        }
    }

    public void showProgress() {
        uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    public void showImage() {
        uiHandler.sendEmptyMessage(MSG_SHOW_IMAGE);
    }

    /**
     * Both handlers were created with the no-argument Handler constructor, so the animation and
     * the playback run on the looper of the thread that built the view.
     */
    public void startPlayback() {
        uiHandler.sendEmptyMessage(MSG_START_ANIMATION);
        playHandler.sendEmptyMessage(0);
    }

    /**
     * Does nothing unless playing. The player is chosen by the extension of the current path, the
     * same test PlayHandler used to start it.
     */
    public void stopPlayback() {
        try {
            if (playing) {
                uiHandler.sendEmptyMessage(MSG_STOP_ANIMATION);
                playing = false;
                if (isAmrOrCaf()) {
                    ilbcPlayer.stop();
                } else {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Releases the old shared player unless it is playing, then prepares a new one only to read
     * its duration, and stops it. A stopped MediaPlayer must be prepared again before start, which
     * is why PlayHandler calls prepare after this.
     */
    private void loadDuration() {
        try {
            if (mediaPlayer != null && !isSharedPlayerPlaying()) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration() / 1000;
            mediaPlayer.stop();
            mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * The completion listener set here releases the shared player. It is attached only when that
     * player is not playing, so an active playback's listener stays in place.
     */
    private void initViews() {
        inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.message_audio, null);
        audioIcon = (ImageView) contentView.findViewById(R.id.message_audio_image);
        progressBar = (ProgressBar) contentView.findViewById(R.id.message_audio_progressbar);
        receiveTimeView = (TextView) contentView.findViewById(R.id.message_audio_time_r);
        sendTimeView = (TextView) contentView.findViewById(R.id.message_audio_time_s);
        addView(contentView);
        if (!isSharedPlayerPlaying()) mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }

    private boolean isAmrOrCaf() {
        return lowerPath.endsWith(".amr") || lowerPath.endsWith(".caf");
    }

    /**
     * isPlaying throws IllegalStateException on a released player; that case counts as not
     * playing.
     */
    private static boolean isSharedPlayerPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * The label follows the message direction, and the bubble width grows with the duration in
     * steps of the gap dimension.
     */
    private void updateDurationView() {
        TextView timeView = null;
        if (message.sourceType == SourceType.RECEIVE_MESSAGE) {
            timeView = receiveTimeView;
        } else {
            timeView = sendTimeView;
        }
        if (timeView != null) {
            timeView.setText(StringUtils2.formatDuration(duration));
            int min_w = minWidth;
            int gap = getResources().getDimensionPixelSize(R.dimen.im_audio_msg_w_gap);
            int fixW = min_w;
            if (duration > 2) {
                // Up to 10 s the width adds (d-2) gaps, and above that d/10+8, so it stays
                // continuous: 10 s adds 8 gaps, 11 s adds 9, and 60 s adds 14.
                int gstep = duration <= 10 ? duration - 2 : (duration / 10) + 8;
                fixW = min_w + gstep * gap;
            }
            contentView.setLayoutParams(new LayoutParams(fixW, LayoutParams.WRAP_CONTENT));
        }
    }

    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_ANIMATION:
                    audioIcon.setImageDrawable(playAnimation);
                    playAnimation.start();
                    break;
                // Restores the static play icon that matches the message direction, the same
                // choice setMessage made.
                case MSG_STOP_ANIMATION: {
                    playAnimation.stop();
                    if (message.sourceType == SourceType.RECEIVE_MESSAGE) {
                        audioIcon.setImageResource(R.drawable.media_play_l);
                    } else {
                        audioIcon.setImageResource(R.drawable.media_play);
                    }
                    break;
                }
                case MSG_SHOW_IMAGE:
                    audioIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // This checks message.audioPath, which downloadFile sets to the fetched file
                    // when the message had only a file id.
                    if (!FileUtils.fileExists(message.audioPath)) {
                        // No file after the download, so the label shows zero and the bubble falls
                        // back to its minimum width.
                        duration = 0;
                        updateDurationView();
                    } else {
                        // Reading the duration is deferred to a later pass of this looper; the
                        // result then comes back through MSG_UPDATE_DURATION.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                duration = ChatMessageUtils2.getAudioDuration(message.audioPath);
                                Message msg = new Message();
                                msg.what = MSG_UPDATE_DURATION;
                                msg.obj = duration;
                                uiHandler.sendMessage(msg);
                            }
                        });
                    }
                    break;
                case MSG_SHOW_PROGRESS:
                    audioIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_UPDATE_DURATION:
                    updateDurationView();
                    break;
            }
        }
    }

    /**
     * For amr/caf the view itself is the completion listener passed to IlbcPlayer. Other formats
     * reload the shared player through loadDuration, which also sets onCompletion, and then
     * prepare and start it. Errors are logged.
     */
    public class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (audioPath != null) {
                    playing = true;
                    if (isAmrOrCaf()) {
                        ilbcPlayer.play(audioPath, MiniIlbcPlayerView.this);
                    } else {
                        loadDuration();
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    }
                }
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    }
}
