/*
 * Shows a paged list of frequent contacts that is cached in a per-user local database and
 * refreshed from the server. On create, setValue checks the record returned by dbHelper.find().
 * With no record it fetches from the server with a loading indicator. If the record is more than a
 * day old it shows the first cached page and syncs in the background, keeping the result in
 * loadedList until the user pulls to refresh. Otherwise it only shows the cached page. Worker
 * threads and the network callback post their results to TopContactHandler, which updates
 * contactList, the adapter and the list's load state on the main thread.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.ui.ContactSearchActivity;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.db.TopContactHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.LoadMoreListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import unnamed.ApiResult;
import unnamed.AppLifecycleManager;
import unnamed.DateFormatUtils2;
import unnamed.NetworkRequestManager;
import unnamed.TeamsHubApiClient;
import unnamed.TopContactAdapter;

public class TopContactActivity extends BaseActivity {
	/**
	 * Rows currently on screen. Server results and refreshes replace this list wholesale, while
	 * database pages are appended to it.
	 */
	private ArrayList<TopContactData> contactList = new ArrayList<>();
	/**
	 * Result of the last background sync. It stays empty until MSG_SERVER_SYNC_OK brings rows, and
	 * onRefresh swaps it in.
	 */
	private ArrayList<TopContactData> loadedList = new ArrayList<>();
	private TopContactAdapter adapter;
	
	private TopContactHelper dbHelper;
	private int pageSize = 30;
	/**
	 * Last database page requested, starting at 1. After the list is replaced wholesale it is
	 * recomputed so that load-more asks for the page after the rows already shown.
	 */
	private int pageIndex = 1;

	/**
	 * Message codes posted to the handler by worker threads and by the network callback.
	 */
	private static final int MSG_SERVER_LIST = 100;
	private static final int MSG_DB_LIST = 101;
	private static final int MSG_DB_EMPTY = 102;
	private static final int MSG_SERVER_SYNC_OK = 103;
	private static final int MSG_SERVER_SYNC_FAIL = 104;

	private OnNotiReceiver notiReceiver;


    private TitleView titleView;
	private SearchBar searchBar;
	private LoadMoreListView listView;

	/**
	 * 初始化视图内容
	 */
	private void initView() {
		searchBar = (SearchBar) findViewById(R.id.search_bar);
        titleView = (TitleView) findViewById(R.id.top_contect_title);
		listView = (LoadMoreListView) findViewById(R.id.top_contact_listview);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
        // The search bar shows only a launcher. Tapping it hides the title and opens the search
        // screen with request code 999, which onActivityResult uses to show the title again.
        searchBar.searchInput.setVisibility(View.GONE);
        searchBar.searchLauncher.setVisibility(View.VISIBLE);
        searchBar.searchLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
                Intent intent = new Intent(TopContactActivity.this, ContactSearchActivity.class);
                startActivityForResult(intent, 999);
                TopContactActivity.this.overridePendingTransition(0, 0);
            }
        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			} 
			
		});

		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Pre-increment advances the page before the query, so the first load-more after
				// page 1 requests page 2.
				loadFromDb(pageSize, ++pageIndex);
			}

            @Override
            public void onRefresh() {
                try {
                    // Refresh only acts when a background sync has stored rows; otherwise the list
                    // is left as it is.
                    if (loadedList != null && loadedList.size() > 0) {
                        // The cache is emptied and then rewritten from the synced rows by
                        // saveToDb, so the database matches the screen.
                        dbHelper.delAll();
                        contactList.clear();
                        contactList = loadedList;
                        // Ceiling division: with 65 rows, (65 + 29) / 30 = 3, so the next
                        // load-more asks for page 4.
                        pageIndex = (contactList.size() + pageSize - 1) / pageSize;
                        if (adapter != null) {
                            adapter.setList(contactList);
                        } else {
                            adapter = new TopContactAdapter(TopContactActivity.this, contactList);
                            listView.setAdapter(adapter);
                        }
                        saveToDb(contactList);
                    }
                } catch (Exception e) {
                    toastToMessage("Exception!!!!! " + e.getMessage());
                }
            }
		});

        // The receiver forwards this local broadcast to finishNoti. It is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ONCON_TOPCONTACT_CHANGEED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_TOPCONTACT_CHANGEED", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, intentFilter);
	}
	
	//内容初始化
	private void setValue() {
		// The cache is scoped to the logged-in account's username.
		dbHelper = new TopContactHelper(AccountData.getInstance().getUsername());
		TopContactData topData = dbHelper.find();
		if (topData != null) {
			// upd_time is parsed as epoch milliseconds; a non-numeric value throws
			// NumberFormatException.
			long lastTime = Long.parseLong(topData.upd_time);
			// 86400000 ms is 24 hours. Older data is shown at once and then synced quietly.
			if(System.currentTimeMillis() - lastTime > 86400000L){
				loadFromDb(pageSize, pageIndex);
				loadFromServer(false);
			}else{
				loadFromDb(pageSize, pageIndex);
			}
		} else {
			listView.startLoading();
			loadFromServer(true);
		}
	}
	
	//从本地存储中加载
	private void loadFromDb(final int pageSize, final int page){
		// The query runs off the main thread, and its result reaches the UI only through the
		// handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<TopContactData> dataList = dbHelper.findDataByLimit(pageSize, page);
				if (dataList != null && dataList.size() > 0) {
					// A non-empty page goes out as MSG_DB_LIST. An empty or null result sends
					// MSG_DB_EMPTY, which ends loading with a count of 0.
					handler.obtainMessage(MSG_DB_LIST, dataList).sendToTarget();
				} else {
					handler.obtainMessage(MSG_DB_EMPTY).sendToTarget();
				}
			}
		}).start();
	}
	
	//保存到本地
	private void saveToDb(final ArrayList<TopContactData> topData) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				dbHelper.add(topData);
			}
		}).start();
	}
	
	//列表更新
	private void loadFromServer(boolean dialog) {
		// With dialog set, the result goes to MSG_SERVER_LIST and replaces the list at once.
		// Without it, a plain thread calls the API, and a success only fills loadedList.
		if (dialog) {
			NetworkRequestManager manager = new NetworkRequestManager(this, new NetworkRequestManager.ResultCallback() {
				@Override
				public void finish(ApiResult result) {
					handler.obtainMessage(MSG_SERVER_LIST, result).sendToTarget();
				}
			});
			manager.fetchSecond("999", "1");
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ApiResult sa = new TeamsHubApiClient(TopContactActivity.this).getFrequentContacts("999", "1");
					if (sa.isSuccess()) {
						handler.obtainMessage(MSG_SERVER_SYNC_OK, sa).sendToTarget();
					} else {
						handler.obtainMessage(MSG_SERVER_SYNC_FAIL, sa).sendToTarget();
					}
				}
			}).start();
		}
	}

	private TopContactHandler handler = new TopContactHandler(this);

	public class TopContactHandler extends Handler {

		/**
		 * A weak reference, so queued messages do not keep the activity reachable.
		 */
		private WeakReference<TopContactActivity> activityRef;

		public TopContactHandler(TopContactActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			TopContactActivity activity = activityRef.get();
			switch (msg.what) {
			case MSG_SERVER_LIST://网络请求结果
				try {
					ApiResult sa = (ApiResult) msg.obj;
					// A success with rows clears the cache, sorts, replaces the list, recomputes
					// the page index, rebinds the adapter and saves the rows again.
					if (sa.isSuccess()) {
						ArrayList<TopContactData> dataList = (ArrayList<TopContactData>) sa.getData();
						if (dataList != null && dataList.size() > 0) {
							activity.dbHelper.delAll();
							activity.contactList.clear();
							// 按日期大小排序
							Collections.sort(dataList, new Comparator<TopContactData>() {
								@Override
								public int compare(final TopContactData lhs,
												   final TopContactData rhs) {
									return DateFormatUtils2.parseDate(rhs.update_time).compareTo(
											DateFormatUtils2.parseDate(lhs.update_time));
								}
							});
							activity.contactList = dataList;
							activity.pageIndex = (activity.contactList.size() + activity.pageSize - 1) / activity.pageSize;
							
							if (activity.adapter != null) {
								activity.adapter.setList(contactList);
							} else {
                                activity.adapter = new TopContactAdapter(TopContactActivity.this, activity.contactList);
								activity.listView.setAdapter(adapter);
							}
							saveToDb(contactList);
						} else {
							activity.dbHelper.delAll();
							activity.contactList.clear();
							if (activity.adapter != null) {
								activity.adapter.setList(contactList);
							} else {
                                activity.adapter = new TopContactAdapter(TopContactActivity.this, activity.contactList);
								activity.listView.setAdapter(adapter);
							}
							activity.toastToMessage(R.string.top_contact_no_data);
						}
						activity.listView.onLoadComplete(dataList == null ? 0 : dataList.size());
					} else {
						// Status "1" is a general failure and "2" a parameter error. Any other
						// status falls through with no message.
						if ("1".equals(sa.getStatus())) {
							activity.toastToMessage(R.string.fail);
							activity.listView.onLoadComplete(0);
						} else if ("2".equals(sa.getStatus())) {
							activity.toastToMessage(R.string.req_param_error);
							activity.listView.onLoadComplete(0);
						}
					}
				} catch (Exception e) {
					activity.toastToMessage("Exception!!!!! " + e.getMessage());
				}
				break;
			case MSG_DB_LIST://本地存储成功
				try {
					ArrayList<TopContactData> dataList = (ArrayList<TopContactData>) msg.obj;
					// Pages are appended, so successive load-more calls build up the full list.
					activity.contactList.addAll(dataList);
					if (activity.adapter != null) {
						activity.adapter.setList(contactList);
						activity.adapter.notifyDataSetChanged();
					} else {
                        activity.adapter = new TopContactAdapter(TopContactActivity.this, activity.contactList);
						activity.listView.setAdapter(adapter);
					}
					activity.listView.onLoadComplete(dataList.size());
				} catch (Exception e) {
					activity.toastToMessage("Exception!!!!! " + e.getMessage());
				}
				break;
			case MSG_DB_EMPTY:
				activity.listView.onLoadComplete(0);
				break;
			case MSG_SERVER_SYNC_OK://同步成功
				// A background sync does not touch the screen; the rows wait in loadedList for the
				// next pull to refresh.
				ApiResult sa = (ApiResult) msg.obj;
				ArrayList<TopContactData> dataList = (ArrayList<TopContactData>) sa.getData();
				if (dataList != null && dataList.size() > 0) {
					activity.loadedList = dataList;
				} else {
					activity.toastToMessage(R.string.top_contact_no_data);
				}
				break;
			case MSG_SERVER_SYNC_FAIL://同步失败
				try {
					sa = (ApiResult) msg.obj;
					if ("1".equals(sa.getStatus())) {
						activity.toastToMessage(R.string.fail);
					} else if ("2".equals(sa.getStatus())) {
						activity.toastToMessage(R.string.req_param_error);
					}
				} catch (Exception e) {
					activity.toastToMessage("Exception!!!!! " + e.getMessage());
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void finishNoti(String action) {
		super.finishNoti(action);
		// On a change notice, paging resets and the first cached page reloads into an emptied
		// list.
		if ("ONCON_TOPCONTACT_CHANGEED".equals(action)) {
			pageIndex = 1;
			contactList.clear();
			loadFromDb(pageSize, pageIndex);
		}
	}
	
	public void initContentView() {
		setContentView(R.layout.activity_top_contact);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 999 matches the request code used by the search launcher.
		if (requestCode == 999) {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.common_title_TV_left:
			finish();
			break;
		case R.id.common_title_TV_right:
			// The right title button forces a server reload through the loading-dialog path.
			loadFromServer(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. setValue may start loads before
		// setListener attaches the list listeners.
		initContentView();
		initView();
		setValue();
		setListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);

		
	}
}
