/*
 * Shows the paged list of second-degree connections, optionally narrowed by up to four filter
 * types, and hands search keywords to ConnectionsListActivity. Loading starts in resetPaging;
 * fetchData calls loadFilteredConnections, which sends the current selectedFilters as JSON and
 * posts the page to FilterHandler. After the first successful page, FilterHandler inflates the
 * filter bar once. Tapping a filter button fetches its options once, caches them in filterOptions
 * and opens a FilterDialog. Picking an option updates selectedFilters, rewrites the summary line
 * and starts a refresh from the top.
 */
package com.ralreno.oncon.activity.connections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.data.ConnectionsInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.DensityUtils;
import unnamed.NetworkRequestManager;
import unnamed.OptionDialog;
import unnamed.SearchBarView;
import unnamed.TeamsHubApiClient;

public class ConnectionsDistTwoActivity extends CommonRefreshListActivity implements TextView.OnEditorActionListener {

    /**
     * Labels for the filter types, read from a string array; a label's position plus one is its
     * filter key.
     */
    public String[] filterTypeNames;
    /**
     * Maps a 1-based filter key to the chosen value; a key is absent when its filter is set to
     * "unlimited".
     */
    public HashMap<Integer, String> selectedFilters = new HashMap<>();
    /**
     * Cached option arrays per key, each beginning with the "unlimited" entry, so each button
     * fetches from the network only the first time it is tapped.
     */
    public HashMap<Integer, String[]> filterOptions = new HashMap<>();
    /**
     * Button and label ids are paired by position, and key k uses element k-1 of each array.
     */
    public int[] filterButtonIds = new int[]{R.id.filter_company_btn, R.id.filter_school_btn, R.id.filter_office_btn, R.id.filter_area_btn};
    public int[] filterLabelIds = new int[]{R.id.tv_filter_company, R.id.tv_filter_school, R.id.tv_filter_office, R.id.tv_filter_area};

    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    /**
     * Messages 1 and 2 carry list pages, while these two carry a filter key in msg.obj.
     */
    public static final int MSG_FILTER_OPTIONS = 3;
    public static final int MSG_FILTER_FAILED = 4;

    /**
     * Stays null until the first successful page, which is how FilterHandler knows to inflate the
     * bar only once.
     */
    public View filterBar;
    public TextView filterSummaryView;
    public FilterHandler filterHandler = new FilterHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentLevel = LEVEL_TWO;
        initSearchBar();
        resetPaging();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchBar.searchContainer.getVisibility() == View.VISIBLE) {
            showInputMethod(searchBar.searchInput.getContext());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            CharSequence keyword = v.getText();
            if (keyword.toString().trim().length() != 0) {
                startSearch(keyword.toString().trim());
                return true;
            } else {
                Toast.makeText(v.getContext(), R.string.input_keyword, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private void startSearch(String keyWord) {
        Intent intent = new Intent(ConnectionsDistTwoActivity.this, ConnectionsListActivity.class);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("search_type", 1001);
        intent.putExtra("search_hint", getString(R.string.text_search_dist2_hint));
        intent.putExtra("level", 2);
        intent.putExtra("from", LEVEL_TWO);
        startActivity(intent);
        // The field is cleared after launching, so coming back shows an empty search box.
        searchBar.searchInput.setText("");
    }


    /**
     * Builds the summary shown above the list. With {1: "A", 3: "B"} it shows the filters label
     * followed by "A,B", in the map's iteration order. If every value is "unlimited", nothing is
     * appended and the label stands alone; with no entries, the recommended label is shown.
     */
    public void setListLayout() {
        StringBuffer filterSummary;
        if (selectedFilters.size() == 0) {
            filterSummary = new StringBuffer(getString(R.string.two_degree_connections_recommended));
        } else {
            filterSummary = new StringBuffer(getString(R.string.filters));
            boolean append = false;
            for (Map.Entry<Integer, String> entry : selectedFilters.entrySet()) {
                String value = entry.getValue();
                // 过滤掉 全部
                if (!getString(R.string.unlimited).equals(value)) {
                    filterSummary.append(value).append(",");
                    append = true;
                }
            }
            if (append) {
                // Drops the comma left after the last appended value.
                filterSummary.deleteCharAt(filterSummary.length() - 1);
            }
        }

        filterSummaryView.setText(filterSummary.toString());
    }

    // 组装选中的过滤项目参数
    private JSONArray initViews() {
        JSONArray filterArray = new JSONArray();
        for (Map.Entry<Integer, String> entry : selectedFilters.entrySet()) {
            String value = entry.getValue();
            // 过滤掉 全部
            if (!getString(R.string.unlimited).equals(value)) {
                int key = entry.getKey();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", String.valueOf(key));
                    obj.put("value", value);
                    filterArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return filterArray;
    }

    private void loadFilteredConnections() {
        TeamsHubApiClient apiClient = new TeamsHubApiClient(this);
        // Page size "10", cursor from getLastRmid(), and a filter array rebuilt from the current
        // selection on every load.
        ApiResult result = apiClient.getPersonLevel2List("10", getLastRmid(), initViews(), String.valueOf(pageNumber));
        // Both states are reset before the result is checked, so a failed request also leaves the
        // list idle.
        refreshState = RefreshState.IDLE;
        loadMoreState = LoadMoreState.IDLE;
        ArrayList<ConnectionsInfo> items = (ArrayList<ConnectionsInfo>) result.getData();
        if ("0".equals(result.getCode())) {
            Message msg = Message.obtain();
            msg.obj = items;
            // 1 is success and 2 failure; FilterHandler only ends the refresh for 2.
            msg.what = 1;
            filterHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = items;
            msg.what = 2;
            filterHandler.sendMessage(msg);
        }
    }

    @Override
    public void fetchData() {
        loadFilteredConnections();
    }

    private void resetPaging() {
        // The first load starts at page 1; the filter bar appears only after it succeeds.
        pageNumber = 1;
        requestMode = 1;
        loadData(requestMode);
    }

    private void setupFilterBar() {
        // A ViewStub can be inflated only once, which is why FilterHandler checks filterBar before
        // calling this method.
        ViewStub viewStub = (ViewStub) findViewById(R.id.pull_to_refresh_filter);
        filterBar = viewStub.inflate();

        filterTypeNames = getResources().getStringArray(R.array.connections_filter_type);
        // All four buttons are hidden first, so buttons without a type name stay gone.
        for (int index = 0; index < filterButtonIds.length; index++) {
            View filterBtn = findViewById(filterButtonIds[index]);
            filterBtn.setVisibility(View.GONE);
        }
        // The type array must have no more entries than filterButtonIds, because each index
        // selects a button id and a label id.
        for (int index = 0; index < filterTypeNames.length; index++) {
            String filterTypeName = filterTypeNames[index];
            // The final copies let each click listener keep its own key and button.
            final int key = index + 1;
            final View button = findViewById(filterButtonIds[index]);
            button.setVisibility(View.VISIBLE);
            TextView label = (TextView) findViewById(filterLabelIds[index]);
            label.setText(filterTypeName);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the button as active; FilterHandler clears the mark if fetching the
                    // options fails.
                    button.setSelected(true);
                    if (filterOptions.get(key) == null) {
                        // 远程请求
                        NetworkRequestManager networkRequestManager = new NetworkRequestManager(ConnectionsDistTwoActivity.this, new NetworkRequestManager.ResultCallback() {
                            @Override
                            public void finish(ApiResult result) {
                                if (result != null) {
                                    ArrayList<String> strings = (ArrayList<String>) result.getData();
                                    if ("0".equals(result.getCode()) && strings != null) {
                                        int length = strings.size();
                                        // The fetched values are shifted one place to put
                                        // "unlimited" first, so ["X", "Y"] becomes ["unlimited",
                                        // "X", "Y"].
                                        String[] areas = new String[length + 1];
                                        areas[0] = getString(R.string.unlimited);
                                        for (int index = 0; index < length; index++) {
                                            areas[index + 1] = strings.get(index);
                                        }
                                        filterOptions.put(key, areas);
                                        // The dialog is opened by FilterHandler from this key, not
                                        // inside the callback.
                                        filterHandler.obtainMessage(MSG_FILTER_OPTIONS, key).sendToTarget();
                                    } else {
                                        filterHandler.obtainMessage(MSG_FILTER_FAILED, key).sendToTarget();
                                    }
                                }
                            }
                        });
                        // The key, as a string, selects which option list is fetched.
                        networkRequestManager.fetchOne(String.valueOf(key));
                    } else {
                        // Options are already cached, so the dialog opens at once, with the search
                        // bar hidden first.
                        FilterDialog dialog = new FilterDialog(ConnectionsDistTwoActivity.this, filterBar, filterOptions.get(key), key);
                        hideSearchBar();
                        dialog.show();
                    }
                }
            });
        }

        // The summary lives in the section header's text view, which is allowed to wrap because a
        // long filter list may not fit on one line.
        if (pullToRefreshSection != null) {
            pullToRefreshSection.setVisibility(View.VISIBLE);
            filterSummaryView = (TextView) findViewById(R.id.section_flag_txt);
            filterSummaryView.setSingleLine(false);
            filterSummaryView.setText(R.string.two_degree_connections_recommended);
        }
    }

    //为search bar设置监听器
    private void initSearchBar() {
        titleBar.setTitle(getString(R.string.title_activity_contact_dist2));

        searchBar = SearchBarView.attach(this);
        searchBar.setup(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        }, getString(R.string.text_search_dist2_hint), getString(R.string.btn_cancel),
                getString(R.string.btn_cancel), 0, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleSearchBar();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSearchBar();
                    }
                }, this, 1001);
        searchBar.show();
    }

    // 筛选组件
    public class FilterDialog extends OptionDialog {

        /**
         * Key of the filter this dialog edits; the constructor always replaces the default of 1.
         */
        public int filterKey = 1;
        public String selectedValue;

        public FilterDialog(Context context, View parentView, String[] optionArray, int key) {
            // Passes OptionDialog the value DensityUtils.dpToPx returns for 100 dp.
            super(context, parentView, optionArray, DensityUtils.dpToPx(context, 100.0F));
            this.filterKey = key;
            // The dialog starts on this key's stored choice, or on "unlimited" when there is none,
            // and reports it through getSelectedValue.
            if (selectedFilters.containsKey(filterKey)) {
                selectedValue = selectedFilters.get(filterKey);
            } else {
                selectedValue = context.getString(R.string.unlimited);
            }
            setOptions(context, optionArray);
        }

        @Override
        public String getSelectedValue() {
            return selectedValue;
        }

        @Override
        public void onOptionSelected(String value) {
            // The old choice for the key is removed first. "unlimited" leaves the key removed, and
            // any other value is then stored. Afterwards the summary is rebuilt and a
            // pull-from-start refresh begins.
            selectedValue = value;
            if (value != null) {
                if (selectedFilters.containsKey(filterKey)) {
                    selectedFilters.remove(filterKey);
                }
            }
            if (getString(R.string.unlimited).equals(value)) {
                selectedFilters.remove(filterKey);
            } else if (!value.equals(selectedFilters.get(filterKey))) {
                selectedFilters.put(filterKey, value);
            }
            setListLayout();
            pullRefreshList.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Holds the activity weakly, drops messages once it is gone, and ends the pull-to-refresh for
     * every message, including the filter-option ones.
     */
    public static class FilterHandler extends Handler {

        public WeakReference<ConnectionsDistTwoActivity> activityRef;

        public FilterHandler(ConnectionsDistTwoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConnectionsDistTwoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.pullRefreshList.onRefreshComplete();
            switch (msg.what) {
                case MSG_FILTER_OPTIONS:
                    // msg.obj holds the key boxed by obtainMessage, and it is unboxed back to an
                    // int here.
                    int key = (int) msg.obj;
                    if (key > 0) {
                        FilterDialog dialog = activity.new FilterDialog(activity, activity.filterBar, activity.filterOptions.get(key), key);
                        activity.hideSearchBar();
                        dialog.show();
                    }
                    break;
                case 1:
                    // The filter bar is built only on page 1 and only while it is still null, so
                    // it is created once.
                    if (activity.pageNumber == 1) {
                        if (activity.filterBar == null) {
                            activity.setupFilterBar();
                        }
                    }
                    ArrayList<ConnectionsInfo> items = (ArrayList<ConnectionsInfo>) msg.obj;
                    activity.addItems(items);
                    break;
                case MSG_FILTER_FAILED:
                    int keyCode = (int) msg.obj;
                    Toast.makeText(activity, "获取分类信息失败", Toast.LENGTH_SHORT).show();
                    // Key k maps to button k-1; clearing its selected state undoes the mark set
                    // when it was clicked.
                    View filterButton = activity.findViewById(activity.filterButtonIds[keyCode - 1]);
                    filterButton.setSelected(false);
                    break;
                default:
                    break;
            }
        }
    }


}
