/*
 * Lets the user change the account password. It shows the bound phone number, reads the old, new
 * and confirmation passwords, and hands them to AccountController.changePassword when the right
 * title button is clicked. One setting, isOldPasswordHidden, changes both the screen and the
 * submit step. When it is set, setValues hides the old-password row and restyles the new-password
 * row as the top of its group, and onClick sends the stored account password in place of the
 * hidden field.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import unnamed.AccountController;
import unnamed.BaseController;
import unnamed.MediaUtil;
import unnamed.StringUtils2;

public class UpdPasswordActivity extends BaseActivity {

    private BaseController controller;

    private TextView usernameView;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * Old password for the current submit, reassigned on each click.
     */
    String password;

    private RelativeLayout oldPwdLayout;

    private RelativeLayout newPwdLayout;

    public void initController() {
        controller = new AccountController(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is created first. The content view must come before initViews, and
        // initViews before setValues.
        initController();

        initContentView();

        initViews();

        setValues();

        setListeners();
    }

    public void initViews() {
        usernameView = (TextView) findViewById(R.id.updpwd_TV_username_value);
        oldPwdEdit = (EditText) findViewById(R.id.updpwd_ET_oldpwd);
        newPwdEdit = (EditText) findViewById(R.id.updpwd_ET_newpwd);
        confirmPwdEdit = (EditText) findViewById(R.id.updpwd_ET_confirmpwd);
        oldPwdLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_oldpwd);
        newPwdLayout = (RelativeLayout) findViewById(R.id.updpwd_RL_newpwd);
    }

    public void initContentView() {
        setContentView(R.layout.updpwd);
    }

    public void setValues() {
        usernameView.setText(StringUtils2.formatPhoneNumber(AccountData
                .getInstance().getBindphonenumber()));
        if (MyApplication.getApplicationInstance().settingsStore
                .isOldPasswordHidden()) {
            // The new-password row gets the old row's place: full width, item height from
            // more_item_height, a 9 dp top margin and the top-of-group background.
            oldPwdLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams pwdLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.more_item_height));
            // Layout params take pixels, so 9 dp is converted for the current screen density.
            pwdLayout.topMargin = MediaUtil.dpToPx(
                    MyApplication.getApplicationInstance(), 9);
            newPwdLayout
                    .setBackgroundResource(R.drawable.group_settings_rename_selector_top);
            newPwdLayout.setLayoutParams(pwdLayout);
        }
    }

    public void setListeners() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                // This reads the same setting as setValues, so the hidden old-password field is
                // never read.
                if (MyApplication.getApplicationInstance().settingsStore
                        .isOldPasswordHidden()) {
                    password = AccountData.getInstance()
                            .getPassword();
                } else {
                    password = oldPwdEdit
                            .getText().toString();
                }
                ((AccountController) controller).changePassword(password,
                        newPwdEdit.getText().toString(),
                        confirmPwdEdit.getText().toString());
                break;
            default:
                break;
        }
    }

}
