package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the members of a group: the members whose name or number contains the query
 * (letter case ignored), or a "no result" text. A query that comes before the members is kept
 * and applied when they are bound.
 */
public class SearchContactFragment extends Fragment {

    public List<GroupMemberData> members;
    public final List<GroupMemberData> results = new ArrayList<GroupMemberData>();
    public String query = "";
    public TextView noResultView;
    public RecyclerView recyclerView;
    public final MemberAdapter adapter = new MemberAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_contact, container, false);
        noResultView = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.recy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void bindDatas(List<GroupMemberData> members) {
        this.members = members;
        filter();
    }

    public void bindQueryText(String query) {
        this.query = query == null ? "" : query.toLowerCase();
        filter();
    }

    public void filter() {
        results.clear();
        if (members != null && !TextUtils.isEmpty(query)) {
            for (GroupMemberData member : members) {
                String nick = member.getNick() == null ? "" : member.getNick().toLowerCase();
                String mobile = member.getMobile() == null ? "" : member.getMobile();
                if (nick.contains(query) || mobile.contains(query)) {
                    results.add(member);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (noResultView != null) {
            noResultView.setVisibility(results.isEmpty() && !TextUtils.isEmpty(query) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupMemberData member = results.get(position);
            ((TextView) holder.itemView).setText(TextUtils.isEmpty(member.getNick()) ? member.getMobile() : member.getNick());
        }

        @Override
        public int getItemCount() {
            return results.size();
        }
    }
}
