package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.ServiceKeys;

/**
 * The skin setting: when the skin package is on the phone, confirm applies it (the app then
 * takes its pictures and colors from the package).
 */
public class SettingSkinActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_skin);
        findViewById(R.id.setting_skin_apply).setVisibility(ServiceKeys.hasSkinPackage() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.setting_skin_apply) {
            ServiceKeys.loadDefaultSkin();
            finish();
        }
    }
}
