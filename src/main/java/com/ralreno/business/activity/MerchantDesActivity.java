/*
 * Shows a merchant's description, passed in through the "des" intent extra, in a single TextView,
 * and closes the page when the title bar's left view is clicked.
 */
package com.ralreno.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import unnamed.StringUtils2;

/**
 * @desc 商家描述页
 */
public class MerchantDesActivity extends BaseActivity {

    public TextView contentView;

    public String description = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.merchant_des);
        initViews();
        setValues();
        setListeners();
    }

    public void initViews() {
        contentView = (TextView) findViewById(R.id.content);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            finish();
        }
    }

    public void setValues() {
        description = getIntent().getStringExtra("des");
        // A null or empty extra leaves the TextView with whatever text the layout gives it.
        if (!StringUtils2.isEmpty(description))
            contentView.setText(description);
    }

    public void setListeners() {

    }
}
