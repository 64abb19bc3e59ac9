/*
 * Privacy settings screen. Its layout is set through the base class, and it reports its page path
 * to analytics each time it resumes. It also routes taps on the title's back button and on the
 * blacklist entry.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

import unnamed.AnalyticsAgent;
import unnamed.AppConstants;

public class PrivacyActivity extends BaseActivity {

    private void initContentView() {
        initContentView(R.layout.activity_privacy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsAgent.setCurrentPage(AppConstants.PRIVACY_SETTING_PATH);
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first. Then the back item closes the screen, and the blacklist
        // item opens BlackListActivity on top of it.
        super.onClick(v);
        switch (v.getId()) {// 按钮事件
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.privacy_blacklist:
                startActivity(new Intent(PrivacyActivity.this, BlackListActivity.class));
                break;
        }
    }


}
