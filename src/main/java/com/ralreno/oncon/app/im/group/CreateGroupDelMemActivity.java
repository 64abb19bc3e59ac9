/*
 * Lets the user tick members to remove from the pending group list passed in as the "members"
 * extra, and returns the ticked keys in "delMembers" with RESULT_OK. Members are shown sorted by
 * pinyin, with a side letter index and a search bar. LoadMembersTask rebuilds the sorted entries
 * and then filters them, while SearchTask only filters the entries it already has. Both tasks hand
 * their result to displayEntries on the main thread. A friend-change broadcast triggers a full
 * reload, and no more than maxSelectCount members can be returned.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.SideIndexBar;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.AppLifecycleManager;
import unnamed.ContactNameResolver;
import unnamed.DisplayUtils;
import unnamed.FriendSelectAdapter;
import unnamed.ImDataManager;
import unnamed.PinyinComparator;
import unnamed.PinyinUtil;
import unnamed.StringUtils2;

public class CreateGroupDelMemActivity extends BaseActivity implements SideIndexBar.OnLetterSelectedListener {
    public TitleView titleView;
    public FriendSelectAdapter adapter;
    public SearchBar searchBar;
    public SideIndexBar sideIndexBar;
    public ListView listView;
    public TextView overlayView;

    /**
     * Re-read from the intent on every setValues call, so each reload starts from the list the
     * caller passed in.
     */
    public HashMap<String, Object> members;
    public ContactNameResolver nameResolver;
    /**
     * The upper limit on ticked members, checked when the delete button is tapped.
     */
    public int maxSelectCount = 10;
    /**
     * The list object the adapter holds. displayEntries refills it in place so the adapter keeps
     * the same list instance.
     */
    public ArrayList<String[]> filteredItems = new ArrayList<>();
    /**
     * Shared with the adapter through setSelectedMembers and changed by its check callback. Its
     * size drives the delete button.
     */
    public ArrayList<String> selectedMembers = new ArrayList<>();
    public ArrayList<String[]> cachedEntries = new ArrayList<>();

    public Handler handler;
    public HideOverlayTask hideOverlayTask;
    public String searchKeyword;
    public ArrayList<String[]> sortedMemberEntries = new ArrayList<>();
    public OnNotiReceiver notiReceiver;

    public void initContentView() {
        setContentView(R.layout.app_im_group_mem_del);
    }

    public void initController() {
        nameResolver = ImDataManager.getInstance().getNameResolver();
        // Created during onCreate, so it posts to the main thread, where the overlay view is
        // hidden.
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
    }

    private static void rebuildMemberList(CreateGroupDelMemActivity delMemActivity) {
        delMemActivity.buildMemberList();
    }

    /**
     * Each entry is username, display name, pinyin, index letter; the sort sees pinyin through
     * PinyinComparator. An empty pinyin gets the index letter "#".
     */
    private void buildMemberList() {
        sortedMemberEntries.clear();
        ArrayList<String> mkeys = new ArrayList<>();
        mkeys.addAll(members.keySet());
        for (String username : mkeys) {
            // username, display name, pinyin, index letter
            String[] id = new String[4];

            id[0] = username;
            id[1] = nameResolver.getDisplayName(id[0]);
            id[2] = PinyinUtil.toPinyin(id[1]);
            // The index letter is the upper-cased first pinyin character, or "#" when the pinyin
            // is empty. For example, pinyin "zhang" gives "Z".
            id[3] = TextUtils.isEmpty(id[2]) ? "#" : String.valueOf(java.lang.Character.toUpperCase(id[2].charAt(0)));
            sortedMemberEntries.add(id);
        }

        try {
            // A comparator failure is only logged, and the list is still shown in whatever order
            // it is left in.
            Collections.sort(sortedMemberEntries, new PinyinComparator());
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private static void resetFriendEntries(CreateGroupDelMemActivity delMemActivity) {

        delMemActivity.clearFriendEntries();
    }

    private void clearFriendEntries() {
        cachedEntries.clear();
    }

    private static void onSearchCleared(CreateGroupDelMemActivity delMemActivity) {
        delMemActivity.clearSearch();
    }

    private static void startSearch(CreateGroupDelMemActivity delMemActivity) {
        delMemActivity.doSearch();
    }

    public void initViews() {

        titleView = (TitleView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.friend_LV);
        sideIndexBar = (SideIndexBar) findViewById(R.id.friend_MLLV);
        sideIndexBar.setNavigationBarHeight(DisplayUtils.getNavigationBarHeight(this));
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.et_search.setHint(R
                .string.search_memo2);
        overlayView = (TextView)
                LayoutInflater.from(this).inflate(R.layout.overlay, null);
        // The overlay starts invisible and is added as its own window that takes no focus or
        // touches, so it never blocks the list. It is shown only while a letter is being selected.
        overlayView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager
                .LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat
                .TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            windowManager.addView(overlayView, lp);
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    private static void refreshEntries(CreateGroupDelMemActivity delMemActivity, ArrayList entries) {
        delMemActivity.displayEntries(entries);
    }

    private static ArrayList searchEntries(CreateGroupDelMemActivity delMemActivity, String keyword) {
        return delMemActivity.filterEntries(keyword);
    }

    /**
     * Clearing just runs the search again with the field's current text.
     */
    private void clearSearch() {
        doSearch();
    }

    private void doSearch() {
        // The dialog is hidden in SearchTask's onPostExecute.
        showProgressDialog(R.string.wait, true);
        String keyword = searchBar.et_search.getText().toString();
        new SearchTask().execute(keyword);
    }

    private void updateDeleteButton(int selected) {
        String deleteBtnText;
        // The button reads plain "delete" in the disabled colour when nothing is ticked. With 3
        // ticked it reads "delete(3)" in the normal colour.
        if (selected == 0) {
            deleteBtnText = getString(R.string.delete);
        } else {
            deleteBtnText = getString(R.string.delete) + "(" + selected + ")";
        }
        titleView.setRightValue(deleteBtnText);

        if (selected == 0) {
            titleView.getRightView().setTextColor(getResources()
                    .getColor(R.color.title_center_text_disable_color));
        } else {
            titleView.getRightView().setTextColor(getResources()
                    .getColor(R.color.title_center_text_color));
        }
    }

    private ArrayList filterEntries(String keyword) {
        ArrayList entries = new ArrayList();
        try {
            // An empty keyword returns every entry. Otherwise an entry matches when its username
            // or display name contains the keyword as a case-sensitive substring. Cached entries
            // come before sorted members in the result.
            if (TextUtils.isEmpty(keyword)) {
                entries.addAll(cachedEntries);

                entries.addAll(sortedMemberEntries);

            } else {

                for (String[] id : cachedEntries) {
                    if (id[0].indexOf(keyword) > -1 || id[1].indexOf(keyword) > -1) {
                        entries.add(id);
                    }
                }

                for (String[] entry : sortedMemberEntries) {
                    if (entry[0].indexOf(keyword) > -1 || entry[1].indexOf(keyword) > -1) {
                        entries.add(entry);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(ex);
        }

        return entries;
    }

    private void displayEntries(ArrayList newEntries) {
        try {
            filteredItems.clear();
            // The contents are replaced in place, so the adapter created below keeps seeing the
            // current results.
            filteredItems.addAll(newEntries);

            // The adapter is built on the first display only. Later calls just notify it of the
            // refilled list.
            if (adapter == null) {
                adapter = new FriendSelectAdapter(this, filteredItems);
                adapter.setOnCheckListener(new FriendSelectAdapter.OnCheckListener() {
                    @Override
                    public void onCheck(String userID, boolean isChecked) {
                        if (isChecked) {
                            selectedMembers.add(userID);
                        } else {
                            selectedMembers.remove(userID);
                        }
                        updateDeleteButton(selectedMembers.size());
                    }
                });
                adapter.setListView(listView);
                adapter.setSelectedMembers(selectedMembers);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // refresh the side index from the adapter's sections
            sideIndexBar.setSections(adapter.getSections());
        } catch (Exception ex) {
            Log.e(ex);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.common_title_TV_left) {
            finish();
        } else if (i == R.id.common_title_TV_right) {
            // The list returned must hold between 1 and maxSelectCount entries, and either limit
            // shows a toast instead of returning.
            if (selectedMembers.size() == 0) {
                toastToMessage(R.string.message_minselect_people);
                return;
            }

            if (selectedMembers.size() > maxSelectCount) {
                toastToMessage(getString(R.string.app_im_select_max_num, maxSelectCount));
                return;
            }
            Intent intent = new Intent();
            // The ArrayList travels as a Serializable extra, and CreateGroupActivity reads it back
            // as List<String>.
            intent.putExtra("delMembers", selectedMembers);
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        // initController comes first so the name resolver and the handler exist before setValues
        // starts loading.
        initContentView();
        initViews();
        setValues();
        setListeners();
        // Starts disabled, since selectedMembers is empty.
        updateDeleteButton(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that setListeners registered, and removes the overlay window added
        // in initViews.
        AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            windowManager.removeViewImmediate(overlayView);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a search term is present, the back key clears the search field instead of
            // leaving the screen.
            if (!StringUtils2.isEmpty(searchBar.et_search.getText().toString())) {
                searchBar.et_search.setText("");
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setListeners() {
        sideIndexBar.setOnLetterSelectedListener(this);

        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                startSearch(CreateGroupDelMemActivity.this);
            }

            @Override
            public void clear() {
                onSearchCleared(CreateGroupDelMemActivity.this);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_FRIEND_CHANGED");
        notiReceiver = new OnNotiReceiver();
        // Friend-change notices reach finishNoti on this activity.
        notiReceiver.addListener("ONCON_FRIEND_CHANGED", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, filter);
    }

    @Override
    public void finishNoti(String action) {
        super.finishNoti(action);
        if ("ONCON_FRIEND_CHANGED".equals(action)) {
            // setValues touches the progress dialog and the search field, so it runs on the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setValues();
                }
            });
        }
    }

    public void setValues() {

        showProgressDialog(R.string.wait, true);
        String keyword = searchBar.et_search.getText().toString();
        // The passed-in map replaces the current one, and the reload below uses the search text
        // current at this moment.
        members = (HashMap<String, Object>) getIntent().getSerializableExtra("members");
        new LoadMembersTask().execute(keyword);
    }

    /* ------------- Async tasks ------------- */
    public class LoadMembersTask extends AsyncTask<String, Integer, ArrayList> {
        @Override
        public ArrayList doInBackground(String... params) {
            try {
                // Runs off the main thread. It clears the cached entries and rebuilds the sorted
                // list from members, and a failure is logged before filtering still runs.
                resetFriendEntries(CreateGroupDelMemActivity.this);
                rebuildMemberList(CreateGroupDelMemActivity.this);
            } catch (Exception e) {
                Log.e(e);
            }

            // params[0] is the search text captured in setValues.
            return searchEntries(CreateGroupDelMemActivity.this, params[0]);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // do nothing
        }

        @Override
        public void onPostExecute(ArrayList result) {
            // onPostExecute runs on the main thread, so the list and the dialog can be updated
            // here.
            refreshEntries(CreateGroupDelMemActivity.this, result);
            hideProgressDialog();
        }
    }

    public class SearchTask extends AsyncTask<String, Integer, ArrayList> {
        @Override
        public ArrayList doInBackground(String... params) {
            return searchEntries(CreateGroupDelMemActivity.this, params[0]);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            // do nothing
        }

        @Override
        public void onPostExecute(ArrayList result) {
            refreshEntries(CreateGroupDelMemActivity.this, result);
            hideProgressDialog();
        }
    }

    @Override
    public void onLetterSelected(String letter, int position) {
        // Each new letter cancels the pending hide and restarts the 1500 ms timer. During rapid
        // scrubbing the overlay stays up and hides 1.5 s after the last letter.
        adapter.scrollToLetter(letter);
        overlayView.setText(letter);
        overlayView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 1500);
    }

    public class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // Hidden with GONE, whereas the overlay starts out INVISIBLE.
            overlayView.setVisibility(View.GONE);
        }
    }
}
