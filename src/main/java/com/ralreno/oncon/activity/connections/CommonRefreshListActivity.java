/*
 * Base connections list with pull-down refresh and pull-up load-more. Both gestures set
 * requestMode and call loadData, which checks the network and that kind's busy state before
 * running the subclass's fetchData on a new thread. Results come back through addItems or
 * bindItems, which touch views and so belong on the UI thread. They use requestMode to choose
 * replace or append and to advance pageNumber. refreshState and loadMoreState are only ever set to
 * LOADING in this class; while one stays LOADING, further requests of that kind just end the pull
 * animation.
 */
package com.ralreno.oncon.activity.connections;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshBase;
import com.ralreno.oncon.activity.connections.widget.pulltorefresh.PullToRefreshListView;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.ConnectionsAdapter;
import org.apache.commons.lang.time.DateFormatUtils;
import unnamed.NetworkUtils;
import unnamed.SearchBarView;
import unnamed.TitleBarHelper;

public abstract class CommonRefreshListActivity extends ListActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    public PullToRefreshListView pullRefreshList;
    public ConnectionsAdapter adapter;
    public List<ConnectionsInfo> items;
    public int currentLevel;
    public View emptyView;
    public TextView emptyText;
    public ImageView emptyIcon;
    public TitleBarHelper titleBar;
    public SearchBarView searchBar;
    /**
     * Refresh and load-more keep separate busy states, so never two of the same kind run. A
     * load-more does not start while a refresh runs; a refresh may start during a load-more.
     */
    public RefreshState refreshState = RefreshState.IDLE;
    public volatile boolean loading = false;
    public enum RefreshState{LOADING,IDLE};
    /**
     * Value of requestMode for a refresh; loadMoreMode below marks a load-more, and 0 means
     * neither has been requested.
     */
    public final int refreshMode = 1;
    public LoadMoreState loadMoreState = LoadMoreState.IDLE;
    public enum LoadMoreState{LOADING,IDLE};
    public final int loadMoreMode = 2;
    /**
     * Read by bindItems when results arrive, so it reflects the latest request, not the one that
     * started that fetch.
     */
    public int requestMode = 0;
    public boolean hasMore;
    public int pageCount = 0;
    public int offset =0;
    public String initText;
	public String emptyMessage;
	public String loadErrorText;
	public String refreshErrorText; 
	public String retryText;
	public String networkErrorEmptyText;
	/**
	 * Next page to request. It resets to 1 on pull-down, becomes 2 once refresh results bind, and
	 * rises by one per bound load-more.
	 */
	public int pageNumber=1;
	public View pullToRefreshSection;
	public ProgressBar progressBar;
	public ProgressDialog progressDialog;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshState = RefreshState.IDLE;
        loadMoreState = LoadMoreState.IDLE;
        pageNumber = 1;
        setListLayout();
        initViews();
        initData();
    }

    /**
     * Runs after the views exist and does nothing by default.
     */
    public void initData() {

    }

    private void setListLayout(){
        setContentView(R.layout.activity_connections_listview);
    }

    private void initViews() {
        titleBar = TitleBarHelper.from(this);
        titleBar.setLeftButton(null, R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRefreshListActivity.this.finish();
            }
        });
    	titleBar.setRightButton(null, R.drawable.search_btn_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	toggleSearchBar();
            }
        });

		initText =  getResources().getString(R.string.list_init_text);
		emptyMessage =  getResources().getString(R.string.list_empty_text);
		networkErrorEmptyText = getResources().getString(R.string.network_error_empty_list);
		refreshErrorText = getResources().getString(R.string.network_error_refresh);
		retryText = getResources().getString(R.string.network_error_retry_on_touch);
		
        pullToRefreshSection = findViewById(R.id.pull_to_refresh_section);
		if(pullToRefreshSection != null){
			pullToRefreshSection.setVisibility(View.GONE);
        }
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view);
        pullRefreshList.setOnRefreshListener(this);
        pullRefreshList.setOnScrollListener(new PauseOnScrollListener());
        // The list shows this view whenever its adapter has no rows.
        emptyView = findViewById(R.id.pull_to_refresh_list_empty);
        pullRefreshList.setEmptyView(emptyView);
        
        emptyText = (TextView) findViewById(R.id.emptyText);
        emptyIcon = (ImageView) findViewById(R.id.emptyIcon);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        
		// The initial hint also shows the progress bar (see setEmptyHint).
		setEmptyHint(initText);
		registerForContextMenu(pullRefreshList.getRefreshableView());
    }



    /**
     * Allows only pull-up, then starts a load-more directly.
     */
    public void resetRefreshMode(){
        if(pullRefreshList != null){
            pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            pullRefreshList.setRefreshing(false);
        }
        onPullUpToRefresh(null);
    }
    
    /**
     * Ends the pull animation, then starts a fresh refresh; the offline retry click uses this.
     */
    public void stopRefreshing(){
    	if(pullRefreshList != null){
            pullRefreshList.onRefreshComplete();
    	}
        onPullDownToRefresh(null);
    }


    public void toggleSearchBar(){
        // The search bar replaces the title bar. On showing, the input takes focus and the
        // keyboard is forced up.
        if(searchBar.searchLayout.getVisibility() == View.GONE){
        	searchBar.show();
        	titleBar.hideTitleBar();
        	searchBar.searchInput.requestFocus();
            showInputMethod(searchBar.searchInput.getContext());
        }else{
        	closeInputMethod(searchBar.searchInput);
        	searchBar.hide();
        	titleBar.showTitleBar();
        }
    }

    public void hideSearchBar(){
    	// Only a VISIBLE search bar is closed; an INVISIBLE one is left as is.
    	if(searchBar.searchLayout.getVisibility() == View.VISIBLE){
    		toggleSearchBar();
        }
    }
    
    public void closeInputMethod(View view){
    	if(view == null || view.getContext()==null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null&&view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
    }
    
    public void showInputMethod(Context context){
    	InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the keyboard, so calling it while the keyboard is already up
			// hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
    }

    @Override
    public void onBackPressed() {
    	// Hides the keyboard before the activity closes.
    	closeInputMethod(searchBar.searchInput);
        super.onBackPressed();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	requestMode = 1;
    	pageNumber = 1;
    	// Restores both directions, since bindItems narrows to pull-from-start when a load-more
    	// comes back empty.
    	pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        loadData(requestMode);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// A load-more during a refresh is dropped: the refresh's result still needs requestMode 1.
    	if (refreshState == RefreshState.LOADING) {
    		pullRefreshList.onRefreshComplete();
    		return;
    	}
    	requestMode = 2;
        loadData(requestMode);
    }


    public void updateLastUpdatedTime(int requestMode){
        // Mode 0 gets the update-time label; any other mode gets the load-time label, each with
        // the current month, day, hour and minute.
        int labelRes = requestMode == 0 ?
                R.string.pull_to_refresh_update_time : R.string.pull_to_refresh_load_time;
        String lastUpdatedLabel = String.format(getString(labelRes, DateFormatUtils.format(Calendar.getInstance().getTime(),"MM月dd日  HH:mm")));
        pullRefreshList.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);
    }


    public void loadData(final int requestMode) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // The busy state is set here, before the thread starts, so a second request of the
            // same kind arriving meanwhile is rejected.
            if(requestMode == loadMoreMode){
                if(loadMoreState == LoadMoreState.LOADING){
                	 pullRefreshList.onRefreshComplete();
                     return;
                }
                loadMoreState = LoadMoreState.LOADING;
            }else {
                if(refreshState == RefreshState.LOADING){
                	pullRefreshList.onRefreshComplete();
                    return;
                }
                refreshState = RefreshState.LOADING;
            }

            new Thread(new Runnable() {
							@Override
							public void run() {
								fetchData();
							}
						}).start();
        } else {
            // Offline, no fetch runs. The hint becomes the retry text, and tapping the empty view
            // starts a refresh.
            pullRefreshList.onRefreshComplete();

            setEmptyHint(retryText);
            emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	                stopRefreshing();
				}
			});
        }



    }

    public abstract void fetchData();

    /**
     * Id of the last loaded item, or "" when nothing is loaded.
     */
    public String getLastRmid(){
        if(items == null || items.size() == 0){
            return "";
        }else{
            return items.get(items.size() - 1).rmid;
        }
    }

    /**
     * Uses currentLevel as the level for the adapter and the detail screen.
     */
    public void addItems(ArrayList<ConnectionsInfo> datas) {
        bindItems(datas, currentLevel);
    }
    public void bindItems(ArrayList<ConnectionsInfo> datas, final int level) {
        // An empty result shows the empty message if nothing is listed. Otherwise it keeps the
        // rows and disables pull-up.
        if (datas == null || datas.size() == 0) {
            if (items == null || items.size() == 0) {
               
                setEmptyHint(emptyMessage);
            } else {
                pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            return;
        }
        if (items == null) {
            items = new ArrayList<ConnectionsInfo>();
        }
        // Refresh replaces all rows and sets pageNumber to 2; load-more appends and increments it.
        // Mode 0 appends without touching pageNumber.
        if (requestMode == refreshMode) {
            items.clear();
            pageNumber = 2;
        }else if(requestMode == loadMoreMode){
            pageNumber ++;
        }


        items.addAll(datas);
        if (adapter == null) {
            // The adapter and click listener are created once, so the level captured here also
            // applies to later calls with a different level.
            adapter = new ConnectionsAdapter(this, items, level);
            pullRefreshList.setAdapter(adapter);
            pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(CommonRefreshListActivity.this, ConnectionsDetailActivity.class);
                    i.putExtra("level",level);
                    i.putExtra("connection_info", items.get(position));
                    startActivity(i);
                }
            });
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }


    }

	/**
	 * Does nothing without emptyText. An empty or null message falls back to emptyMessage, and the
	 * progress bar shows only for the initial text.
	 */
	public void setEmptyHint(String message) {
		if (emptyText != null) {
			if(TextUtils.isEmpty(message)){
				message = emptyMessage;
			}
			emptyText.setText(message);
			if(message.equals(initText) && progressBar!=null){
				progressBar.setVisibility(View.VISIBLE);
			}else{
				if(progressBar!=null){
					progressBar.setVisibility(View.GONE);
				}
			}
			emptyText.setVisibility(View.VISIBLE);
			if (emptyIcon != null) {
				emptyIcon.setVisibility(View.VISIBLE);
			}
        }
    }

    public void setPullMode(PullToRefreshBase.Mode mode){
    	if(pullRefreshList != null){
    		pullRefreshList.setMode(mode);
    	}
    }
}
