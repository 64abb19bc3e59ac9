package com.ralreno.oncon.app.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ralreno.oncon.widget.ElasticScrollView;

import unnamed.SearchPage;

/**
 * The combined page of the main search: one section per category (persons, groups, messages,
 * posts, notices, comm) with its first rows and a "more" link, which asks the TypeListener to
 * open that category's own page. Categories without results are hidden.
 */
public class MainSearchListViewWithSubTab extends ElasticScrollView implements SearchPage {

    public interface TypeListener {
        void onType(int type);
    }

    /** Rows shown per category on this page. */
    public static final int MAX_ROWS = 3;
    /** Category search types in section order, with their titles. */
    public static final int[] TYPES = {-1, 7, 6, 1, 2, 4};
    public static final int[] TITLES = {R.string.app_search_main_titles_person, R.string.app_search_main_titles_group,
            R.string.app_search_main_titles_msg, R.string.app_search_main_titles_post,
            R.string.app_search_main_titles_noti, R.string.app_search_main_titles_comm};

    public TypeListener typeListener;
    public int searchType;
    public String searchWord;
    public final List<View> sections = new ArrayList<>();
    public final List<MainSearchAdapter> adapters = new ArrayList<>();
    public final HashMap<String, Object> params = new HashMap<>();
    public MainSearchListEmptyView emptyTips;

    public MainSearchListViewWithSubTab(Context context) {
        super(context);
        initSections();
    }

    public MainSearchListViewWithSubTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSections();
    }

    private void initSections() {
        Context context = getContext();
        emptyTips = new MainSearchListEmptyView(context);
        emptyTips.setVisibility(GONE);
        addContentView(emptyTips);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            LinearLayout section = new LinearLayout(context);
            section.setOrientation(LinearLayout.VERTICAL);
            section.setVisibility(GONE);

            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            section.addView(title);

            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setNestedScrollingEnabled(false);
            MainSearchAdapter adapter = createAdapter(type);
            list.setAdapter(adapter);
            section.addView(list);

            TextView more = new TextView(context);
            more.setText(R.string.more);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeListener != null) {
                        typeListener.onType(type);
                    }
                }
            });
            section.addView(more);

            sections.add(section);
            adapters.add(adapter);
            addContentView(section);
        }
    }

    private static MainSearchAdapter createAdapter(int type) {
        if (type == 6) {
            return new MainSearchAdapterMsg(R.layout.app_search_main_msg_item, new ArrayList<Object>());
        } else if (type == 1) {
            return new MainSearchAdapterPost(R.layout.app_search_main_site_item, new ArrayList<Object>());
        } else if (type == 2 || type == 4) {
            return new MainSearchAdapterNotiComm(R.layout.app_search_main_site_item, new ArrayList<Object>());
        }
        return new MainSearchAdapterPerson(R.layout.app_search_main_person_item, new ArrayList<Object>());
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
        emptyTips.setSearchType(searchType);
    }

    /** Shows each category's first rows; with no result at all the not-found tip shows. */
    public void setResults(ArrayList person, ArrayList group, ArrayList msg, ArrayList post, ArrayList comm,
                           ArrayList noti) {
        ArrayList[] results = {person, group, msg, post, noti, comm};
        boolean any = false;
        for (int i = 0; i < results.length; i++) {
            MainSearchAdapter adapter = adapters.get(i);
            adapter.keyword = searchWord;
            adapter.getData().clear();
            ArrayList rows = results[i];
            if (rows != null) {
                adapter.getData().addAll(rows.subList(0, Math.min(MAX_ROWS, rows.size())));
            }
            adapter.notifyDataSetChanged();
            boolean has = rows != null && !rows.isEmpty();
            sections.get(i).setVisibility(has ? VISIBLE : GONE);
            any |= has;
        }
        setLoading(false);
        if (!any && searchWord != null && searchWord.length() > 0) {
            emptyTips.setSearchWord(searchWord);
            emptyTips.setVisibility(VISIBLE);
        } else {
            emptyTips.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected() {
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public void setSearchWord(String word) {
        this.searchWord = word;
    }

    @Override
    public void setLoading(boolean loading) {
        setFooterState(loading ? STATE_LOADING_MORE : HEADER_STATE_IDLE);
    }

    @Override
    public void clearResults() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).getData().clear();
            adapters.get(i).notifyDataSetChanged();
            sections.get(i).setVisibility(GONE);
        }
        emptyTips.setVisibility(GONE);
        setLoading(false);
    }

    @Override
    public HashMap<String, Object> getSearchParamsValues() {
        return params;
    }
}
