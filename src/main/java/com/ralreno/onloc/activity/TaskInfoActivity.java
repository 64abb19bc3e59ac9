/*
 * Shows the details of one task. The header icon and texts come from the launching Intent's
 * extras, and three lists (task query rows, customer rows, and feedback rows of kind 0) are read
 * from a TaskListAbility and bound to their own adapters. initViews reads TASK_ID and TASK_NUMBER
 * and then starts a missionViewGet request, and the left title image repeats that request. The
 * request's finish callback posts MESSAGE_NETWORK_OVER to a Handler, which stops the title
 * animation and calls onRefresh on the Handler's thread. setValues casts and queries mAbility, so
 * initAbility must have set it first.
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

public class TaskInfoActivity extends BaseActivity{

    /**
     * setValues replaces the empty lists made in initViews with the ability's query results, so
     * the first instances are only placeholders.
     */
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
     * taskId falls back to 0 when the Intent has no TASK_ID extra. taskNumber passes through
     * StringUtil.repNull before use.
     */
    public int taskId ;
    public String taskNumber;

    public static final int MESSAGE_NETWORK_OVER = 1;

    /**
     * The field initializer below creates this handler with the no-argument Handler constructor,
     * so it runs on the Looper of the thread that builds the activity. That moves the network
     * callback back to that thread before views are touched.
     */
    public class UIHandler extends Handler {

        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // The animation stops before the switch, so every message ends it, not only
            // MESSAGE_NETWORK_OVER.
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
        NetInterfaceWithUI m = new NetInterfaceWithUI(TaskInfoActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct data) {
                // finish posts the same message whatever status it receives, so a failed request
                // also stops the animation and triggers onRefresh.
                mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
            }
        });
        // mTitleView must already be assigned when this runs, which is why initViews calls
        // startRequestData only after finding the title view.
        m.missionViewGet(taskId,taskNumber);

        mTitleView.startRefreshAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is set before super.onCreate, so anything the base onCreate reads from it
        // already sees this activity.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_info);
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

        mTitleView = (RefreshTitleView) findViewById(R.id.ti_tv);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(this);
        mCustAdapter = new SelfControlInfoAdapter(this);
        mFeeBackAdapter= new SelfControlInfoAdapter(this);
        dataList = new ArrayList<BaseSelfControlInfoEntry>();
        custList = new ArrayList<BaseSelfControlInfoEntry>();
        feebackList = new ArrayList<BaseSelfControlInfoEntry>();

        // The extras are read before startRequestData so that the request carries the real id and
        // number rather than the defaults.
        Intent intent = getIntent();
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

        // The left title image issues the same missionViewGet request again; it is not a back
        // action.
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
                // The exit pair chosen in setKeyCodeBackAnim is applied right after onBackPressed.
                overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });
    }

    @Override
    public void setValues() {
        Intent intent = getIntent();
        // Query rows are looked up by the numeric taskId, while customer and feedback rows use
        // taskNumber. The feedback query passes 0 here, and the fee screen passes 1.
        dataList = ((TaskListAbility)mAbility).findTaskList4QueryById(taskId);
        custList = ((TaskListAbility)mAbility).findTaskList4CustById(taskNumber);
        feebackList = ((TaskListAbility)mAbility).findTaskFeedbackList4TaskInfoByNo(taskNumber, 0);

        iconIv.setImageResource(intent.getIntExtra("TASK_PIC_ID", 0));
        titleTv.setText(intent.getStringExtra("TASK_TITLE"));
        rightTv.setText(intent.getStringExtra("TASK_RIGHTTEXT"));
        infoTv.setText(intent.getStringExtra("TASK_INFO"));
        // Each adapter gets its list before it is attached to its list view.
        mSelfControlInfoAdapter.setList(dataList);
        mSelfControlInfoListView.setAdapter(mSelfControlInfoAdapter);
        mCustAdapter.setList(custList);
        mCustListView.setAdapter(mCustAdapter);
        mFeeBackAdapter.setList(feebackList);
        mFeeBackListView.setAdapter(mFeeBackAdapter);
    }

    /**
     * Adds nothing to the base refresh; the fee screen also invalidates its three list views.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

}
