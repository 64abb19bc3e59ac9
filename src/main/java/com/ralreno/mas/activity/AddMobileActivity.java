/*
 * Collects a mobile number from the user and returns it to the activity that started this one.
 * onCreate builds the controller, inflates the layout, looks up the input field and the two
 * title-bar buttons, then wires their clicks. The back button hides the soft keyboard and closes
 * without setting a result. The confirm button checks the typed text against a number pattern: on
 * a match it returns the text under the MOBILE_NO extra with RESULT_OK and closes, otherwise it
 * shows an error toast and stays open.
 */
package com.ralreno.mas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AccountController;
import unnamed.BaseController;

public class AddMobileActivity extends BaseActivity {
    public BaseController presenter;

    public TextView backView;
    public TextView confirmView;
    public EditText inputView;

    public void initContentView() {
        setContentView(R.layout.addmobile);
    }

    public void initController() {
        presenter = new AccountController(this);
    }

    public void initViews() {
        inputView = (EditText) findViewById(R.id.addtag_ET_tag);

        backView = (TextView) findViewById(R.id.common_title_TV_left);
        confirmView = (TextView) findViewById(R.id.common_title_TV_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run after initContentView, because findViewById only finds views once the
        // layout is inflated, and setListeners must follow initViews or it would attach listeners
        // to null fields.
        initController();
        initContentView();
        initViews();
        setValues();
        setListeners();
    }

    public void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard attached to the input field's window before the activity
                // closes.
                InputMethodManager inputManager = (InputMethodManager) AddMobileActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

                AddMobileActivity.this.finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = inputView.getText().toString();
                // mobile number format check
                Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
                // matches() tests the whole string: a three-character prefix from the 13, 15 (but
                // not 154) or 18 groups, then exactly eight digits, so 11 characters in all; a
                // 10-digit entry fails.
                Matcher m = pattern.matcher(str);
                if (m.matches()) {
                    Intent data = new Intent();
                    data.putExtra("MOBILE_NO", inputView.getText().toString());
                    // Only this path sets a result; leaving through the back button gives the
                    // caller the platform default, RESULT_CANCELED.
                    setResult(RESULT_OK, data);

                    InputMethodManager inputManager = (InputMethodManager) AddMobileActivity.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

                    AddMobileActivity.this.finish();
                } else {
                    toastToMessage(R.string.message_transfer_phone_number_error);
                }
            }
        });
    }

    public void setValues() {

    }
}
