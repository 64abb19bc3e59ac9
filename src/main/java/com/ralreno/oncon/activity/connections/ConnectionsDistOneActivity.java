/*
 * Shows the paged list of first-degree connections, with a search bar that hands a keyword to
 * ConnectionsListActivity. initViews starts loading page 1 through the inherited loadData. The
 * fetchData override runs setListLayout, which requests ten entries after getLastRmid(), fills in
 * missing names from the local contact store and posts the list to SearchHandler. SearchHandler
 * ends the pull-to-refresh for every message and appends items only on success.
 */
package com.ralreno.oncon.activity.connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.SearchBarView;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class ConnectionsDistOneActivity extends CommonRefreshListActivity implements TextView.OnEditorActionListener {
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public SearchHandler searchHandler = new SearchHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentLevel = LEVEL_ONE;
        initSearchBar();
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the soft keyboard whenever the search field is showing on return to this screen.
        if (searchBar.searchContainer.getVisibility() == View.VISIBLE) {
            showInputMethod(searchBar.searchInput.getContext());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Either the keyboard's search action or an Enter key press counts as a search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            CharSequence keyword = v.getText();
            // Blank input shows a hint and returns false, leaving the event to default handling.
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
        Intent intent = new Intent(ConnectionsDistOneActivity.this, ConnectionsListActivity.class);
        intent.putExtra("keyWord", keyWord);
        // 1001 matches the code passed to searchBar.setup; level and from are both 1 for this
        // screen.
        intent.putExtra("search_type", 1001);
        intent.putExtra("search_hint", getString(R.string.text_search_dist1_hint));
        intent.putExtra("level", 1);
        intent.putExtra("from", LEVEL_ONE);
        startActivity(intent);
    }

    private void setListLayout() {
        TeamsHubApiClient apiClient = new TeamsHubApiClient(this);
        ApiResult result = apiClient.listPersonLevel1("10", getLastRmid(), String.valueOf(pageNumber));
        // Both states go back to IDLE whether or not the request succeeded.
        refreshState = RefreshState.IDLE;
        loadMoreState = LoadMoreState.IDLE;
        ArrayList<ConnectionsInfo> items = (ArrayList<ConnectionsInfo>) result.getData();
        if ("0".equals(result.getCode())) {
            if (items != null && items.size() > 0) {
                ContactManager cm = ContactManager.instance(MyApplication.getApplicationInstance());
                // Walks backwards so that remove(index) only shifts entries already visited; with
                // three items, removing index 1 moves the old index 2 down, and that entry has
                // already been handled.
                for (int index = items.size() - 1; index >= 0; index--) {
                    ConnectionsInfo item = items.get(index);
                    if (TextUtils.isEmpty(item.name)) {
                        // An entry without a name takes the contact name of the first local match
                        // for its normalized mobile; an entry with no match is dropped from the
                        // page.
                        String mobile = StringUtils2.normalizeMobile(item.intermobile);
                        ArrayList<FriendData> list = cm.search(mobile);
                        if (list != null && list.size() > 0) {
                            item.name = list.get(0).contactName;
                        } else {
                            items.remove(index);
                        }
                    }
                }
            }
            Message msg = Message.obtain();
            msg.obj = items;
            // 1 means success and 2 failure; SearchHandler does nothing for 2 beyond ending the
            // refresh.
            msg.what = 1;
            searchHandler.sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.obj = items;
            msg.what = 2;
            searchHandler.sendMessage(msg);
        }
    }

    private void initViews() {
        // Start from page 1; requestMode 1 is passed on to loadData.
        pageNumber = 1;
        requestMode = 1;
        loadData(requestMode);
    }

    @Override
    public void fetchData() {
        setListLayout();
    }

    //为search bar设置监听器
    private void initSearchBar() {
        titleBar.setTitle(getString(R.string.title_activity_contact_dist1));

        searchBar = SearchBarView.attach(this);
        searchBar.setup(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        }, getString(R.string.text_search_dist1_hint), getString(R.string.btn_cancel),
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


    /**
     * Holds the activity weakly and ignores messages once it is gone.
     */
    public static class SearchHandler extends Handler {

        public WeakReference<ConnectionsDistOneActivity> activityRef;

        public SearchHandler(ConnectionsDistOneActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonRefreshListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The refresh is ended for every message, failures included, so the pull indicator is
            // always dismissed.
            activity.pullRefreshList.onRefreshComplete();
            switch (msg.what) {
                case 1:
                    ArrayList<ConnectionsInfo> items = (ArrayList<ConnectionsInfo>) msg.obj;
                    activity.addItems(items);
                    break;
                default:
                    break;
            }
        }
    }


}
