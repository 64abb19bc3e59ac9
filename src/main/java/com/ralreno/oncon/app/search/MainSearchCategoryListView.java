package com.ralreno.oncon.app.search;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.SearchPage;

/**
 * One category page of the main search: a bar of filter chips (params), a summary line, the
 * result list and a not-found tip. The search type picks the row adapter: -1 persons, 7 groups,
 * 6 messages, 1 forum posts, 2 and 3 notices, 4 and 5 the comm category. Scrolling to the end of
 * the list asks the listener for more results.
 */
public class MainSearchCategoryListView extends LinearLayout implements SearchPage {

    public interface LoadMoreListener {
        void onStartLoadMore(int searchType);
    }

    public interface TabChangeListener {
        void onTabChange();
    }

    public interface ParamChangeListener {
        void onParamsChanged();
    }

    /** The page layout; a subclass sets its own before calling super.initView. */
    public int layoutId = R.layout.app_search_main_listview_with_subtab2;

    public RecyclerView resultList;
    public MainSearchAdapter adapter;
    public RecyclerView paramView;
    public MainSearchParamAdapter paramAdapter;
    /** The filter chips shown, in order. */
    public List<String> itemList = new ArrayList<>();
    /** The filter values by chip key; they go with every search. */
    public HashMap<String, Object> params = new HashMap<>();
    public View summaryBar;
    public TextView summaryView;
    public MainSearchListEmptyView emptyTips;
    public View resetButton;
    public View loadingView;

    public String searchWord;
    public int searchType;
    public int currentSearchType;
    public boolean loading;

    public LoadMoreListener loadMoreListener;
    public TabChangeListener tabChangeListener;
    public ParamChangeListener paramChangeListener;

    public DatePickerDialog sDatePicker;

    public MainSearchCategoryListView(Context context) {
        super(context);
        initView();
    }

    public MainSearchCategoryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainSearchCategoryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainSearchCategoryListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(layoutId, this);
        resultList = findViewById(R.id.result_list);
        paramView = findViewById(R.id.param_list);
        summaryBar = findViewById(R.id.summary_bar);
        summaryView = findViewById(R.id.summary_text);
        emptyTips = findViewById(R.id.empty_tips);
        resetButton = findViewById(R.id.reset_params);
        loadingView = findViewById(R.id.loadmore_loading);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // At rest on the last row, and not already loading, more results are asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && adapter != null
                        && adapter.getItemCount() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && loadMoreListener != null) {
                    loadMoreListener.onStartLoadMore(currentSearchType);
                }
            }
        });
        paramView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearParams();
            }
        });
        summaryBar.setVisibility(GONE);
        emptyTips.setVisibility(GONE);
        resetButton.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /** Sets the category and makes its row adapter. */
    public void setSearchType(int searchType) {
        this.searchType = searchType;
        this.currentSearchType = searchType;
        emptyTips.setSearchType(searchType);
        if (searchType == 6) {
            adapter = new MainSearchAdapterMsg(R.layout.app_search_main_msg_item, new ArrayList<Object>());
        } else if (searchType == 1) {
            adapter = new MainSearchAdapterPost(R.layout.app_search_main_site_item, new ArrayList<Object>());
        } else if (searchType >= 2 && searchType <= 5) {
            adapter = new MainSearchAdapterNotiComm(R.layout.app_search_main_site_item, new ArrayList<Object>());
        } else {
            adapter = new MainSearchAdapterPerson(R.layout.app_search_main_person_item, new ArrayList<Object>());
        }
        resultList.setAdapter(adapter);
    }

    /** Switches to a sub-category of this page (3 for 2, 5 for 4) and asks for a new search. */
    public void selectSubType(int type) {
        if (currentSearchType == type) {
            return;
        }
        currentSearchType = type;
        if (tabChangeListener != null) {
            tabChangeListener.onTabChange();
        }
    }

    @Override
    public void onSelected() {
        currentSearchType = searchType;
    }

    @Override
    public int getSearchType() {
        return currentSearchType;
    }

    @Override
    public void setSearchWord(String word) {
        this.searchWord = word;
        if (adapter != null) {
            adapter.keyword = word;
        }
    }

    /** Shows the loading row under the list (while more results load). */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    /** Shows the results; with none for a searched word the not-found tip shows instead. */
    public void setResults(ArrayList results) {
        setLoading(false);
        adapter.getData().clear();
        if (results != null) {
            adapter.getData().addAll(results);
        }
        adapter.notifyDataSetChanged();
        if ((results == null || results.isEmpty()) && !TextUtils.isEmpty(searchWord)) {
            emptyTips.setSearchWord(searchWord);
            emptyTips.setVisibility(VISIBLE);
        } else {
            emptyTips.setVisibility(GONE);
        }
    }

    @Override
    public void clearResults() {
        setLoading(false);
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        emptyTips.setVisibility(GONE);
    }

    @Override
    public HashMap<String, Object> getSearchParamsValues() {
        return params;
    }

    /** Sets a filter value and searches again. */
    public void putParam(String key, Object value) {
        params.put(key, value);
        onParamsChanged();
    }

    public void removeParam(String key) {
        if (params.remove(key) != null) {
            onParamsChanged();
        }
    }

    /** Removes every filter and searches again. */
    public void clearParams() {
        if (params.isEmpty()) {
            return;
        }
        params.clear();
        onParamsChanged();
    }

    private void onParamsChanged() {
        if (paramAdapter != null) {
            paramAdapter.notifyDataSetChanged();
        }
        updateResetButton();
        if (paramChangeListener != null) {
            paramChangeListener.onParamsChanged();
        }
    }

    /** The reset button shows while any filter is set. */
    public void updateResetButton() {
        resetButton.setVisibility(params.size() > 0 ? VISIBLE : GONE);
    }

    /** The date filter's picker; a chosen day becomes the "Search_Param_Key_Time" filter. */
    public DatePickerDialog getsDatePicker() {
        if (sDatePicker == null) {
            Calendar calendar = Calendar.getInstance();
            sDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    putParam("Search_Param_Key_Time",
                            String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        return sDatePicker;
    }
}
