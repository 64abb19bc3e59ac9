/*
 * Screen that searches messages within filters handed over by its caller. It reads the search word
 * and a params map from the intent, loads them into its message list view and runs a search
 * through PostHelper. When the search finishes, the callback pushes messageSearchResults into the
 * view. Any param change or search-bar submit calls doSearch again. A sender picker returns its
 * choice through onNewIntent. The search is cancelled and released on destroy.
 */
package com.ralreno.oncon.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.KeyboardUtil;
import unnamed.PostHelper;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

public class MsgListActivity extends BaseActivity {

    public PostHelper searchManager;
    /**
     * Set when a search starts; the search bar's clear action resets state only while this is
     * true.
     */
    public boolean searching = false;
    public SearchBar searchBar;

    public MainSearchListViewWithSubTab2Msg msgListView;
    /**
     * Passed to every search call as the page size.
     */
    public int pageSize = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchManager = new PostHelper(this);
        searchManager.listener = new PostHelper.SearchListener() {
            @Override
            public void onSearchFinished(boolean more) {
                // The more flag is ignored; each finish replaces the list with the full result
                // list.
                msgListView.setResults(searchManager.messageSearchResults);
            }
        };
        // initView must run before the intent is read, since it looks up msgListView and the
        // search bar.
        initView();
        searchBar.editText.setText(getIntent().getStringExtra("searchWord"));
        HashMap<String, Object> values = (HashMap<String, Object>) getIntent().getSerializableExtra("searchParamsValues");
        // The caller's filters, such as the thread and the show-as-thread flag, are merged into
        // the view's params before the first search.
        msgListView.params.putAll(values);
        msgListView.updateResetButton();
        doSearch("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure while cancelling or releasing is logged, so teardown continues.
            searchManager.cancelSearch();
            searchManager.release();
        } catch (Throwable throwable) {
            Log.error(throwable);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("launch")) {
            int launch = intent.getIntExtra("launch", 0);
            // Launch 30 marks a return from the sender picker. An empty selection removes the
            // sender filter; otherwise the selected keys become the sender list, and the shared
            // selection is cleared afterwards.
            if (30 == launch) {
                HashMap<String, Object> codelist = SelectionManager.getInstance().getSelectedMap();
                if (codelist == null || codelist.size() == 0) {
                    msgListView.removeParam("Search_Param_Key_SendPerson");
                } else {
                    List<String> sendPeople = new ArrayList<>();
                    sendPeople.addAll(SelectionManager.getInstance().getSelectedMap().keySet());
                    msgListView.putParam("Search_Param_Key_SendPerson", sendPeople);
                    SelectionManager.getInstance().clear();
                }
                KeyboardUtil.hideSoftInput(this, searchBar.editText);
            }
        }

    }

    private void doSearch(String searchScope) {
        // The word is trimmed before it is set on the view and sent with the view's current
        // params.
        String searchWord = StringUtils2.trim(searchBar.editText.getText().toString());

        searching = true;
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.editText.getWindowToken(), 0);
        msgListView.setSearchWord(searchWord);
        // Loading shows only for a non-empty scope; onCreate, the param listener and the search
        // bar all pass "", so loading stays off there.
        msgListView.setLoading(!"".equals(searchScope));
        searchManager.search(pageSize, searchWord, searchScope, msgListView.getSearchParamsValues());
    }

    /**
     * These static accessors reach instance fields and private methods; the search bar listener
     * uses isSearching and clearSearchState.
     */
    public static PostHelper getSearchManager(MsgListActivity activity) {
        return activity.searchManager;
    }

    public static MainSearchListViewWithSubTab2Msg getMsgListView(MsgListActivity activity) {
        return activity.msgListView;
    }

    public static boolean isSearching(MsgListActivity activity) {
        return activity.searching;
    }

    public static void clearSearchState(MsgListActivity activity) {
        activity.clearSearch();
    }

    private void initView() {
        setContentView(R.layout.app_search_msg_list_activity);
        // 顶部虚位图
        if (AppConfig.useFakeStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.fake_status_bar).getLayoutParams().height = DeviceHelper.getStatusBarHeight(this);
        }

        msgListView = findViewById(R.id.search_msg);
        // showThread is set to false before setSearchType, which builds the chips and hides the
        // thread toggle based on it.
        msgListView.showThread = false;
        msgListView.setSearchType(6);
        // Every param change reruns the search with whatever word is in the bar.
        msgListView.paramChangeListener = new MainSearchCategoryListView.ParamChangeListener() {
            @Override
            public void onParamsChanged() {
                doSearch("");
            }
        };
        initSearchBar();
    }

    public static void runSearch(MsgListActivity objActivity, String searchScope) {
        objActivity.doSearch(searchScope);
    }

    private void initSearchBar() {
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.editText.setHint(R.string.app_search_main_memo_msg);
        searchBar.listener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                runSearch(MsgListActivity.this, "");
            }

            @Override
            public void clear() {
                // Clear does nothing unless a search has started; if one has, it cancels it and
                // empties the input.
                if (isSearching(MsgListActivity.this)) {
                    clearSearchState(MsgListActivity.this);
                }
            }
        };
        searchBar.textChangeListener = new SearchBar.TextChangeListener() {
            @Override
            public void textChanged() {
            }
        };
        searchBar.setup();
    }

    /**
     * Only the pending search, the flag and the input are reset; results already in the list view
     * stay as they are.
     */
    private void clearSearch() {
        searchManager.cancelSearch();
        searching = false;
        searchBar.editText.setText("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Both the title's left button and the right-hand search text close the screen; the second
        // hides the keyboard first.
        if (id == R.id.common_title_TV_left) {
            finish();
        } else if (id == R.id.top_search_right_txt) {
            ((InputMethodManager) MsgListActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchBar.editText.getWindowToken(), 0);
            finish();
        }
    }
}
