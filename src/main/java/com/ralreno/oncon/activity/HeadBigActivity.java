package com.ralreno.oncon.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.File;

/**
 * Shows a contact's head picture full screen. The "data" extra is the contact's mobile; the big
 * picture is used when it is on disk, else the normal head, which is loaded when missing. A tap
 * closes the screen.
 */
public class HeadBigActivity extends BaseActivity implements HeadBitmapData.LoadHeadBitmapCallback {

    public ImageView headView;
    public String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_big);
        headView = (ImageView) findViewById(R.id.head_big_iv);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mobile = getIntent().getStringExtra("data");
        if (mobile == null) {
            return;
        }
        Bitmap bitmap = null;
        String bigPath = HeadBitmapData.getBigBitmapLocalPath(mobile);
        if (bigPath != null && new File(bigPath).exists()) {
            bitmap = BitmapFactory.decodeFile(bigPath);
        }
        if (bitmap == null) {
            bitmap = HeadBitmapData.getInstance().loadHeadBitmap(mobile, true, this);
        }
        if (bitmap != null) {
            headView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void headBitmapLoaded(final String loadedMobile, final Bitmap bitmap) {
        if (bitmap == null || !loadedMobile.equals(mobile)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headView.setImageBitmap(bitmap);
            }
        });
    }
}
