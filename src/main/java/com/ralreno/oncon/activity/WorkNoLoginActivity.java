/*
 * Shows the not-logged-in work screen from activity_workno_login, then runs the inherited
 * initView, setValue and setListener steps in that order; clicks go to the base class.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.view.View;

import com.ralreno.oncon.R;

/**
 * 未登录时的我的工作界面
 */
public class WorkNoLoginActivity extends BaseWorkNoLoginActivity {
    /**
     * 初始化布局
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workno_login);

        initView();
        setValue();
        setListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
