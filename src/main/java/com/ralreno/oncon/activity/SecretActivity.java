package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.enterprise.EnterpriseValidateActivity;

/**
 * The agreement shown before registering an organization: the privacy policy page, and agree,
 * which goes on to the registration form (EnterpriseValidateActivity).
 */
public class SecretActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        ((WebView) findViewById(R.id.secret_web)).loadUrl(getString(R.string.privacy_policy_url));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.secret_agree) {
            startActivity(new Intent(this, EnterpriseValidateActivity.class));
            finish();
        }
    }
}
