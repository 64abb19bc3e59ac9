package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search results of the group member picker: the members whose nickname or number contains the
 * query. Tapping one adds it to or removes it from the picker's selection and tells the picker.
 */
public class SearchGroupMemberListFragment extends Fragment {

    public GroupMemberListActivity.RefreshCallback refreshCallback;
    public ArrayList<GroupMemberData> members = new ArrayList<GroupMemberData>();
    public ArrayList<GroupMemberData> results = new ArrayList<GroupMemberData>();
    public HashMap<String, GroupMemberData> selectedMembers = new HashMap<String, GroupMemberData>();
    public String query = "";
    public ListView listView;
    public ArrayAdapter<GroupMemberData> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<GroupMemberData>(getContext(), android.R.layout.simple_list_item_multiple_choice, results) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                GroupMemberData member = getItem(position);
                String nick = member.getNick();
                row.setText(nick == null || nick.length() == 0 ? member.getMobile() : nick);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMemberData member = results.get(position);
                if (selectedMembers.containsKey(member.getMobile())) {
                    selectedMembers.remove(member.getMobile());
                } else {
                    selectedMembers.put(member.getMobile(), member);
                }
                refreshChecks();
                if (refreshCallback != null) {
                    refreshCallback.run();
                }
            }
        });
        filter();
        return listView;
    }

    public void bindDatas(ArrayList<GroupMemberData> members) {
        this.members = members == null ? new ArrayList<GroupMemberData>() : members;
        filter();
    }

    public void bindQueryText(String query) {
        this.query = query == null ? "" : query;
        filter();
    }

    public void setSelectedMembers(HashMap<String, GroupMemberData> selectedMembers) {
        this.selectedMembers = selectedMembers;
        refreshChecks();
    }

    private void filter() {
        results.clear();
        if (query.length() > 0) {
            for (GroupMemberData m : members) {
                String nick = m.getNick() == null ? "" : m.getNick();
                String mobile = m.getMobile() == null ? "" : m.getMobile();
                if (!m.isAll() && (nick.contains(query) || mobile.contains(query))) {
                    results.add(m);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshChecks();
        }
    }

    private void refreshChecks() {
        if (listView == null) {
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            listView.setItemChecked(i, selectedMembers.containsKey(results.get(i).getMobile()));
        }
    }
}
