/*
 * Shows tasks for a date range, with the range held as "begin~end" text in the prompt bar. The
 * views start on a range built from today's date, and setListValue fills the list from
 * TaskListAbility by splitting that text at "~". The mobile-state check, the left title button,
 * the date picker and authentication success all call startRequestData. It sends the range to the
 * server through NetInterfaceWithUI and reports back through UIHandler messages, which end the
 * refresh animation and show failure or success. The fields myear, mmonth and mdate hold the date
 * the picker opens on.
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
import unnamed.TextUtil;
import unnamed.DeviceHelper;

public class TaskFeebackListActivity extends BaseActivity implements AuthenUserListener {
    /**
     * Rows shown by the list; item clicks index into it by position, so it must be the same list
     * the adapter was given in setListValue.
     */
    public ArrayList<CommonListItemEntry> entryList;
    public PromptBarView mPromptBarView;
    public RefreshTitleView mTitleView;
    public EmptyViewListView mListView;
    public CommonListAdapter mCommonListAdapter;

    /**
     * Message codes for UIHandler: failure dialog, end of a network round, success, authentication
     * success, and a request to reload the default range.
     */
    public static final int MESSAGE_IF_FAILED = 0;
    public static final int MESSAGE_NETWORK_OVER = 1;
    public static final int MESSAGE_IF_SUC = 2;
    public static final int MESSAGE_IF_AUTHENSUC = 3;
    public static final int MESSAGE_WONLOC_DESPONSE = 4;
    /**
     * Together with myear and mmonth this seeds the DatePickerDialog; mmonth is zero-based, so a
     * month text of "03" is stored as 2.
     */
    public int mdate;
    public int myear;
    public int mmonth;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the looper of the thread that constructs the activity.
     */
    public UIHandler mUIHandler = new UIHandler();

    @Override
    public void initViews() {
        mListView = (EmptyViewListView) this.findViewById(R.id.tfl_lv);
        mTitleView = (RefreshTitleView) this.findViewById(R.id.tfl_tv);
        mPromptBarView = (PromptBarView) this.findViewById(R.id.tfl_pbv);
        mListView.setEmptyView();
        entryList = new ArrayList<CommonListItemEntry>();
        mCommonListAdapter = new CommonListAdapter(this);
        // The substrings below read this as a four-digit year, a two-digit month and a two-digit
        // day, separated by single characters at indexes 4 and 7.
        String source = DateUtil.getDateString("-");
        // When respMonth returns at least two parts, the bar shows "first~second"; otherwise it
        // shows today's date alone, which has no "~".
        String[] durStr = SoftVerCompare.respMonth(source, true);
        mPromptBarView.setText(durStr != null && durStr.length > 1 ? durStr[0].concat("~").concat(durStr[1]) : source);
        myear = Integer.parseInt(source.substring(0, 4));
        // Subtracting one converts the calendar month to the zero-based month DatePickerDialog
        // expects.
        mmonth = Integer.parseInt(source.substring(5, 7)) - 1;
        mdate = Integer.parseInt(source.substring(8, 10));
    }

    @Override
    public void initAbility() {
        mAbility = new TaskListAbility(this);
    }

    @Override
    public void setListeners() {
        w_getMobileState(new OngetMobileStatesListener() {

            @Override
            public void onNoNet() {
                showNoNet(TaskFeebackListActivity.this.getResources().getString(R.string.sync_msg_no_network));
            }

            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct status) {
                // Status "1" starts the location service and loads the default range, "2" and "4"
                // show prompts, and "3" tries to open the account first; any other status does
                // nothing here.
                if ("1".equals(status.getStatus())) {
                    AppLifecycleManager.startLocationService(TaskFeebackListActivity.this);
                    // Goes through UIHandler rather than calling startRequestData directly, so the
                    // prompt bar reset and the request run from the handler's queue.
                    mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                } else if ("2".equals(status.getStatus())) {
                    showNoOpenAccount(StringUtil.repNull(status.getMessage()));
                } else if ("3".equals(status.getStatus())) {
                    // 未开通, 尝试开通
                    String mDeviceIMEI = DeviceHelper.getDeviceIdOrFallback(context);
                    // Created only on first need and then reused by later callbacks.
                    if (netInterface == null) {
                        netInterface = new NetInterface(TaskFeebackListActivity.this);
                    }
                    // Opens the account with the device id and the bound phone number; a result of
                    // "1" is handled like status "1" above, "4" like an unmatched IMEI, and
                    // anything else shows the message as a no-network prompt.
                    NetInterfaceStatusDataStruct struct = netInterface.mobileOpenAccount(mDeviceIMEI,
                            TextUtil.toSafeString(AccountData.getInstance().getBindphonenumber()));
                    if ("1".equals(struct.getStatus())) {
                        // 开通成功
                        AppLifecycleManager.startLocationService(TaskFeebackListActivity.this);
                        mUIHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    } else if ("4".equals(struct.getStatus())) {
                        // 开通失败(未匹配IMEI)
                        showNoMatchIMEI(StringUtil.repNull(struct.getMessage()));
                    } else {
                        showNoNet(TextUtil.toSafeString(struct.getMessage()));
                    }
                } else if ("4".equals(status.getStatus())) {
                    // 未匹配IMEI
                    showNoMatchIMEI(StringUtil.repNull(status.getMessage()));
                }
            }

        });
        mTitleView.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-requests the range currently shown: for bar text "A~B" the begin is "A" and
                // the end is "B", split at the first "~".
                startRequestData(
                        mPromptBarView.getText().substring(0, mPromptBarView.getText().indexOf("~")),
                        mPromptBarView.getText().substring(mPromptBarView.getText().indexOf("~") + 1));
            }
        });
        mTitleView.setRightImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(TaskFeebackListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Pads to two digits, so month index 2 becomes "03" and day 5
                                // becomes "05", giving the same dash-separated form that initViews
                                // parses.
                                DecimalFormat df = new DecimalFormat("00");
                                myear = year;
                                mmonth = month;
                                mdate = day;
                                String date = year + "-" + df.format(mmonth + 1) + "-" + df.format(mdate);
                                // Passes false, unlike the true used for today's date, to turn the
                                // picked date into a begin/end range.
                                String[] durStr = SoftVerCompare.respMonth(date, false);
                                if (durStr != null && durStr.length > 1)
                                    date = durStr[0].concat("~").concat(durStr[1]);
                                mPromptBarView.setText(date);
                                // Requests the new range straight away, so the list reloads
                                // without pressing refresh.
                                startRequestData(durStr[0], durStr[1]);
                            }
                        }, myear, mmonth, mdate);
                dialog.show();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's tag id, number, icon, title, info and right text as
                // extras, and opens the detail screen with a bottom-in animation.
                Intent intent = new Intent(TaskFeebackListActivity.this, TaskInfoOfFeeActivity.class);
                CommonListItemEntry selectedTask = entryList.get(position);
                intent.putExtra("TASK_ID", selectedTask.getTagId());
                intent.putExtra("TASK_NUMBER", selectedTask.getTagNumber());
                intent.putExtra("TASK_PIC_ID", selectedTask.getIconResId());
                intent.putExtra("TASK_TITLE", selectedTask.getTitle());
                intent.putExtra("TASK_INFO", selectedTask.getInfo());
                intent.putExtra("TASK_RIGHTTEXT", selectedTask.getRightText());
                startActivity(intent);
                overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }

    @Override
    public void setValues() {
        setListValue();
    }

    private void setListValue() {
        // Reads the list from TaskListAbility for the range in the bar, so the bar text must
        // already contain "~"; the new list replaces entryList and the adapter is set again.
        entryList = ((TaskListAbility) mAbility).findTaskList4FeedBack(
                mPromptBarView.getText().substring(0, mPromptBarView.getText().indexOf("~")),
                mPromptBarView.getText().substring(mPromptBarView.getText().indexOf("~") + 1));
        mCommonListAdapter.setList(entryList);
        mListView.setAdapter(mCommonListAdapter);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_task_feeback_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set when anything reached from the base
        // call reads it.
        this.context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Requests a redraw of the list after the base refresh.
        mListView.postInvalidate();
    }

    private void startRequestData(final String begin, final String end) {
        NetInterfaceWithUI ui = new NetInterfaceWithUI(TaskFeebackListActivity.this,
                new NetInterfaceWithUI.NetInterfaceListener() {

                    @Override
                    public void finish(NetInterfaceStatusDataStruct result) {
                        // Only status "2" counts as failure and carries the server message to the
                        // dialog; every other status is treated as success.
                        if ("2".equals(result.getStatus())) {
                            Message msg = new Message();
                            msg.what = MESSAGE_IF_FAILED;
                            msg.obj = result.getMessage();
                            mUIHandler.sendMessage(msg);
                        } else {
                            mUIHandler.sendEmptyMessage(MESSAGE_IF_SUC);
                        }
                        // Always sent after the result message, so the refresh animation ends and
                        // onRefresh runs on both success and failure.
                        mUIHandler.sendEmptyMessage(MESSAGE_NETWORK_OVER);
                    }
                });
        // Asks for the given range, restricted to a fixed set of five type codes.
        ui.missionGet(begin, end, new String[] { "2", "4", "5", "3", "8" });
        // Started after the request is issued and stopped only when MESSAGE_NETWORK_OVER is
        // handled.
        mTitleView.startRefreshAnimation();
    }

    @Override
    public void authenFail(String pErr) {
        // Reuses the request-failure path, so an authentication error opens the same dialog with
        // pErr as its text.
        Message msg = new Message();
        msg.obj = pErr;
        msg.what = MESSAGE_IF_FAILED;
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void authenSuc() {
        mUIHandler.sendEmptyMessage(MESSAGE_IF_AUTHENSUC);
    }

    public class UIHandler extends Handler {

        /**
         * Private, so only the outer activity's field creates it.
         */
        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 请求失败提示
                case MESSAGE_IF_FAILED:
                    publicDilog(msg);
                    break;
                case MESSAGE_NETWORK_OVER:
                    mTitleView.endRefreshAnimation();
                    onRefresh();
                    break;
                case MESSAGE_IF_SUC:
                    publicSuc();
                    break;
                case MESSAGE_IF_AUTHENSUC:
                    // Resets the range to today and requests it only when fromChannel is set;
                    // publicSuc runs either way.
                    if (BaseActivity.fromChannel != null) {
                        String source = DateUtil.getDateString("-");
                        String[] durStr = SoftVerCompare.respMonth(source, true);
                        mPromptBarView.setText(durStr != null && durStr.length > 1
                                ? durStr[0].concat("~").concat(durStr[1]) : source);
                        myear = Integer.parseInt(source.substring(0, 4));
                        mmonth = Integer.parseInt(source.substring(5, 7)) - 1;
                        mdate = Integer.parseInt(source.substring(8, 10));
                        startRequestData(durStr[0], durStr[1]);
                    }
                    publicSuc();
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    // Same reset as initViews: today's range into the bar, the picker date back to
                    // today, then a request for that range.
                    String source = DateUtil.getDateString("-");
                    String[] durStr = SoftVerCompare.respMonth(source, true);
                    mPromptBarView.setText(durStr != null && durStr.length > 1
                            ? durStr[0].concat("~").concat(durStr[1]) : source);
                    myear = Integer.parseInt(source.substring(0, 4));
                    mmonth = Integer.parseInt(source.substring(5, 7)) - 1;
                    mdate = Integer.parseInt(source.substring(8, 10));
                    startRequestData(durStr[0], durStr[1]);
                    break;
            }
        }
    }

    @Override
    public void setKeyCodeBackAnim() {
        // Back-key animations: the current screen holds while this one scales out.
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

}
