/*
 * Builds a tabbed search screen with one pager page per entry in the titles string array, and runs
 * every search through a single PostHelper. Each page reports sub-tab, parameter or load-more
 * events back here, and they all end in performSearch. performSearch reads the normalized
 * search-bar text and sets the hint for the current pager position. It then either clears the page
 * or passes the shared searchType, the key, a load type and the page's parameters to the helper.
 * The helper's finish callback sends its result lists to the page chosen by searchType.
 * onNewIntent turns selections held by SelectionManager into search parameters on the current
 * page.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.adapter.MyIconPagerAdapter;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.search.widget.SearchTabPageIndicator;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.ElasticScrollView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ChatSession;
import unnamed.DeviceHelper;
import unnamed.KeyboardUtil;
import unnamed.PostHelper;
import unnamed.SearchPage;
import unnamed.SelectionManager;
import unnamed.StringUtils2;

/**
 * 主搜索页
 */
public class MainSearchActivity extends BaseActivity {
    /**
     * Its callbacks are assigned in initSearchBar before setup() is called; performSearch reads
     * the key from its editText.
     */
    public SearchBar searchBar;
    /**
     * These values are pager positions and are used directly as indexes into tabViews, so the
     * order of the titles array must match them.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_PERSON = 1;
    public static final int TAB_GROUP = 2;
    public static final int TAB_MSG = 3;
    public static final int TAB_POST = 4;
    public static final int TAB_NOTI = 5;
    public static final int TAB_COMM = 6;
    /**
     * Filled in parallel in initView, one entry per title; tabTitles and tabCodes both receive the
     * title string itself.
     */
    public ArrayList<View> tabViews = new ArrayList<>();
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<String> tabCodes = new ArrayList<>();
    public MyIconPagerAdapter pagerAdapter;

    public TextView personTab;
    public TextView msgTab;
    public TextView groupTab;
    public TextView postTab;
    public TextView notiTab;
    public TextView commTab;
    public LinearLayout searchLayout;

    public ViewPager viewPager;
    public SearchTabPageIndicator tabIndicator;

    /**
     * Created in onCreate before initView and released in onDestroy.
     */
    public PostHelper searchHelper;
    /**
     * Set true by performSearch and false by clearSearch; the search bar's clear callback acts
     * only while it is true.
     */
    public boolean searching = false;

    public String[] titles;
    /**
     * A page search type, not a tab position: -1 person, 0 all, 1 post, 2/3 noti, 4/5 comm, 6 msg,
     * 7 group. It is set from the selected page or sub-tab and read both when searching and when
     * routing results.
     */
    public int searchType = TAB_ALL;
    /**
     * Applied once in initView, after the adapter is attached.
     */
    public int initialTab = 0;// 初始tab

    /**
     * Wires the search bar's callbacks; setup() comes last, after both callbacks have been
     * assigned.
     */
    private void initSearchBar() {
        searchBar = findViewById(R.id.search_bar);
        searchBar.editText.setHint(getString(R.string.app_search_main_memo));
        searchBar.callback = new SearchBar.SearchListener() {
            @Override
            public void search() {
                // An explicit search is always a fresh search, so it passes an empty load type.
                performSearch("");
            }

            @Override
            public void clear() {
                // Clearing when no search has run would only empty an already empty page, so it is
                // skipped.
                if (searching) {
                    clearSearch();
                }
            }
        };
        // Typing alone never starts a search; only the search action or a tab event does.
        searchBar.textChangeListener = new SearchBar.TextChangeListener() {
            @Override
            public void textChanged() {
            }
        };
        searchBar.setup();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The layout must be inflated before any of the findViewById calls below.
        this.setContentView(R.layout.app_search_main_activity);

        // fake status bar
        if (AppConfig.showFakeStatusBar) {
            findViewById(R.id.fake_status_bar).setVisibility(View.VISIBLE);
            // Makes the fake bar as tall as the real status bar by changing its layout params in
            // place.
            findViewById(R.id.fake_status_bar).getLayoutParams().height = DeviceHelper.getStatusBarHeight(this);
        }

        personTab = findViewById(R.id.search_person);
        personTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_PERSON);
            }
        });
        msgTab = findViewById(R.id.search_msg);
        // When the message tab is turned off, its header tab and divider are hidden and no click
        // handler is attached.
        if (AppConfig.showMsgTab) {
            // 显示消息tab
            msgTab.setVisibility(View.VISIBLE);
            findViewById(R.id.search_msg_divider).setVisibility(View.VISIBLE);
            msgTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(TAB_MSG);
                }
            });
        } else {
            msgTab.setVisibility(View.GONE);
            findViewById(R.id.search_msg_divider).setVisibility(View.GONE);
        }
        groupTab = findViewById(R.id.search_group);
        groupTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_GROUP);
            }
        });
        postTab = findViewById(R.id.search_post);
        postTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_POST);
            }
        });
        notiTab = findViewById(R.id.search_noti);
        notiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_NOTI);
            }
        });
        commTab = findViewById(R.id.search_comm);
        commTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_COMM);
            }
        });

        searchLayout = (LinearLayout) findViewById(R.id.search_Layout);

        viewPager = findViewById(R.id.pager);


        tabIndicator = findViewById(R.id.indicator);

        // The order of this array decides each page's pager position.
        titles = getResources().getStringArray(R.array.app_search_main_titles);

        // Each title is compared with the title string resources to pick the page class and its
        // initial search type. A title that matches none of them becomes the general all-results
        // page with type 0.
        for (String title : titles) {
            View searchPage;
            if (title.equals(getString(R.string.app_search_main_titles_person))) {
                // The person page uses search type -1, which onSearchFinished sends to TAB_PERSON.
                searchPage = new MainSearchCategoryListView(this);
                ((MainSearchCategoryListView) searchPage).setSearchType(-1);
            } else if (title.equals(getString(R.string.app_search_main_titles_post))) {
                searchPage = new MainSearchCategoryListView(this);
                ((MainSearchCategoryListView) searchPage).setSearchType(1);
                ((MainSearchCategoryListView) searchPage).loadMoreListener = new MainSearchCategoryListView.LoadMoreListener() {
                    @Override
                    public void onStartLoadMore(int searchType) {
                        // Paging uses the same searchType and key, with the load type
                        // "load_type_more".
                        performSearch("load_type_more");
                    }
                };
            } else if (title.equals(getString(R.string.app_search_main_titles_noti))) {
                searchPage = new MainSearchCategoryListView(this);
                ((MainSearchCategoryListView) searchPage).setSearchType(2);
                ((MainSearchCategoryListView) searchPage).tabChangeListener = new MainSearchCategoryListView.TabChangeListener() {
                    @Override
                    public void onTabChange() {
                        // A noti sub-tab switch copies the page's new type (2 or 3) into
                        // searchType before a fresh search, so the results still reach TAB_NOTI.
                        searchType = ((MainSearchCategoryListView) searchPage).currentSearchType;
                        performSearch("");
                    }
                };
                ((MainSearchCategoryListView) searchPage).loadMoreListener = new MainSearchCategoryListView.LoadMoreListener() {
                    @Override
                    public void onStartLoadMore(int searchType) {
                        performSearch("load_type_more");
                    }
                };
            } else if (title.equals(getString(R.string.app_search_main_titles_comm))) {
                searchPage = new MainSearchCategoryListView(this);
                ((MainSearchCategoryListView) searchPage).setSearchType(4);


                ((MainSearchCategoryListView) searchPage).tabChangeListener = new MainSearchCategoryListView.TabChangeListener() {
                    @Override
                    public void onTabChange() {
                        // The same as the noti page: a comm sub-tab gives type 4 or 5, and both
                        // are routed to TAB_COMM.
                        searchType = ((MainSearchCategoryListView) searchPage).currentSearchType;
                        performSearch("");
                    }
                };
                ((MainSearchCategoryListView) searchPage).loadMoreListener = new MainSearchCategoryListView.LoadMoreListener() {
                    @Override
                    public void onStartLoadMore(int searchType) {
                        performSearch("load_type_more");
                    }
                };
            } else if (title.equals(getString(R.string.app_search_main_titles_msg))) {
                // Message page, type 6. Its parameter changes restart the search from the first
                // page.
                searchPage = new MainSearchListViewWithSubTab2Msg(this);
                ((MainSearchListViewWithSubTab2Msg) searchPage).setSearchType(6);
                ((MainSearchListViewWithSubTab2Msg) searchPage).paramChangeListener = new MainSearchListViewWithSubTab2Msg.ParamChangeListener() {
                    @Override
                    public void onParamsChanged() {
                        performSearch("");
                    }
                };
            } else if (title.equals(getString(R.string.app_search_main_titles_group))) {
                // Group page, type 7. Its parameter changes restart the search from the first
                // page.
                searchPage = new MainSearchListViewWithSubTab2Group(this);
                ((MainSearchListViewWithSubTab2Group) searchPage).setSearchType(7);
                ((MainSearchListViewWithSubTab2Group) searchPage).paramChangeListener = new MainSearchListViewWithSubTab2Group.ParamChangeListener() {
                    @Override
                    public void onParamsChanged() {
                        performSearch("");
                    }
                };
            } else {
                searchPage = new MainSearchListViewWithSubTab(this);
                ((MainSearchListViewWithSubTab) searchPage).setSearchType(0);
                ((MainSearchListViewWithSubTab) searchPage).typeListener = new MainSearchListViewWithSubTab.TypeListener() {
                    @Override
                    public void onType(int type) {
                        // Maps a result section's search type to its tab. Moving the pager fires
                        // onPageSelected, which runs the search there. Example: type 7 selects
                        // TAB_GROUP, which is position 2.
                        if (type == -1) {
                            viewPager.setCurrentItem(TAB_PERSON);
                        } else if (type == 6) {
                            viewPager.setCurrentItem(TAB_MSG);
                        } else if (type == 7) {
                            viewPager.setCurrentItem(TAB_GROUP);
                        } else if (type == 1) {
                            viewPager.setCurrentItem(TAB_POST);
                        } else if (type == 2) {
                            viewPager.setCurrentItem(TAB_NOTI);
                        } else if (type == 4) {
                            viewPager.setCurrentItem(TAB_COMM);
                        }
                    }
                };
                ((MainSearchListViewWithSubTab) searchPage).setonRefreshListener(new ElasticScrollView.OnRefreshLoadMoreListener() {
                    // Pull-to-refresh does nothing here; only load-more is handled.
                    @Override
                    public void onRefresh(View refreshView) {

                    }

                    @Override
                    public void onLoadMore(View refreshView) {
                        performSearch("load_type_more");
                    }
                });
            }
            // Each page is tagged with its title so that it can be identified later.
            searchPage.setTag(R.id.tag_code, title);
            tabTitles.add(title);
            tabCodes.add(title);
            tabViews.add(searchPage);
        }

        pagerAdapter = new MyIconPagerAdapter(tabViews, tabTitles, tabCodes);
        viewPager.setAdapter(pagerAdapter);

        tabIndicator = findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setVisibility(View.VISIBLE);

        // This runs before the page-change listener below is attached, so the initial selection
        // does not go through onPageSelected.
        viewPager.setCurrentItem(initialTab);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset,
                                       @Px int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the noti and comm pages get onSelected on a swipe or selection. The msg and
                // post pages get it in switchTab when their header tab is tapped again.
                if (position == TAB_NOTI || position == TAB_COMM) {
                    ((SearchPage) tabViews.get(position)).onSelected();
                }
                // Each page change starts a fresh search with that page's own type, even if the
                // key is unchanged.
                searchType = ((SearchPage) tabViews.get(position)).getSearchType();
                performSearch("");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs last, after the pages exist, because the search bar callbacks call performSearch,
        // which reads tabViews and viewPager.
        initSearchBar();
    }

    /**
     * Tapping the tab that is already shown searches again directly. Tapping any other tab only
     * moves the pager, and onPageSelected then does the search.
     */
    private void switchTab(int position) {
        String key = StringUtils2.normalize(searchBar.editText.getText().toString());

        if (position == viewPager.getCurrentItem()) {
            if (position == TAB_MSG || position == TAB_POST) {
                ((SearchPage) tabViews.get(position)).onSelected();
            }
            // Resets searchType to the page's current type, so a tap undoes a type set earlier for
            // another page.
            searchType = ((SearchPage) tabViews.get(position)).getSearchType();
            performSearch("");
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // The left title button closes the screen. The right text button first hides the soft
        // keyboard and then closes the screen.
        if (vId == R.id.common_title_TV_left) {
            this.finish();
        } else if (vId == R.id.top_search_right_txt) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    //隐藏软键盘
            imm.hideSoftInputFromWindow(searchBar.editText.getWindowToken(), 0);
            this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper and its listener exist before initView, because events raised during view
        // setup can reach performSearch and searchHelper.
        searchHelper = new PostHelper(this);
        searchHelper.listener = new PostHelper.SearchListener() {
            @Override
            public void onSearchFinished(boolean loadMore) {
                // Results are routed by the searchType saved when the search was started, not by
                // the pager position at finish time. Type 0 fills the all page with six lists at
                // once.
                if (searchType == TAB_ALL) {// from tab 综合
                    ((MainSearchListViewWithSubTab) tabViews.get(TAB_ALL))
                            .setResults(searchHelper.topContacts
                                    , searchHelper.topThreads
                                    , searchHelper.messageSearchResults
                                    , searchHelper.contactResults
                                    , searchHelper.groupResults
                                    , searchHelper.messageResults);
                } else { // from sub tab
                    // Two sub-tab types share one page. Example: searchType 3 matches the noti
                    // branch and fills TAB_NOTI with sendPersonResults.
                    if (-1 == searchType) {// tab person
                        ((MainSearchCategoryListView) tabViews.get(TAB_PERSON)).setResults(searchHelper.contactSearchResults);
                    } else if (1 == searchType) {// tab post
                        ((MainSearchCategoryListView) tabViews.get(TAB_POST)).setResults(searchHelper.threadResults);
                    } else if (2 == searchType
                            || 3 == searchType) {// tab noti
                        ((MainSearchCategoryListView) tabViews.get(TAB_NOTI)).setResults(searchHelper.sendPersonResults);
                    } else if (4 == searchType
                            || 5 == searchType) {// tab comm
                        ((MainSearchCategoryListView) tabViews.get(TAB_COMM)).setResults(searchHelper.groupMemberResults);
                    } else if (6 == searchType) {// tab msg
                        ((MainSearchCategoryListView) tabViews.get(TAB_MSG)).setResults(searchHelper.messageSearchResults);
                    } else if (7 == searchType) {// tab group
                        ((MainSearchCategoryListView) tabViews.get(TAB_GROUP)).setResults(searchHelper.memberSearchResults);
                    }
                }
            }
        };

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel comes before release. Any Throwable is logged, so a failure here never escapes
        // onDestroy.
        try {
            searchHelper.cancelSearch();
            searchHelper.release();
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Launch codes 30, 31 and 32 come back from a selection screen. Each one stores
        // SelectionManager's selection on the current page as a search parameter, or removes that
        // parameter when the selection is empty. No search is started here.
        if (intent.hasExtra("launch")) {
            int launch = intent.getIntExtra("launch", 0);

            // Code 30 stores the selected keys as the Search_Param_Key_SendPerson list.
            if (30 == launch) {
                // 保存选中联系人加入更新
                HashMap<String, Object> selected = SelectionManager.getInstance().getSelected();
                if (selected != null && selected.size() != 0) {
                    List<String> sendPerson = new ArrayList<>();
                    sendPerson.addAll(SelectionManager.getInstance().getSelected().keySet());
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .putParam("Search_Param_Key_SendPerson", sendPerson);

                    // The shared selection is cleared once its keys have been copied into the
                    // parameter.
                    SelectionManager.getInstance().clear();
                } else {
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .removeParam("Search_Param_Key_SendPerson");
                }
                // 收起键盘
                KeyboardUtil.hideKeyboard(this, searchBar.editText);
            } else if (31 == launch) {
                // 保存选中Chat加入更新
                HashMap<String, Object> selected = SelectionManager.getInstance().getSelected();
                if (selected != null && selected.size() != 0) {
                    // Code 31 turns each selected value into a ChatSession. A CurrentData becomes
                    // a chat with its own mType, a SIXmppGroupInfo becomes a GROUP chat, and any
                    // other value is skipped.
                    List<ChatSession> sendPerson = new ArrayList<>();
                    for (Object obj : SelectionManager.getInstance().getSelected().values()) {
                        if (obj instanceof CurrentData) {
                            CurrentData person = (CurrentData) obj;
                            sendPerson.add(new ChatSession(person.mobile, person.name, null, person.mType));
                        } else if (obj instanceof SIXmppGroupInfo) {
                            SIXmppGroupInfo group = (SIXmppGroupInfo) obj;
                            sendPerson.add(new ChatSession(group.groupid, group.name, null, ChatSession.ChatType.GROUP));
                        }
                    }
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .putParam("Search_Param_Key_Thread", sendPerson);
                } else {
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .removeParam("Search_Param_Key_Thread");
                }
                // 收起键盘
                KeyboardUtil.hideKeyboard(this, searchBar.editText);
            } else if (32 == launch) {
                // 保存选中联系人加入更新
                HashMap<String, Object> selected = SelectionManager.getInstance().getSelected();
                // Code 32 stores the selected keys as the Search_Param_Key_GroupMember list.
                if (selected != null && selected.size() != 0) {
                    List<String> sendPerson = new ArrayList<>();
                    sendPerson.addAll(SelectionManager.getInstance().getSelected().keySet());
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .putParam("Search_Param_Key_GroupMember", sendPerson);

                    SelectionManager.getInstance().clear();
                } else {
                    ((MainSearchCategoryListView) tabViews.get(viewPager.getCurrentItem()))
                            .removeParam("Search_Param_Key_GroupMember");
                }
                // 收起键盘
                KeyboardUtil.hideKeyboard(this, searchBar.editText);
            }
        }
    }

    /**
     * Cancels any running search first, then empties the text and only the current page's results.
     */
    private void clearSearch() {
        searchHelper.cancelSearch();
        searching = false;
        searchBar.editText.setText("");
        ((SearchPage) tabViews.get(viewPager.getCurrentItem())).clearResults();
    }

    /**
     * 执行搜索
     */
    private void performSearch(String type) {
        String key = StringUtils2.normalize(searchBar.editText.getText().toString());

        // The results area stays hidden until the first search request.
        if (searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);

        }

        // The hint follows the tab now shown, because a tab change leads here through switchTab or
        // onPageSelected.
        switch (viewPager.getCurrentItem()) {
            case TAB_ALL:
                searchBar.editText.setHint(R.string.app_search_main_memo);
                break;
            case TAB_PERSON:
                searchBar.editText.setHint(R.string.app_search_main_memo_1);
                break;
            case TAB_GROUP:
                searchBar.editText.setHint(R.string.app_search_main_memo_group);
                break;
            case TAB_MSG:
                searchBar.editText.setHint(R.string.app_search_main_memo_msg);
                break;
            case TAB_POST:
                searchBar.editText.setHint(R.string.app_search_main_memo_2);
                break;
            case TAB_NOTI:
                searchBar.editText.setHint(R.string.app_search_main_memo_3);
                break;
            case TAB_COMM:
                searchBar.editText.setHint(R.string.app_search_main_memo_4);
                break;
            default:
                searchBar.editText.setHint(R.string.app_search_main_memo);
        }
        // With an empty key, most tabs clear instead of searching. Group and message tabs may
        // still search if their page holds parameter values, for example chats picked through
        // launch code 31.
        if (TextUtils.isEmpty(key)) {
            switch (viewPager.getCurrentItem()) {
                case TAB_ALL:
                case TAB_PERSON:
                case TAB_POST:
                case TAB_NOTI:
                case TAB_COMM:
                    clearSearch();
                    return;
                case TAB_GROUP:
                case TAB_MSG:
                    SearchPage page = (SearchPage) tabViews.get(viewPager.getCurrentItem());
                    if (page.getSearchParamsValues() == null || page.getSearchParamsValues().isEmpty()) {
                        clearSearch();
                        return;
                    }
                    break;
            }
        }

        // From here on a search is really sent, so the clear callback becomes active.
        searching = true;

        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchBar.editText.getWindowToken(), 0);

        SearchPage searchPage = ((SearchPage) tabViews.get(viewPager.getCurrentItem()));
        searchPage.setSearchWord(key);
        // The footer loading indicator shows only for load-more, which is any non-empty type.
        searchPage.setLoading(!"".equals(type));// 加载更多时显示footer loading
        // The helper gets searchType, not the pager position. onSearchFinished uses the same value
        // to choose the page that shows the results.
        searchHelper.search(searchType, key, type, searchPage.getSearchParamsValues());
    }
}
