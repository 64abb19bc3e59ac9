/*
 * Shows a captured screenshot, given as a file path in the intent, and offers an entry that opens
 * the fault-report page in WebViewActivity. When a path arrives, it is saved with the page address
 * in the "image_path" preferences, and the close button wipes that file before finishing. initView
 * must run before bindClickListeners and the path check, since both use fields it sets.
 */
package com.ralreno.oncon.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;

public class ScreenShotmalFunctionActivity extends BaseActivity {
    /**
     * Static and non-final, and read both when opening the web page and when saving to
     * preferences.
     */
    public static String MALFUNCTION_URL = "https://service.example:8081/esopapp/#/trouble/orderApp";
    public String imagePath;
    public ImageView previewImage;
    public ImageView closeButton;
    public LinearLayout malfunctionEntry;

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSharedPreferences by name is app-wide, so this opens the same "image_path"
                // file that onCreate writes. clear removes every key in it, not only the two
                // written here.
                SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("image_path", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                finish();
            }
        });

        malfunctionEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScreenShotmalFunctionActivity.this, WebViewActivity.class);
                intent.putExtra("url", MALFUNCTION_URL);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        previewImage = (ImageView) findViewById(R.id.image);

        closeButton = (ImageView) findViewById(R.id.close);
        malfunctionEntry = (LinearLayout) findViewById(R.id.malfunction);

        // A missing extra yields null, so no image is loaded and onCreate shows the capture-failed
        // toast.
        imagePath = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(new File(imagePath)).into(previewImage);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shotmal_function);

        initView();
        bindClickListeners();

        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(this, "截图获取失败！", Toast.LENGTH_SHORT).show();
        } else {
            // commit writes synchronously, so both keys are on disk before onCreate returns.
            SharedPreferences sharedPreferences = getSharedPreferences("image_path", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("imagePath", imagePath);
            editor.putString("loadPath", MALFUNCTION_URL);
            editor.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
