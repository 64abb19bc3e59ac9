// Stand-in for Qiniu PLDroidPlayer (com.pili.pldroid.player.widget.PLVideoView): a FrameLayout that hands
// playback on to an android.widget.VideoView / MediaPlayer and passes its events to the PL listeners.
// Raw video and audio frames are not available from MediaPlayer, so those two listeners are kept only.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.PlayerState;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private final VideoView videoView;
    private MediaPlayer player;
    private PlayerState state = PlayerState.IDLE;
    private long openTime;
    private int bufferPercentage;
    private boolean looping;
    private float leftVolume = 1f, rightVolume = 1f;
    private int displayAspectRatio;
    private AVOptions options;
    private View bufferingIndicator;
    private View coverView;
    private IMediaController mediaController;
    private PLOnPreparedListener preparedListener;
    private PLOnInfoListener infoListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnBufferingUpdateListener bufferingUpdateListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private PLOnVideoFrameListener videoFrameListener;
    private PLOnAudioFrameListener audioFrameListener;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            player = mp;
            state = PlayerState.PREPARED;
            mp.setLooping(looping);
            mp.setVolume(leftVolume, rightVolume);
            mp.setOnBufferingUpdateListener((p, percent) -> {
                bufferPercentage = percent;
                if (bufferingUpdateListener != null) {
                    bufferingUpdateListener.onBufferingUpdate(percent);
                }
            });
            mp.setOnVideoSizeChangedListener((p, width, height) -> {
                if (videoSizeChangedListener != null) {
                    videoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            });
            showView(bufferingIndicator, false);
            if (preparedListener != null) {
                preparedListener.onPrepared((int) (System.currentTimeMillis() - openTime));
            }
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                showView(bufferingIndicator, true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                showView(bufferingIndicator, false);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                showView(coverView, false);
            }
            if (infoListener != null) {
                infoListener.onInfo(what, extra);
            }
            return true;
        });
        videoView.setOnCompletionListener(mp -> {
            state = PlayerState.COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            boolean opened = state != PlayerState.PREPARING;
            state = PlayerState.ERROR;
            showView(bufferingIndicator, false);
            int code = extra == MediaPlayer.MEDIA_ERROR_IO || opened ? PLOnErrorListener.ERROR_CODE_IO_ERROR
                    : PLOnErrorListener.ERROR_CODE_OPEN_FAILED;
            if (errorListener != null) {
                errorListener.onError(code);
            }
            // Handled here, so VideoView shows no error dialog of its own.
            return true;
        });
    }

    private static void showView(View view, boolean show) {
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        state = PlayerState.PREPARING;
        openTime = System.currentTimeMillis();
        showView(bufferingIndicator, true);
        showView(coverView, true);
        videoView.setVideoURI(uri);
    }

    @Override
    public void start() {
        videoView.start();
        state = PlayerState.PLAYING;
    }

    @Override
    public void pause() {
        videoView.pause();
        state = PlayerState.PAUSED;
    }

    public void stopPlayback() {
        videoView.stopPlayback();
        player = null;
        state = PlayerState.IDLE;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return displayAspectRatio;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setCoverView(View view) {
        coverView = view;
    }

    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public SurfaceView getSurfaceView() {
        return videoView;
    }

    public void setZOrderOnTop(boolean onTop) {
        videoView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean overlay) {
        videoView.setZOrderMediaOverlay(overlay);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) {
        videoFrameListener = listener;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) {
        audioFrameListener = listener;
    }
}
