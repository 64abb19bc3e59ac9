package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * The general settings (the "general" row of SettingActivity): the language and the skin of the
 * app, each opening its own setting screen.
 */
public class SettingGeneralActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_general);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.setting_general_language) {
            startActivity(new Intent(this, LanguageChangeActivity.class));
        } else if (id == R.id.setting_general_skin) {
            startActivity(new Intent(this, SettingSkinActivity.class));
        }
    }
}
