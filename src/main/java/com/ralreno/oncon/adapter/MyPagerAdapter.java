package com.ralreno.oncon.adapter;

import android.view.View;

import java.util.List;

/** A pager over a fixed list of views; the same as ViewPageAdapter. */
public class MyPagerAdapter extends ViewPageAdapter {

    public MyPagerAdapter(List<View> views) {
        super(views);
    }
}
