/*
 * Shows the account's bound phone number, with one button that opens FriendActivity and another
 * that opens RegisterActivity1 with isChangeMobile set to true.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

public class ModifyBindMobileActivity extends BaseActivity {

    public TextView bindedMobileView;

    private void initView() {
        bindedMobileView = (TextView) findViewById(R.id.binded_mobile);
        // The label is the binded_mobile string, a space, then the bound number read from
        // AccountData.
        bindedMobileView.setText(
                getResources().getString(R.string.binded_mobile) + " " + AccountData.getInstance().getBindphonenumber());
    }

    public void initContentView() {
        setContentView(R.layout.activity_modify_bind_mobile);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.common_title_TV_left == v.getId()) {
            finish();
        } else if (R.id.view_contact == v.getId()) {
            Intent intent = new Intent(ModifyBindMobileActivity.this, FriendActivity.class);
            startActivity(intent);
        } else if (R.id.change_mobile == v.getId()) {
            Intent intent = new Intent(ModifyBindMobileActivity.this, RegisterActivity1.class);
            // RegisterActivity1 is also reached from the login screen, which passes isReg instead;
            // this entry is marked by isChangeMobile set to true.
            intent.putExtra("isChangeMobile", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initContentView must run before initView, because initView looks up the label in the
        // layout that initContentView sets.
        initContentView();
        initView();


    }
}
