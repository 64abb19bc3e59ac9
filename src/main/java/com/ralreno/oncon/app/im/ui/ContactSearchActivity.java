/*
 * Searches groups, contacts, members and public accounts for the text in a search bar, lists the
 * combined hits, and opens a matching screen when one is tapped. Each search, started by the
 * search action or by any text change, cancels the pending SearchTask and normalises the text.
 * When the text is non-empty, it clears the shared results list and runs a fresh task whose
 * background step concatenates the four sources. onPostExecute then replaces results, refreshes
 * the adapter, sets searchDone and drops the task reference. onItemClick dispatches on the runtime
 * type of the tapped entry.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.SelfInfoActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.data.PersonInfoData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.ContactManager;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactHelper;
import unnamed.FriendDataManager;
import unnamed.AppConfig;
import unnamed.ImDataManager;
import unnamed.StringUtils2;
import unnamed.PublicAccountManager;
import unnamed.SearchResultAdapter;

public class ContactSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    public ListView resultList = null;

    public SearchBar searchBar;
    /**
     * Raw list shared with the adapter and filled in place; its elements have mixed types, and
     * onItemClick acts only on the four it recognises.
     */
    public ArrayList results;
    public SearchResultAdapter resultAdapter;
    public ContactHelper memberOpener;
    public MemberHelper memberHelper;
    public PublicAccountManager extraSearcher;

    public SearchTask searchTask;
    /**
     * Set by every completed search and reset by clearSearch; the bar's clear callback does
     * nothing until a search has finished.
     */
    public boolean searchDone = false;

    private void initSearchBar() {
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.input.setHint(getString(R.string.search_memo_message));

        searchBar.searchCallback = new SearchBar.SearchBarCallback() {
            @Override
            public void search() {
                doSearch();
            }

            @Override
            public void clear() {
                if (searchDone) {
                    clearSearch();
                }
            }
        };

        searchBar.textChangeListener = new SearchBar.TextChangeListener() {
            @Override
            public void textChanged() {
                // Every keystroke starts a new search, so the previous task is cancelled on each
                // change.
                doSearch();
            }
        };

        searchBar.setup();
    }

    public class SearchTask extends AsyncTask<String, Void, List> {
        @Override
        public List doInBackground(String... params) {
            String text = params[0];

            // Hits are appended in a fixed order (groups, contacts, members, public accounts),
            // which is the order they appear in the list.
            List resultList = new ArrayList();
            resultList.addAll(ImDataManager.getInstance().searchGroups(text));
            resultList.addAll(ContactManager.instance(ContactSearchActivity.this).search(text));
            resultList.addAll(memberHelper.search(text));
            resultList.addAll(extraSearcher.searchAccounts(text));
            return resultList;
        }

        @Override
        public void onPostExecute(List resultList) {
            results.clear();
            results.addAll(resultList);
            resultAdapter.notifyDataSetChanged();
            if (ContactSearchActivity.this.resultList.getVisibility() == View.GONE) {
                ContactSearchActivity.this.resultList.setVisibility(View.VISIBLE);
            }
            searchDone = true;
            // An empty result still shows the list, now empty, and adds a toast.
            if (results.size() <= 0) {
                toastToMessage(R.string.no_search_data);
            }
            // Releases the finished task so the next doSearch has nothing to cancel.
            searchTask = null;
        }
    }

    private void doSearch() {
        try {
            if (searchTask != null) {
                // cancel(true) may interrupt the running task, and a cancelled AsyncTask skips
                // onPostExecute, so stale results never overwrite newer ones.
                searchTask.cancel(true);
            }

            // A new task is always created because an AsyncTask instance can only execute once.
            searchTask = new SearchTask();
        } catch (Throwable e) {
            Log.e(e);
        }

        String text = StringUtils2.normalize(searchBar.input.getText().toString());

        // Empty text only hides the list; the freshly created task is left unexecuted and the old
        // results stay in the list.
        if (TextUtils.isEmpty(text)) {
            if (resultList.getVisibility() == View.VISIBLE) {
                resultList.setVisibility(View.GONE);
            }
            return;
        }

        if (resultList.getVisibility() == View.GONE) {
            resultList.setVisibility(View.VISIBLE);
        }
        // Old hits are cleared at once so they are not shown while the new task runs.
        results.clear();
        resultAdapter.notifyDataSetChanged();
        try {
            // execute can throw, for example when the task has already run; the error is only
            // logged and no results arrive.
            searchTask.execute(text);
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    private void clearSearch() {
        try {
            if (searchTask != null) {
                searchTask.cancel(true);
            }

            searchTask = new SearchTask();
        } catch (Throwable e) {
            Log.e(e);
        }

        searchDone = false;
        searchBar.input.setText("");
        // Reattaching the adapter resets the list, and the list is hidden until the next search
        // shows it.
        resultList.setAdapter(resultAdapter);
        resultList.setVisibility(View.GONE);
    }

    /**
     * 初始化显示内容
     */
    private void initView() {
        setContentView(R.layout.activity_contact_search);

        //fake status bar
        if (AppConfig.FAKE_STATUS_BAR_ENABLED) {
            View bar = findViewById(R.id.fake_status_bar);
            bar.setVisibility(View.VISIBLE);
        }

        resultList = (ListView) findViewById(R.id.im_thread_list_DLL);
        resultList.setOnItemClickListener(this);

        // The adapter wraps results directly, so onCreate must create results before calling
        // initView.
        resultAdapter = new SearchResultAdapter(this, results);
        resultList.setAdapter(resultAdapter);

        initSearchBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.im_thread_list_Button_sethead:
                Intent intent = new Intent(this, SelfInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.im_empty_view:
            case R.id.top_search_right_txt:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchBar.input.getWindowToken(), 0);
                finish();
                break;
            case R.id.common_title_TV_center_linear:
                break;
            case R.id.common_title_TV_left:
                finish();
                break;
            case R.id.common_title_TV_right:
                Intent i = new Intent(this, ContactMsgCenterActivity2.class);
                i.putExtra("launch", 2);
                startActivity(i);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers and the results list are set up before initView, which builds the adapter over
        // results.
        memberOpener = new ContactHelper(this);
        extraSearcher = new PublicAccountManager(this);
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        results = new ArrayList();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        } catch (Throwable e) {
            Log.e(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes results directly, because the adapter shows that same list.
        Object result = results.get(position);

        if (result instanceof MemberData) {
            final MemberData d = ((MemberData) result);
            memberOpener.openMember(d.enter_code, d.empid);
            return;
        }

        if (result instanceof FriendData) {
            final PersonBaseInfoData personData = new PersonInfoData();
            final FriendData d = ((FriendData) result);
            personData.mobile = d.mobile;
            personData.name = d.contactName;
            FriendDataManager.openDetailByMobile(
                    this,
                    personData.mobile
            );
            return;
        }

        // A group opens its group message list, with the group id passed as "data".
        if (result instanceof SIXmppGroupInfo) {
            Intent intent = new Intent(this, IMGroupMessageListActivity.class);
            intent.putExtra(
                    "data", ((SIXmppGroupInfo) result).groupid
            );
            startActivity(intent);
            return;
        }

        // A public account opens the message list, with its id as "data" and its name for the
        // title extra.
        if (result instanceof PublicAccountData) {
            //1. start msg list activity to show messagees
            Intent i = new Intent(this,
                    IMMessageListActivity.class);
            PublicAccountData data = (PublicAccountData) result;

            i.putExtra("data", data.id);
            i.putExtra("key_contactinfo_name", data.name);
            startActivity(i);
            return;
        }
    }
}
