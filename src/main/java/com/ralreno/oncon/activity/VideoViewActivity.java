/*
 * Plays one local video file over and over in portrait, without a window title, with the title bar
 * and player controls hidden at first. A tap on the player shows both, and a delayed Runnable on a
 * Handler hides them again after three seconds unless a second tap hides them first. The left
 * title item stops playback and leaves, and the right one saves the file at the path given in the
 * intent.
 */
package com.ralreno.oncon.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

import unnamed.MediaUtil;

/**
 * 视频播放
 */
public class VideoViewActivity extends BaseActivity {
    public VideoPlayerContainer videoPlayer;
    public String localPath;
    public TitleView titleView;
    public Handler handler;
    /**
     * Holds the pending auto-hide task while the bars are shown; it is set back to null when the
     * task runs, so null means nothing is queued.
     */
    public Runnable hideRunnable;

    @Override
    public void onBackPressed() {
        // Playback is stopped first so the player does not keep running while the activity
        // finishes.
        if (videoPlayer != null && videoPlayer.isPlaying()){
            videoPlayer.stop();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left){
            onBackPressed();
        } else if (v.getId() == R.id.common_title_TV_right){
            MediaUtil.saveVideoFile(this, localPath);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_videoview);
        // The path to play, which is also the file saved by the right title item and the one
        // replayed on completion.
        localPath = getIntent().getStringExtra("local_path");
        videoPlayer = (VideoPlayerContainer) findViewById(R.id.videoview);
        videoPlayer.controlView.setVisibility(View.GONE);
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setVisibility(View.GONE);
        titleView.setBG(R.color.transparent);
        handler = new Handler();
        //播放器点击监听
        videoPlayer.playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleView.getVisibility() == View.GONE){
                    //显示标题栏
                    titleView.setVisibility(View.VISIBLE);
                    videoPlayer.controlView.setVisibility(View.VISIBLE);
                    //3秒后自动隐藏标题栏
                    hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            titleView.setVisibility(View.GONE);
                            videoPlayer.controlView.setVisibility(View.GONE);
                            hideRunnable = null;
                        }
                    };
                    // Example: a tap at time T shows the bars and they hide at T plus 3000 ms,
                    // unless a tap before then removes this task and hides them at once.
                    handler.postDelayed(hideRunnable, 3000);
                } else {
                    //隐藏标题栏
                    if (hideRunnable != null){
                        handler.removeCallbacks(hideRunnable);
                    }
                    titleView.setVisibility(View.GONE);
                    videoPlayer.controlView.setVisibility(View.GONE);
                }
            }
        });
        playVideo(localPath);
    }

    public void playVideo(String localPath) {
        try {
            // On completion the video starts again from the stored path, so it repeats until the
            // user leaves; any exception thrown by play is only printed.
            videoPlayer.play(localPath, new VideoPlayerContainer.PlayCompletionListener(){
                @Override
                public void onCompletion() {
                    // 播放完成后重新播放
                    playVideo(VideoViewActivity.this.localPath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
