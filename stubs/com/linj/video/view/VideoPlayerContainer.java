// Stand-in for the linj video library (com.linj.video.view.VideoPlayerContainer): an android VideoView
// (playerView / videoView) with a control bar (controlView / controlLayout) holding a play/pause button.
// The completion listener hears the end of playback; completed tells that it ended.
package com.linj.video.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class VideoPlayerContainer extends FrameLayout {

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface PlayCompletionListener {
        void onCompletion();
    }

    public VideoView videoView;
    public VideoView playerView;
    public LinearLayout controlLayout;
    public LinearLayout controlView;
    public boolean completed;

    public VideoPlayerContainer(Context context) {
        this(context, null);
    }

    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        playerView = videoView;
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        controlLayout = new LinearLayout(context);
        controlView = controlLayout;
        final Button playPause = new Button(context);
        playPause.setText("||");
        playPause.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playPause.setText(">");
            } else {
                videoView.start();
                playPause.setText("||");
            }
        });
        controlLayout.addView(playPause);
        addView(controlLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void start(String path, Runnable onCompletion) {
        completed = false;
        videoView.setOnCompletionListener(mp -> {
            completed = true;
            if (onCompletion != null) {
                onCompletion.run();
            }
        });
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }

    public void play(String path, OnCompletionListener listener) {
        start(path, listener == null ? null : listener::onCompletion);
    }

    public void play(String path, PlayCompletionListener listener) {
        start(path, listener == null ? null : listener::onCompletion);
    }

    public void playVideo(String path, OnCompletionListener listener) {
        play(path, listener);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void stop() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }
}
