/*
 * Full-screen viewer that pages through album entries with AlbumViewPager, starting from the entry
 * named in the "path" extra. The pager reports page changes, single taps and play requests back to
 * this activity, which updates the "n/total" counter, fades the header and bottom bars in or out,
 * and plays videos in the VideoPlayerContainer. While the player is visible, back and onStop stop
 * playback; back then does not leave the screen.
 */
package com.ralreno.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.linj.album.view.AlbumViewPager;
import com.linj.album.view.MatrixImageView;
import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;

public class AlbumItemAty extends BaseActivity implements View.OnClickListener,
        MatrixImageView.OnSingleTapCallback, AlbumViewPager.OnPlayVideoListener {

    public static final String TAG = "AlbumDetailAty";

    public ImageView backButton;
    public ImageView cameraButton;
    public TextView photoCount;
    public Button deleteButton;
    public Button editButton;
    public AlbumViewPager viewPager;
    public VideoPlayerContainer videoContainer;
    public View headerBar;
    public View bottomBar;

    @Override
    public void onClick(View v) {
        final int itemId = v.getId();
        if (itemId == R.id.header_bar_photo_back) {
            finish();
        } else if (itemId == R.id.header_bar_photo_to_camera) {

            startActivity(new Intent(this, CameraAty.class));
        } else if (itemId == R.id.delete) {
            // deleteCurrentPath returns the new counter text, or null, in which case the old text
            // is kept.
            String str = viewPager.deleteCurrentPath();
            if (str != null) {

                photoCount.setText(str);
            }
        } else if (itemId == R.id.edit) {
            // Edit only reveals the video container; playback starts through onPlayVideo.
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            return;
        }

    }

    /**
     * Pages are zero-based, so the second of five pages shows 2/5; without an adapter the counter
     * reads 0/0.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int postion) {
            if (viewPager.getAdapter() != null) {
                String text = (postion + 1) + "/" + viewPager.getAdapter().getCount();
                photoCount.setText(text);

            } else {

                photoCount.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.albumitem);

        viewPager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        videoContainer = (VideoPlayerContainer) findViewById(R.id.videoview);
        backButton = (ImageView) findViewById(R.id.header_bar_photo_back);
        cameraButton = (ImageView) findViewById(R.id.header_bar_photo_to_camera);
        photoCount = (TextView) findViewById(R.id.header_bar_photo_count);
        headerBar = findViewById(R.id.album_item_header_bar);
        bottomBar = findViewById(R.id.album_item_bottom_bar);

        deleteButton = (Button) findViewById(R.id.delete);
        editButton = (Button) findViewById(R.id.edit);

        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        photoCount.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnSingleTapListener(this);
        viewPager.setOnPlayVideoListener(this);
        // Only the base name without extension reaches the pager, e.g. /x/Thumbnail/a.jpg gives a.
        // A name with no dot, or whose first dot is its first character, is kept whole; the test
        // uses the first dot but the cut is at the last, so a.b.jpg gives a.b. A missing extra
        // passes null.
        String val = null;
        if (getIntent().getExtras() != null) {
            val = getIntent().getExtras().getString("path");
        }
        if (val != null) {
            // 去掉扩展名
            val = new File(val).getName();
            int index = val.indexOf(".");
            if (index > 0) {
                val = val.substring(0, val.lastIndexOf("."));
            }

        }

        viewPager.loadAlbum(val, photoCount);
    }

    @Override
    public void onBackPressed() {

        // While a video is shown, back only stops playback instead of closing the activity.
        if (videoContainer.getVisibility() == View.VISIBLE) {

            videoContainer.stopPlayback();
        } else {

            super.onBackPressed();
        }

    }

    @Override
    public void onSingleTap() {

        // Both bars fade over 300 ms and are toggled together, keyed on the header's visibility,
        // so they always end in the same state.
        if (headerBar.getVisibility() == View.VISIBLE) {

            AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
            localAlphaAnimation.setDuration(300L);
            headerBar.startAnimation(localAlphaAnimation);
            bottomBar.startAnimation(localAlphaAnimation);
            headerBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            localAlphaAnimation.setDuration(300L);
            headerBar.startAnimation(localAlphaAnimation);
            bottomBar.startAnimation(localAlphaAnimation);
            headerBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {

        if (videoContainer.getVisibility() == View.VISIBLE) {

            videoContainer.stopPlayback();
        }
        super.onStop();
    }

    @Override
    public void onPlayVideo(String filePath) {
        try {

            // A failure to start playback is printed and shown as a toast with the exception text,
            // leaving the activity running.
            videoContainer.playVideo(filePath, null);
        } catch (Exception localException) {
            localException.printStackTrace();
            Toast.makeText(this, localException.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
