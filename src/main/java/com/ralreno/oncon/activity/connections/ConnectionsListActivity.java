/*
 * Shows a paged list of connections taken from one of three sources, picked by the "from" intent
 * extra: first-degree or second-degree contacts, both filtered by the search bar's keyword, or
 * level-based connections for a member id. fetchData sends the call to a loader. Each loader calls
 * TeamsHubApiClient, sets both refresh states back to IDLE and posts the result to
 * ConnectionsHandler under a success or error code. The handler ends the pull-to-refresh and
 * passes successful lists to showList. The search bar's search button and the keyboard's search or
 * Enter key lead back to refresh.
 */
package com.ralreno.oncon.activity.connections;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.db.ContactManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.SearchBarView;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

public class ConnectionsListActivity extends CommonRefreshListActivity implements View.OnClickListener, TextView.OnEditorActionListener {

  /**
   * Delivers loader results to the activity, matching each message's what against the MSG_ codes
   * below.
   */
  public static class ConnectionsHandler extends Handler {
    public WeakReference<ConnectionsListActivity> activityRef;

    public ConnectionsHandler(ConnectionsListActivity acitivty) {
      activityRef = new WeakReference<ConnectionsListActivity>(acitivty);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The activity is held weakly so a queued message does not keep it alive; get() returns null
      // once it is collected, and then the message is dropped.
      ConnectionsListActivity ca = activityRef.get();
      if (ca == null) {
        return;
      }
      // Called before the switch, so the refresh indicator also stops for error messages, which
      // show nothing.
      ca.pullRefreshList.onRefreshComplete();
      // Unchecked cast of whatever the loader put in obj; on error codes it may be null, but it is
      // only used in the OK branches.
      ArrayList<ConnectionsInfo> list = (ArrayList<ConnectionsInfo>) msg.obj;
      switch (msg.what) {
        case MSG_DIST_ONE_OK:
          ca.showList(list);
          break;
        case MSG_DIST_ONE_ERROR:
          break;
        case MSG_DIST_TWO_OK:
          ca.showList(list);
          break;
        case MSG_DIST_TWO_ERROR:
          break;
        case MSG_LEVEL_OK:
          ca.showList(list);
          break;
        case MSG_LEVEL_ERROR:
          break;
      }
    }
  }

  /**
   * Created during construction with this activity, so it exists before onCreate calls refresh.
   */
  public ConnectionsHandler handler = new ConnectionsHandler(this);

  /**
   * Pairs of codes, one pair per loader: 1/2 from loadDistOne, 3/4 from loadDistTwo, 5/6 from
   * loadFriends.
   */
  public static final int MSG_DIST_ONE_OK = 1;
  public static final int MSG_DIST_ONE_ERROR = 2;
  public static final int MSG_DIST_TWO_OK = 3;
  public static final int MSG_DIST_TWO_ERROR = 4;
  public static final int MSG_LEVEL_OK = 5;
  public static final int MSG_LEVEL_ERROR = 6;

  /**
   * Accepted values of the "from" extra. Any other value, including the default 0, makes fetchData
   * load nothing and leaves the title unchanged.
   */
  public static final int FROM_DIST_ONE = 1;
  public static final int FROM_DIST_TWO = 2;
  public static final int FROM_FRIENDS = 3;

  /**
   * Set from the "keyWord" extra, then overwritten with the search bar text on each click.
   */
  public String keyword;
  public int sourceType;
  public String relationMemberId;
  public String searchHint;
  public int searchType;

  @Override
  public void fetchData() {
    // The two distance sources read the search bar's current text as a filter. The friends source
    // ignores it and uses currentLevel and relationMemberId.
    switch (sourceType) {
      case FROM_DIST_ONE:
        loadDistOne(searchBar.getKeyword());
        break;
      case FROM_DIST_TWO:
        loadDistTwo(searchBar.getKeyword());
        break;
      case FROM_FRIENDS:
        loadFriends();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With no extras, bundle is null and the first getInt throws. The catch absorbs this and the
    // fields keep their defaults, e.g. sourceType 0.
    Bundle bundle = getIntent().getExtras();
    try {
      sourceType = bundle.getInt("from", 0);
      relationMemberId = bundle.getString("rmid");
      keyword = bundle.getString("keyWord");
      currentLevel = bundle.getInt("level", 0);
      // Hint and search type are read only when a keyword was passed. Otherwise searchHint stays
      // null and searchType stays 0.
      if (keyword != null) {
        searchHint = bundle.getString("search_hint");
        if (searchHint == null) {
          searchHint = getString(R.string.text_search_hint_contact);
        }
        searchType = bundle.getInt("search_type", 1);
      }
    } catch (Exception e) {
    }

    // initHeader creates searchBar, and fetchData reads it, so this has to run before refresh.
    initHeader();
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  private void initHeader() {
    int titleId = 0;
    switch (sourceType) {
      case FROM_DIST_ONE:
        titleId = R.string.title_activity_contact_dist1;
        break;
      case FROM_DIST_TWO:
        titleId = R.string.title_activity_contact_dist2;
        break;
      case FROM_FRIENDS:
        titleId = R.string.comm_friends;
        break;
    }
    if (titleId != 0) {
      titleBar.setTitle(getString(titleId));
    }

    // Arguments in order: back-arrow listener, hint, two button labels, two zeros, this as a
    // listener, the search-click listener, this as the editor-action listener, and the search
    // type.
    searchBar = SearchBarView.from(this);
    searchBar.setup(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    }, searchHint, getString(R.string.btn_search), getString(R.string.btn_search), 0, 0, this, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        keyword = searchBar.getKeyword();
        // An empty keyword shows a toast and does not reload, so the list keeps its current
        // contents.
        if (keyword.length() != 0) {
          refresh();
        }
        else {
          Toast.makeText(v.getContext(), R.string.input_keyword, Toast.LENGTH_SHORT).show();
        }
      }
    }, this, searchType);

    // When a keyword came in, the screen opens in search mode: title hidden, text filled in,
    // keyboard closed. Otherwise the bar starts collapsed.
    if (!TextUtils.isEmpty(keyword)) {
      titleBar.hide();
      searchBar.inputEdit.setText(keyword);
      closeInputMethod(searchBar.inputEdit);
    }
    else {
      searchBar.collapse();
    }
  }

  @Override
  public void onClick(View v) {
    // Only records the keyword. Reloading happens in the search-click listener or through
    // performSearch.
    keyword = searchBar.getKeyword();
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Fires on the IME search action or an Enter key-down. It returns true only when the search
    // bar exists, so other actions fall through to the editor's default handling.
    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getAction() == KeyEvent.ACTION_DOWN
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      if (searchBar != null) {
        searchBar.performSearch();
        return true;
      }
    }
    return false;
  }

  private void loadFriends() {
    TeamsHubApiClient tac = new TeamsHubApiClient(this);
    // Requests pages of "10", using the cursor from getLastRmid and the current page number.
    ApiResult r = tac.getLevelConnections(String.valueOf(currentLevel), "10", getLastRmid(), String.valueOf(pageNumber), relationMemberId);
    // Both states are reset before the status is checked, so a failed request also clears the busy
    // state.
    refreshState = RefreshState.IDLE;
    loadMoreState = LoadMoreState.IDLE;

    ArrayList<ConnectionsInfo> list = (ArrayList<ConnectionsInfo>) r.getData();
    // Status "0" marks success. Only successful lists pass through fillContactNames.
    if ("0".equals(r.getStatus())) {
      Message message = Message.obtain();
      message.obj = fillContactNames(list);
      message.what = MSG_LEVEL_OK;
      handler.sendMessage(message);
    }
    else {
      Message message = Message.obtain();
      message.obj = list;
      message.what = MSG_LEVEL_ERROR;
      handler.sendMessage(message);
    }
  }

  private void refresh() {
    // Always restarts from the first page with request mode 1.
    pageNumber = 1;
    requestMode = 1;
    loadData(requestMode);
  }

  private void loadDistOne(String filter) {
    TeamsHubApiClient tac = new TeamsHubApiClient(this);
    ApiResult r = tac.getDistOneConnections("10", getLastRmid(), filter, String.valueOf(pageNumber));
    refreshState = RefreshState.IDLE;
    loadMoreState = LoadMoreState.IDLE;

    ArrayList<ConnectionsInfo> list = (ArrayList<ConnectionsInfo>) r.getData();
    if ("0".equals(r.getStatus())) {
      Message message = Message.obtain();
      message.obj = fillContactNames(list);
      message.what = MSG_DIST_ONE_OK;
      handler.sendMessage(message);
    }
    else {
      Message message = Message.obtain();
      message.obj = list;
      message.what = MSG_DIST_ONE_ERROR;
      handler.sendMessage(message);
    }
  }

  private void loadDistTwo(String filter) {
    TeamsHubApiClient tac = new TeamsHubApiClient(this);
    ApiResult r = tac.getDistTwoConnections("10", getLastRmid(), filter, String.valueOf(pageNumber));
    refreshState = RefreshState.IDLE;
    loadMoreState = LoadMoreState.IDLE;

    ArrayList<ConnectionsInfo> list = (ArrayList<ConnectionsInfo>) r.getData();
    // Unlike the other two loaders, second-degree results go straight through without name
    // filling.
    if ("0".equals(r.getStatus())) {
      Message message = Message.obtain();
      message.obj = list;
      message.what = MSG_DIST_TWO_OK;
      handler.sendMessage(message);
    }
    else {
      Message message = Message.obtain();
      message.obj = list;
      message.what = MSG_DIST_TWO_ERROR;
      handler.sendMessage(message);
    }
  }

  // Entries without a name take it from the local contacts; entries not found there are dropped.
  private ArrayList<ConnectionsInfo> fillContactNames(ArrayList<ConnectionsInfo> list) {
    if (list != null && list.size() > 0) {
      ContactManager mContactManager = ContactManager.instance(MyApplication.getApplicationInstance());
      // Walks backwards so that remove(i) only shifts entries already visited. With three unnamed,
      // unmatched entries, it removes index 2, then 1, then 0, and none are skipped.
      for (int i = list.size() - 1; i >= 0; i--) {
        ConnectionsInfo info = list.get(i);
        if (TextUtils.isEmpty(info.name)) {
          // The mobile number is formatted before the lookup, and the first matching contact's
          // name is used.
          ArrayList<FriendData> fds = mContactManager.search(StringUtils2.formatMobile(info.intermobile));
          if (fds == null || fds.size() <= 0) {
            list.remove(i);
          }
          else {
            info.name = fds.get(0).contactName;
          }
        }
      }
    }
    // Returns the same list it was given, changed in place. A null or empty list comes back as is.
    return list;
  }

  private void showList(ArrayList<ConnectionsInfo> list) {
    // Friends results go through bindItems with 1. Distance results go through addItems.
    if (sourceType == FROM_FRIENDS) {
      bindItems(list, 1);
    }
    else {
      addItems(list);
    }
  }

}
