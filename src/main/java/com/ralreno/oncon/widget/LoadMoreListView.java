/*
 * A list view that asks its OnLoadMoreListener for the next page when scrolling stops on the
 * footer, and for a refresh when it stops at the top. Each constructor inflates and adds the
 * footer and registers the view as its own scroll listener. loadMore and refresh set loading. The
 * caller must then call onLoadFinished or onLoadComplete with the page's result count, which
 * clears loading and compares the count with pageSize to decide whether more pages exist.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
	

    
    /**
     * A result count equal to this keeps loading enabled; a smaller one marks the end.
     */
    public int pageSize = 30;
    
    public boolean noMore;
    public boolean loading;
    public boolean loadMoreEnabled = true;

    
    public View footerView;
    public ImageView loadImage;
    public TextView noDataText;
    
	//滚动后查找
	public OnLoadMoreListener listener;

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}


	public LoadMoreListView(Context context) {
		super(context);
		initFooter(context);
	}

    /**
     * Also makes handleScroll return at once, so neither a load nor a refresh fires again.
     */
    public void disableLoadMore() {
        loadMoreEnabled = false;
        removeFooterView(footerView);
    }

	private void initFooter(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        loadImage = (ImageView) footerView.findViewById(R.id.load_img);
        noDataText = (TextView) footerView.findViewById(R.id.load_no_data);
		addFooterView(footerView);
		setOnScrollListener(this);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		handleScroll(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	private void handleScroll(AbsListView view, int scrollState) {
		try {
            if (!loadMoreEnabled) return;
			// State 0 is SCROLL_STATE_IDLE, so reaching the footer counts only once scrolling has
			// stopped.
			if(scrollState == 0
					&& view.getLastVisiblePosition() == view.getPositionForView(footerView)
					&& !loading 
					&& !noMore) {
				//已滚到底部
				loadMore();
			}
			
			// This runs after the bottom check in the same call. If loadMore has just set loading,
			// this check is skipped, so one idle event does not trigger both.
			if (scrollState == 0 && !loading && view.getFirstVisiblePosition()== 0 ){
				//已滚到顶部
				refresh();
			}
			
		} catch (Exception e) {
		}
	}

	private void setViewByResultNum(int resultNum) {
		
		// Counts above pageSize or below zero match no branch and leave noMore and the footer
		// unchanged.
		if(resultNum == 0) {
			noMore = true;
			loadImage.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		} else if (resultNum > 0 && resultNum < pageSize){
			noMore = true;
			loadImage.setVisibility(View.GONE);
			noDataText.setVisibility(View.GONE);
		}else if (resultNum == pageSize) {
			noMore = false;
			loadImage.setVisibility(View.VISIBLE);
			noDataText.setVisibility(View.GONE);
		}
	}
	
    /**
     * With no listener, nothing is requested and loading stays false.
     */
    public void loadMore() {
    	if(listener != null) {
            loading = true;
    		listener.onLoadMore();
    	}
    }
    
    public void refresh() {
    	if(listener != null) {
            loading = true ;
    		listener.onRefresh();
    	}
    }

	/**
	 * With pageSize 30, a count of 30 keeps the spinner and allows another load, while 12 or 0
	 * hides it and sets noMore.
	 */
	public void onLoadFinished(int resultNum) {
        loading = false;
		setViewByResultNum(resultNum);
	}
	
	/**
	 * Clears noMore so a later scroll to the bottom can load again.
	 */
	public void showLoadingFooter() {
		noMore = false;
		loadImage.setVisibility(View.VISIBLE);
		noDataText.setVisibility(View.GONE);
	}
	

	/** The same as onLoadFinished. */
	public void onLoadComplete(int resultNum) {
		onLoadFinished(resultNum);
	}

	/** The same as showLoadingFooter. */
	public void startLoading() {
		showLoadingFooter();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
        void onRefresh();
	}
}
