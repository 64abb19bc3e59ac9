package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A search bar that only shows: a search box look (searchView) or a hint text (hintView); a tap
 * on it is meant to open the real search screen.
 */
public class SearchBar4Show extends LinearLayout {

    public View searchView;
    public TextView hintView;

    public SearchBar4Show(Context context) {
        this(context, null);
    }

    public SearchBar4Show(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_bar_4_show, this, true);
        searchView = findViewById(R.id.search_bar_4_show_box);
        hintView = (TextView) findViewById(R.id.search_bar_4_show_hint);
    }
}
