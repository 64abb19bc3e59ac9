package com.ralreno.oncon.data;

import android.widget.AbsListView;

/**
 * Pauses the loading of head pictures while a list or grid is flung, and resumes it when the
 * scrolling stops or follows the finger, so a fast scroll stays smooth.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            HeadBitmapData.getInstance().pause();
        } else {
            HeadBitmapData.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
