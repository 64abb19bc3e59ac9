package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppUpdater;
import unnamed.TeamsHubApiClient;
import unnamed.UpdateInfo;

/**
 * About the app: its name and version. The version row checks for a newer one (the device report
 * answers the newest version, AppUpdater tells the result); the introduction row lists the versions.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(AppConfig.APP_VERSION);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.about_version) {
            new Thread(() -> {
                ApiResult ret = new TeamsHubApiClient(this).reportLoginDevice();
                AppUpdater updater = AppUpdater.getInstance(getApplicationContext());
                updater.setUpdateInfo(ret.isSuccess() ? (UpdateInfo) ret.getObjects()[0] : null);
                updater.checkUpdate(0);
            }).start();
        } else if (v.getId() == R.id.about_versions) {
            Intent intent = new Intent(this, AppVersionInfoDetailActivity.class);
            intent.putExtra("titlename", getString(R.string.brief));
            intent.putExtra("app_id", getPackageName());
            startActivity(intent);
        }
    }
}
