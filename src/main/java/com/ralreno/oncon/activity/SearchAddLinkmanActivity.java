/*
 * Search screen for finding people by keyword and starting the add-contact flow for one of them.
 * The keyboard's search action sends the typed key to FriendManager. The results fill
 * searchResults, which the adapter shows in add mode next to addedFriends, the current friend list
 * kept in step by a listener registered with FriendManager. Tapping add opens AddLinkmanActivity
 * for that result, and an OK result there closes this screen too. The text watcher only toggles
 * the clear button and the empty view.
 */
package com.ralreno.oncon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.LinkManSearchAdapter;
import com.ralreno.oncon.data.LinkManFriend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DeviceHelper;
import unnamed.FriendManager;
import unnamed.SkinManager;

public class SearchAddLinkmanActivity extends BaseActivity implements TextWatcher {
    /**
     * Request code used when starting AddLinkmanActivity and checked in onActivityResult.
     */
    public static final int REQUEST_ADD_LINKMAN = 1001;
    public RecyclerView resultList;
    public EditText searchBox;
    public FriendManager searcher;
    // 所有手机通讯录人,我的好友
    public List<LinkManFriend> addedFriends = new ArrayList<>();
    // 搜索结果
    public List<LinkManFriend> searchResults = new ArrayList<>();
    public TextView cancelButton;
    public ImageView clearButton;
    public LinkManSearchAdapter resultAdapter;
    public View emptyView;

    /**
     * Keeps addedFriends in step with friend changes, matching entries by mobile and ignoring
     * case. The adapter holds this same list instance, so notifyDataSetChanged is enough to
     * redraw. It is registered in onCreate only after initView has created resultAdapter, and
     * removed in onDestroy.
     */
    public FriendManager.FriendListener friendChangeListener = new FriendManager.FriendListener() {

        @Override
        public void onFriendAdded(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            // A friend whose mobile is already present is not added again, so one entry per mobile
            // is kept.
            LinkManFriend run = null;
            for (LinkManFriend f : addedFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    run = f;
                    break;
                }
            }
            if (run == null) {
                addedFriends.add(friend);
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendUpdated(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            LinkManFriend run = null;
            for (LinkManFriend f : addedFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    run = f;
                    break;
                }
            }
            if (run != null) {
                // Only the remark is copied onto the existing object; other fields of the incoming
                // friend are ignored.
                run.remark = friend.remark;
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendDeleted(LinkManFriend friend) {
            if (friend == null) {
                return;
            }
            LinkManFriend run = null;
            for (LinkManFriend f : addedFriends) {
                if (f.mobile.equalsIgnoreCase(friend.mobile)) {
                    run = f;
                    break;
                }
            }
            if (run != null) {
                addedFriends.remove(run);
                resultAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFriendsLoaded(List<LinkManFriend> friends) {
            if (friends == null) {
                return;
            }
            // Replaces the contents rather than the reference, so the adapter keeps seeing the
            // same list.
            addedFriends.clear();
            addedFriends.addAll(friends);
            resultAdapter.notifyDataSetChanged();
        }
    };

    private void initView() {
        setContentView(R.layout.activity_linkman_searchadd);
        // With the immersive bar on, a placeholder view is shown and given the status bar's
        // height. If that height is zero, the layout's own height stays.
        if (AppConfig.IMMERSIVE_STATUS_BAR) {
            View fakeStatusBar = findViewById(R.id.fake_status_bar);
            fakeStatusBar.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceHelper.getStatusBarHeight(this);
            if (statusBarHeight > 0) {
                ViewGroup.LayoutParams params = fakeStatusBar.getLayoutParams();
                params.height = statusBarHeight;
            }
            fakeStatusBar.setBackground(SkinManager.getInstance().getDrawable(R.drawable.common_title_bg));
        }
        searchBox = (EditText) findViewById(R.id.lm_search_box);
        searchBox.addTextChangedListener(this);
        cancelButton = (TextView) findViewById(R.id.lm_cancel);
        clearButton = (ImageView) findViewById(R.id.lm_clear_all);
        // The cancel button's listener is replaced further down by one that also only finishes.
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        resultList = (RecyclerView) findViewById(R.id.linkman_Search_Result);
        emptyView = findViewById(R.id.lm_empty_view);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.HORIZONTAL));
        //搜索结果适配器
        resultAdapter = new LinkManSearchAdapter();
        // The adapter receives the activity's own list objects, so later clear and addAll calls on
        // them are what it shows.
        resultAdapter.setFriends(searchResults);
        resultAdapter.setExistingFriends(addedFriends);
        resultAdapter.setAddMode(true);
        resultList.setAdapter(resultAdapter);
        searchBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the search action; any other action returns false and falls through
                // to default handling.
                if (DeviceHelper.isSearchKey(actionId, event)) {
                    String key = searchBox.getText().toString().trim();
                    // The key is trimmed first, so input of only spaces counts as empty and shows
                    // the enter-a-keyword toast.
                    if (TextUtils.isEmpty(key)) {
                        Toast.makeText(SearchAddLinkmanActivity.this, "请输入关键词",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The progress dialog stays up until the callback below hides it.
                        showProgressDialog(R.string.wait, true);
                        searcher.loadFriends(key, new FriendManager.FriendListCallback() {
                            @Override
                            public void onResult(List<LinkManFriend> friends) {
                                hideProgressDialog();
                                // A non-empty result replaces searchResults and shows the list. A
                                // null or empty result shows the empty view and hides the list,
                                // leaving searchResults as it was.
                                if (friends != null && friends.size() > 0) {
                                    searchResults.clear();
                                    searchResults.addAll(friends);
                                    resultAdapter.notifyDataSetChanged();
                                    if (emptyView.getVisibility() == View.VISIBLE) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                    if (resultList.getVisibility() == View.GONE) {
                                        resultList.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (emptyView.getVisibility() == View.GONE) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    if (resultList.getVisibility() == View.VISIBLE) {
                                        resultList.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        // The keyboard is hidden as soon as the search is issued, without waiting
                        // for the result.
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                searchBox.getWindowToken(), 0);
                    }
                    // Returning true consumes the search action even when the key was empty.
                    return true;
                }
                return false;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resultAdapter.setOnAddListener(new LinkManSearchAdapter.OnAddListener() {
            @Override
            public void onAddClicked(int position) {
                Intent intent = new Intent(SearchAddLinkmanActivity.this,
                        AddLinkmanActivity.class);
                // The position indexes searchResults, the same list the adapter was given.
                LinkManFriend linkManFriend = searchResults.get(position);
                // The cast makes putExtra pick its Serializable overload.
                intent.putExtra("data", (Serializable) linkManFriend);
                startActivityForResult(intent, REQUEST_ADD_LINKMAN);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box hides both the clear button and the empty view. Otherwise the empty view
        // appears only when no results are held; for example, typing the first letter before any
        // search shows it.
        if (TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            if (searchResults == null || searchResults.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add request is handled; RESULT_OK from AddLinkmanActivity means a friend was
        // added, so this screen closes as well.
        switch (requestCode) {
            default:
                break;
            case REQUEST_ADD_LINKMAN:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.lm_cancel) {
            finish();
        } else if (id == R.id.lm_clear_all) {
            // Setting "" triggers afterTextChanged, which hides the clear button and the empty
            // view.
            searchBox.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searcher = new FriendManager(this);
        // The friend list is seeded before initView, so the adapter starts with the known friends.
        addedFriends.addAll(searcher.getAllFriends());
        initView();
        FriendManager.addListener(friendChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the listener from reaching this finished screen and its adapter.
        FriendManager.removeListener(friendChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
