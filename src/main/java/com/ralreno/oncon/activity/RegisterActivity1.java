package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;

import unnamed.ApiResult;
import unnamed.ProgressDialogHelper;
import unnamed.SmsCodeRequester;

/**
 * First step of registering, of signing in by SMS code and of changing the bound number: the
 * country code (picked from CountryCodeActivity) and the phone number. Next opens
 * RegisterActivity2 with them ("coutryCode" with its "+", "mobile"); the launch extras
 * (isReg, isChangeMobile, isfind, third_party) go along unchanged.
 */
public class RegisterActivity1 extends BaseActivity {

    public static final int REQUEST_COUNTRY_CODE = 3018;
    public static final String DEFAULT_COUNTRY_CODE = "+86";

    public EditText mobileEditText;
    public TextView countryTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_mobile);
        mobileEditText = (EditText) findViewById(R.id.mobile_ET);
        countryTextView = (TextView) findViewById(R.id.coutry_TV);
        if (TextUtils.isEmpty(countryTextView.getText())) {
            countryTextView.setText(DEFAULT_COUNTRY_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == RESULT_OK && intent != null
                && intent.hasExtra("key_country_code")) {
            countryTextView.setText(intent.getStringExtra("key_country_code"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.coutry_TV) {
            startActivityForResult(new Intent(this, CountryCodeActivity.class), REQUEST_COUNTRY_CODE);
        } else if (id == R.id.next) {
            String mobile = mobileEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(this, R.string.empty_enter_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            final Intent intent = new Intent(this, RegisterActivity2.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            intent.putExtra("coutryCode", countryTextView.getText().toString());
            intent.putExtra("mobile", mobile);
            // RegisterActivity2 counts down from its start, so the code is sent first, as
            // FindPasswordActivity does.
            String code = countryTextView.getText().toString().replace("+", "00");
            new SmsCodeRequester(this, new ProgressDialogHelper.FinishCallback() {
                @Override
                public void finish(final ApiResult result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result.isSuccess()) {
                                startActivity(intent);
                            } else {
                                toastToMessage(result.getMessage());
                            }
                        }
                    });
                }
            }).request("0086".equals(code) ? mobile : code + mobile);
        }
    }
}
