/*
 * Shows the user's chat groups in a searchable list. In the plain mode a tap opens the group chat;
 * when created from ContactMsgCenterActivity2, the list becomes a picker inside that activity. In
 * picker mode the fragment borrows the host's title bar, is in the host's refreshListeners from
 * onViewCreated to onDestroy, and records picks through the host's selection methods and
 * groupCount. allGroups holds the full list from ImDataManager, and displayedGroups points at
 * either that list or the latest filtered copy; item positions index displayedGroups. The
 * SearchBar listener switches between the two.
 */
package com.ralreno.oncon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.adapter.MyGroupDataAdapter;
import com.ralreno.oncon.adapter.OrganRecycleAdapter;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatTarget;
import unnamed.ImDataManager;
import unnamed.AppConfig;

public class MgroupDataFragment extends DealOnBackBaseFragment implements ContactMsgCenterActivity2.Refreshable {
    /**
     * Argument keys for newInstance; onCreate turns on picker mode when ARG_FROM equals
     * "ContactMsgCenterActivity2".
     */
    public static final String ARG_FROM = "from";
    public static final String ARG_PARAM2 = "param2";

    public String fromSource;
    public String secondParam;
    public boolean fromContactCenter = false;

    public ContactMsgCenterActivity2 contactActivity;
    public MyGroupDataAdapter groupAdapter;
    public ArrayList<SIXmppGroupInfo> allGroups;
    public ArrayList<SIXmppGroupInfo> displayedGroups;
    public ArrayList<SIXmppGroupInfo> filteredGroups;
    public RecyclerView groupRecyclerView;

    public SearchBar searchBar;//搜索框
    public boolean filtering;

    public MgroupDataFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MgroupDataFragment.
     */
    public static MgroupDataFragment newInstance(String param1, String param2) {
        MgroupDataFragment fragment = new MgroupDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FROM, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromSource = getArguments().getString(ARG_FROM);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
        // Picker mode casts the hosting activity, so in that mode the fragment must be attached to
        // a ContactMsgCenterActivity2.
        if (TextUtils.equals(fromSource, "ContactMsgCenterActivity2")) {
            fromContactCenter = true;
            contactActivity = (ContactMsgCenterActivity2) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mgroup_data, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onViewCreated did in picker mode: restores the chooser title, shows the
        // right value again only in single select, and removes this fragment from
        // refreshListeners.
        if (fromContactCenter) {
            contactActivity.titleView.setTitle(getString(R.string.chooser_contact_title));
            if (contactActivity.singleSelect) {
                contactActivity.titleView.setRightValueVisible(true);
            }
            contactActivity.refreshListeners.remove(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull  View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        groupRecyclerView = view.findViewById(R.id.groupdata_recyclerview);
        searchBar = view.findViewById(R.id.search);

        if (fromContactCenter) {
            contactActivity.titleView.setTitle(getString(R.string.my_group));
            contactActivity.titleView.setRightValueVisible(false);
            // 注册刷新监听者
            contactActivity.refreshListeners.add(this);
        }
        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                false);
        groupRecyclerView.setLayoutManager(myLayoutManager);

        // allGroups and displayedGroups start as the same list object; filtering later points
        // displayedGroups at a new list and leaves allGroups as it is.
        displayedGroups = ImDataManager.getInstance().getContactGroups();
        allGroups = displayedGroups;
        groupAdapter = new MyGroupDataAdapter(getActivity(), displayedGroups, fromContactCenter);
        groupAdapter.setItemClickListener(new OrganRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                switch (v.getId()) {
                    case R.id.llx_layout:
                        // The row's tag holds its adapter position, which indexes displayedGroups,
                        // so while a filter is active a tap maps to the filtered group.
                        int position = (int) v.getTag();

                        if (fromContactCenter) {
                            // 单选模式
                            if (contactActivity.singleSelect) {
                                int launchMode = contactActivity.launchMode;
                                // In single select, launch modes 25 and 10 share the tapped group
                                // at once: one ChatTarget of group chat type goes to the host's
                                // share dialog, and break leaves the switch without changing any
                                // selection.
                                if (launchMode == 25
                                        || launchMode == 10) {
                                     SIXmppGroupInfo groupInfo = displayedGroups.get(position);
                                     List<ChatTarget> receivers = new ArrayList<>();
                                     ChatTarget chatTarget = new ChatTarget();
                                     chatTarget.id = groupInfo.groupid;
                                     chatTarget.type = AppConfig.chatTypeGroup;
                                     receivers.add(chatTarget);
                                     contactActivity.showShareDialog(receivers);
                                     break;
                                }

                                // Launch mode 28 toggles the tapped group. Tapping a selected
                                // group removes it and decrements groupCount. With groupCount 0, a
                                // successful add raises it to 1; otherwise a successful add calls
                                // removeMobileAbove with the new group id and leaves the count
                                // unchanged.
                                if (launchMode == 28) {
                                    SIXmppGroupInfo groupInfo = displayedGroups.get(position);
                                    if (contactActivity.containsMobile(groupInfo.groupid)) {
                                        contactActivity.removeMobile(groupInfo.groupid);
                                        contactActivity.groupCount--;
                                    } else {
                                        if (contactActivity.groupCount == 0) {
                                            if (contactActivity.addSelectedItem(groupInfo))
                                                contactActivity.groupCount++;
                                        } else {
                                            boolean add = contactActivity.addSelectedItem(groupInfo);
                                            if (add) {
                                                contactActivity.removeMobileAbove(groupInfo.groupid);
                                            }
                                        }
                                    }
                                    // Only the tapped row is rebound here; the host then refreshes
                                    // all of its lists and its selected-count text.
                                    groupAdapter.notifyItemChanged(position);
                                    contactActivity.refreshAll();
                                    contactActivity.updateSelectedCountText();
                                }
                                // 多选状况
                            } else {
                                // Multi-select toggles the tapped group; groupCount rises only
                                // when addSelectedItem reports success, so a refused add leaves
                                // the count as it was.
                                SIXmppGroupInfo groupInfo = displayedGroups.get(position);
                                if (contactActivity.containsMobile(groupInfo.groupid)) {
                                    contactActivity.removeMobile(groupInfo.groupid);
                                    contactActivity.groupCount--;
                                } else {
                                    if (contactActivity.addSelectedItem(groupInfo)) {
                                        contactActivity.groupCount++;
                                    }
                                }
                                // 刷新
                                groupAdapter.notifyItemChanged(position);
                                contactActivity.refreshAll();
                                contactActivity.updateSelectedCountText();
                            }
                        } else {
                            // Outside picker mode a tap opens the group's chat with an unread
                            // count of 0.
                            Intent intent = new Intent(getActivity(), IMGroupMessageListActivity.class);
                            intent.putExtra("unreadMsgCount", 0);
                            intent.putExtra("data", displayedGroups.get(position).groupid);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });
        groupRecyclerView.setAdapter(groupAdapter);

        searchBar.searchListener = new SearchBar.SearchListener() {
            @Override
            public void search() {
                filterGroups();
            }

            @Override
            public void clear() {
                // Clearing restores the full list object instead of filtering again.
                displayedGroups = allGroups;
                groupAdapter.setGroups(displayedGroups);
            }
        };
    }

    /**
     * 处理搜索
     */
    private void filterGroups() {
        filtering = true;
        String searchContent = searchBar.searchEditText.getText().toString();
        filteredGroups = new ArrayList<SIXmppGroupInfo>();
        // Case-insensitive substring match on the group name, so an empty search text matches
        // every group; for example "dev" matches a group named "DevTeam". Each call builds a new
        // filteredGroups from allGroups, so successive searches do not narrow each other.
        for (SIXmppGroupInfo groupInfo : allGroups) {
            if (groupInfo.name.toLowerCase().contains(searchContent.toLowerCase()))
                filteredGroups.add(groupInfo);
        }
        displayedGroups = filteredGroups;
        groupAdapter.setGroups(displayedGroups);
    }
    
    
    @Override
    public void resetSearch() {
        // Called by the host through Refreshable; clears the search box and resets the filtering
        // flag.
        searchBar.clearText();
        filtering = false;
    }

    @Override
    public void refresh() {
        // Only picker mode refreshes, the mode in which the fragment registers with the host.
        // Before onViewCreated the adapter is null and the call does nothing.
        if (fromContactCenter) {
            if (groupAdapter != null) {
                groupAdapter.notifyDataSetChanged();
            }
        }
    }
}
