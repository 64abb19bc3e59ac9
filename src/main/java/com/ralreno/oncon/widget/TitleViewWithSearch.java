package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A title bar with a search box in the middle: a back button on the left (common_title_TV_left,
 * which closes the screen), the search bar, and a button on the right (getRightView).
 */
public class TitleViewWithSearch extends RelativeLayout {

    public TextView leftView;
    public TitleSearchBar searchBar;
    public TextView rightView;

    public TitleViewWithSearch(Context context) {
        this(context, null);
    }

    public TitleViewWithSearch(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_view_with_search, this, true);
        leftView = (TextView) findViewById(R.id.common_title_TV_left);
        searchBar = (TitleSearchBar) findViewById(R.id.title_search_bar);
        rightView = (TextView) findViewById(R.id.common_title_TV_right);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public TextView getRightView() {
        return rightView;
    }
}
