/*
 * Lists tasks for a date range that the prompt bar shows as "begin~end", recomputes the range from
 * a picked date, and opens TaskInfoActivity for a tapped row. setListeners first checks the mobile
 * state. Status "1", or status "3" followed by a successful mobileOpenAccount, starts the location
 * service and posts MESSAGE_WONLOC_DESPONSE, which resets the range to today and calls missionGet.
 * Authentication callbacks post to the same UIHandler. Every request's callback posts a success or
 * failure message and then MESSAGE_NETWORK_OVER. setListValue reads the range back out of the
 * prompt bar text, so that text must contain '~'.
 */
package com.ralreno.onloc.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.TaskListAbility;
import com.ralreno.onloc.adapter.CommonListAdapter;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.SoftVerCompare;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.EmptyViewListView;
import com.ralreno.onloc.widget.PromptBarView;
import com.ralreno.onloc.widget.RefreshTitleView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.AppLifecycleManager;
import unnamed.DeviceUtil;
import unnamed.TextUtil;

public class TaskListActivity extends BaseActivity implements AuthenUserListener {

    public RefreshTitleView mTitleView;
    public EmptyViewListView mListView;
    public PromptBarView mPromptBarView;

    public CommonListAdapter mCommonListAdapter;
    /**
     * These fields are the date the picker opens on. mmonth is zero-based like DatePickerDialog's
     * month, so a "03" month string is stored as 2.
     */
    public int myear;
    public int mmonth;
    public int mdate;

    /**
     * Item clicks index this list by position, so it must stay the same list that setListValue
     * hands to mCommonListAdapter.
     */
    public ArrayList<CommonListItemEntry> entryList;

    public static final int MESSAGE_IF_FAILED = 0;
    public static final int MESSAGE_NETWORK_OVER = 1;
    public static final int MESSAGE_IF_SUC = 2;
    public static final int MESSAGE_IF_AUTHENSUC = 3;
    public static final int MESSAGE_WONLOC_DESPONSE = 4;

    public class UIHandler extends Handler {

        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // MESSAGE_NETWORK_OVER is the only case here that stops the title animation.
            switch (msg.what) {
            case MESSAGE_NETWORK_OVER:
                mTitleView.endRefreshAnimation();
                onRefresh();
                break;
            case MESSAGE_IF_FAILED:
                // The failure message carries the server or authentication text in msg.obj.
                publicDilog(msg);
                break;
            case MESSAGE_IF_AUTHENSUC:
                // Today's range is requested after authentication only when
                // BaseActivity.fromChannel is non-null. publicSuc runs in both cases.
                if (BaseActivity.fromChannel != null) {
                    String today = DateUtil.getDateString("-");
                    // The indices assume a string shaped like yyyy-MM-dd: characters 0-4 are the
                    // year, 5-7 the month and 8-10 the day. The month is made zero-based, so "12"
                    // becomes 11.
                    myear = Integer.parseInt(today.substring(0, 4));
                    mmonth = Integer.parseInt(today.substring(5, 7)) - 1;
                    mdate = Integer.parseInt(today.substring(8, 10));
                    // respMonth gets true for today-based ranges and false for a picked date. When
                    // it returns two or more parts, the bar shows "first~second"; otherwise it
                    // shows just the date.
                    String[] result = SoftVerCompare.respMonth(today, true);
                    mPromptBarView.setText(result != null && result.length > 1 ? result[0].concat("~").concat(result[1]) : today);

                    startRequestData(result[0], result[1]);
                }
                publicSuc();
                break;
            case MESSAGE_WONLOC_DESPONSE:
                // The same today setup as the authentication case, but it always runs and always
                // requests, without checking fromChannel.
                String today = DateUtil.getDateString("-");
                myear = Integer.parseInt(today.substring(0, 4));
                mmonth = Integer.parseInt(today.substring(5, 7)) - 1;
                mdate = Integer.parseInt(today.substring(8, 10));
                String[] result = SoftVerCompare.respMonth(today, true);
                mPromptBarView.setText(result != null && result.length > 1 ? result[0].concat("~").concat(result[1]) : today);

                startRequestData(result[0], result[1]);
                break;
            case MESSAGE_IF_SUC:
                publicSuc();
                break;
            }
        }
    }

    public UIHandler mUIHandler = new UIHandler();

    /**
     * begdate and enddate go to missionGet as they are; the prompt bar is not read here.
     */
    private void startRequestData(String begdate, String enddate) {
        NetInterfaceWithUI m = new NetInterfaceWithUI(TaskListActivity.this, new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct data) {
                // Only status "2" counts as failure. Any other status, including null, takes the
                // success path.
                if ("2".equals(data.getStatus())) {
                    Message msg = new Message();
                    msg.what = MESSAGE_IF_FAILED;
                    msg.obj = data.getMessage();
                    mUIHandler.sendMessage(msg);
                } else {
                    mUIHandler.sendEmptyMessage(MESSAGE_IF_SUC);
                }

                // This is sent after the result message, so the dialog or success handling runs
                // before the animation stops and onRefresh is called.
                mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
            }
        });
        // The same four codes are sent as a fixed array on every request.
        m.missionGet(begdate, enddate,new String[]{"4","5","3","8"});

        mTitleView.startRefreshAnimation();
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_list);
    }

    @Override
    public void initViews() {
        mListView = (EmptyViewListView) findViewById(R.id.tl_lv);
        mTitleView = (RefreshTitleView) findViewById(R.id.tl_tv);
        mPromptBarView = (PromptBarView) findViewById(R.id.tl_pbv);
        mListView.setEmptyView();
        entryList = new ArrayList<CommonListItemEntry>();
        mCommonListAdapter = new CommonListAdapter(this);
        // This sets the bar text and picker date to today without making a request, so setValues
        // has a range to parse before any reply arrives.
        String today = DateUtil.getDateString("-");
        myear = Integer.parseInt(today.substring(0, 4));
        mmonth = Integer.parseInt(today.substring(5, 7)) - 1;
        mdate = Integer.parseInt(today.substring(8, 10));
        String[] result = SoftVerCompare.respMonth(today, true);
        mPromptBarView.setText(result != null && result.length > 1 ? result[0].concat("~").concat(result[1]) : today);
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

    @Override
    public void setListeners() {

        // The branches follow the returned status: "1" starts the location service and loads
        // today, "2" shows the no-open-account prompt, "3" tries to open the account, and "4"
        // shows the device-mismatch prompt.
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }

            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct dataStruct) {
                if ("1".equals(dataStruct.getStatus())) {
                    MyApplication.getApplicationInstance();
                    AppLifecycleManager.startLocationService(TaskListActivity.this);
                    mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                } else if ("2".equals(dataStruct.getStatus())) {
                    showNoOpenAccount(StringUtil.repNull(dataStruct.getMessage()));
                } else if ("3".equals(dataStruct.getStatus())) {
                    // netInterface is created only if it is still null, so later calls reuse it.
                    // The account is opened with the device id and the bound phone number, and
                    // that nested result then picks the branch.
                    final String device = DeviceUtil.getDeviceIdOrFallback(context);
                    if (netInterface == null) {
                        netInterface = new NetInterface(TaskListActivity.this);
                    }
                    NetInterfaceStatusDataStruct result2 = netInterface.mobileOpenAccount(device,
                            TextUtil.toSafeString(AccountData.getInstance().getBindphonenumber()));
                    if ("1".equals(result2.getStatus())) {
                        MyApplication.getApplicationInstance();
                        AppLifecycleManager.startLocationService(TaskListActivity.this);
                        mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    } else if ("4".equals(result2.getStatus())) {
                        showNoMatchIMEI(StringUtil.repNull(result2.getMessage()));
                        return;
                    } else {
                        showNoNet(TextUtil.toSafeString(result2.getMessage()));
                    }
                } else if ("4".equals(dataStruct.getStatus())) {
                    showNoMatchIMEI(StringUtil.repNull(dataStruct.getMessage()));
                }

            }
        });

        mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Splits the bar text at the first '~', so "A~B" gives begin A and end B.
                startRequestData(mPromptBarView.getText().substring(0, mPromptBarView.getText().indexOf("~")),
                        mPromptBarView.getText().substring(mPromptBarView.getText().indexOf("~") + 1));
            }
        });

        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(TaskListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat formatter = new DecimalFormat("00");
                        // The picked values are stored so the next time the picker opens it starts
                        // on the last chosen date.
                        myear = year;mmonth = monthOfYear;mdate = dayOfMonth;
                        // With the "00" pattern, a picker month of 2 and a day of 5 become "03"
                        // and "05", because the zero-based month gets 1 added first.
                        String today = new StringBuilder().append(year).append("-")
                                .append(formatter.format(monthOfYear + 1)).append("-").append(formatter.format(dayOfMonth))
                                .toString();
                        String[] result = SoftVerCompare.respMonth(today, false);
                        mPromptBarView.setText(result != null && result.length > 1 ? result[0].concat("~").concat(result[1]) : today);
                        startRequestData(result[0], result[1]);
                    }
                }, myear, mmonth, mdate).show();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id, number, icon and three texts are passed under the keys
                // TaskInfoActivity reads back.
                Intent intent = new Intent(TaskListActivity.this, TaskInfoActivity.class);
                CommonListItemEntry tag = entryList.get(position);
                intent.putExtra("TASK_ID", tag.getTagId());
                intent.putExtra("TASK_NUMBER", tag.getTagNumber());
                intent.putExtra("TASK_PIC_ID", tag.getIconResId());
                intent.putExtra("TASK_TITLE", tag.getTitle());
                intent.putExtra("TASK_INFO", tag.getInfo());
                intent.putExtra("TASK_RIGHTTEXT", tag.getRightText());
                startActivity(intent);
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });

    }

    @Override
    public void setValues() {
        // Delegates to setListValue, which needs mPromptBarView to have been filled by initViews.
        setListValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is set before super.onCreate so the base setup already sees this activity.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mListView.postInvalidate();
    }

    // The prompt bar holds the date range as "begin~end".
    private void setListValue() {
        // The range comes from the bar text rather than from myear, mmonth and mdate. entryList is
        // replaced, so later item clicks index the new rows.
        entryList = ((TaskListAbility) mAbility).findTaskList4Query(
                mPromptBarView.getText().substring(0, mPromptBarView.getText().indexOf("~")),
                mPromptBarView.getText().substring(mPromptBarView.getText().indexOf("~") + 1));
        mCommonListAdapter.setList(entryList);
        mListView.setAdapter(mCommonListAdapter);
    }

    @Override
    public void authenSuc() {
        // Success only posts a message; the handler decides whether to load today's range.
        mUIHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
    }

    @Override
    public void authenFail(String message) {
        // Authentication failure takes the same MESSAGE_IF_FAILED path as a network failure, with
        // the text in msg.obj.
        Message msg = new Message();
        msg.obj = message;
        msg.what = MESSAGE_IF_FAILED;
        mUIHandler.sendMessage(msg);
    }

}
