/*
 * Builds the choose-group-type list. Position 0 is an explanatory header, the last position is a
 * button that opens the contact picker, and every position between is a GroupType row. View types
 * come from position alone, so the items list must hold filler elements at both ends; only the
 * middle elements are ever read. Tapping a row starts GroupController's create-group intent with
 * the chosen type and launchType. The button starts the picker with an empty members map.
 */
package com.ralreno.oncon.app.im.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.GroupController;
import unnamed.GroupType;

public class SelectGroupTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;

    public final int TYPE_FIRST = 1;
    public final int TYPE_MIDDLE = 2;
    public final int TYPE_LAST = 3;

    /**
     * Only indexes 1 to size-2 must be GroupType; the first and last elements are never bound.
     */
    public ArrayList<Object> items;
    /**
     * Forwarded unchanged as the "launch" extra when a row is tapped.
     */
    public int launchType;

    public SelectGroupTypeAdapter(Context context, ArrayList<Object> items, int launchType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.launchType = launchType;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-element list shows only the header and a
        // two-element list has no rows. Example: five items give FIRST, three MIDDLE, then LAST.
        if (position == 0) {
            return TYPE_FIRST;
        } else if (position == items.size() - 1) {
            return TYPE_LAST;
        } else {
            return TYPE_MIDDLE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return TYPE_FIRST == viewType
                ? new WhyViewHolder(inflater.inflate(R.layout.app_im_group_select_type_why, parent, false))
                : TYPE_MIDDLE == viewType ? new ItemViewHolder(inflater.inflate(R.layout.app_im_group_select_type_item, parent, false))
                : new ContactButtonViewHolder(inflater.inflate(R.layout.app_im_group_select_type_selectcontact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and button holders need no data, so only rows bind.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind((GroupType) items.get(position));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;
        public TextView hotView;
        /**
         * Set by bind and read by the click listener, which is installed once per holder, so a
         * recycled row opens the type it now shows.
         */
        public GroupType item;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            hotView = itemView.findViewById(R.id.hot);

            itemView.setOnClickListener(view -> {
                Intent intent = GroupController.createGroupIntent(context);
                intent.putExtra(GroupController.createGroupTypeKey, this.item);
                intent.putExtra("launch", launchType);
                // Started without a result, so nothing comes back to this list.
                context.startActivity(intent);
            });
        }

        public void bind(GroupType roomType) {
            this.item = roomType;

            Glide.with(MyApplication.getApplicationInstance())
                    .load(item.roomTypeImage)
                    .into(imageView);

            titleView.setText(StringUtil.repNull(item.roomTypeName));
            // The description falls back to the remark when roomTypeDesc is null or empty.
            contentView.setText(TextUtils.isEmpty(item.roomTypeDesc)
                    ? StringUtil.repNull(item.roomTypeRemark)
                    : item.roomTypeDesc);

            // The badge shows only when roomTypeHot is exactly "1"; null or any other value hides
            // it. Both outcomes are set explicitly because holders are recycled.
            hotView.setVisibility(TextUtils.equals("1", item.roomTypeHot) ? View.VISIBLE : View.GONE);
        }
    }

    public class WhyViewHolder extends RecyclerView.ViewHolder {

        public WhyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ContactButtonViewHolder extends RecyclerView.ViewHolder {
        public TextView button;

        public ContactButtonViewHolder(@NonNull View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.btn);
            this.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
                    intent.putExtra("launch", 29);
                    // Each click sends a fresh empty map, whereas CreateGroupMembersAdapter passes
                    // its current member map.
                    intent.putExtra("members", new HashMap<String, Object>());
                    context.startActivity(intent);
                }
            });
        }
    }
}
