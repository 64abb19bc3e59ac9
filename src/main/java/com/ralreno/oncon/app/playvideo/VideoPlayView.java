/*
 * Composite view that inflates a layout holding a title bar and a VideoPlayBarView and exposes
 * both as fields, so the activity can wire the title buttons and completion handling. Each
 * constructor runs the same inflation, so the fields are filled however the view is created.
 */
package com.ralreno.oncon.app.playvideo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.TitleView;

public class VideoPlayView extends LinearLayout {

    public PLVideoView videoView;
    public TitleView titleView;
    public VideoPlayBarView playBar;

    public VideoPlayView(Context context) {
        super(context);
        initViews();
    }

    public VideoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.app_playvideo_view, this);
        titleView = (TitleView) findViewById(R.id.title);
        playBar = (VideoPlayBarView) findViewById(R.id.play_bar);

    }

    /**
     * Passing the view to the bar attaches the bar as the player's media controller.
     */
    public void setVideoView(PLVideoView videoView) {
        playBar.setVideoView(videoView);
        this.videoView = videoView;
    }
}
