/*
 * Shows a group's owners and members in an alphabetically indexed, searchable list, with no
 * selection or deletion; the left title button closes it. setValues builds the owner and member
 * rows on a plain background thread and then calls doSearch on the UI thread. doSearch filters the
 * rows on another thread and copies the result into displayRows for the adapter back on the UI
 * thread. A friend-change broadcast repeats the whole sequence, and a floating letter overlay
 * added to the window appears for 1.5 s after a side index bar touch. initViews must run before
 * setValues, because doSearch reads the search box.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.receiver.OnNotiReceiver;
import com.ralreno.oncon.widget.SearchBar;
import com.ralreno.oncon.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppLifecycleManager;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.GroupMemberMngAdapter;
import unnamed.ImDataManager;
import unnamed.PinyinUtil;
import unnamed.PinyinComparator;
import unnamed.ScreenUtil;
import unnamed.StringUtils2;

/**
 * 群成员管理界面。
 */
public class IMGroupMemMngActivity extends BaseActivity implements
        SideIndexBar.OnLetterSelectedListener {

    public String groupId;
    public GroupInfo group;

    public SearchBar searchBar;
    public SideIndexBar sideIndexBar;
    public ListView listView;

    public TextView overlayView;
    public Handler handler;
    public MemMngHideOverlayTask hideTask;

    public ContactNameResolver contactInfo;

    /**
     * The same list instance the adapter is constructed with, so searches clear and refill it
     * rather than replacing it.
     */
    public ArrayList<String[]> displayRows = new ArrayList<>();

    public ArrayList<String> selectedIds = new ArrayList<>();
    public GroupMemberMngAdapter adapter;

    public OnNotiReceiver notiReceiver;


    /**
     * Each row is a String[4]: id, display name, pinyin of that name, and index letter; owners
     * always get "#".
     */
    public ArrayList<String[]> ownerRows = new ArrayList<>();
    public ArrayList<String[]> memberRows = new ArrayList<>();

    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        // A friend change can rename contacts, so the rows are rebuilt; posting to the UI thread
        // lets setValues show its dialog there.
        if ("ONCON_FRIEND_CHANGED".equals(noti)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    setValues();
                }
            });
        }
    }

    public void initContentView() {
        setContentView(R.layout.app_im_group_mem_mng);
    }

    public void initController() {
        contactInfo = ImDataManager.getInstance().getContactNameResolver();

        handler = new Handler();
        hideTask = new MemMngHideOverlayTask();
    }

    public void initViews() {

        listView = (ListView) findViewById(R.id.friend_LV);
        sideIndexBar = (SideIndexBar) findViewById(R.id.friend_MLLV);
        sideIndexBar.setNavigationBarHeight(ScreenUtil
                .getNavBarHeight(IMGroupMemMngActivity.this));
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.editText.setHint(R.string.search_memo2);

        // floating letter shown while the side index bar is touched
        overlayView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        // Not touchable or focusable, so the overlay never takes touches from the list below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        try {
            windowManager.addView(overlayView, lp);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left title button has an action here; other clicks are handled by BaseActivity
        // alone.
        switch (v.getId()) {
            case R.id.common_title_TV_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler, hide task and name resolver must exist before the views and loading use
        // them.
        initController();
        initContentView();
        initViews();
        groupId = getIntent().getStringExtra("groupId");
        group = ImDataManager.getInstance().getGroupInfo(groupId);

        setValues();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from setListeners and removes the overlay; errors, such as the
        // overlay never having been added, are only printed.
        AppLifecycleManager.unregisterLocalReceiver(this, notiReceiver);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeViewImmediate(overlayView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with search text clears the box and stays on the screen; with an empty box it
        // leaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!StringUtils2.isEmpty(searchBar.editText.getText().toString())) {
                searchBar.editText.setText("");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListeners() {
        sideIndexBar.setOnLetterSelectedListener(this);
        searchBar.listener = new SearchBar.SearchListener() {

            @Override
            public void clear() {
                clearSearch();
            }

            @Override
            public void search() {
                doSearch();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("ONCON_FRIEND_CHANGED");
        notiReceiver = new OnNotiReceiver();
        notiReceiver.register("ONCON_FRIEND_CHANGED", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, filter);
    }

    public void setValues() {
        // Works in two stages: the build on a new thread, then doSearch on the UI thread. This
        // dialog is hidden just before doSearch shows its own, so one dialog covers each stage.
        showProgressDialog(R.string.wait, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    buildOwnerRows();
                    buildMemberRows();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        doSearch();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onLetterSelected(String letter, int position) {
        adapter.scrollToLetter(letter);
        overlayView.setText(letter);
        overlayView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideTask);
        // Cancelling the pending hide first keeps the overlay up until 1.5 s after the latest
        // touch.
        handler.postDelayed(hideTask, 1500L);
    }

    /**
     * Clearing just reruns the search, and an empty box lists every row.
     */
    private void clearSearch() {
        doSearch();
    }

    private void doSearch() {
        showProgressDialog(R.string.wait, false);
        new Thread() {
            @Override
            public void run() {
                // The query is read on the worker thread, at the moment the thread runs.
                final String query = searchBar.editText.getText().toString();
                final ArrayList results = new ArrayList();
                try {
                    // An empty query returns owners then members unfiltered. Otherwise rows match
                    // by case-sensitive substring on the id or the name, owners first: for "an",
                    // id "an01" and name "Ryan" both match, while "AN" does not.
                    if (TextUtils.isEmpty(query)) {
                        results.addAll(ownerRows);
                        results.addAll(memberRows);
                    }else{
                        for(String[] row : ownerRows){
                            if(row[0x0].indexOf(query) > -1
                                    || row[0x1].indexOf(query) > -1){
                                results.add(row);
                            }
                        }

                        for(String[] row : memberRows){
                            if(row[0x0].indexOf(query) > -1
                                    || row[0x1].indexOf(query) > -1){
                                results.add(row);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Runs on the UI thread; the adapter is created on the first search
                            // only and just notified afterwards. The finally block hides the
                            // dialog even when the refresh fails.
                            displayRows.clear();
                            displayRows.addAll(results);
                            if (adapter == null) {
                                adapter = new GroupMemberMngAdapter(
                                        IMGroupMemMngActivity.this, displayRows,
                                        group);
                                adapter.setListView(listView);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }

                            // The side bar letters are re-read from the adapter after every
                            // search.
                            sideIndexBar.setLetters(adapter.getLetters());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            hideProgressDialog();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Hides the letter overlay; onLetterSelected posts it with a 1.5 s delay.
     */
    public class MemMngHideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    private void buildOwnerRows() {
        ownerRows.clear();
        ArrayList<String> admins = new ArrayList<>();
        // Works on a copy of the owner ids instead of iterating group.owners directly.
        admins.addAll(group.owners);
        for (String id : admins) {
            String[] row = new String[0x4];
            row[0x0] = id;
            row[0x1] = contactInfo.resolveName(id);
            row[0x2] = PinyinUtil.toPinyin(row[0x1]);
            row[0x3] = "#";

            ownerRows.add(row);
        }

        try{
        // A sort failure is only logged, and the rows stay in the list in their current order.
        Collections.sort(ownerRows, new PinyinComparator());
    }catch (Exception e){
        Log.error(e);
    }
    }

    /**
     * Members are indexed by their upper-cased first pinyin character, e.g. "wang" gives "W".
     */
    private void buildMemberRows() {
        memberRows.clear();
        ArrayList<String> members = new ArrayList<>();
        members.addAll(group.members);
        for (String id : members) {
            String[] row = new String[4];
            row[0x0] = id;
            row[0x1] = contactInfo.resolveName(id);
            row[0x2] = PinyinUtil.toPinyin(row[0x1]);
            // An empty pinyin string falls under the "#" heading.
            row[0x3] = TextUtils.isEmpty(row[0x2]) ? "#" : String.valueOf(Character
                    .toUpperCase(row[0x2].charAt(0)));

            memberRows.add(row);
        }

        try{
            // As with owners, a comparator exception is logged and building ends with the rows
            // already added.
            Collections.sort(memberRows, new PinyinComparator());
        }catch (Exception e){
            Log.error(e);
        }
    }
}
