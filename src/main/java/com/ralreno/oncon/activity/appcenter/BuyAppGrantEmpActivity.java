package com.ralreno.oncon.activity.appcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppData;

import java.util.Map;

import unnamed.ApiResult;
import unnamed.AppCenterApi;

/**
 * Grants a bought app to employees: started with the app ("data") it lets the user pick the
 * employees; started again by the picker with them ("members", keyed by mobile number) it orders
 * the app for them.
 */
public class BuyAppGrantEmpActivity extends Activity {

    private static PersonAppData pendingApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (intent.hasExtra("data")) {
            pendingApp = (PersonAppData) intent.getSerializableExtra("data");
            Intent pick = new Intent(this, ContactMsgCenterActivity.class);
            pick.putExtra(ContactMsgCenterActivity.LAUNCH_KEY, ContactMsgCenterActivity.LAUNCH_21);
            startActivity(pick);
            finish();
        } else if (intent.hasExtra("members") && pendingApp != null) {
            Map<?, ?> members = (Map<?, ?>) intent.getSerializableExtra("members");
            StringBuilder mobiles = new StringBuilder();
            for (Object key : members.keySet()) {
                if (mobiles.length() > 0) {
                    mobiles.append(',');
                }
                mobiles.append(key);
            }
            grant(pendingApp, mobiles.toString());
        } else {
            finish();
        }
    }

    private void grant(final PersonAppData app, final String mobiles) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String enterCode = MyApplication.getApplicationInstance().settingsStore.getEnterCode();
                final ApiResult result = TextUtils.isEmpty(mobiles) ? new ApiResult()
                        : new AppCenterApi(BuyAppGrantEmpActivity.this).putAppOrder("2", enterCode, mobiles,
                        app.app_id, app.app_type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BuyAppGrantEmpActivity.this,
                                result.isSuccess() ? R.string.success : R.string.fail, Toast.LENGTH_SHORT).show();
                        pendingApp = null;
                        finish();
                    }
                });
            }
        }).start();
    }
}
