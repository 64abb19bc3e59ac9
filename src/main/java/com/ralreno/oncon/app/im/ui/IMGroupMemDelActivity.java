/*
 * Lets the user pick group members from an alphabetically indexed, searchable list and remove them
 * from the group. Rows for owners and members are built off the UI thread from the group's id
 * lists. They are filtered by the search text and copied into displayRows, which backs the
 * adapter. Checking a row adds or removes its id in selectedIds, and the title's right button
 * sends those ids to the group in a background task. A friend-change broadcast rebuilds the rows,
 * and a floating letter overlay added to the window is shown briefly when the side index bar is
 * touched. onCreate must run initViews before setValues, because loading reads the search box and
 * fills the views.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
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
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppLifecycleManager;
import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.GroupMemberDelAdapter;
import unnamed.ImDataManager;
import unnamed.PinyinUtil;
import unnamed.PinyinComparator;
import unnamed.ApiResult;
import unnamed.ScreenUtil;
import unnamed.StringUtils2;

/**
 * 群成员删除界面。
 */
public class IMGroupMemDelActivity extends BaseActivity implements
        SideIndexBar.OnLetterSelectedListener {

    /**
     * Read from the "groupId" intent extra in onCreate and used only to look up group.
     */
    public String groupId;
    /**
     * Supplies the owner and member id lists and receives the kick request; if the lookup returns
     * null, row building throws and LoadMembersTask logs it, leaving the lists empty.
     */
    public GroupInfo group;

    public TitleView titleView;
    public SearchBar searchBar;
    public SideIndexBar sideIndexBar;
    public ContactNameResolver contactInfo;
    public ListView listView;
    public MemDelHideOverlayTask hideOverlayTask;
    public TextView overlayView;
    public Handler handler;
    /**
     * Checked only when the delete button is pressed, so more rows can be ticked, but a submit
     * with 11 selected is refused with a toast.
     */
    public int maxSelect = 10;

    /**
     * The same list instance passed to the adapter's constructor, so applyRows clears and refills
     * it in place instead of assigning a new list.
     */
    public ArrayList<String[]> displayRows = new ArrayList<>();

    /**
     * Ids of checked rows in the order they were checked; filled by the adapter's check listener,
     * also handed to the adapter via setSelectedIds, and passed as the kick list.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public GroupMemberDelAdapter adapter;

    public OnNotiReceiver notiReceiver;


    /**
     * Each row is a String[4]: id, resolved display name, pinyin of that name, and index letter;
     * owner rows always carry "#" as their letter.
     */
    public ArrayList<String[]> ownerRows = new ArrayList<>();
    /**
     * Same row layout as ownerRows, but indexed by the first pinyin letter.
     */
    public ArrayList<String[]> memberRows = new ArrayList<>();


    @Override
    public void finishNoti(String noti) {
        super.finishNoti(noti);
        // A friend change can rename contacts, so every row is rebuilt; the reload is posted to
        // the UI thread because setValues shows a dialog and starts an AsyncTask.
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
        setContentView(R.layout.app_im_group_mem_del);
    }

    public void initController() {
        // Must be set before setValues, since row building resolves every id through this
        // resolver.
        contactInfo = ImDataManager.getInstance().getContactNameResolver();


        handler = new Handler();
        hideOverlayTask = new MemDelHideOverlayTask();
    }

    public void initViews() {

        titleView = (TitleView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.friend_LV);
        sideIndexBar = (SideIndexBar) findViewById(R.id.friend_MLLV);
        sideIndexBar.setNavigationBarHeight(ScreenUtil
                .getNavBarHeight(IMGroupMemDelActivity.this));
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.editText.setHint(R.string.search_memo2);

        // floating letter shown while the side index bar is touched
        overlayView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        // Not touchable or focusable, so the overlay never takes touches from the list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        // A failed addView is only logged; the activity keeps running without the overlay
        // attached.
        try {
            windowManager.addView(overlayView, lp);
        } catch (Exception e) {
            Log.error(e);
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
                // With nothing checked, pressing delete only shows a toast; the grey colour set by
                // updateDeleteButton(0) is just a hint and does not disable the click.
                if (selectedIds.size() == 0) {
                    toastToMessage(R.string.message_minselect_people);
                    return;
                }
                if (selectedIds.size() > maxSelect) {
                    toastToMessage(getString(R.string.app_im_select_max_num,
                            maxSelect));
                    return;
                }
                // The dialog stays up until KickMemberTask.onPostExecute hides it.
                showProgressDialog(R.string.wait, true);
                // Passes the live selectedIds list itself, so the task sends whatever the list
                // holds when doInBackground runs.
                new KickMemberTask(selectedIds).execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initController runs first so the handler, hide task and name resolver exist before the
        // views and loading use them.
        initController();
        initContentView();
        initViews();
        // The group is resolved after the views are built, because setValues needs both the search
        // bar and group.
        groupId = getIntent().getStringExtra("groupId");
        // Flag from the intent, true when the extra is absent.
        callDelMemIF = getIntent().getBooleanExtra("callDelMemIF", true);
        group = ImDataManager.getInstance().getGroupInfo(groupId);

        setValues();
        setListeners();

        // Starts with the plain delete label in the disabled colour, since nothing is selected
        // yet.
        updateDeleteButton(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration from setListeners and detaches the overlay; if addView failed in
        // initViews, the error from removing it is caught here.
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
        // A back press while the search box has text clears the box and consumes the event; a
        // second back press with an empty box leaves normally.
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

    public boolean callDelMemIF = true;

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
        // The receiver forwards "ONCON_FRIEND_CHANGED" to this activity's finishNoti, and the same
        // action is registered through the local broadcast helper.
        notiReceiver.register("ONCON_FRIEND_CHANGED", this);
        AppLifecycleManager.registerLocalReceiver(this, notiReceiver, filter);
    }

    public void setValues() {
        // Rebuilds owner and member rows from scratch and then applies the current search text, so
        // a reload keeps the user's filter.
        showProgressDialog(R.string.wait, true);

        String query = searchBar.editText.getText().toString();
        new LoadMembersTask().execute(query);
    }

    @Override
    public void onLetterSelected(String letter, int position) {
        adapter.scrollToLetter(letter);
        overlayView.setText(letter);
        overlayView.setVisibility(View.VISIBLE);
        // Cancelling the pending hide first keeps the overlay up until 1.5 s after the latest
        // letter touch rather than the first.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 1500L);
    }

    /**
     * For 0 the label is the delete text alone, otherwise the count is appended, e.g. 3 gives the
     * delete text followed by "(3)". The colour switches to the disabled colour only at 0.
     */
    private void updateDeleteButton(int count) {
        String deleteText;
        if (count == 0) {
            deleteText = (getString(R.string.delete));
        } else {
            deleteText = (getString(R.string.delete)) + "(" + count + ")";

        }
        titleView.setRightValue(deleteText);
        if (count == 0) {
            titleView.getRightView().setTextColor(
                    getResources().getColor(
                            R.color.title_center_text_disable_color));
        } else {
            titleView.getRightView().setTextColor(
                    getResources().getColor(R.color.title_center_text_color));
        }
    }

    /**
     * Clearing reruns the same search; with empty text filterRows returns every owner and member
     * row.
     */
    private void clearSearch() {
        doSearch();
    }

    private void doSearch() {
        showProgressDialog(R.string.wait, true);
        String query = searchBar.editText.getText().toString();
        new SearchTask().execute(query);
    }

    private void buildOwnerRows() {
        ownerRows.clear();
        // Copies the owner ids into a local list, so the loop does not iterate group.owners
        // directly.
        ArrayList<String> items = new ArrayList<>();
        items.addAll(group.owners);
        for (String id : items) {
            String[] row = new String[0x4];
            row[0x0] = id;
            row[0x1] = contactInfo.resolveName(id);
            row[0x2] = PinyinUtil.toPinyin(row[0x1]);
            row[0x3] = "#";

            ownerRows.add(row);
        }

        try{
            // A comparator failure is logged, and the rows stay in the list in their current
            // order.
            Collections.sort(ownerRows, new PinyinComparator());
        }catch (Exception e){
            Log.error(e);
        }
    }

    private void buildMemberRows() {
        memberRows.clear();
        ArrayList<String> items = new ArrayList<>();
        items.addAll(group.members);
        for (String id : items) {
            String[] row = new String[4];
            row[0x0] = id;
            row[0x1] = contactInfo.resolveName(id);
            row[0x2] = PinyinUtil.toPinyin(row[0x1]);
            // Index letter is the upper-cased first pinyin character, e.g. "zhang" gives "Z". An
            // empty pinyin string is indexed under "#".
            row[0x3] = row[0x2].isEmpty() ? "#" : String.valueOf(Character
                    .toUpperCase(row[0x2].charAt(0)));

            memberRows.add(row);
        }

        try{
            Collections.sort(memberRows, new PinyinComparator());
        }catch (Exception e){
            Log.error(e);
        }
    }

    /**
     * Returns owners first, then members. A keyword matches by case-sensitive substring on the id
     * or the name: "li" matches id "u_li3" or a name containing "li", but not "Li". An empty or
     * null keyword returns all rows, and an exception is logged and returns the rows collected so
     * far.
     */
    private ArrayList filterRows(String kw){
        ArrayList filteredRows = new ArrayList();

        try{
        if (TextUtils.isEmpty(kw)) {
            filteredRows.addAll(ownerRows);
            filteredRows.addAll(memberRows);
        }else{
            for(String[] row : ownerRows){
                if(row[0x0].indexOf(kw) > -1
                        || row[0x1].indexOf(kw) > -1){
                    filteredRows.add(row);
                }
            }

            for(String[] row : memberRows){
                if(row[0x0].indexOf(kw) > -1
                        || row[0x1].indexOf(kw) > -1){
                    filteredRows.add(row);
                }
            }
        }
        }catch (Exception e){
            Log.error(e);
        }

        return filteredRows;
    }

    /**
     * Full reload: rebuilds both row lists on the worker thread, then filters them with the query
     * passed to execute. onPostExecute runs on the UI thread, where it refreshes the adapter and
     * hides the dialog shown by setValues.
     */
    public class LoadMembersTask extends AsyncTask<String, Integer, ArrayList>{

        @Override
        public ArrayList doInBackground(String... params) {
            try{
                buildOwnerRows();
                buildMemberRows();
            }catch (Exception e){
                Log.error(e);
            }
            // Runs even when building failed, so it filters whatever rows were added before the
            // exception.
            return filterRows(params[0]);
        }

        @Override
        public void onPostExecute(ArrayList filteredRows) {
            applyRows(filteredRows);
            hideProgressDialog();
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Filter only: it reuses the rows from the last load, so names stay as they were until the
     * next reload.
     */
    public class SearchTask extends AsyncTask<String, Integer, ArrayList>{

        @Override
        public ArrayList doInBackground(String... params) {
            return filterRows(params[0]);
        }

        @Override
        public void onPostExecute(ArrayList filteredRows) {
            applyRows(filteredRows);
            hideProgressDialog();
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }


    /**
     * Sends the selected ids to the group in the background. On success it toasts and closes the
     * screen; otherwise it shows the result's message, or a generic delete-fail text when that
     * message is empty.
     */
    public class KickMemberTask extends AsyncTask<String, Integer, ApiResult>{

        public List<String> memberIds;

        public KickMemberTask(List<String> mems){
            super();
            memberIds = mems;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try{
                // Any exception is logged and a default ApiResult is returned instead, which
                // onPostExecute handles like any other result.
                return group.kickMember(memberIds);
            }catch (Exception e){
                Log.error(e);
            }
            return new ApiResult();
        }

        @Override
        public void onPostExecute(ApiResult res) {
            // The dialog is hidden before branching, so it goes away on every outcome.
            try{
            hideProgressDialog();
            if(res.isSuccess()){
                toastToMessage( getString(R.string.delete)
                        + getString(R.string.success));
                finish();
            }else if(TextUtils.isEmpty(res.getMessage())){
                toastToMessage( getString(R.string.delete)
                        + getString(R.string.fail));
            }else{
                toastToMessage(res.getMessage());
            }
            }catch (Exception e){
                Log.error(e);
            }

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }

    /**
     * Copies the filtered rows into displayRows and creates the adapter only on the first call;
     * later calls just notify it. The check listener keeps selectedIds and the delete label in
     * step with the checkboxes. The side bar letters are re-read from the adapter after each call.
     */
    private void applyRows(ArrayList filteredRows) {
        try{
        displayRows.clear();
        displayRows.addAll(filteredRows);
        if (adapter == null) {
            adapter = new GroupMemberDelAdapter(this, displayRows, group);
            adapter.setOnCheckListener(new GroupMemberDelAdapter.CheckListener() {
                @Override
                public void onCheckChanged(String id, boolean checked) {
                    if (checked) {
                        selectedIds.add(id);
                    } else {
                        // List.remove(Object) drops only the first matching id.
                        selectedIds.remove(id);
                    }
                    int count = selectedIds.size();
                    updateDeleteButton(count);
                    }
            });
            adapter.setListView(listView);
            adapter.setSelectedIds(selectedIds);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        sideIndexBar.setLetters(adapter.getLetters());

        }catch (Exception e){
            Log.error(e);
        }
    }

    /**
     * Hides the letter overlay; onLetterSelected posts it with a 1.5 s delay.
     */
    public class MemDelHideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }

    }

}
