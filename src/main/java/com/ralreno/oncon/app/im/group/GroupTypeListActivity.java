/*
 * Shows group types in a two-column grid, each category header followed by its own types, and lets
 * the user pull to reload them. The first list comes from a "groupCategory" extra, and a refresh
 * replaces it with what GroupController.queryGroupTypes returns for "1". Both paths flatten
 * categories the same way into displayItems, which the adapter and the span lookup share.
 * groupCategories keeps the unflattened categories so the span lookup can find a type's siblings.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupController;
import unnamed.GroupMemberItem;
import unnamed.GroupSectionItem;
import unnamed.GroupType;

public class GroupTypeListActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public GroupTypeAdapter groupTypeAdapter;
    public GroupController groupController;
    /**
     * Flat list the adapter renders: each GroupMemberItem is followed by its own GroupType
     * entries, so positions here match adapter positions.
     */
    public ArrayList<Object> displayItems = new ArrayList<>();
    public List<GroupMemberItem> groupCategories = new ArrayList<>();
    public int launchType = 0;

    private void initView() {
        recyclerView = findViewById(R.id.group_type);

        // Two spans per row; getSpanSize below decides whether an entry takes one cell or the
        // whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                try {
                    Object obj = displayItems.get(position);
                    // Headers, section items and plain strings always span the full row.
                    if (obj instanceof GroupMemberItem || obj instanceof GroupSectionItem || obj instanceof String) {
                        spanSize = 2;
                    } else if (obj instanceof GroupType) {
                        GroupType type = (GroupType) obj;
                        GroupMemberItem found = null;
                        // Finds the category that owns this type by a case-insensitive group code
                        // match; a type with no owning category takes one cell.
                        for (GroupMemberItem member : groupCategories) {
                            if (member.groupCode.equalsIgnoreCase(type.groupCode)) {
                                found = member;
                                break;
                            }
                        }
                        if (found == null) {
                            return 1;
                        }

                        // An even count pairs up exactly, so every type of that category gets one
                        // cell.
                        if (found.items.size() % 2 == 0) {
                            return 1;
                        }
                        // the last type of a category with an odd count fills the whole row
                        int j = -1;
                        // j ends as the index of the first item whose roomType matches,
                        // case-insensitively. Example: for a category with three types at indices
                        // 0, 1 and 2, the third gives j == 2 == size - 1 and spans both columns,
                        // so the rows read one pair, then one wide cell.
                        for (GroupType type1 : found.items) {
                            j += 1;
                            if (type1.roomType.equalsIgnoreCase(type.roomType)) {
                                break;
                            }
                        }
                        if (j == -1) {
                            return 1;
                        }
                        if (j == found.items.size() - 1) {
                            spanSize = 2;
                        }
                    }
                } catch (Throwable throwable) {
                    // A failure during the lookup, such as a position outside displayItems, is
                    // logged, and the entry falls back to the span chosen so far.
                    Log.e(throwable);
                }
                return spanSize;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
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
                // The extra is cast unchecked to a list of GroupMemberItem, and each category is
                // added before its types, matching the header-then-children order the span lookup
                // expects.
                groupCategories.addAll((List<GroupMemberItem>) bundle.getSerializable("groupCategory"));
                for (GroupMemberItem item : groupCategories) {
                    displayItems.add(item);
                    displayItems.addAll(item.items);
                }
            }
        }

        groupTypeAdapter = new GroupTypeAdapter(this, displayItems);
        recyclerView.setAdapter(groupTypeAdapter);

        // Loading happens only on pull to refresh, so on open the screen shows only the categories
        // passed in.
        refreshLayout.setOnRefreshListener(() -> {
            groupController.queryGroupTypes("1", new GroupController.GroupTypesListener() {
                @Override
                public void onTypesLoaded(ArrayList<GroupMemberItem> data, boolean success) {
                    if (success) {
                        // Both lists are cleared only on success, so a failed query leaves the old
                        // entries on screen; the spinner is stopped either way.
                        displayItems.clear();
                        groupCategories.clear();
                        if (data != null) {
                            groupCategories.addAll(data);
                            for (GroupMemberItem item : data) {
                                displayItems.add(item);
                                displayItems.addAll(item.items);
                            }
                            groupTypeAdapter.notifyDataSetChanged();
                        }
                    }
                    refreshLayout.setRefreshing(false);
                }
            });
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the room type picked in a screen started with REQUEST_ROOM_TYPE as this
        // activity's own result and closes, so the pick reaches whoever opened this list.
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
        setContentView(R.layout.app_im_group_type_list);
        groupController = new GroupController(this);
        // initView must run before setValue, which uses recyclerView and refreshLayout.
        initView();
        setValue();
    }

}
