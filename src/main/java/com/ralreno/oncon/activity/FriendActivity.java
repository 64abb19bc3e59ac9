/*
 * Shows two lists for the signed-in account, registered friends and all contacts, switched by two
 * title tabs, with a letter side bar, a search bar and a floating letter overlay. onCreate builds
 * helpers, views and listeners, then calls setValues, which reads both lists from the device cache
 * on worker threads and copies them into friendList and allContacts on the UI thread. Worker
 * threads report back through FriendHandler messages: MSG_LOAD_FRIENDS creates or refreshes the
 * single FriendListAdapter, and the other codes change which list that adapter shows. A local
 * friend-change broadcast reruns setValues, and onDestroy unregisters it and removes the overlay
 * from the window.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.ImRegRosterFromFriendHelper;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AccountController;
import unnamed.AnalyticsAgent;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppLifecycleManager;
import unnamed.FriendCircleStorage;
import unnamed.FriendDataManager;
import unnamed.FriendListAdapter;
import unnamed.NetworkUtils2;
import unnamed.StringUtils2;
import unnamed.TeamsHubApiClient;

/**
 * Serves as the list's item click listener and the letter bar's listener, and is registered with
 * the notice receiver so that finishNoti gets the friend-change action.
 */
public class FriendActivity extends BaseActivity implements OnItemClickListener,
        MyLetterListView.OnTouchingLetterChangedListener {

    /**
     * Created as a field, so it exists before any worker thread posts to it; the no-argument
     * Handler binds to the looper of the thread that builds the activity, which is the main
     * thread.
     */
    public FriendHandler friendHandler = new FriendHandler(this);

    /**
     * Codes read by FriendHandler.handleMessage: 1 binds friendList to the adapter, 2 shows a
     * contacts list and fills it with a full contact search when it is empty, 3 shows the given
     * list as it is, and 4 reruns setValues.
     */
    public static final int MSG_REFRESH = 4;
    public static final int MSG_FILTERED_LIST = 3;
    public static final int MSG_SEARCH_RESULTS = 2;
    public static final int MSG_LOAD_FRIENDS = 1;
    //views
    public ListView friendListView;

    /**
     * Touching a letter jumps the list to that letter's position, using the adapter's alpha
     * indexer.
     */
    public MyLetterListView letterListView;

    public TextView friendsTab;
    public TextView contactsTab;
    public SearchBar searchBar;
    /**
     * Inflated with no parent and added straight to the window rather than the layout, so it
     * floats over the screen; onDestroy must remove it from the WindowManager.
     */
    public TextView overlayText;

    public TitleView titleView;
    //data
    public FriendListAdapter friendAdapter;

    public ImRegRosterFromFriendHelper rosterHelper;
    public NetworkUtils2 dataHelper;
    public AccountController contactHelper;
    public ContactManager contactManager;

    /**
     * Read from the cache on a worker thread, then filled on the UI thread. Clearing and refilling
     * it in place keeps the adapter's reference to the same list object.
     */
    public ArrayList<FriendData> friendList = new ArrayList<FriendData>();    //friendList
    /**
     * Backs the contacts tab; it is filled from the cache at start and later replaced by search
     * results, with both writes made on the UI thread.
     */
    public ArrayList<FriendData> allContacts = new ArrayList<FriendData>();    //ContactList

    /**
     * Tells onItemClick which list a position refers to: true means friendList, false means
     * allContacts. It has to match the list the adapter is showing, or a tap opens the wrong
     * person.
     */
    public boolean showingFriends = false;
    public boolean firstLoad = true;
    public int pageIndex = 1;
    public String contactsCacheKey = AppConfig.contactsCachePrefix + AccountData.getInstance().getBindphonenumber();
    public TeamsHubApiClient friendStateHelper;

    public OnNotiReceiver notiReceiver;

    public void initContentView() {
        setContentView(R.layout.friend_list);
    }

    /**
     * Runs before setContentView in onCreate, so it touches no views; it creates the uiHandler and
     * hide task that onTouchingLetterChanged uses.
     */
    public void initController() {
        contactManager = ContactManager.instance(MyApplication.getApplicationInstance());
        uiHandler = new Handler();
        clearHintTask = new HideOverlayTask();

        rosterHelper = new ImRegRosterFromFriendHelper(AccountData.getInstance().getUsername());
        dataHelper = new NetworkUtils2(this);
    }

    public void initViews() {
        friendListView = (ListView) findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView) findViewById(R.id.friend_MLLV);
        titleView = (TitleView) findViewById(R.id.title);

        friendsTab = (TextView) findViewById(R.id.common_title_Tex_1);
        contactsTab = (TextView) findViewById(R.id.common_title_Tex_2);
        searchBar = (SearchBar) findViewById(R.id.search_bar);

        overlayText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);

        titleView.setTabTitles(getResources().getString(R.string.reg_user), getResources().getString(R.string.all_contact));

        // TYPE_APPLICATION with the not-touchable and not-focusable flags lets taps pass through
        // the overlay to the list underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A failed addView is only logged and leaves the overlay detached; onDestroy tolerates
        // that when it tries to remove it.
        try {
            windowManager.addView(overlayText, lp);
        } catch (Exception e) {
            Log.e(e);
        }

    }

    public void setListeners() {
        friendListView.setOnItemClickListener(this);
        letterListView.setOnTouchingLetterChangedListener(this);
        // Both callbacks go through the static trigger methods to doSearch and clearSearch, and
        // both of those run the same search on the current text.
        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                triggerSearch(FriendActivity.this);
            }

            @Override
            public void clear() {
                triggerClearSearch(FriendActivity.this);
            }
        };

        //注册好友变更广播
        IntentFilter filter = new IntentFilter();
        // The action string is used for the filter and for the listener key, so a matching
        // broadcast reaches finishNoti; onDestroy unregisters the receiver.
        filter.addAction("ONCON_FRIEND_CHANGED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addNotiListener("ONCON_FRIEND_CHANGED", this);
        AppLifecycleManager.registerLocalReceiver(this,
                notiReceiver, filter);

    }

    /**
     * Resets to the friends tab and starts both cache reads. friendList is emptied at once, but
     * allContacts keeps its old contents until its own cache read lands. It is also reached
     * through MSG_REFRESH and the friend-change notice.
     */
    public void setValues() {
        friendList.clear();
        friendsTab.setSelected(true);
        contactsTab.setSelected(false);
        showingFriends = true;

        loadCachedContacts();
        loadCachedFriends();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            int resId = v.getId();
            if (resId == R.id.common_title_TV_left) {
                finish();
            } else if (resId == R.id.common_title_TV_right) {
                // The sync task is an inner class of contactHelper and reports through
                // friendHandler; contactHelper is set in onCreate before any click can arrive.
                new Thread(contactHelper.new SyncFriendsTask(friendHandler)).start();
            } else if (resId == R.id.common_title_Tex_1) {
                friendsTab.setSelected(true);
                contactsTab.setSelected(false);
                showingFriends = true;
                sendFilteredList(friendList);
            } else if (resId == R.id.common_title_Tex_2) {
                friendsTab.setSelected(false);
                contactsTab.setSelected(true);
                showingFriends = false;
                // When search text is present, the contacts tab reruns the query instead of
                // showing allContacts unchanged.
                if (! TextUtils.isEmpty(searchBar.searchEdit.getText().toString())) {
                    clearSearch();
                } else {
                    sendAllContacts(allContacts);
                }
            }
        } catch (Exception e) {
            // Any failure in a click, such as a null helper, is printed and ignored, so the tap
            // does nothing.
            e.printStackTrace();
        }
    }

    /**
     * position indexes friendList or allContacts, depending on showingFriends.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int parentViewId = parent.getId();
        if (parentViewId == R.id.friend_LV) {
            if (showingFriends) {
                PersonInfoData friendData = new PersonInfoData();
                friendData.mobile = StringUtils2.formatMobile(friendList
                        .get(position).mobile);
                // Under a US locale a formatted number such as "0012025550100" loses its first
                // three characters and becomes "2025550100"; other locales keep the prefix.
                if(Locale.getDefault().getCountry().equals("US") && friendData.mobile.startsWith("001")){
                    friendData.mobile = friendData.mobile.substring(3);
                }
                friendData.name = friendList.get(position).contactName;

                FriendDataManager.startFriendDetail(this, friendData);
            } else {
                PersonInfoData friendData = new PersonInfoData();
                friendData.mobile = StringUtils2.formatMobile(allContacts.get(position).mobile);
                if(Locale.getDefault().getCountry().equals("US") && friendData.mobile.startsWith("001")){
                    friendData.mobile = friendData.mobile.substring(3);
                }
                friendData.name = allContacts.get(position).contactName;

                FriendDataManager.startFriendDetail(this, friendData);
            }
        }
    }

    /**
     * Nothing scrolls unless the adapter exists and its indexer has an entry for the letter, but
     * the overlay is shown either way.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (friendAdapter != null && friendAdapter.getAlphaIndexer().get(s) != null) {
            int position = friendAdapter.getAlphaIndexer().get(s);
            friendListView.setSelection(position);
        }

        overlayText.setText(s);
        overlayText.setVisibility(View.VISIBLE);
        // Removing the pending hide first means quick letter changes keep the overlay up until
        // 1500 ms after the last one.
        uiHandler.removeCallbacks(clearHintTask);
        uiHandler.postDelayed(clearHintTask, 1500);
    }

    public Handler uiHandler;
    public HideOverlayTask clearHintTask;


    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // The overlay starts INVISIBLE and is hidden here with GONE; setText and VISIBLE in
            // onTouchingLetterChanged bring it back.
            overlayText.setVisibility(View.GONE);
        }
    }


    private void doSearch() {
        refreshSearchResults();
    }

    private void clearSearch() {
        refreshSearchResults();
    }


    /**
     * Switches to the contacts tab, runs the contact search on a worker thread, then replaces
     * allContacts in place on the UI thread. If the search throws, the finally block still runs,
     * so allContacts ends up empty and the progress dialog is hidden.
     */
    private void refreshSearchResults() {
        contactsTab.setSelected(true);
        friendsTab.setSelected(false);
        showingFriends = false;

        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<FriendData> results = new ArrayList<FriendData>();
                try {
                    // Collects the results off the UI thread. allContacts is replaced and the
                    // adapter notified afterward, on the UI thread.
                    results.addAll(contactManager.search(searchBar.searchEdit.getText().toString()));

                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            allContacts.clear();
                            allContacts.addAll(results);
                            if (friendAdapter != null) {
                                friendAdapter.setList(allContacts);
                                friendAdapter.notifyDataSetChanged();
                            }
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hands aList to friendHandler as MSG_SEARCH_RESULTS from a worker thread. The message is
     * queued on the main looper before the dialog-hiding post, so the list change is handled
     * first.
     */
    private void sendAllContacts(final ArrayList<FriendData> aList) {
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = MSG_SEARCH_RESULTS;
                    msg.obj = aList;
                    friendHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Same route as sendAllContacts, but MSG_FILTERED_LIST shows the list as given, with no
     * fallback search when it is empty.
     */
    private void sendFilteredList(final ArrayList<FriendData> aList) {
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.obj = aList;
                    msg.what = MSG_FILTERED_LIST;
                    friendHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with search text in the bar clears the text and consumes the key; an empty bar lets
        // the activity handle back as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtils2.isEmpty(searchBar.searchEdit.getText().toString())) {
                return super.onKeyDown(keyCode, event);
            } else {
                searchBar.searchEdit.setText("");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the contact cache keyed by its prefix, "_" and the last username. A null result leaves
     * allContacts untouched, and no progress dialog is shown for this read.
     */
    private void loadCachedContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<FriendData> cachedContacts = new ArrayList<FriendData>();
                    cachedContacts = (ArrayList<FriendData>) FriendCircleStorage.readCache(
                            AppConfig.CONTACT_CACHE_PREFIX + "_" + AccountData.getInstance()
                                    .getLastUsername(), MyApplication.getApplicationInstance());
                    if (cachedContacts != null) {
                        refillOnUiThread(allContacts, cachedContacts);
                    }
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        }).start();
    }

    /** Replaces the list's contents with items on the UI thread, where the adapter reads the list. */
    private void refillOnUiThread(final ArrayList<FriendData> list, final ArrayList<FriendData> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.clear();
                list.addAll(items);
            }
        });
    }

    /**
     * Shows the progress dialog, reads the friend cache under the same kind of key and fills
     * friendList on the UI thread.
     */
    private void loadCachedFriends() {
        showProgressDialog(R.string.wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<FriendData> cachedList = new ArrayList<FriendData>();
                    cachedList = (ArrayList<FriendData>) FriendCircleStorage.readCache(AppConfig.FRIEND_CACHE_PREFIX
                            + "_"
                            + AccountData.getInstance()
                            .getLastUsername(), MyApplication.getApplicationInstance());
                    if (cachedList != null) {
                        refillOnUiThread(friendList, cachedList);

                    }
                    // Sent even on a cache miss, so the adapter is still created on first load.
                    // The refill was posted to the main looper before this message, so the adapter
                    // sees the filled list.
                    friendHandler.sendEmptyMessage(MSG_LOAD_FRIENDS);
                } catch (Exception e) {
                    Log.e(e);
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }


    private void noop() {
    }


    /**
     * The friend-change action reloads both lists and switches back to the friends tab.
     */
    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("ONCON_FRIEND_CHANGED".equals(action)) {
            setValues();//此处调用setValues()   来自于AppLifecycleManager.registerLocalReceiver(...
        }
    }


    /**
     * Order matters: contactHelper exists before clicks, initController precedes the layout, and
     * initViews must run before setListeners and setValues, which use the found views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        friendStateHelper = new TeamsHubApiClient(this);
        contactHelper = new AccountController(this);

        initController();
        initContentView();
        initViews();
        setListeners();
        setValues();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);

        // removeViewImmediate throws if the overlay was never added, so every Throwable is caught
        // here.
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeViewImmediate(overlayText);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 统计
        AnalyticsAgent.setCurrentPage(AppConstants.myPhonePath);
    }

    /**
     * Static, and it holds the activity through a WeakReference, so queued messages do not keep a
     * finished activity reachable.
     */
    public static class FriendHandler extends Handler {
        public WeakReference<FriendActivity> activityRef;

        public FriendHandler(FriendActivity activity) {
            super();
            activityRef = new WeakReference<FriendActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FriendActivity activity = activityRef.get();
            switch (msg.what) {
                // On the first load it creates the adapter over friendList and attaches it to the
                // list view; later loads point the existing adapter at friendList and notify it.
                case MSG_LOAD_FRIENDS:
                    try {
                    	activity.hideProgressDialog();
                        if (activity.friendAdapter == null) {
                            activity.friendAdapter = new FriendListAdapter(activity, activity.friendList);
                            activity.friendListView.setAdapter(activity.friendAdapter);
                            
                        } else {
                            activity.friendAdapter.setList(activity.friendList);
                            activity.friendAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_REFRESH:
                    activity.setValues();
                    break;
                // An empty list is filled in place with contactManager.search(""), run on the main
                // thread. When it came from sendAllContacts it is allContacts itself, so tap
                // positions still match what is shown.
                case MSG_SEARCH_RESULTS:
                    ArrayList<FriendData> aList = (ArrayList<FriendData>) msg.obj;
                    if (aList != null) {
                        if (aList.size() == 0) {
                            aList.addAll(activity.contactManager.search(""));
                            if (activity.friendAdapter != null) {
                                activity.friendAdapter.setList(aList);
                            }
                        }
                        if (activity.friendAdapter != null) {
                            activity.friendAdapter.setList(aList);
                        }
                    }
                    break;
                case MSG_FILTERED_LIST:
                    ArrayList<FriendData> failList = (ArrayList<FriendData>) msg.obj;
                    if (activity.friendAdapter != null) {
                        activity.friendAdapter.setList(failList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static accessors for fields and private methods; triggerSearch and triggerClearSearch are
     * how the search bar listener reaches doSearch and clearSearch.
     */
    public static ArrayList getAllContacts(FriendActivity activity) {
        return activity.allContacts;
    }

    public static void triggerSearch(FriendActivity activity) {
        activity.doSearch();
    }

    public static void triggerClearSearch(FriendActivity activity) {
        activity.clearSearch();
    }

    public static SearchBar getSearchBar(FriendActivity activity) {
        return activity.searchBar;
    }

    public static ArrayList getFriendList(FriendActivity activity) {
        return activity.friendList;
    }

    public static FriendHandler getFriendHandler(FriendActivity activity) {
        return activity.friendHandler;
    }
}
