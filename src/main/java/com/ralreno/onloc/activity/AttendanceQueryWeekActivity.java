/*
 * Shows one week of attendance results as a list and lets the user step backward or forward a week
 * at a time. The calendar cursor cal drives everything: setValues derives Sunday-to-Saturday
 * bounds from it into calS and calE and calls startRequestData. The network listener turns the
 * reply into a Message for mHandler, which on success builds list entries from those same calS and
 * calE and rebinds the list and title, or on failure shows a network-error toast. The arrow
 * buttons move cal by one week and call setValues again.
 */
package com.ralreno.onloc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.AttendanceAbility;
import com.ralreno.onloc.adapter.AttendanceQryWeekListAdapter;
import com.ralreno.onloc.adapter.entry.CommonListItemEntry;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.entry.AttendanceResultSearch;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.http.NetInterfaceWithUI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import unnamed.AppConfig;

public class AttendanceQueryWeekActivity extends BaseActivity {

    public ListView attqw_lv;
    public ImageView leftIv;
    public ImageView rightIv;
    public TextView mTitleTv;
    public ImageView attqw_iv_tomonth;

    public Calendar cal;
    public Calendar calS;
    public Calendar calE;
    public ArrayList<CommonListItemEntry> entryList;
    public AttendanceQryWeekListAdapter mCommonListAdapter;
    public Map<String, AttendanceResultSearch> results;

    public static final int GET_RESULT_SUCCEED = 0;// 获取签到结果成功
    public static final int MESSAGE_IF_FAILED = 5;// 操作失败,方法中出现异常,比如网络问题

    /**
     * MONTH is zero-based, hence the +1; the week number comes from cal, so a date in the third
     * Sunday-first week of March gives the year, 3, then 3 with the week label strings.
     */
    private String getCalendarTitle() {
        return cal.get(Calendar.YEAR) + getString(R.string.year)
                + (cal.get(Calendar.MONTH) + 1) + getString(R.string.month)
                + getString(R.string.week_of_month_order)
                + cal.get(Calendar.WEEK_OF_MONTH) + getString(R.string.week);
    }

    private void startRequestData(String startTime, String endTime) {
        new NetInterfaceWithUI(this, new NetInterfaceWithUI.NetInterfaceListener() {

            @Override
            public void finish(NetInterfaceStatusDataStruct data) {
                // Only status "1" counts as success; any other status, including null, takes the
                // failure branch because equals is called on the literal.
                if ("1".equals(data.getStatus())) {
                    Message msg = Message.obtain();
                    msg.what = GET_RESULT_SUCCEED;
                    msg.obj = data.getObj();
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = MESSAGE_IF_FAILED;
                    msg.obj = data.getMessage();
                    mHandler.sendMessage(msg);
                }
            }
        }).attendanceResultGet(startTime, endTime);
    }

    public Handler mHandler = new Handler() {

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_RESULT_SUCCEED:
                // The payload cast is unchecked, which is why the method suppresses that warning.
                results = (Map<String, AttendanceResultSearch>) msg.obj;

                // Relies on calS and calE from the latest setValues call to lay out the week's
                // days around the returned results.
                entryList = ((AttendanceAbility) mAbility)
                        .getAllData4Week(calS, calE, results);

                mCommonListAdapter.setList(entryList);
                // The adapter is set again on every successful reply, not just once.
                attqw_lv.setAdapter(mCommonListAdapter);
                attqw_lv.setDividerHeight(0);// 清除线条

                mTitleTv.setText(getCalendarTitle());
                break;
            case MESSAGE_IF_FAILED:
                Toast.makeText(AttendanceQueryWeekActivity.this, getString(R.string.tip_network_error), Toast.LENGTH_SHORT).show();
                break;
            }
        };
    };

    @Override
    public void initAbility() {
        mAbility = new AttendanceAbility(this);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.w_attendance_query_week);
    }

    @Override
    public void initViews() {
        // The layout's fake status bar is shown or hidden purely by the app-wide flag.
        if (AppConfig.useFakeStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fake_status_bar).setVisibility(View.GONE);
        }

        attqw_lv = (ListView) findViewById(R.id.attqw_lv);
        leftIv = (ImageView) findViewById(R.id.attqw_title_left_iv);
        rightIv = (ImageView) findViewById(R.id.attqw_title_right_iv);
        mTitleTv = (TextView) findViewById(R.id.attqw_title_date_tv);
        attqw_iv_tomonth = (ImageView) findViewById(R.id.attqw_iv_tomonth);

        entryList = new ArrayList<CommonListItemEntry>();
        mCommonListAdapter = new AttendanceQryWeekListAdapter(this);

        // Starts the cursor at the current date and time; the arrows move this same instance.
        cal = Calendar.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void setKeyCodeBackAnim() {
        keyCodeBackInAnim = R.anim.w_hold;
        keyCodeBackOutAnim = R.anim.w_activity_scale_out;
    }

    @Override
    public void setListeners() {
        leftIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title updates immediately, before the new week's data arrives.
                cal.add(Calendar.WEEK_OF_YEAR, -1);
                mTitleTv.setText(getCalendarTitle());
                setValues();
            }
        });

        rightIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cal.add(Calendar.WEEK_OF_YEAR, +1);
                mTitleTv.setText(getCalendarTitle());
                setValues();
            }
        });

        attqw_iv_tomonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the month view by a back press, using the hold and scale-out
                // animations set in setKeyCodeBackAnim.
                onBackPressed();
                overridePendingTransition(keyCodeBackInAnim, keyCodeBackOutAnim);
            }
        });
    }

    @Override
    public void setValues() {
        // Cloning keeps cal unchanged so repeated week steps start from the cursor, not from the
        // Sunday bound.
        calS = (Calendar) cal.clone();
        calS.setFirstDayOfWeek(Calendar.SUNDAY);
        // With weeks starting on Sunday, this moves to that week's Sunday; for Wednesday March 13,
        // 2024, calS becomes Sunday March 10.
        calS.set(Calendar.DAY_OF_WEEK, 1);// 周日是1,周六是7
        String startTimeStr = DateUtil.getDateString(calS.getTime(), "-");
        // Cloned from calS so it keeps the Sunday week start; setting day 7 then gives Saturday
        // March 16 in the same example.
        calE = (Calendar) calS.clone();
        calE.set(Calendar.DAY_OF_WEEK, 7);
        String endTimeStr = DateUtil.getDateString(calE.getTime(), "-");

        startRequestData(startTimeStr, endTimeStr);
    }
}
