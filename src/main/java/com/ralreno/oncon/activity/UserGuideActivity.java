package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * Shown once after a new version is installed: the guide, then a tap on start opens the screen
 * named by the "nextActivity" extra (a class name) and closes the guide.
 */
public class UserGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        findViewById(R.id.user_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNext();
            }
        });
    }

    public void openNext() {
        String next = getIntent().getStringExtra("nextActivity");
        if (!TextUtils.isEmpty(next)) {
            Intent intent = new Intent();
            intent.setClassName(this, next);
            startActivity(intent);
        }
        finish();
    }
}
