/*
 * Shows the stored location rule as five list rows: start and end date, interval in seconds, and
 * daily start and end time. setListeners checks the account state, and status "1" posts
 * MESSAGE_WONLOC_DESPONSE, whose handler runs startRequestData. When that rule request succeeds,
 * MESSAGE_SUCCESS rebuilds the rows from settingsStore and only then starts the location service;
 * a failure passes the server message to publicDilog. Messages go through a static UIHandler that
 * holds the activity only weakly.
 */
package com.ralreno.onloc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.adapter.SelfControlInfoAdapter;
import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;
import com.ralreno.onloc.adapter.entry.SimpleTextViewEntry;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.entry.LocationRule;
import com.ralreno.onloc.widget.SelfControlInfoListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.DeviceHelper;
import unnamed.StringUtils2;

/**
 * 定位规则
 */
public class LocationRuleActivity extends BaseActivity {

    /**
     * Message codes read by UIHandler.handleMessage.
     */
    public static final int MESSAGE_SUCCESS = 0;
    public static final int MESSAGE_NETWORK_OVER = 1;
    public static final int MESSAGE_WONLOC_DESPONSE = 3;

    public SelfControlInfoListView mListView;
    public LocationRule locationRule;
    public ArrayList<BaseSelfControlInfoEntry> entryList;
    public SimpleTextViewEntry lrSdate, lrEdate, lrTimeInterval, lrDayStartTime,
            lrDayEndTime;
    public View time_error_tv;
    public SelfControlInfoAdapter mSelfControlInfoAdapter;

    /**
     * UIHandler is static and holds the activity in a WeakReference, so queued messages do not
     * keep the activity strongly reachable.
     */
    public UIHandler mHandler = new UIHandler(LocationRuleActivity.this);
    
    public static class UIHandler extends Handler{
        
        public WeakReference<LocationRuleActivity> mActivity;
        
        public UIHandler(LocationRuleActivity activity){
            mActivity = new WeakReference<LocationRuleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationRuleActivity activity = mActivity.get();
            switch (msg.what) {
            case MESSAGE_SUCCESS:
                // The rows are rebuilt before the location service starts, so the service is
                // started only after the rule request has succeeded.
                activity.setValues();
                AppLifecycleManager.startLocationService(activity);
                break;
            case MESSAGE_NETWORK_OVER:
                activity.publicDilog(msg);
                break;
            case MESSAGE_WONLOC_DESPONSE:
                activity.startRequestData();
                break;
            }
        }
    };

    public void initContentView() {
        setContentView(R.layout.w_location_rule);
    }

    public void initViews() {
        mListView = (SelfControlInfoListView)this.findViewById(R.id.lr_lv);
        time_error_tv = this.findViewById(R.id.time_error_tv);
    }

    public void initAbility() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        this.context = LocationRuleActivity.this;
        super.onCreate(savedInstanceState);

    }

    public void onRefresh() {
        super.onRefresh();
    }

    public void setKeyCodeBackAnim() {
        // Back-key animations for this screen: the old screen holds while this one scales out.
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;

    }

    @Override
    public void setListeners() {
        w_getMobileState(new OngetMobileStatesListener() {

            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct statusData) {
                // Unlike the query screen, status "1" here only posts the rule request; the
                // location service starts after that request succeeds.
                if ("1".equals(statusData.getStatus())) {
                    // 开通则返回
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    return;
                } else if ("2".equals(statusData.getStatus())) {

                    showNoOpenAccount(StringUtil.repNull(statusData.getMessage()));
                    return;

                } else if ("3".equals(statusData.getStatus())) {
                    String mobilIMEI = DeviceHelper.getDeviceIdOrFallback(context);
                    if (netInterface == null) {
                        netInterface = new NetInterface(LocationRuleActivity.this);
                    }
                    // 开通
                    NetInterfaceStatusDataStruct statusData2 = netInterface
                                    .mobileOpenAccount(mobilIMEI, StringUtils2.nullToEmpty(AccountData
                                            .getInstance().getBindphonenumber()));
                    // A successful open here starts the location service directly and posts no
                    // rule request.
                    if ("1".equals(statusData2.getStatus())) {
                        AppLifecycleManager.startLocationService(LocationRuleActivity.this);
                        return;
                    } else if ("4".equals(statusData2.getStatus())) {
                        showNoMatchIMEI(StringUtil.repNull(statusData2.getMessage()));
                        return;
                    } else {
                        showNoNet(StringUtils2.nullToEmpty(statusData2.getMessage()));
                        return;
                    }

                } else if ("4".equals(statusData.getStatus())) {
                    showNoMatchIMEI(StringUtil.repNull(statusData.getMessage()));
                    return;
                }
            }

            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }
        });
    }

    /**
     * Rebuilds all five rows from the stored rule on each call; a missing rule is replaced by an
     * empty LocationRule so its getters can still be read, and each value goes through repNull.
     */
    public void setValues() {
        entryList = new ArrayList<BaseSelfControlInfoEntry>();
        locationRule = MyApplication.getApplicationInstance().settingsStore.getLocationRule();
        if (locationRule == null) {
            locationRule = new LocationRule();
        }
        lrSdate = new SimpleTextViewEntry(getString(R.string.location_sdate), StringUtil
                .repNull(locationRule.getRuleStartTime()), LocationRuleActivity.this);
        lrSdate.isNew = true;
        entryList.add(lrSdate);
        lrEdate = new SimpleTextViewEntry(getString(R.string.location_edate), StringUtil
                .repNull(locationRule.getRuleEndTime()), LocationRuleActivity.this);
        lrEdate.isNew = true;
        entryList.add(lrEdate);
        // The interval is shown with the localized seconds string appended.
        lrTimeInterval = new SimpleTextViewEntry(getString(R.string.location_timeinterval), StringUtil
                .repNull(locationRule.getInteval()) + getString(R.string.second), LocationRuleActivity.this);
        lrTimeInterval.isNew = true;
        entryList.add(lrTimeInterval);
        String startTimeStr = StringUtil.repNull(locationRule.getDayStartTime());
        // A daily time longer than two characters gets a colon after its first two, so "0830"
        // becomes "08:30"; a value of two characters or fewer, including empty, is shown
        // unchanged.
        if (startTimeStr.length() > 2) {
            StringBuilder sb = new StringBuilder();
            sb.append(startTimeStr.substring(0, 2));
            sb.append(":");
            sb.append(startTimeStr.substring(2));
            startTimeStr = sb.toString();
        }
        lrDayStartTime = new SimpleTextViewEntry(getString(R.string.location_stime), startTimeStr,
                LocationRuleActivity.this);
        lrDayStartTime.isNew = true;
        entryList.add(lrDayStartTime);
        String endTimeStr = StringUtil.repNull(locationRule.getDayEndTime());
        if (endTimeStr.length() > 2) {
            StringBuilder sb = new StringBuilder();
            sb.append(endTimeStr.substring(0, 2));
            sb.append(":");
            sb.append(endTimeStr.substring(2));
            endTimeStr = sb.toString();
        }
        lrDayEndTime = new SimpleTextViewEntry(getString(R.string.location_etime), endTimeStr,
                LocationRuleActivity.this);
        lrDayEndTime.isNew = true;
        entryList.add(lrDayEndTime);
        mSelfControlInfoAdapter = new SelfControlInfoAdapter(LocationRuleActivity.this);
        mSelfControlInfoAdapter.setList(entryList);
        mListView.setAdapter(mSelfControlInfoAdapter);
        // The error text depends only on the formatted start time being judged null by
        // StringUtil.isNull; the end time plays no part.
        if (StringUtil.isNull(startTimeStr)) {
            time_error_tv.setVisibility(View.VISIBLE);
        } else {
            time_error_tv.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the rule request through NetInterfaceWithUI and turns its status into a handler
     * message: "1" means success, anything else becomes network-over carrying the message.
     */
    private void startRequestData() {
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(LocationRuleActivity.this,
                new NetInterfaceWithUI.NetInterfaceListener() {

                    @Override
                    public void finish(NetInterfaceStatusDataStruct data) {
                        if ("1".equals(data.getStatus())) {
                            mHandler.sendEmptyMessage(MESSAGE_SUCCESS);

                        } else {
                            Message msg = new Message();
                            msg.what = MESSAGE_NETWORK_OVER;
                            msg.obj = data.getMessage();
                            mHandler.sendMessage(msg);

                        }
                    }
                });
        netInterfaceWithUI.dealLocRule();
    }

}
