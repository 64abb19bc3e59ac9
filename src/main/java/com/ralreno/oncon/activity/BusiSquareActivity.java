/*
 * Lists merchants page by page and supports keyword search over them. Both modes go through
 * fetchEnters, which runs queryEnters on a new thread and posts the ApiResult to EnterHandler. The
 * searching flag chooses the message code, the list that results are appended to (enterList or
 * searchResults) and the page counter that load-more advances. One BusinessListAdapter is shared
 * and switched between the two lists with updateData. Item clicks index into the list of the
 * current mode, so that list must match what the adapter shows.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.business.activity.MerchantDetailsActivity;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BusinessListAdapter;
import unnamed.TeamsHubApiClient;

public class BusiSquareActivity extends BaseActivity {

    /**
     * EnterHandler is an inner class, so besides activityRef it calls outer members such as
     * hideProgressDialog and enterList directly.
     */
    public BusiSquareActivity.EnterHandler handler = new BusiSquareActivity.EnterHandler(this);

    /**
     * Message codes chosen by fetchEnters from the searching flag.
     */
    public static final int MSG_ENTER_LIST = 27;
    public static final int MSG_SEARCH_RESULT = 28;
    /**
     * Browse page counter, starting at 1 and pre-incremented by each load-more request.
     */
    public int page = 1;
    public int searchPage = 1; // 搜索页数
    public String searchKeyword;
    public SearchBar searchBar;
    /**
     * Read by fetchEnters after the query returns, so a result is routed by the mode at that
     * moment, not by the mode when the request started.
     */
    public boolean searching;
    public BusinessListAdapter adapter;
    public LoadMoreListView listView;
    public ArrayList<EnterData> enterList = new ArrayList<EnterData>();
    /**
     * Accumulates every loaded search page; doSearch and clearSearch empty it.
     */
    public ArrayList<EnterData> searchResults = new ArrayList<EnterData>(); // 搜索结果

    public class EnterHandler extends Handler {

        public WeakReference<BusiSquareActivity> activityRef;

        public EnterHandler(BusiSquareActivity activity) {
            activityRef = new WeakReference<BusiSquareActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            BusiSquareActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_ENTER_LIST:
                    try {
                        hideProgressDialog();
                        ApiResult result = (ApiResult) msg.obj;
                        if (result.isSuccess()) {
                            ArrayList<EnterData> tempList = (ArrayList<EnterData>) result.getData();
                            if (tempList != null && tempList.size() > 0) {
                                // Appends rather than replaces, so pages accumulate, and
                                // onLoadComplete gets the number of rows this page returned.
                                enterList.addAll(tempList);
                                refreshEnterList();
                                activity.listView.onLoadComplete(tempList.size());
                            }
                            else {
                                activity.toastToMessage(R.string.no_busi);
                                activity.listView.onLoadComplete(0);
                            }
                        }
                        else {
                            // Among failure statuses, only "1" and "2" show a toast; any other
                            // failure status shows nothing.
                            if ("1".equals(result.getStatus())) {
                                activity.toastToMessage(R.string.no_busi);
                            }
                            else if ("2".equals(result.getStatus())) {
                                activity.toastToMessage(R.string.req_param_error);
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any exception while handling the result is shown as a toast with its
                        // message.
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                case MSG_SEARCH_RESULT:
                    try {
                        hideProgressDialog();
                        ApiResult result = (ApiResult) msg.obj;
                        if (result.isSuccess()) {
                            ArrayList<EnterData> tempList = (ArrayList<EnterData>) result.getData();
                            if (tempList != null && tempList.size() > 0) {
                                searchResults.addAll(tempList);
                                refreshSearchResults();
                                activity.listView.onLoadComplete(tempList.size());
                            }
                            else {
                                // An empty page with no earlier results leaves search mode and
                                // clears the box. An empty later page keeps the results already
                                // shown and only shows a toast.
                                if (activity.searchResults.isEmpty()) {
                                    activity.clearSearch();
                                    activity.searchBar.searchEditText.setText(""); // 清空搜索框
                                }
                                activity.toastToMessage(R.string.no_search_busi);
                                activity.listView.onLoadComplete(0);
                            }
                        }
                        else {
                            // Failure statuses "1" and "2" both drop back to the browse list and
                            // clear the search box.
                            if ("1".equals(result.getStatus())) {
                                activity.clearSearch();
                                activity.searchBar.searchEditText.setText(""); // 清空搜索框
                                activity.toastToMessage(R.string.no_search_busi);
                            }
                            else if ("2".equals(result.getStatus())) {
                                activity.clearSearch();
                                activity.searchBar.searchEditText.setText(""); // 清空搜索框
                                activity.toastToMessage(R.string.req_param_error);
                            }
                        }
                    }
                    catch (Exception e) {
                        activity.toastToMessage("Exception!!!!! " + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the dialog, then starts a thread whose only work is calling fetchEnters, which starts
     * its own thread for the request. Only the page filter is set; every other filter is an empty
     * string.
     */
    private void loadEnterList() {
        showProgressDialog(R.string.wait, true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                fetchEnters("", "", "", "", "", "", "", "", "" + page);
            }
        }).start();
    }

    /**
     * The first call creates the adapter and attaches it; later calls pass the list to updateData.
     * An empty list changes nothing.
     */
    private void refreshEnterList() {
        if (enterList != null && enterList.size() > 0) {
            if (adapter != null) {
                adapter.updateData(enterList);
            }
            else {
                adapter = new BusinessListAdapter(this, enterList, false);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Same create-or-update logic as refreshEnterList, but with searchResults.
     */
    private void refreshSearchResults() {
        if (searchResults != null && searchResults.size() > 0) {
            if (adapter != null) {
                adapter.updateData(searchResults);
            }
            else {
                adapter = new BusinessListAdapter(this, searchResults, false);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Resets all search state and shows the browse list again. page is not reset, so load-more
     * continues from the last browse page.
     */
    private void clearSearch() {
        searching = false;
        searchResults.clear();
        searchKeyword = "";
        searchPage = 1;
        refreshEnterList();
    }

    private void initView() {
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.searchEditText.setHint(R.string.enter_busi_search);
        listView = (LoadMoreListView) findViewById(R.id.busi_listview);
        // Page size set on the list; the handler passes each page's row count to onLoadComplete.
        listView.pageSize = 15;
    }

    private void setListener() {
        // The search bar's clear and search actions map to clearSearch and doSearch.
        searchBar.searchListener = new SearchBar.SearchListener() {

            @Override
            public void clear() {
                clearSearch();
            }

            @Override
            public void search() {
                doSearch();
            }
        };

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The counter is incremented before the request and stays incremented even if it
                // fails: searchPage 1 requests page "2".
                if (searching) {
                    fetchEnters("", "", "", searchKeyword, "", "", "", "", "" + ++searchPage);
                }
                else {
                    fetchEnters("", "", "", "", "", "", "", "", "" + ++page);
                }
            }

            @Override
            public void onRefresh() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(BusiSquareActivity.this,
                        MerchantDetailsActivity.class);
                // position is looked up in searchResults or enterList depending on the current
                // mode, and that list's enter_code is passed as the extra.
                if (searching) {
                    intent.putExtra("enter_code", searchResults.get(position).enter_code);
                    startActivity(intent);
                }
                else {
                    intent.putExtra("enter_code", enterList.get(position).enter_code);
                    startActivity(intent);
                }
            }
        });
    }

    private void setValue() {
        loadEnterList();
    }

    public void initContentView() {
        setContentView(R.layout.activity_busi_square);
    }

    /**
     * The left title button sets result 1001 and finishes; the right one opens MyBusinessActivity.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            setResult(1001);
            finish();

        }
        else if (id == R.id.common_title_TV_right) {
            Intent intent = new Intent(BusiSquareActivity.this,
                    MyBusinessActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        initView();
        // setValue starts the first load. Its result is handled on this looper after onCreate
        // returns, so the listeners set next are ready by then.
        setValue();
        setListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the same result 1001 as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1001);
            finish();

        }
        // Returns false for every key, and super.onKeyDown is never called, so no key gets
        // Activity's default handling here.
        return false;
    }

    private void doSearch() {
        searchKeyword = searchBar.searchEditText.getText().toString();
        // An empty keyword shows a prompt and keeps the current mode and results.
        if (TextUtils.isEmpty(searchKeyword)) {
            toastToMessage(R.string.search_key_not_null);
            return;
        }
        // searching is set before the fetch so that its result is posted as MSG_SEARCH_RESULT and
        // appended to the cleared searchResults.
        searching = true;
        showProgressDialog(R.string.wait, false);
        searchResults.clear();
        searchPage = 1;
        fetchEnters("", "", "", searchKeyword, "", "", "", "", "" + searchPage);
    }

    /**
     * Passes the nine strings to queryEnters in the same order; page arrives as a string, so "" +
     * 2 becomes "2". Every call starts a new thread.
     */
    private void fetchEnters(final String enterId, final String name, final String type,
                             final String search_kw, final String baseAddr, final String lon, final String lat,
                             final String distance, final String page) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                TeamsHubApiClient client = new TeamsHubApiClient(BusiSquareActivity.this);
                ApiResult result = client.queryEnters(enterId, name, type, search_kw, baseAddr, lon, lat, distance, page);
                if (searching) {
                    handler.obtainMessage(MSG_SEARCH_RESULT, result).sendToTarget();
                }
                else {
                    handler.obtainMessage(MSG_ENTER_LIST, result).sendToTarget();
                }
            }
        }).start();
    }
}
