package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * Account and safety: changing the password (UpdPasswordActivity), the bound phone number
 * (ModifyBindMobileActivity) and the unlock pattern (GestureLockSetActivity).
 */
public class AccountAndSafeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.account_safe_password) {
            startActivity(new Intent(this, UpdPasswordActivity.class));
        } else if (id == R.id.account_safe_mobile) {
            startActivity(new Intent(this, ModifyBindMobileActivity.class));
        } else if (id == R.id.account_safe_gesture) {
            startActivity(new Intent(this, GestureLockSetActivity.class));
        }
    }
}
