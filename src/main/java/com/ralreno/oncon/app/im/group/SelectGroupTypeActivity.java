/*
 * Lists group types in a single vertical column for the user to pick from. Types are loaded from
 * GroupController.queryGroupTypes with "2" as soon as the screen opens and again on each pull to
 * refresh. Categories from a "groupCategory" extra are shown first with their headers, then
 * replaced in place by the query result. The adapter gets launchType and the shared displayItems
 * list, and a room type chosen in a REQUEST_ROOM_TYPE child screen is returned to the caller.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupController;
import unnamed.GroupMemberItem;

public class SelectGroupTypeActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public SelectGroupTypeAdapter groupTypeAdapter;
    public GroupController groupController;
    public ArrayList<Object> displayItems = new ArrayList<>();
    public List<GroupMemberItem> groupCategories = new ArrayList<>();
    public int launchType = 0;

    private void loadGroupTypes() {
        groupController.queryGroupTypes("2", new GroupController.GroupTypesListener() {
            @Override
            public void onTypesLoaded(ArrayList<GroupMemberItem> data, boolean success) {
                // On success the list is rebuilt without headers: a leading "0" string, every type
                // of every category in order, then a string holding the list size at that point.
                // Example: categories with 3 and 2 types give "0", five types, then "6", seven
                // entries in all.
                if (success) {
                    displayItems.clear();
                    displayItems.add("0");
                    groupCategories.clear();
                    if (data != null) {
                        groupCategories.addAll(data);
                        for (GroupMemberItem item : data) {
                            displayItems.addAll(item.items);
                        }
                        groupTypeAdapter.notifyDataSetChanged();
                    }
                    displayItems.add(String.valueOf(displayItems.size()));
                }
                // The spinner stops whether or not the query succeeded.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void initView() {
        recyclerView = findViewById(R.id.group_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshLayout = findViewById(R.id.refreshL);
    }

    private void setValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("launch")) {
                launchType = bundle.getInt("launch");
            }
            if (bundle.containsKey("groupCategory")) {
                groupCategories.clear();
                groupCategories.addAll((List<GroupMemberItem>) bundle.getSerializable("groupCategory"));
                for (GroupMemberItem item : groupCategories) {
                    displayItems.add(item);
                    displayItems.addAll(item.items);
                }
            }
        }

        // The adapter holds the same displayItems list that loadGroupTypes clears and refills in
        // place.
        groupTypeAdapter = new SelectGroupTypeAdapter(this, displayItems, launchType);
        recyclerView.setAdapter(groupTypeAdapter);

        refreshLayout.setOnRefreshListener(() -> loadGroupTypes());
        // setRefreshing(true) shows the spinner but does not fire the refresh listener, so the
        // first load is started by the direct call below.
        refreshLayout.setRefreshing(true);
        loadGroupTypes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the room type from the child screen back as this activity's result and closes.
        if (RESULT_OK == resultCode && CreateGroupActivity.REQUEST_ROOM_TYPE == requestCode) {
            Intent intent = new Intent();
            intent.putExtra("roomType", data.getSerializableExtra("roomType"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.common_title_TV_left) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_group_select_type);
        groupController = new GroupController(this);
        initView();
        setValue();
    }

}
