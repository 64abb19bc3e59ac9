/*
 * Shows a paged list of history records for a date range the user picks, fetched from a
 * HistoryLoader on background threads. The start and end date fields default to the first of the
 * current month and today. The search button checks the range and fetches the first page, and
 * scrolling to the bottom fetches later pages. Worker threads never touch views; they post results
 * to the main-thread handler, which fills or extends the shared items list, advances the page
 * counter and switches between the search button and the progress image. Picking a new date
 * discards loaded items and resets paging, and vertical drags on the list slide the date bar in or
 * out.
 */
package com.ralreno.mas.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.HistoryItem;
import unnamed.HistoryItemView;
import unnamed.HistoryLoader;
import unnamed.HistoryPage;
import unnamed.HistoryResponse;
import unnamed.NetworkUtils2;

/**
 * 说明 ：历史消息
 */
public class HistoryActivity extends BaseActivity implements AbsListView.OnScrollListener,View.OnTouchListener {

    //UI Object
    public LinearLayout dateLayout;
    /**
     * Holds the start date as zero-padded yyyy-MM-dd text; search reads the range directly from
     * this view and endTimeView.
     */
    public TextView startTimeView;
    public TextView endTimeView;
    public ListView listView;
    public ImageView searchListener;
    public ImageView progressBar;
    public TitleView titleView;

    /**
     * Placeholder header at list position 0 that consumes its own touches. Because of it, the
     * list's getCount is one more than the number of items, hence the getCount() - 1 comparisons
     * below.
     */
    public View headerView;
    public LayoutInflater inflater;

    //animation
    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    //Data Object
    public HistoryAdapter2 adapter = null;
    /**
     * Shared by the handler, the adapter and the date listeners. null means nothing is loaded
     * since the last reset, and the search button uses that to decide between fetching and showing
     * a toast.
     */
    public ArrayList<HistoryItem> items = null;
    /**
     * Today's date, read once in initController; month is zero-based as Calendar returns it, and
     * these fields seed both the default text and the date pickers.
     */
    public int year;
    public int month;
    public int day;
    /**
     * Y position of the last ACTION_DOWN; each move is compared with it to choose the slide
     * direction.
     */
    public float downY;
    public float moveY;

    public float currentY;
    /**
     * Set only by a successful search; loadMoreHistory reuses these so later pages continue the
     * same query.
     */
    public String startDate;
    public String endDate;
    public Calendar calendar = Calendar.getInstance();
    public HistoryLoader loader;
    public NetworkUtils2 networkChecker;
    /**
     * Zero-based index of the next page to request; it is advanced after a page arrives only while
     * records remain beyond it.
     */
    public int page = 0;
    public int pageSize = 0;
    public int totalCount = 0;

    //Threading
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_FIRST_PAGE = 2;
    public static final int MSG_MORE_PAGE = 3;
    public static final int MSG_ERROR_MESSAGE = 10;
    public static final int MSG_NO_NETWORK = 11;
    public static final int MSG_FAILED = 99;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs on the UI thread and may touch views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    showProgress();
                    break;
                case MSG_FIRST_PAGE:
                    HistoryPage page = (HistoryPage) msg.obj;
                    pageSize = Integer.valueOf(page.pageSize);
                    totalCount = Integer.valueOf(page.totalCount);
                    updateTitle(totalCount);
                    items = page.items;
                    if (items != null) {
                        // A new adapter is built around the new list, because the adapter from
                        // setValues keeps its own reference to the old null list.
                        adapter = new HistoryAdapter2(HistoryActivity.this, items);
                        listView.setAdapter(adapter);
                        // For example, totalCount 45, pageSize 20 and page 0 give 45 - 1*20 = 25 >
                        // 0, so page becomes 1. At page 2, 45 - 3*20 is negative, so page stays 2.
                        if (totalCount - (HistoryActivity.this.page + 1) * pageSize > 0) HistoryActivity.this.page++;
                    } else {
                        // items stays null here, so the next tap on the search button fetches
                        // again.
                        toastToMessage(getString(R.string.sms_history_tip_no_data));
                    }
                    showSearchButton();
                    break;
                case MSG_MORE_PAGE:
                    HistoryPage page1 = (HistoryPage) msg.obj;
                    ArrayList<HistoryItem> data = page1.items;
                    // data is appended to the same list the adapter holds, so notifyDataSetChanged
                    // is enough. The title then shows the loaded count rather than totalCount.
                    if (items != null && data != null) {
                        items.addAll(data);
                        adapter.notifyDataSetChanged();
                        updateTitle(items.size());
                        if (totalCount - (HistoryActivity.this.page + 1) * pageSize > 0) HistoryActivity.this.page++;
                    }
                    // Re-enables the scroll trigger that the loadMoreHistory worker disabled, so
                    // another page can be requested.
                    loading = true;
                    showSearchButton();
                    break;
                case MSG_FAILED:
                    toastToMessage(getString(R.string.sms_history_tip_fails));
                    loading = true;
                    showSearchButton();
                    break;
                case MSG_ERROR_MESSAGE:
                    String msg0 = (String) msg.obj;
                    // Falls back to the generic failure text when the server message is null or
                    // empty.
                    if (!TextUtils.isEmpty(msg0)) toastToMessage((String) msg.obj);
                    else toastToMessage(getString(R.string.sms_history_tip_fails));
                    loading = true;
                    showSearchButton();
                    break;
                // Leaves the loading flag and the search button untouched, because no worker
                // thread was started.
                case MSG_NO_NETWORK:
                    toastToMessage(getString(R.string.sms_history_tip_no_network));
                    break;
            }
        }
    };

    //Flags
    public boolean loading = true;
    /**
     * Each flag allows one slide animation per gesture; both are reset on ACTION_UP.
     */
    public boolean hideStarted = false;
    public boolean showStarted = false;

    public void initContentView() {
        setContentView(R.layout.activity_mas_sms_history);
    }

    /**
     * Runs before initContentView in onCreate; it only reads the calendar and builds helpers, so
     * it needs no views.
     */
    public void initController() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        networkChecker = new NetworkUtils2(this);
        loader = new HistoryLoader(this);
    }

    public void initView() {
        titleView = (TitleView) findViewById(R.id.sms_history_title);
        listView = (ListView) findViewById(R.id.sms_history_listview);
        dateLayout = (LinearLayout) findViewById(R.id.sms_history_choose_date);
        startTimeView = (TextView) findViewById(R.id.sms_history_time_start);
        endTimeView = (TextView) findViewById(R.id.sms_history_time_end);
        searchListener = (ImageView) findViewById(R.id.sms_history_go_search);
        progressBar = (ImageView) findViewById(R.id.sms_history_date_pb);

        inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.sms_history_header,null);
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes only pending MSG_FAILED messages, then releases the loader and empties the list.
        handler.removeMessages(MSG_FAILED);
        if (loader != null) {
            loader.release();
        }
        if (items != null && items.size() > 0) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setValues needs the views found by initView, and initAnimations comes last because its
        // listeners act on dateLayout.
        initController();
        initContentView();
        initView();
        setValues();
        setListener();

        initAnimations();
    }

    public void setValues() {
        // Calendar months start at 0, so month 4 and day 7 give a start of yyyy-05-01 and an end
        // of yyyy-05-07.
        int month4Show = month + 1;
        String monthStr = "" + month4Show;
        String dayStr = "" + day;
        if (month4Show < 10) {
            monthStr = "0" + month4Show;
        }
        if (day < 10) {
            dayStr = "0" + day;
        }
        startTimeView.setText(year + "-" + monthStr + "-01");
        endTimeView.setText(year + "-" + monthStr + "-" + dayStr);
        // The header is added before setAdapter, which older platform versions require.
        listView.addHeaderView(headerView);
        // The adapter starts with a null list, so getCount reports 0 until the first page arrives.
        adapter = new HistoryAdapter2(this,items);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        // The back key closes the activity, but false is returned for every key, so the event is
        // not marked as handled.
        return false;
    }

    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click listener is attached to the row on the first tap and also runs for
                // that tap; later taps go straight to the row's own action.
                View.OnClickListener rowListener = ((HistoryItemView) view).getListener();
                view.setOnClickListener(rowListener);
                if (rowListener != null) rowListener.onClick(view);
            }
        });

        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date currently shown.
                new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Here is your program when changing
                        // the date value, monthOfYear begins
                        // from 0 so here monthOfYear will be
                        // month is one less so to get correct
                        // month just add 1 in displaying text
                        monthOfYear = monthOfYear + 1;
                        // Zero-pads both parts; for example, monthOfYear 2 (shown as 3) and day 9
                        // become 03 and 09.
                        String monthStr = "" + monthOfYear;
                        String dayStr = "" + dayOfMonth;
                        if (monthOfYear < 10) {
                            monthStr = "0" + monthOfYear;
                        }
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        }
                        String showData = year + "-" + monthStr + "-" + dayStr;
                        startTimeView.setText(showData);
                        // Changing either date discards the loaded rows and resets paging, so the
                        // next search tap starts again at page 0 with the new range.
                        if (items != null) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            items = null;
                        }
                        pageSize = 0;
                        page = 0;
                        totalCount = 0;
                        updateTitle(totalCount);
                    }
                }, HistoryActivity.this.year, HistoryActivity.this.month, HistoryActivity.this.day).show();
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(HistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // Here is your program when changing
                        // the date value, monthOfYear begins
                        // from 0 so here monthOfYear will be
                        // month is one less so to get correct
                        // month just add 1 in displaying text
                        monthOfYear = monthOfYear + 1;
                        String monthStr = "" + monthOfYear;
                        String dayStr = "" + dayOfMonth;
                        if (monthOfYear < 10) {
                            monthStr = "0" + monthOfYear;
                        }
                        if (dayOfMonth < 10) {
                            dayStr = "0" + dayOfMonth;
                        }
                        String showData = year + "-" + monthStr + "-" + dayStr;
                        endTimeView.setText(showData);
                        if (items != null) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            items = null;
                        }
                        pageSize = 0;
                        page = 0;
                        totalCount = 0;
                        updateTitle(totalCount);
                    }
                }, HistoryActivity.this.year, HistoryActivity.this.month, HistoryActivity.this.day).show();
            }
        });

        searchListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Searches only when nothing is loaded. Otherwise the toast says whether more
                // pages remain (rows shown, not counting the header, fewer than totalCount) or
                // whether all records are already shown.
                if (null == items) {
                    search();
                } else {
                    if (listView.getCount() - 1 < totalCount) {
                        toastToMessage(R.string.sms_history_auto_load);
                    } else
                        toastToMessage(R.string.sms_history_over);
                }
            }
        });
    }

    /**
     * Removing the dashes turns zero-padded yyyy-MM-dd text into an eight-digit number, so numeric
     * order matches date order. The range fails only when end is smaller than start, so equal
     * dates pass. An empty side returns false.
     */
    private boolean isValidRange(String start, String end) {
        if (!"".equals(start) && !"".equals(end)) {
            if (Integer.valueOf(end.replace("-", "")) < Integer.valueOf(start.replace("-", ""))) return false;
        } else {
            return false;
        }
        return true;
    }

    public void initAnimations() {

        HistoryActivity.this.slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.sms_history_in);
        HistoryActivity.this.slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.sms_history_out);
        slideInAnimation.setStartOffset(-1);
        slideOutAnimation.setStartOffset(0);

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Slide-in ends with the bar visible and slide-out ends with it gone; onTouch
                // checks this visibility before starting either animation.
                dateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dateLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when all of these hold: scrolling has stopped, the last row is visible,
        // fewer rows than totalCount are loaded (getCount includes the header), and no load is in
        // progress (loading is true).
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (totalCount > listView.getCount() - 1) {
                    if (loading) {
                        loadMoreHistory(startDate, endDate);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Whenever the header is on screen, the date bar is forced visible, even during a drag.
        if(headerView.isShown()){
            dateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty fields and reversed ranges are rejected with a toast. Only a valid range is stored in
     * startDate and endDate and passed on for loading.
     */
    public void search() {
        String startString = startTimeView.getText().toString();
        String endString = endTimeView.getText().toString();
        if ("".equals(startString)) {
            toastToMessage(getString(R.string.sms_history_tip_time_start));
            return;
        }
        if ("".equals(endString)) {
            toastToMessage(getString(R.string.sms_history_tip_time_end));
            return;
        }
        if (isValidRange(startString, endString)) {
            startDate = startString;
            endDate = endString;
            loadHistory(startDate, endDate);
        } else toastToMessage(getString(R.string.sms_history_tip_time_error));
    }

    /**
     * Queries on a new thread and posts the outcome. Status "0" means success with a HistoryPage,
     * delayed 1000 ms. "1" means an error with a server message, and any other status a generic
     * failure, both delayed 500 ms.
     */
    public void loadHistory(final String start, final String end) {

        if (networkChecker.isNetworkAvailable()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    HistoryResponse response = new HistoryResponse();
                    response = loader.queryHistory(start, end, page + "");
                    Message msg = new Message();
                    if ("0".equals(response.getStatus())) {
                        HistoryPage result = (HistoryPage) response.getData();
                        msg.what = MSG_FIRST_PAGE;
                        msg.obj = result;
                        handler.sendMessageDelayed(msg, 1000);
                    } else if ("1".equals(response.getStatus())) {
                        msg.what = MSG_ERROR_MESSAGE;
                        msg.obj = response.getMessage();
                        handler.sendMessageDelayed(msg, 500);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_FAILED, 500);
                    }
                }
            }).start();
        } else {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    public void loadMoreHistory(final String start, final String end) {

        if (networkChecker.isNetworkAvailable()) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Cleared on the worker thread before the query, so scroll-idle events skip
                    // loading meanwhile; every handler outcome this thread can post sets it back
                    // to true.
                    loading = false;
                    handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    HistoryResponse response = new HistoryResponse();
                    response = loader.queryHistory(start, end, page + "");
                    Message msg = new Message();
                    if ("0".equals(response.getStatus())) {
                        HistoryPage result = (HistoryPage) response.getData();
                        msg.what = MSG_MORE_PAGE;
                        msg.obj = result;
                        handler.sendMessageDelayed(msg, 1000);
                    } else if ("1".equals(response.getStatus())) {
                        msg.what = MSG_ERROR_MESSAGE;
                        msg.obj = response.getMessage();
                        // Unlike in loadHistory, the error message is posted without a delay.
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_FAILED, 500);
                    }

                }
            }).start();
        } else {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
        }
    }

    /**
     * The search button and the progress image share one slot, and these two methods always show
     * exactly one of them.
     */
    public void showSearchButton(){
        searchListener.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress(){
        searchListener.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the reference it is given rather than a copy, so appends to the activity's items
     * appear after notifyDataSetChanged.
     */
    public class HistoryAdapter2 extends BaseAdapter {

        public Context context;
        public ArrayList<HistoryItem> items = null;

        public HistoryAdapter2(Context c, ArrayList<HistoryItem> items) {
            this.context = c;
            this.items = items;
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null == items ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row view on every call and ignores convertView, so no row is recycled.
            HistoryItemView iv = new HistoryItemView(context);
            iv.setHistoryData(items.get(position));
            return iv;
        }
    }

    /**
     * A positive count is filled into the sms_history_total format string; zero or less shows the
     * plain title.
     */
    public void updateTitle(int count){

        if(count > 0) titleView.setTitle(String.format(getString(R.string.sms_history_total), count));
        else titleView.setTitle(getString(R.string.sms_history_title));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Dragging down from the press point slides the date bar in if it is gone. Dragging up
        // slides it out if it is visible and the header is off screen. Both need more than one
        // child in the list. Returning false lets the list still scroll.
        currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = currentY;
                break;

            case MotionEvent.ACTION_MOVE:
                moveY = currentY;
                float offsetY = moveY - downY;

                if(offsetY > 0){//show dateLayout
                    if(!showStarted && dateLayout.getVisibility() == View.GONE && listView.getChildCount() > 1){
                        dateLayout.startAnimation(slideInAnimation);
                        showStarted = true;
                    }
                }else if(offsetY < 0){//hide dateLayout
                    if(!hideStarted && dateLayout.getVisibility() == View.VISIBLE && listView.getChildCount() > 1 && !headerView.isShown()) {
                        dateLayout.startAnimation(slideOutAnimation);
                        hideStarted = true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                hideStarted = false;
                showStarted = false;
                break;
        }
        return false;
    }
}
