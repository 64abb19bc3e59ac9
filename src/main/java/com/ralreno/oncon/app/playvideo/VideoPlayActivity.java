/*
 * Plays one video full screen from the "local_path" or "remote_url" intent extra, using a
 * non-empty remote_url ahead of the local path. onCreate sets up the window, sets the layout,
 * configures the PLVideoView and its listeners, and wires the title bar buttons. It then passes
 * the video view to VideoPlayView, which attaches its play bar as the media controller, and
 * finally sets the source and starts playback. When a video finishes, the bar shows the end state,
 * playback stops and the same source is set again. onDestroy stops playback.
 */
package com.ralreno.oncon.app.playvideo;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;

import unnamed.MediaUtil;
import unnamed.NetworkUtils2;

public class VideoPlayActivity extends BaseActivity {


    /**
     * Both come from intent extras and either may be null; setVideoSource picks between them, and
     * the save button uses only localPath.
     */
    public String localPath;
    public String remoteUrl;

    public RelativeLayout topLayout;
    public PLVideoView videoView;
    public VideoPlayView playbackView;

    public Handler handler;
    public Runnable pendingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and lets the activity appear over the lock screen
        // and dismiss the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.app_playvideo_activity);
        localPath = getIntent().getStringExtra("local_path");
        remoteUrl = getIntent().getStringExtra("remote_url");
        Log.d(localPath + ";" + remoteUrl);

        // Configures the player and its listeners before playbackView is looked up. This order
        // works because the listeners read playbackView only when they fire, after onCreate has
        // finished.
        initViews();

        playbackView.titleView.setBG(R.color.transparent);
        playbackView.titleView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playbackView.titleView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes localPath even when playback came from remote_url.
                MediaUtil.saveVideoFile(VideoPlayActivity.this, localPath);
            }
        });
        // Runs before start so the play bar is already attached to the video view as its media
        // controller.
        playbackView.setVideoView(videoView);

        setVideoSource();
        videoView.start();

    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        videoView = (PLVideoView) findViewById(R.id.video);
        configurePlayer();
        playbackView = (VideoPlayView) findViewById(R.id.playback_view);
    }

    private void configurePlayer() {
        AVOptions options = new AVOptions();
        options.setInteger("log-level", 5);
        // 解码方式: 0 = 软解
        options.setInteger("mediacodec", 0);

        // 连接超时时间（毫秒）
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("cache-buffer-duration", 500);
        options.setInteger("max-cache-buffer-duration", 4000);
        options.setInteger("live-streaming", 0);
        options.setInteger("fast-open", 1);
        options.setString("dns-server", "127.0.0.1");
        videoView.setAVOptions(options);

        // Set some listeners
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                Log.v("OnInfo, what = " + what + ", extra = " + extra);
            }
        });
        videoView.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int precent) {
                Log.v("onBufferingUpdate: " + precent);
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                Log.v("Play Completed !");
                // Moves the bar to its end with the total time, then switches the icon to play,
                // because the player is no longer playing.
                playbackView.playBar.resetProgress();
                playbackView.playBar.updatePlayPauseIcon();
                // Stopping and then setting the source again loads the same video for the next
                // play press. start is not called here, so the video stays stopped until the bar's
                // play button calls player.start().
                videoView.stopPlayback();
                reloadVideo(VideoPlayActivity.this);
            }
        });
        videoView.setOnErrorListener(new PLOnErrorListener() {
            public NetworkUtils2 networkUtils;

            @Override
            public boolean onError(int errorCode) {
                Log.w("Error happened, errorCode = " + errorCode);
                switch (errorCode) {
                    case PLOnErrorListener.ERROR_CODE_IO_ERROR:
                        if (networkUtils == null) {
                            networkUtils = new NetworkUtils2(VideoPlayActivity.this);
                        }
                        if (!NetworkUtils2.isNetworkAvailable(VideoPlayActivity.this)) {
                            return false;
                        }
                        return true;
                    case PLOnErrorListener.ERROR_CODE_OPEN_FAILED:
                        return true;
                    case PLOnErrorListener.ERROR_CODE_SEEK_FAILED:
                        return true;
                    case PLOnErrorListener.ERROR_CODE_HW_DECODE_FAILURE:
                        return true;
                    default:
                        break;
                }
                return true;
            }
        });
        videoView.setOnVideoFrameListener(new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
            }
        });
        videoView.setOnAudioFrameListener(new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int datawidth, long ts) {

            }
        });
        videoView.setOnVideoSizeChangedListener(new PLOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                // Wide frames get aspect ratio mode 1 and tall frames get mode 2, while square
                // frames keep the current mode; for example, 1280x720 selects 1 and 720x1280
                // selects 2. The getter check skips re-setting a mode that is already in use.
                if (width > height) {
                    if (videoView.getDisplayAspectRatio() != 1) {
                        videoView.setDisplayAspectRatio(1);
                    }
                } else if (width < height) {
                    if (videoView.getDisplayAspectRatio() != 2) {
                        videoView.setDisplayAspectRatio(2);
                    }
                }
            }
        });

        // With looping off, the end of the video reaches the completion listener above instead of
        // restarting by itself.
        videoView.setLooping(false);
        // Mode 1 stays in use until the size callback reports the real frame shape.
        videoView.setDisplayAspectRatio(1);
    }

    private void setVideoSource() {
        // A null or empty remote_url falls back to local_path, which must then be non-null because
        // new File(null) throws NullPointerException.
        if (TextUtils.isEmpty(remoteUrl))
            videoView.setVideoURI(Uri.fromFile(new File(localPath)));
        else {
            videoView.setVideoURI(Uri.parse(remoteUrl));
        }
    }

    /**
     * The completion listener calls this with its activity; it only re-applies the source and does
     * not start playback.
     */
    private static void reloadVideo(VideoPlayActivity activity) {
        activity.setVideoSource();
    }

    /**
     * Returns the raw "local_path" extra, which may be null.
     */
    private static String getLocalPath(VideoPlayActivity activity) {
        return activity.localPath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any Throwable from stopping is caught and logged, so it does not escape onDestroy.
        try {
            videoView.stopPlayback();
        } catch (Throwable t) {
            Log.e(t);
        }
    }
}
