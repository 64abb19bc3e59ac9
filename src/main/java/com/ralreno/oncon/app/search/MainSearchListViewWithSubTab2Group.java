/*
 * Search result list for the group category, built on MainSearchCategoryListView. It puts its own
 * layout in place before the base initialization runs. It shows a summary bar with the result
 * count only when a search word or a filter is set, and hides that bar while loading or after
 * results are cleared. Its only filter chip is the group-member one, which opens
 * ContactMsgCenterActivity2 with launch code 32.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;

import java.util.ArrayList;

public class MainSearchListViewWithSubTab2Group extends MainSearchCategoryListView {

    public MainSearchListViewWithSubTab2Group(Context context) {
        super(context);
    }

    public MainSearchListViewWithSubTab2Group(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainSearchListViewWithSubTab2Group(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainSearchListViewWithSubTab2Group(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setResults(ArrayList results) {
        super.setResults(results);

        // The bar stays hidden when there is neither a word nor any filter; otherwise the text is
        // the count followed by the unit string and the group title string, so 3 results give "3"
        // plus those two strings.
        if (TextUtils.isEmpty(searchWord) && params.isEmpty()) {
            summaryBar.setVisibility(GONE);
        } else {
            summaryBar.setVisibility(VISIBLE);
            summaryView.setText(results.size() + getResources().getString(R.string.app_search_main_search_record_unit_ge) + getResources().getString(R.string.app_search_main_titles_group));
        }
        // The empty tip is hidden on every result update, including when the list is empty.
        emptyTips.setVisibility(GONE);
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        summaryBar.setVisibility(GONE);
    }

    @Override
    public void clearResults() {
        super.clearResults();
        summaryBar.setVisibility(GONE);
    }

    @Override
    public void initView() {
        // The layout id is assigned before super.initView() is called, so the base initialization
        // already sees this layout.
        layoutId = R.layout.app_search_main_listview_with_subtab2_group;
        super.initView();
    }

    @Override
    public void setSearchType(int searchType) {
        super.setSearchType(searchType);
        // The chips are rebuilt on every search-type change: itemList is cleared and refilled, and
        // a new adapter replaces the old one on paramView.
        setupLoadMore();
    }

    private void setupLoadMore() {
        itemList.clear();
        itemList.add("Search_Param_Key_GroupMember");
        paramAdapter = new MainSearchParamAdapter(getContext(), itemList, params, key -> {
            // Only the group-member key reacts to clicks; launch code 32 is passed to the contact
            // screen unchanged.
            if ("Search_Param_Key_GroupMember".equals(key)) {
                Intent intent = new Intent(getContext(), ContactMsgCenterActivity2.class);
                intent.putExtra("launch", 32);
                getContext().startActivity(intent);
            }
        });
        paramView.setAdapter(paramAdapter);
    }
}
