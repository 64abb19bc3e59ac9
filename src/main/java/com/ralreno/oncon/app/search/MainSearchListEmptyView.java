/*
 * Empty-state view for search lists. Each constructor inflates a layout into this view and keeps
 * the tips text view. setSearchWord then writes a message made of the not-found prefix, the quoted
 * word, a linking string and a category name. setSearchType has to be called before setSearchWord,
 * because the category is appended only when the word is set.
 */
package com.ralreno.oncon.app.search;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;

/**
 * ListView empty view
 */

public class MainSearchListEmptyView extends LinearLayout {

    public TextView tipsView;

    public String searchWord;

    /**
     * The default 0 matches none of the codes in setSearchWord, so no category is appended until a
     * type is set.
     */
    public int searchType = 0;

    public MainSearchListEmptyView(Context context) {
        super(context);
        initView();
    }

    public MainSearchListEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainSearchListEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainSearchListEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this LinearLayout,
        // which is why findViewById can find the tips view right away.
        LayoutInflater.from(getContext()).inflate(R.layout.app_search_main_list_empty_view, this);
        tipsView = (TextView) findViewById(R.id.tips);
    }


    public void setSearchType(int type) {
        this.searchType = type;
    }

    public void setSearchWord(String word) {
        this.searchWord = word;
        // setText replaces any earlier message, so each call rebuilds the whole text. For example,
        // the word abc with type 6 gives the not-found string, then "abc" in quotes, then the _de
        // string, then the message title.
        tipsView.setText(getResources().getString(R.string.app_search_main_search_not_found_about));
        tipsView.append("\"" + word + "\"");
        tipsView.append(getResources().getString(R.string.app_search_main_search_not_found_about_de));
        // The type codes map to category strings: -1 person, 7 group, 6 message, 1 post, 2 notice,
        // 4 comm. Any other value appends no category.
        if (searchType == -1) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_person));
        } else if (searchType == 7) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_group));
        } else if (searchType == 6) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_msg));
        } else if (searchType == 1) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_post));
        } else if (searchType == 2) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_noti));
        } else if (searchType == 4) {
            tipsView.append(getResources().getString(R.string.app_search_main_titles_comm));
        }
    }
}
