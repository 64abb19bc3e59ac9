/*
 * Shows the fee view of one task. It has the same header, request and refresh flow as the plain
 * task detail screen, but its first list comes from findTaskList4FeedBackById and its feedback
 * list is queried with kind 1. An extra image button, made visible in initViews, opens
 * TaskInfoOfFeeAddActivity with only the task id and number. The missionViewGet request runs once
 * from initViews and again on the left title image. Its finish callback posts MESSAGE_NETWORK_OVER
 * to a Handler, which stops the animation and calls onRefresh. onRefresh also schedules a redraw
 * of all three list views.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.RefreshTitleView;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.util.ArrayList;

public class TaskInfoOfFeeActivity extends BaseActivity{

    public ArrayList<BaseSelfControlInfoEntry> dataList;
    public ArrayList<BaseSelfControlInfoEntry> custList;
    public ArrayList<BaseSelfControlInfoEntry> feebackList;

    public SelfControlInfoListView mSelfControlInfoListView;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;
    public SelfControlInfoListView mCustListView;
    public SelfControlInfoAdapter mCustAdapter;
    public SelfControlInfoListView mFeeBackListView;
    public SelfControlInfoAdapter mFeeBackAdapter;

    public RefreshTitleView mTitleView;

    public TextView titleTv;
    public TextView rightTv;
    public TextView infoTv;
    public ImageView iconIv;
    /**
     * This is the add button. initViews shows it and setListeners wires it, so setListeners needs
     * initViews to have run first.
     */
    public ImageView butIv;

    public int taskId;
    public String taskNumber;

    public static final int MESSAGE_NETWORK_OVER = 1;

    /**
     * Created by the no-argument Handler constructor in the field initializer, so messages run on
     * the Looper of the thread that builds the activity.
     */
    public class UIHandler extends Handler {

        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // The animation ends for any message, before the switch looks at what.
            mTitleView.endRefreshAnimation();
            switch (msg.what) {
            case MESSAGE_NETWORK_OVER:
                onRefresh();
                break;
            }
        }
    }

    public UIHandler mUIHandler = new UIHandler();


    private void startRequestData() {
        NetInterfaceWithUI m = new NetInterfaceWithUI(TaskInfoOfFeeActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct data) {
                // The same message is posted whatever status is returned, so a failed request
                // still ends the animation and refreshes.
                mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
            }
        });
        // mTitleView must be set before this runs, which is why initViews calls startRequestData
        // last.
        m.missionViewGet(taskId,taskNumber);

        mTitleView.startRefreshAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate so the base onCreate can use it.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_info_fee);
    }



    @Override
    public void initViews() {
        iconIv = (ImageView) findViewById(R.id.bti_icon_iv);
        titleTv = (TextView) findViewById(R.id.bti_title_tv);
        rightTv = (TextView) findViewById(R.id.bti_right_tv);
        infoTv = (TextView) findViewById(R.id.bti_info_tv);

        mSelfControlInfoListView = (SelfControlInfoListView) findViewById(R.id.bti_silv);
        mCustListView = (SelfControlInfoListView) findViewById(R.id.bti_silv_cust);
        mFeeBackListView = (SelfControlInfoListView) findViewById(R.id.bti_silv_feeback);

        // This layout uses the id tif_tv for the title view, unlike the id ti_tv in the plain
        // detail layout.
        mTitleView = (RefreshTitleView) findViewById(R.id.tif_tv);
        butIv = (ImageView) findViewById(R.id.bti_but_iv);
        butIv.setVisibility(View.VISIBLE);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mCustAdapter = new SelfControlInfoAdapter(this);
        mFeeBackAdapter= new SelfControlInfoAdapter(this);
        dataList = new ArrayList<BaseSelfControlInfoEntry>();
        custList = new ArrayList<BaseSelfControlInfoEntry>();
        feebackList = new ArrayList<BaseSelfControlInfoEntry>();

        Intent intent = getIntent();
        // A missing TASK_ID extra yields 0. taskNumber is passed through StringUtil.repNull before
        // it goes into requests and queries.
        taskId = intent.getIntExtra("TASK_ID", 0);
        taskNumber = StringUtil.repNull(intent.getStringExtra("TASK_NUMBER"));
        startRequestData();
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_bottom_out;
    }

    @Override
    public void setListeners() {

        // The left title image repeats the missionViewGet request with the current taskId and
        // taskNumber.
        mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRequestData();
            }
        });

        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // The back animation pair comes from setKeyCodeBackAnim. It is applied only on
                // this button path, not here for the hardware back key.
                overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });

        butIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only TASK_ID and TASK_NUMBER are forwarded. The header extras this screen
                // received are not passed on.
                Intent intent = new Intent(TaskInfoOfFeeActivity.this, TaskInfoOfFeeAddActivity.class);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("TASK_NUMBER", taskNumber);
                startActivity(intent);
                // Opens with bottom-in while this screen holds, the reverse of this screen's
                // bottom-out exit pair.
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }

    @Override
    public void setValues() {
        Intent intent = getIntent();
        // The first list comes from the feedback-by-id query instead of the plain query used on
        // the task detail screen. The feedback list uses kind 1 where that screen uses 0.
        dataList = ((TaskListAbility)mAbility).findTaskList4FeedBackById(taskId);
        custList = ((TaskListAbility)mAbility).findTaskList4CustById(taskNumber);
        feebackList = ((TaskListAbility)mAbility).findTaskFeedbackList4TaskInfoByNo(taskNumber, 1);

        // TASK_PIC_ID falls back to 0 when absent. The text extras may be null when the caller did
        // not set them.
        iconIv.setImageResource(intent.getIntExtra("TASK_PIC_ID", 0));
        titleTv.setText(intent.getStringExtra("TASK_TITLE"));
        rightTv.setText(intent.getStringExtra("TASK_RIGHTTEXT"));
        infoTv.setText(intent.getStringExtra("TASK_INFO"));
        mSelfControlInfoAdapter.setList(dataList);
        mSelfControlInfoListView.setAdapter(mSelfControlInfoAdapter);
        mCustAdapter.setList(custList);
        mCustListView.setAdapter(mCustAdapter);
        mFeeBackAdapter.setList(feebackList);
        mFeeBackListView.setAdapter(mFeeBackAdapter);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // postInvalidate only schedules a redraw of the current views; it does not change the
        // lists held by the adapters.
        mSelfControlInfoListView.postInvalidate();
        mCustListView.postInvalidate();
        mFeeBackListView.postInvalidate();
    }

}
