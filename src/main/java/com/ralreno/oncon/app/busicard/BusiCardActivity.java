/*
 * Shows the business card list: on create it asks the helper to load cards, and the load callback
 * sorts the helper's cardList on a background task before copying it into the cards list that the
 * adapter displays. Searching, clearing the search bar, pull-to-refresh and a successful result
 * for request code 1001 all go through startSearch. startSearch runs a SearchTask and passes its
 * result to the same sort task. Only the latest SearchTask is kept, and starting one cancels the
 * one before it. Title bar buttons, the new-card view and the scan view are handled in onClick,
 * and a scan result comes back through onActivityResult.
 */
package com.ralreno.oncon.app.busicard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.data.BusiCard;
import com.ralreno.oncon.module.service.widget.CommonListDecoration;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BusiCardHelper;
import unnamed.CardComparator;
import unnamed.CardMenu;
import unnamed.ClickGuard2;

/**
 * 名片夹主页
 */
public class BusiCardActivity extends BaseActivity {

    public TitleView titleView;
    public SearchBar searchBar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;

    public CardMenu cardMenu;
    public BusiCardHelper cardHelper;
    /**
     * The adapter is given this same list instance, so SortCardsTask updates the screen by
     * clearing and refilling this list and then notifying the adapter, never by replacing it.
     */
    public ArrayList<BusiCard> cards = new ArrayList<BusiCard>();
    public BusiCardAdapter adapter;


    /**
     * Holds only the most recent search; startSearch and onDestroy cancel it while it is still
     * pending.
     */
    public SearchTask searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_busi_card_list_activity);

        cardHelper = new BusiCardHelper(this);
        // The success flag is not read, so whatever cardHelper.cardList holds after loading is
        // sorted and shown either way.
        cardHelper.dataLoadListener = new BusiCardHelper.DataLoadListener() {
            @Override
            public void onLoaded(boolean success) {
                // The helper's own list is sorted in place, because Collections.sort works on the
                // list it receives.
                new SortCardsTask().execute(cardHelper.cardList);
            }
        };

        titleView = (TitleView) findViewById(R.id.title);

        searchBar = (SearchBar) findViewById(R.id.search);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                doSearch();
            }

            @Override
            public void clear() {
                // 数据重置
                startSearch();
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                return super.scrollVerticallyBy(dy, recycler, state);
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        //设置adapter
        adapter = new BusiCardAdapter(this, cards);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new CommonListDecoration(getResources().getDimensionPixelSize(R.dimen.dp13p5), 0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }
        });

        // 下拉刷新事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With an empty search box the full search runs at once; otherwise this branch
                // only clears the text and starts no search itself.
                if (TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
                    startSearch();
                } else {
                    searchBar.searchEdit.setText("");
                }
            }
        });

        // The spinner is turned on before loading and stays on until SortCardsTask.onPostExecute
        // switches it off.
        refreshLayout.setRefreshing(true);
        // 读取名片夹
        cardHelper.loadCards(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so a search finishing after the screen is
        // gone never reaches its views.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
    }

    /**
     * 搜索名片
     */
    private void doSearch() {
        startSearch();
    }

    /**
     * Synchronized so two calls cannot both cancel the same old task and leave two searches
     * running.
     */
    private synchronized void startSearch() {
        refreshLayout.setRefreshing(true);
        // Cancelling the earlier task stops its onPostExecute, so a slower older query cannot
        // overwrite the results of a newer one.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchTask = new SearchTask();
        searchTask.execute(searchBar.searchEdit.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled or failed result for any request code is ignored.
        if (-1 == resultCode) {
            if (1001 == requestCode) {
                startSearch();
            } else if (1002 == requestCode) {
                // 扫描名片返回
                String path = data.getStringExtra("path");
                // The path extra is handed to the helper; a failed scan does nothing, and a
                // successful one opens the returned card.
                cardHelper.scanCard(path, new BusiCardHelper.ScanListener() {
                    @Override
                    public void scanBusiCard(boolean success, BusiCard data) {
                        if (success) {
                            BusiCardHelper.openCard(BusiCardActivity.this, data, "1");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        } else if (v.getId() == R.id.common_title_TV_right) {
            // 打开菜单
            if (ClickGuard2.isDoubleClick()) {
                return;
            }
            // The menu is built on the first tap and reused after that.
            if (cardMenu == null) {
                cardMenu = new CardMenu(this);
            }
            cardMenu.show(v);
        } else if (v.getId() == R.id.new_card) {
            // 打开新建名片编辑页面
            BusiCardHelper.openCard(this, null, "1");
        } else if (v.getId() == R.id.scan_card) {
            // 打开扫描名片，扫面结果返回
            BusiCardHelper.startScan(this);
        }
    }

    /**
     * 搜索名片
     */
    public class SearchTask extends AsyncTask<String, Integer, List> {
        @Override
        public List doInBackground(String... strings) {
            try {
                // The typed text is the only parameter. On any error the exception is logged and
                // null is returned, and SortCardsTask then treats null as an empty result.
                return cardHelper.searchCards(strings[0]);
            } catch (Throwable e) {
                Log.logThrowable(e);
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(List s) {
            new SortCardsTask().execute(s);
        }
    }

    /**
     * 数据排序
     */
    public class SortCardsTask extends AsyncTask<List, Integer, List> {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public List doInBackground(List... strings) {
            try {
                // Sorts the given list in place and returns that same list. For a null list, sort
                // throws, the error is logged, and the task returns null.
                Collections.sort(strings[0], new CardComparator());
                return strings[0];
            } catch (Throwable e) {
                Log.logThrowable(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(List s) {
            refreshLayout.setRefreshing(false);
            // Null and empty results only swap which layout is visible, so cards keeps whatever it
            // held before, hidden behind the empty layout.
            if (s == null || s.size() == 0) {
                // 显示提示页
                emptyLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            } else {
                // 显示内容页面
                emptyLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                // Clearing first means the list ends up holding exactly the sorted result, with no
                // duplicates from an earlier load.
                cards.clear();
                cards.addAll(s);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
