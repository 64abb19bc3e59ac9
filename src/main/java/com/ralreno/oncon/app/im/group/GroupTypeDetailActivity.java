/*
 * Shows the detail sections of one group type, received as the serializable "roomType" extra.
 * loadData asks GroupController for the details, then copies roomType.details into items. items is
 * the same list the adapter holds, so the list is refreshed in place, and pull-to-refresh reruns
 * the load. The finish button, shown according to the groupTypeDetailKey extra, returns roomType
 * with RESULT_OK.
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
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupController;
import unnamed.GroupType;
import unnamed.GroupTypeDetail;

/**
 * GroupType详情页
 */
public class GroupTypeDetailActivity extends BaseActivity {

    public TitleView titleView;
    public RecyclerView recyclerView;
    public GroupController dataService;
    public GroupTypeDetailAdapter adapter;
    public List<GroupTypeDetail> items = new ArrayList<GroupTypeDetail>();
    public GroupType roomType;
    public boolean showFinish = GroupController.popupEnabled;
    public SwipeRefreshLayout refreshLayout;

    /**
     * The callback ignores its success flag and reads roomType.details, so it shows whatever the
     * query left on that object. It also ends the refresh spinner, both for the first load and for
     * each pull.
     */
    private void loadData() {
        dataService.queryGroupTypeDetail(roomType, success -> {
            items.clear();
            items.addAll(roomType.details);
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        });
    }

    private void initView() {
        titleView = findViewById(R.id.title);
        recyclerView = findViewById(R.id.group_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        refreshLayout = findViewById(R.id.refreshL);
    }

    private void setValue() {
        // The extra is required: roomType is dereferenced for the title below and is passed to
        // every query.
        roomType = (GroupType) getIntent().getSerializableExtra("roomType");
        adapter = new GroupTypeDetailAdapter(this, items);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> loadData());
        titleView.setTitle(roomType.roomTypeName);

        loadData();

        // The extra falls back to the same default the field started with, so a missing extra
        // keeps popupEnabled.
        showFinish = getIntent().getBooleanExtra(GroupController.groupTypeDetailKey, GroupController.popupEnabled);
        findViewById(R.id.finish).setVisibility(showFinish ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.common_title_TV_left) {
            // No result is set, so the caller sees RESULT_CANCELED.
            finish();
        } else if (id == R.id.finish) {
            Intent intent = new Intent();
            intent.putExtra("roomType", roomType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_im_group_type_detail);
        // Must exist before setValue, which triggers the first loadData. initView must also run
        // before setValue, because setValue uses the views.
        dataService = new GroupController(this);
        initView();
        setValue();
    }
}
