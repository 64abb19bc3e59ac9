/*
 * Shows a list of contacts filtered by a lowercased search text, marking each row as selected or
 * not from the shared ContactChooserData store. The view must exist before bindDatas, which builds
 * the adapter from the contact list; a query that arrives before the list is kept in pendingQuery
 * and applied once the list is bound. Tapping a row flips its check box and highlight and posts a
 * message with the contact to handler, 3003 when the contact was not selected and 3004 when it
 * was; the store itself is not changed here.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.locqry.ContactChooserData;
import com.ralreno.onloc.locqry.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class WSearchContactFragment extends Fragment {

    public List<ContactInfo> contacts;
    public TextView noResultView;
    public RecyclerView recyclerView;
    public ContactAdapter contactAdapter;

    /**
     * Requires onCreateView to have run, since recyclerView is used here, and a non-null list,
     * because the adapter copies it when it is constructed.
     */
    public void bindDatas(List<ContactInfo> contacts){
        this.contacts = contacts;
        contactAdapter = new ContactAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(contactAdapter);

        // Applies a query that arrived before the list. An empty pending query matches every
        // contact, because any pinyin starts with the empty string.
        if (pendingQuery != null){
            contactAdapter.getFilter().filter(pendingQuery);
        }
    }

    public String pendingQuery;

    /**
     * Before the list is bound the query is only stored; afterwards an empty query is ignored, so
     * the list keeps its last filtered state.
     */
    public void bindQueryText(String query){
        if (contacts == null){
            pendingQuery = query.toLowerCase();
        } else if (!TextUtils.isEmpty(query)){
            contactAdapter.getFilter().filter(query.toLowerCase());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_contact, container, false);
        noResultView = view.findViewById(R.id.tv_no_result);
        recyclerView = view.findViewById(R.id.recy);

        return view;
    }

    public Handler handler;

    public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
            implements Filterable {
        /**
         * Rows currently shown; starts as a full copy of contacts and is replaced on each filter
         * result, while contacts itself is not changed.
         */
        public List<ContactInfo> items;

        public ContactAdapter() {
            items = new ArrayList<>();
            items.clear();
            items.addAll(contacts);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<ContactInfo> results = new ArrayList();
                    for (ContactInfo info : contacts){
                        if (info.pinyin.startsWith(constraint.toString()) || info.name.contains(constraint)){
                            results.add(info);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.count = results.size();
                    filterResults.values = results;

                    return filterResults;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the main thread, so the shown list and the no-result text change
                    // together before notifyDataSetChanged; INVISIBLE keeps the text's space in
                    // the layout.
                    ArrayList filterResults = (ArrayList) results.values;

                    items.clear();
                    items.addAll(filterResults);
                    if (results.count == 0){
                        noResultView.setVisibility(View.VISIBLE);
                    } else {
                        noResultView.setVisibility(View.INVISIBLE);
                    }
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            ContactInfo info = items.get(position);
            holder.headView.setText(info.getShowName());
            holder.nameView.setText(info.name);
            // Both branches set the check box and the highlight, since a recycled holder would
            // otherwise keep the state of an earlier row.
            if (ContactChooserData.getInstance().isSelected(info.mobile)){
                holder.checkBox.setChecked(true);
                holder.headView.setSelected(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.headView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is read from the store again at tap time rather than from the
                    // check box; handler must be set before any row is tapped.
                    if (ContactChooserData.getInstance().isSelected(info.mobile)){
                        holder.checkBox.setChecked(false);
                        holder.headView.setSelected(false);
                        Message msg = new Message();
                        msg.what = 3004;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        holder.checkBox.setChecked(true);
                        holder.headView.setSelected(true);
                        Message msg = new Message();
                        msg.what = 3003;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    }
                }
            });
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContactViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.w_locqry_contactlist_item,
                    parent, false));
        }

        public class ContactViewHolder extends RecyclerView.ViewHolder {

            public TextView headView;
            public TextView nameView;
            public CheckBox checkBox;
            public ContactViewHolder(View itemView) {
                super(itemView);
                headView = itemView.findViewById(R.id.member_head);
                nameView = itemView.findViewById(R.id.member_name);
                checkBox = itemView.findViewById(R.id.checkbox);
            }
        }
    }
}
