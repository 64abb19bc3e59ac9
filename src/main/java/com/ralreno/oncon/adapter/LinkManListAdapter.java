/*
 * Lists contacts with their remark as the name and an avatar keyed by mobile number, and opens a
 * contact's detail page by mobile when a row is tapped. setFriends replaces the list reference and
 * redraws every row. scrollToSection jumps to the first contact whose section starts with the
 * given letter, but only after setLayoutManager has supplied a LinearLayoutManager; without one it
 * has no effect.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

import unnamed.FriendDataManager;

public class LinkManListAdapter extends RecyclerView.Adapter<LinkManListAdapter.BaseViewHolder> {
    public List<LinkManFriend> friends;
    public Context context;
    public LinearLayoutManager layoutManager;


    public LinkManListAdapter(Context context, List<LinkManFriend> dataList) {
        friends = dataList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return null == friends ? 0 : friends.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type for every position, so all rows use DefaultViewHolder.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.lm_list_item_link_man_layout, parent, false));
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void setFriends(List<LinkManFriend> friends) {
        this.friends = friends;
        this.notifyDataSetChanged();
    }

    /**
     * Only first characters are compared: section "B" matches the first friend whose getSection()
     * starts with "B", which is scrolled to the top with offset 0. Every friend's section must be
     * non-empty, since its first character is taken.
     */
    public void scrollToSection(String section) {
        if (null != friends && !friends.isEmpty()) {
            if (TextUtils.isEmpty(section)) {
                return;
            }
            for (int i = 0, s = friends.size(); i < s; i++) {
                if (TextUtils.equals(section.substring(0, 1), friends.get(i).getSection().substring(0, 1))) {
                    if (null != layoutManager) {
                        // The break sits inside the null check, so without a layout manager the
                        // loop runs to the end without effect.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, final int position) {
        if (holder instanceof DefaultViewHolder) {
            // The row index is read from the holder rather than from the position argument.
            final int adapterPosition = holder.getAdapterPosition();
            final LinkManFriend friend = friends.get(adapterPosition);
            // A null entry returns early, leaving the recycled row with whatever text, avatar and
            // click listener it had before.
            if (null == friend) {
                return;
            }
            DefaultViewHolder defaultViewHolder = (DefaultViewHolder) holder;
            defaultViewHolder.nameView.setText(friend.remark);
            defaultViewHolder.avatarView.setMobile(friend.mobile);
            // A new listener is set on every bind and captures this row's friend, so a recycled
            // row always opens the contact it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendDataManager.openDetailByMobile(context, friend.mobile);
                }
            });
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public static class DefaultViewHolder extends BaseViewHolder {

        public TextView nameView;
        public HeadImageView avatarView;

        public DefaultViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.lm_Search_Name);
            avatarView = itemView.findViewById(R.id.lm_Search_Image);
        }
    }

    /**
     * Adds nothing to RecyclerView.ViewHolder; it only serves as the adapter's common holder type.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);

        }

    }
}
