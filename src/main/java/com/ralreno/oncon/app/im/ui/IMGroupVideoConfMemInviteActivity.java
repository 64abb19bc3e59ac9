/*
 * Lets the user pick people from one group, named by the "groupId" extra, to invite into a video
 * conference. onCreate builds the views and reads cached group info, then setValues builds owner
 * and member rows on a worker thread and hands off to doSearch, which filters them on another
 * thread and publishes the result to the list on the UI thread. Member-query callbacks and
 * ONCON_FRIEND_CHANGED notifications rerun setValues. The right title button sends the chosen URIs
 * to the conference action, while back or the left button may reopen the conference screen, and a
 * floating overlay briefly shows the touched index letter.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.MyLetterListView;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.AppLifecycleManager;
import unnamed.ConfData;
import unnamed.ContactListAdapter;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.ImDataManager;
import unnamed.ImManager;
import unnamed.PinyinComparator;
import unnamed.PinyinUtil;

public class IMGroupVideoConfMemInviteActivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener {
    /**
     * Backing list of the adapter; it is cleared and refilled in place on the UI thread so the
     * adapter keeps seeing the same instance.
     */
    public ArrayList<String[]> searchResults = new ArrayList<String[]>();
    /**
     * Handed to the adapter when it is created and read on confirm, so it is the selection state
     * for the whole screen.
     */
    public ArrayList<String> selectedMembers = new ArrayList<String>();
    /**
     * Each row holds four strings: URI, display name, pinyin of the name, and section label.
     */
    public ArrayList<String[]> ownerItems = new ArrayList<String[]>();
    public ArrayList<String[]> memberItems = new ArrayList<String[]>();
    /**
     * Only confNo is used, as the group id for lookups and for matching member-query callbacks.
     */
    public ConfData groupRequest;
    /**
     * Null when the group is not cached at start; queryMember replaces it once fresh info is
     * available.
     */
    public GroupInfo groupInfo;
    public ListView listView;
    public MyLetterListView letterListView;
    public ContactListAdapter contactAdapter;
    public HideOverlayRunnable hideOverlayRunnable;
    public Handler handler;
    public TextView overlayView;
    public OnNotiReceiver notiReceiver;
    public SearchBar searchBar;
    public SIXmppGroupManagerListener groupManagerListener;

    public ContactNameResolver contactHelper;
    /**
     * Overwritten in onCreate by the "channel" extra, which may be null; only "confin" changes
     * what happens on leaving.
     */
    public String channel = "";

    public void initContentView() {
        setContentView(R.layout.app_im_group_videoconf_mem_invite);
    }

    public void initController() {
        contactHelper = ImDataManager.getInstance().getContactNameResolver();
        // Created during onCreate, so overlay-hiding runnables run on the main thread.
        handler = new Handler();
        hideOverlayRunnable = new HideOverlayRunnable();
    }

    public void initViews() {
        listView = (ListView)findViewById(R.id.friend_LV);
        letterListView = (MyLetterListView)findViewById(R.id.friend_MLLV);
        searchBar = (SearchBar)findViewById(R.id.search_bar);
        searchBar.editText.setHint(R.string.search_memo2);

        // The overlay lives in its own window, not in the layout; being not touchable and not
        // focusable, it never takes touches from the list below it.
        overlayView = (TextView)LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try{
            // If adding fails, the error is only logged, and later setText and visibility calls
            // still act on the detached view.
            windowManager.addView(overlayView, lp);
        }catch (Exception e){
            Log.error(e);
        }
    }

    /**
     * 获取群成员
     */
    private void loadMembers() {
        // Cleared first so that repeated reloads replace the rows rather than appending
        // duplicates.
        memberItems.clear();
        // Iterates over a copy of the group's member list rather than the list itself.
        ArrayList<String> users = new ArrayList<String>();
        users.addAll(groupInfo.members);
        for (String uri : users) {
            String[] item = new String[4];
            item[0] = uri;
            item[1] = contactHelper.getDisplayName(uri);
            item[2] = PinyinUtil.toPinyin(item[1]);
            // The section letter is the upper-cased first pinyin character; an empty pinyin
            // string gets "#".
            item[3] = TextUtils.isEmpty(item[2]) ? "#" : String.valueOf(Character.toUpperCase(item[2].charAt(0)));
            memberItems.add(item);
        }
        try {
            // A failing comparator is logged and leaves the rows in group order.
            Collections.sort(memberItems, new PinyinComparator());
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * 获取群主
     */
    private void loadOwners() {
        ownerItems.clear();
        ArrayList<String> users = new ArrayList<String>();
        users.addAll(groupInfo.owners);
        for (String uri : users) {
            String[] item = new String[4];
            item[0] = uri;
            item[1] = contactHelper.getDisplayName(uri);
            item[2] = PinyinUtil.toPinyin(item[1]);
            // Every owner gets the same localized label, so all owners share one section heading
            // instead of letters.
            item[3] = getString(R.string.group_info_master);
            ownerItems.add(item);
        }
        try {
            Collections.sort(ownerItems, new PinyinComparator());
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Maps each selected URI to itself, so duplicates collapse; for example ["a","b","a"] gives
     * {a=a, b=b}.
     */
    private HashMap<String, Object> buildSelectedMap() {
        HashMap<String, Object> selectedItems = new HashMap<String, Object>();
        int size = selectedMembers.size();
        for (int i = 0; i < size; i++) {
            String uri = selectedMembers.get(i);
            selectedItems.put(uri, uri);
        }
        return selectedItems;
    }

    @Override
    public void onBackPressed() {
        // While a search term is present, the first back press only clears it; the next one leaves
        // the screen.
        if(!TextUtils.isEmpty(searchBar.editText.getText().toString())){
            searchBar.editText.setText("");
            return;
        }

        launchConference();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            launchConference();
            IMGroupVideoConfMemInviteActivity.this.finish();

        } else if (id == R.id.common_title_TV_right) {
            // The limit is checked on the list size: 0 or more than 20 entries shows a toast and
            // stays, while 1 to 20 proceeds.
            if (selectedMembers.size() == 0) {
                super.toastToMessage(R.string.please_choose_contacts);
                return;
            }
            if(selectedMembers.size() > 20){
                super.toastToMessage(R.string.message_limit_people);
                return;
            }
            // Explicit to this package; carries launch code 24 and the URI map under "members".
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            intent.putExtra("launch", 24);
            intent.putExtra("members", buildSelectedMap());
            startActivity(intent);
            IMGroupVideoConfMemInviteActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before initViews, because the handler and the hide runnable must exist before any
        // letter touch.
        initController();
        initContentView();
        initViews();
        channel = getIntent().getStringExtra("channel");
        groupRequest = new ConfData();
        groupRequest.confNo = this.getIntent().getStringExtra("groupId");
        // May return null; loadOwners would then throw inside setValues' worker, which prints the
        // error and still shows the empty list.
        groupInfo = ImDataManager.getInstance().getGroupInfo(groupRequest.confNo);
        setValues();
        setListeners();
        // Asks for a fresh copy of the group; the queryMember callback registered in setListeners
        // reloads the rows when it arrives.
        ImManager.getInstance().loadGroup(groupRequest.confNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in setListeners.
        AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try{
            // Wrapped because the overlay may never have been attached if addView failed in
            // initViews.
            windowManager.removeViewImmediate(overlayView);
        }catch (Throwable e){
            e.printStackTrace();
        }
        if (groupManagerListener != null) {
            ImManager.getInstance().getGroupManager().removeGroupManagerListener(groupManagerListener);
        }
    }

    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("ONCON_FRIEND_CHANGED".equals(action)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setValues shows a progress dialog, so it is posted to the UI thread instead
                    // of running on the notifying thread.
                    setValues();
                }
            });
        }
    }

    private void launchConference(){
        // A null or empty channel means nothing extra is launched on leaving.
        if(TextUtils.isEmpty(channel)){
            return;
        }
        if("confin".equals(channel)) {
            // Starts the conference action with no extras, unlike the confirm path, which passes
            // members.
            Intent intent = new Intent(getString(R.string.action_conf));
            intent.setPackage(getPackageName());
            startActivity(intent);
        }
    }

    private void clearSearch() {
        // Only reruns the search; with the text now empty this restores the full owner-plus-member
        // list.
        doSearch();
    }

    private void doSearch() {
        showProgressDialog(R.string.wait, false);
        new Thread() {
            public void run() {
                final String keyword = searchBar.editText.getText().toString();
                final ArrayList<String[]> s = new ArrayList<String[]>();
                try {
                    // An empty keyword lists owners first and members after, each already sorted.
                    if (TextUtils.isEmpty(keyword)) {
                        s.addAll(ownerItems);
                        s.addAll(memberItems);
                    } else {
                        for (String[] item : ownerItems) {
                            // Case-sensitive substring match on the URI or display name only;
                            // pinyin is not searched. For example, "li" matches the name "Alice"
                            // but not "LI".
                            if (item[0].indexOf(keyword) > -1 || item[1].indexOf(keyword) > -1) {
                                s.add(item);
                            }
                        }
                        for (String[] item : memberItems) {
                            if (item[0].indexOf(keyword) > -1 || item[1].indexOf(keyword) > -1) {
                                s.add(item);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The shared list is changed only here, on the UI thread, so the
                            // adapter never sees a partly filled list.
                            searchResults.clear();
                            searchResults.addAll(s);
                            if (contactAdapter == null) {
                                // The adapter is created lazily on the first result; later
                                // searches only notify it.
                                contactAdapter = new ContactListAdapter(IMGroupVideoConfMemInviteActivity.this, searchResults, selectedMembers);
                                listView.setAdapter(contactAdapter);
                            } else {
                                contactAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally so the dialog closes even if binding throws.
                            hideProgressDialog();
                        }
                    }
                });
            }
        }.start();
    }

    public void setListeners() {
        letterListView.setOnTouchingLetterChangedListener(this);
        searchBar.searchListener = new SearchBar.SearchListener() {

            @Override
            public void search() {
                doSearch();
            }

            @Override
            public void clear() {
                clearSearch();
            }
        };
        IntentFilter filter = new IntentFilter();
        // Friend changes can alter display names, so setValues rebuilds the rows when this
        // broadcast arrives.
        filter.addAction("ONCON_FRIEND_CHANGED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, filter);
        // Of the group callbacks, only queryMember does anything; all the others are empty.
        groupManagerListener = new SIXmppGroupManagerListener() {
            @Override
            public void joinNewGroup(SIXmppGroupInfo sIXmppGroupInfo) {

            }

            @Override
            public void updGroupName(String s, String s2) {

            }

            @Override
            public void queryAllGroups() {

            }

            @Override
            public void queryMember(String s) {
                // Callbacks for other groups are ignored; the group info is fetched again so a group
                // that was not cached at start is picked up, and reloads are skipped while it is
                // still missing, because loadOwners would then fail.
                GroupInfo fresh = TextUtils.equals(s, groupRequest.confNo) ? ImDataManager.getInstance().getGroupInfo(groupRequest.confNo) : null;
                if (fresh != null) {
                    groupInfo = fresh;
                }
                if (groupInfo != null && TextUtils.equals(s, groupRequest.confNo)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setValues();
                        }
                    });
                }
            }

            @Override
            public void joinMember(String s, ArrayList<String> arrayList) {

            }

            @Override
            public void removeMember(String s, String s2) {

            }

            @Override
            public void updRoleType(String s, String s2, SIXmppGroupInfo.RoleType roleType) {

            }

            @Override
            public void leaveGroup(String s, String s2) {

            }
        };
        // Removed again in onDestroy.
        ImManager.getInstance().getGroupManager().addGroupManagerListener(groupManagerListener);
    }

    public void setValues() {
        // The dialog is hidden when loading ends, and doSearch immediately shows its own until
        // filtering finishes.
        showProgressDialog(R.string.wait, false);
        new Thread() {
            public void run() {
                try {
                    // Owners are loaded before members, the same order in which doSearch
                    // concatenates them. If this throws, the lists keep whatever state they had
                    // and the search still runs.
                    loadOwners();
                    loadMembers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        doSearch();
                    }
                });
            }
        }.start();

    }

    /**
     * Hides the index overlay; posted with a delay from onTouchingLetterChanged.
     */
    public class HideOverlayRunnable implements Runnable {

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }

    }

    // 监听通讯录 字母导航
    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter only exists after the first search result has reached the UI thread, so a
        // letter touch before that only shows the overlay.
        if (contactAdapter != null && contactAdapter.getIndexMap().get(s) != null) {
            final int position = contactAdapter.getIndexMap().get(s);
            // The index map gives the adapter position of the first row in that section; letters
            // with no section leave the scroll position unchanged.
            listView.setSelection(position);
        }
        overlayView.setText(s);
        overlayView.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 1500 ms timer on each touch, so the overlay
        // stays up while the finger moves between letters.
        handler.removeCallbacks(hideOverlayRunnable);
        handler.postDelayed(hideOverlayRunnable, 1500);
    }
}
