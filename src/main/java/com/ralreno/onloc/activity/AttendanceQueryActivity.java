/*
 * Displays a month calendar of attendance clock-in records and fetches the records for the
 * displayed month from the server. Once the phone-binding check succeeds, a handler message
 * triggers requestData, which computes the month's first and last day and calls
 * attendanceResultGet. The reply is posted back as a map whose keys begin with a date; it is
 * stored in results, which the calendar then draws. Touching a day cell clears any previous
 * selection, highlights that cell and lists the day's records in the middle text panel. Arrow
 * buttons step the month and fetch again, and the week button opens the weekly view for the same
 * year and month.
 */
package com.ralreno.onloc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.onloc.ability.AttendanceAbility;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.net.http.NetInterface;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;
import com.ralreno.onloc.widget.CalendarView;
import com.ralreno.onloc.widget.Cell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppLifecycleManager;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.DeviceHelper;

/**
 * 查询考勤打卡记录
 */
public class AttendanceQueryActivity extends BaseActivity {

    /**
     * Handler message codes. MESSAGE_WONLOC_DESPONSE is posted once the phone is usable and starts
     * the month fetch.
     */
    public final static int GET_RESULT_SUCCEED = 0; // 请求数据成功
    public final static int MESSAGE_IF_FAILED = 1;
    public final static int MESSAGE_WONLOC_DESPONSE = 2;

    public CalendarView mCalendarView;
    public ImageView leftIv;
    public ImageView rightIv;
    public TextView mTitleTv;
    // 请求的数据集合
    public Map<String, AttendanceResultSearch> results;
    //考勤查询 中部command指令 字段
    public RelativeLayout attq_command_rl;
    /**
     * Lists the selected day's records. Its container attq_command_rl is hidden whenever there is
     * nothing to show.
     */
    public TextView attq_command_tx;
    //跳转到查询考勤按周
    public ImageView attq_iv_toweek;

    /**
     * Handles network outcomes on the handler's thread. A success replaces results with the whole
     * map from the reply and redraws the calendar. A failure shows a generic network toast and
     * does not use the server text in msg.obj.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_RESULT_SUCCEED:
                    // Unchecked cast: the reply object must be a Map with String keys whose part
                    // before the first space is a date in the format that DateUtil.getDateString
                    // produces.
                    results = (Map<String, AttendanceResultSearch>) msg.obj;
                    mCalendarView.setResults(results);
                    mCalendarView.refresh();
                    break;
                case MESSAGE_IF_FAILED:
                    Toast.makeText(AttendanceQueryActivity.this, getString(R.string.tip_network_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_WONLOC_DESPONSE:
                    requestData();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_attendance_query);
    }

    @Override
    public void initViews() {

        // AppConfig.showFakeStatusBar decides whether the placeholder status-bar view is shown.
        if (AppConfig.showFakeStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
        }
        mCalendarView = (CalendarView) findViewById(R.id.attq_calendarv);
        leftIv = (ImageView) findViewById(R.id.attq_title_left_iv);
        rightIv = (ImageView) findViewById(R.id.attq_title_right_iv);
        mTitleTv = (TextView) findViewById(R.id.attq_title_date_tv);
        // Calendar months are zero-based, so one is added for the title; month index 0 shows as 1.
        mTitleTv.setText(mCalendarView.getYear() + getString(R.string.year) + (mCalendarView.getMonth() + 1)
                + getString(R.string.month));
        //考勤查询 中部command指令 字段
        attq_command_rl = (RelativeLayout) findViewById(R.id.attq_command_rl);
        attq_command_tx = (TextView) findViewById(R.id.attq_command_tx);
        attq_iv_toweek = (ImageView) findViewById(R.id.attq_iv_toweek);
    }

    @Override
    public void setValues() {

    }

    @Override
    public void setListeners() {
        // Phone-state codes work as follows. "1" starts location and posts
        // MESSAGE_WONLOC_DESPONSE. "2" prompts to open an account. "3" tries to open one with the
        // device id and bound phone number. "4" reports no matching record. Other codes do
        // nothing.
        w_getMobileState(new OngetMobileStatesListener() {
            @Override
            public void onGetMobileStates(NetInterfaceStatusDataStruct dataStruct) {
                if ("1".equals(dataStruct.getStatus())) {// 获取手机状态成功，且绑定成功，恢复相关业务
                    AppLifecycleManager.startLocationService(AttendanceQueryActivity.this);// 启动定位服务
                    mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                } else if ("2".equals(dataStruct.getStatus())) {// IMEI自动开通失败，提示是否自动开通
                    showNoOpenAccount(StringUtil.repNull(dataStruct.getMessage()));
                } else if ("3".equals(dataStruct.getStatus())) {// 需要IMEI绑定状态且没绑定
                    String deviceId = DeviceHelper.getDeviceIdOrFallback(AttendanceQueryActivity.this.context);
                    // netInterface is created on first need and reused afterwards.
                    if (netInterface == null) {
                        netInterface = new NetInterface(AttendanceQueryActivity.this);
                    }
                    // This call returns its status directly, and that status decides what happens
                    // at once. "1" starts location and fetches, "4" shows the no-match prompt, and
                    // anything else shows the no-network prompt with the server message, empty
                    // when null.
                    NetInterfaceStatusDataStruct dataStruct2 = netInterface.mobileOpenAccount(deviceId,
                            StringUtils.nullToEmpty(AccountData.getInstance().getBindphonenumber()));
                    if ("1".equals(dataStruct2.getStatus())) {// 手机IMEI自动绑定/开通结果成功
                        AppLifecycleManager.startLocationService(AttendanceQueryActivity.this);// 启动定位服务
                        mHandler.sendEmptyMessage(MESSAGE_WONLOC_DESPONSE);
                    } else if ("4".equals(dataStruct2.getStatus())) {// 手机REQID没有匹配数据
                        showNoMatchIMEI(StringUtil.repNull(dataStruct2.getMessage()));
                    } else {
                        showNoNet(StringUtils.nullToEmpty(dataStruct2.getMessage()));
                    }
                } else if ("4".equals(dataStruct.getStatus())) {// 手机REQID没有匹配数据
                    showNoMatchIMEI(StringUtil.repNull(dataStruct.getMessage()));
                }
            }

            @Override
            public void onNoNet() {
                showNoNet(getResources().getString(R.string.sync_msg_no_network));
            }
        });

        mCalendarView.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
            @Override
            public void onTouch(Cell cell) {
                // The detail panel is hidden and emptied first, so it shows nothing unless the
                // touched day has records.
                attq_command_rl.setVisibility(View.GONE);
                attq_command_tx.setText("");
                // Scans every cell because the previous selection's position is not kept. Each
                // selected cell is deselected and its drawable restored by state: error cells get
                // the normal red drawable, gray cells get gray and all others get none.
                Cell selectorCell[][] = mCalendarView.getMCells();
                for (int i = 0; i < selectorCell.length; i++) {
                    for (int j = 0; j < selectorCell[i].length; j++) {
                        if (selectorCell[i][j].isSelected()) {
                            selectorCell[i][j].setSelected(false);
                            if (selectorCell[i][j].isError()) {
                                selectorCell[i][j].setMDrawable(getResources().getDrawable(
                                        R.drawable.w_calendar_red_nor));
                            } else if (selectorCell[i][j].isGray()) {
                                selectorCell[i][j].setMDrawable(getResources().getDrawable(
                                        R.drawable.w_calendar_gray));
                            } else {
                                selectorCell[i][j].setMDrawable(null);
                            }
                        }
                    }
                }

                // The touched cell is selected after the clearing loop, so it stays selected even
                // if it was one of the cells just cleared.
                cell.setSelected(true);
                // Error days get the selected red drawable and show details. Gray days only get
                // the gray drawable and show no details. Other days get yellow and show details.
                if (cell.isError()) {// 异常打卡
                    cell.setMDrawable(getResources().getDrawable(R.drawable.w_calendar_red_sel));

                    if (results != null) {
                        // Builds the touched day's date from the displayed year, the zero-based
                        // month and the cell's day text. parseInt needs that text to be a plain
                        // number such as "7", otherwise it throws.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, mCalendarView.getYear());
                        calendar.set(Calendar.MONTH, mCalendarView.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cell.getDayOfMonth()));
                        String dateString = DateUtil.getDateString(calendar.getTime(), "-");

                        List<AttendanceResultSearch> mList = new ArrayList<AttendanceResultSearch>();
                        // Scans the whole map on each touch. A key belongs to the day when its
                        // part before the first space equals the formatted date, ignoring case.
                        // Matching records keep the map's iteration order.
                        for (Iterator<String> it = results.keySet().iterator(); it.hasNext();) {
                            String key = it.next();
                            AttendanceResultSearch item = results.get(key);
                            if (dateString.equalsIgnoreCase((key.split(" "))[0])) {
                                mList.add(item);
                            }
                        }

                        StringBuffer sb = new StringBuffer();
                        if (mList.size() > 0) {
                            for (int s = 0; s < mList.size(); s++) {
                                AttendanceResultSearch mattediance = mList.get(s);
                                // Each record becomes two lines: the schedule name and sign
                                // status, then the area flag and add time. Fields are separated by
                                // semicolons, and repNull replaces nulls.
                                sb.append(StringUtil.repNull(mattediance.getScheduleName())
                                        + ";"
                                        + StringUtil.repNull(StringUtil.repSignStatus(mattediance
                                                .getSignStatus())) + "; \n"
                                        + StringUtil.repNull(StringUtil.repIsArea(mattediance.getIsArea())) + ";"
                                        + StringUtil.repNull(mattediance.getAddTime()) + "\n");
                            }
                        }
                        // The panel is shown only when at least one record was found for the day.
                        if (sb.toString().length() > 0) {
                            attq_command_rl.setVisibility(View.VISIBLE);
                            attq_command_tx.setText(sb.toString());
                        }
                    }
                } else if(cell.isGray()){
                    cell.setMDrawable(getResources().getDrawable(R.drawable.w_calendar_gray));
                }else {// 正常
                    if (cell.isSelected()) {
                        cell.setMDrawable(getResources().getDrawable(R.drawable.w_calendar_yellow));
                    }

                    // Same lookup and text as the error branch; only the drawable differs.
                    if (results != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, mCalendarView.getYear());
                        calendar.set(Calendar.MONTH, mCalendarView.getMonth());
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cell.getDayOfMonth()));
                        String dateString = DateUtil.getDateString(calendar.getTime(), "-");

                        List<AttendanceResultSearch> mList = new ArrayList<AttendanceResultSearch>();
                        for (Iterator<String> it = results.keySet().iterator(); it.hasNext();) {
                            String key = it.next();
                            AttendanceResultSearch item = results.get(key);
                            if (dateString.equalsIgnoreCase((key.split(" "))[0])) {
                                mList.add(item);
                            }
                        }

                        StringBuffer sb = new StringBuffer();
                        if (mList.size() > 0) {
                            for (int s = 0; s < mList.size(); s++) {
                                AttendanceResultSearch mattediance = mList.get(s);
                                sb.append(StringUtil.repNull(mattediance.getScheduleName())
                                        + ";"
                                        + StringUtil.repNull(StringUtil.repSignStatus(mattediance
                                                .getSignStatus())) + "; \n"
                                        + StringUtil.repNull(StringUtil.repIsArea(mattediance.getIsArea())) + ";"
                                        + StringUtil.repNull(mattediance.getAddTime()) + "\n");
                            }
                        }
                        if (sb.toString().length() > 0) {
                            attq_command_rl.setVisibility(View.VISIBLE);
                            attq_command_tx.setText(sb.toString());
                        }
                    }

                }
            }
        });

        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the calendar back one month, rewrites the title from the new zero-based
                // month and fetches again. results keeps the previous map until the new reply
                // replaces it.
                mCalendarView.previousMonth();
                mTitleTv.setText(mCalendarView.getYear() + getString(R.string.year)
                        + (mCalendarView.getMonth() + 1) + getString(R.string.month));
                requestData();
            }
        });
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous-month button for the next month.
                mCalendarView.nextMonth();
                mTitleTv.setText(mCalendarView.getYear() + getString(R.string.year)
                        + (mCalendarView.getMonth() + 1) + getString(R.string.month));
                requestData();
            }
        });
        //跳转到查询考勤按周
        attq_iv_toweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the displayed year and zero-based month as the YEAR and MONTH extras. The
                // new screen slides in from the bottom while this one holds.
                Intent intent=new Intent(AttendanceQueryActivity.this,AttendanceQueryWeekActivity.class);
                intent.putExtra("YEAR", mCalendarView.getYear());
                intent.putExtra("MONTH", mCalendarView.getMonth());
                AttendanceQueryActivity.this.startActivity(intent);
                AttendanceQueryActivity.this.overridePendingTransition(R.anim.w_activity_bottom_in, R.anim.w_hold);
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Calendar.set is applied lazily, and DAY_OF_MONTH is set to 1 before any field is read,
        // so today's day number never spills into a shorter target month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mCalendarView.getYear());
        calendar.set(Calendar.MONTH, mCalendarView.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String startTime = DateUtil.getDateString(calendar.getTime(), "-");

        // Example: in a 30-day month the start is day 1. Adding one month lands on day 1 of the
        // next month, and stepping back one day gives day 30. The end is therefore the month's
        // last day whatever its length, including at a year end.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String endTime = DateUtil.getDateString(calendar.getTime(), "-");
        startRequestData(startTime, endTime);

        // The calendar redraws at once with whatever results holds, and the handler redraws it
        // again when the reply arrives.
        mCalendarView.refresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * 请求数据
     */
    private void startRequestData(String startTime, String endTime) {
        // Status "1" posts the reply object as GET_RESULT_SUCCEED in a pooled Message. Any other
        // status posts MESSAGE_IF_FAILED with the server text.
        NetInterfaceWithUI netInterfaceWithUI = new NetInterfaceWithUI(this,
                new NetInterfaceWithUI.NetInterfaceListener() {

                    @Override
                    public void finish(NetInterfaceStatusDataStruct dataStruct) {
                        if ("1".equals(dataStruct.getStatus())) {
                            // 成功
                            Message msg = Message.obtain();
                            msg.what = GET_RESULT_SUCCEED;
                            msg.obj = dataStruct.getObj();
                            mHandler.sendMessage(msg);
                        } else {
                            // 失败
                            Message msg = new Message();
                            msg.what = MESSAGE_IF_FAILED;
                            msg.obj = dataStruct.getMessage();
                            mHandler.sendMessage(msg);
                        }
                    }
                });
        netInterfaceWithUI.attendanceResultGet(startTime, endTime);
    }

    // ---------------------------abilitys---------------------------------
    @Override
    public void initAbility() {
        // The ability is stored in mAbility. The fetches shown in this screen go through
        // NetInterfaceWithUI instead.
        mAbility = new AttendanceAbility(this);
    }
}
