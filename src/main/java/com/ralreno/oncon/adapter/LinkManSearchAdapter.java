/*
 * Shows contact search results with avatar, name and mobile number, plus either an add button or
 * an "added" label per row. The caller sets everything through setters: friends, addMode,
 * existingFriends and the OnAddListener. Tapping the add button reports the row's adapter position
 * to the listener. The listener is copied into each holder at bind time, so a listener set later
 * reaches only rows bound after that. setFriends does not notify the adapter, so the caller has to
 * trigger a redraw.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

public class LinkManSearchAdapter extends RecyclerView.Adapter<LinkManSearchAdapter.LinkManSearchViewHolder> {
    public List<LinkManFriend> friends;
    public Context context;
    public boolean addMode = false;
    public List<LinkManFriend> existingFriends;

    @Override
    public LinkManSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkManSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_linkman_search, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkManSearchViewHolder holder, final int position) {
        var friend = friends.get(position);
        holder.avatar.setMobile(friend.mobile);
        holder.nameText.setText(friend.remark);
        holder.mobileText.setText(friend.mobile);
        holder.listener = addListener;
        // The add button appears only in add mode for a contact not already present; in every
        // other case, including addMode false, the "added" label shows instead.
        if (addMode && !isExisting(friend)) {
            // Both views are switched in each branch, so a recycled holder always ends in one of
            // the two states whatever it showed before.
            if (holder.addButton.getVisibility() == View.GONE) {
                holder.addButton.setVisibility(View.VISIBLE);
            }
            if (holder.addedLabel.getVisibility() == View.VISIBLE) {
                holder.addedLabel.setVisibility(View.GONE);
            }
        } else {
            if (holder.addButton.getVisibility() == View.VISIBLE) {
                holder.addButton.setVisibility(View.GONE);
            }
            if (holder.addedLabel.getVisibility() == View.GONE) {
                holder.addedLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches on mobile number ignoring case, scanning the whole list on each bind. It runs only
     * when addMode is true, thanks to the short-circuit above, so existingFriends must be set
     * before add mode is used.
     */
    private boolean isExisting(LinkManFriend friend) {
        for (var item : this.existingFriends) {
            if (item.mobile.equalsIgnoreCase(friend.mobile)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.friends == null ? 0 : friends.size();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged or a similar method.
     */
    public void setFriends(List<LinkManFriend> friends) {
        this.friends = friends;
    }

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    public void setExistingFriends(List<LinkManFriend> existingFriends) {
        this.existingFriends = existingFriends;
    }

    public void setOnAddListener(OnAddListener listener) {
        this.addListener = listener;
    }

    public OnAddListener addListener;

    public static class LinkManSearchViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView avatar;
        public TextView nameText;
        public TextView mobileText;
        public TextView addButton;
        public TextView addedLabel;
        /**
         * Copied from the adapter on each bind; the click handler below reads it at tap time.
         */
        public OnAddListener listener;

        public LinkManSearchViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.lm_Search_Image);
            nameText = itemView.findViewById(R.id.lm_Search_Name);
            mobileText = itemView.findViewById(R.id.lm_Search_Mobile);
            addButton = itemView.findViewById(R.id.lm_Search_Add);
            addedLabel = itemView.findViewById(R.id.lm_Search_Added);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The adapter position is read at tap time and passed on unchecked.
                        listener.onAddClicked(getAdapterPosition());
                    }
                }
            });
        }
    }


    public interface OnAddListener {
        void onAddClicked(int position);
    }
}
