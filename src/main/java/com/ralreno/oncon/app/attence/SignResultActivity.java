/*
 * Shows the outcome of a sign-in or sign-out from intent extras, such as those SignOutActivity
 * sends: a success or failure title, a location or failure-reason row, the sign and planned times,
 * and the company. onCreate sets the layout, binds the views, then fills them in setValue, and
 * rows whose value is empty are hidden.
 */
package com.ralreno.oncon.app.attence;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.HasImageTextView;
import com.ralreno.oncon.widget.TitleView;

public class SignResultActivity extends BaseActivity {

    public TitleView titleView;
    public HasImageTextView signTimeView;
    public HasImageTextView infoView;
    public HasImageTextView enterView;
    public HasImageTextView planTimeView;

    public String signTime;
    public String planTime;
    public String signLoc;

    public String company;
    public String failedReason;

    public boolean isSignIn;
    public boolean isSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        initView();
        setValue();
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.sign_result_title);
        signTimeView = (HasImageTextView) findViewById(R.id.sign_result_time);
        planTimeView = (HasImageTextView) findViewById(R.id.sign_plan_time);
        infoView = (HasImageTextView) findViewById(R.id.sign_result_info);
        enterView = (HasImageTextView) findViewById(R.id.sign_result_enter);
    }

    private void setValue() {

        // Missing booleans default to false, so an intent without extras shows the sign-out
        // failure texts.
        isSignIn = getIntent().getBooleanExtra("isSignIn", false);
        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        signTime=getIntent().getStringExtra("signTime");
        planTime=getIntent().getStringExtra("planTime");
        signLoc=getIntent().getStringExtra("signLoc");
        company=getIntent().getStringExtra("company");
        failedReason=getIntent().getStringExtra("failedReason");

        String successStr = "";
        String failedStr = "";
        String locStr = "";
        String signTimeStr = "";

        // isSignIn picks between sign-in and sign-out wording for each label.
        successStr = getString(isSignIn ? R.string.signin_success
                : R.string.signout_success);
        failedStr = getString(isSignIn ? R.string.signin_failed : R.string.signout_failed);

        locStr = getString(isSignIn ? R.string.signin_loc : R.string.signout_loc);
        signTimeStr = getString(isSignIn ? R.string.signin_time
                : R.string.signout_time);

        if (isSuccess) {
            titleView.setTitle(successStr);
            if (!TextUtils.isEmpty(signLoc)) {
                infoView.setIcon(R.drawable.sign_loc)
                        .setLabel(locStr)
                        .setContent(signLoc);
            }else {
                infoView.setVisibility(View.GONE);
            }


        } else {
            titleView.setTitle(failedStr);
            if (!TextUtils.isEmpty(failedReason)) {
                // The failure row reuses the location icon with the failure-reason label.
                infoView.setIcon(R.drawable.sign_loc)
                        .setLabelRes(R.string.sign_failed_reason)
                        .setContent(failedReason);
            }else {
                infoView.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(signTime)) {
            if (!TextUtils.isEmpty(planTime)){
                String planTimeStr = planTime;
                // planTime is cut to positions 11 to 15 when it has at least 16 characters,
                // matching the HH:mm form SignOutActivity gives signTime.
                if (planTime.length()>=16){
                    planTimeStr=planTime.substring(11, 16);
                }

                // String comparison of zero-padded times orders them by time: "17:50" against
                // "18:00" is negative, so a sign time before the plan shows in red, and an equal
                // or later one in black.
                if (signTime.compareTo(planTimeStr)<0){
                    signTimeView.setIcon(R.drawable.sign_time)
                            .setLabel(signTimeStr)
                            .setContent(signTime)
                            .setContentColor(Color.RED);
                } else{
                    signTimeView.setIcon(R.drawable.sign_time)
                            .setLabel(signTimeStr)
                            .setContent(signTime)
                            .setContentColor(Color.BLACK);
                }
                // The plan row is made visible only here, when both times exist.
                planTimeView.setVisibility(View.VISIBLE);
                planTimeView.setIcon(R.drawable.sign_time)
                        .setLabel(getString(R.string.signout_plan_time))
                        .setContent(planTimeStr);
            }else{
                signTimeView.setIcon(R.drawable.sign_time)
                        .setLabel(signTimeStr)
                        .setContent(signTime);
            }

        }else {
            signTimeView.setVisibility(View.GONE);
        }
        // The company row is hidden when no company name was passed.
        if (!TextUtils.isEmpty(company)) {
            enterView.setLabelRes(R.string.current_company).setContent(company);
        }else {
            enterView.setVisibility(View.GONE);
        }
    }

    public void setContentLayout() {
        setContentView(R.layout.activity_signresult);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

}
