/*
 * Lists group types under category headers for selection. The items list mixes GroupMemberItem
 * entries, drawn as headers, with GroupType entries, drawn as tappable rows, and each element's
 * runtime class decides its view type. Tapping a row opens GroupTypeDetailActivity for a result
 * with REQUEST_ROOM_TYPE, so context must be an Activity that handles that request.
 */
package com.ralreno.oncon.app.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;

import unnamed.GroupMemberItem;
import unnamed.GroupType;

public class GroupTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;

    public final int TYPE_CATEGORY = 1;
    public final int TYPE_ITEM = 2;

    /**
     * Each element must be a GroupMemberItem or a GroupType. Anything else gets TYPE_ITEM and then
     * fails the GroupType cast in onBindViewHolder.
     */
    public ArrayList<Object> items;

    public GroupTypeAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Note the naming: the GroupMemberItem elements are the category headers, not the rows.
        if (items.get(position) instanceof GroupMemberItem) {
            return TYPE_CATEGORY;
        } else {
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TYPE_CATEGORY == viewType
                ? new CategoryViewHolder(inflater.inflate(R.layout.app_im_group_category_item, parent, false))
                : new ItemViewHolder(inflater.inflate(R.layout.app_im_group_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder picked from the same view
        // type, so each cast below matches the element at this position.
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind((GroupMemberItem) items.get(position));
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((GroupType) items.get(position));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView memoView;
        /**
         * Holds the last bound type. The click listener is set once in the constructor and reads
         * this field, so a recycled holder opens whatever type it currently shows.
         */
        public GroupType item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            nameView = itemView.findViewById(R.id.name);
            memoView = itemView.findViewById(R.id.memo);

            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(context, GroupTypeDetailActivity.class);
                // The detail screen reads this "roomType" extra. When its finish button is tapped,
                // it returns the same key with RESULT_OK.
                intent.putExtra("roomType", this.item);
                ((Activity) context).startActivityForResult(intent,
                        CreateGroupActivity.REQUEST_ROOM_TYPE);
            });
        }

        public void bind(GroupType roomType) {
            this.item = roomType;

            Glide.with(MyApplication.getApplicationInstance())
                    .load(item.roomTypeImage)
                    .into(imageView);

            nameView.setText(StringUtil.repNull(item.roomTypeName));
            memoView.setText(StringUtil.repNull(item.roomTypeRemark));
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public LinearLayout categoryLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            categoryLayout = itemView.findViewById(R.id.category_layout);
        }

        public void bind(GroupMemberItem groupItem) {
            // Visibility is set in both branches because holders are recycled. A null or empty
            // name collapses the whole header.
            if (TextUtils.isEmpty(groupItem.groupName)) {
                categoryLayout.setVisibility(View.GONE);
            } else {
                categoryLayout.setVisibility(View.VISIBLE);
                titleView.setText(groupItem.groupName);
            }
        }
    }
}
