/*
 * Renders the member strip of the group-creation screen: the keys of a member map become
 * avatar-and-name cells, followed by an "add" cell and, when at least one member is shown, a
 * "remove" cell. loadMembers turns the map into the ordered memberList that the RecyclerView binds
 * from, and ViewHolder.bind dispatches on the two sentinel strings. The add cell opens the contact
 * picker with the current map. The remove cell opens CreateGroupDelMemActivity for a result, so
 * the hosting Activity has to handle REQUEST_DEL_MEMBERS. SpacesItemDecoration supplies the gap
 * between cells.
 */
package com.ralreno.oncon.app.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonBaseInfoData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import unnamed.ContactNameResolver;
import unnamed.GroupInfo;
import unnamed.ImDataManager;

public class CreateGroupMembersAdapter extends RecyclerView.Adapter<CreateGroupMembersAdapter.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public ContactNameResolver contactCache;
    /**
     * Member keys in display order, then the ADD_TAG sentinel and the optional REMOVE_TAG
     * sentinel; bind treats any other string as a member.
     */
    public ArrayList<String> memberList = new ArrayList<String>();
    /**
     * Static, so every adapter instance shares it. A negative value shows all members; otherwise
     * at most this many member cells appear before the sentinels.
     */
    public static int maxVisibleCount = 5;
    public static final String ADD_TAG = "add";
    public static final String REMOVE_TAG = "remove";
    /**
     * Null unless a caller sets it; when it has a non-empty groupid, names are looked up per group
     * instead of globally.
     */
    public GroupInfo groupInfo;
    /**
     * Keys are the member ids passed to bind. Both action cells send this same map object as their
     * "members" extra.
     */
    public HashMap<String, Object> memberMap;

    public CreateGroupMembersAdapter(Context context, HashMap<String, Object> map) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.memberMap = map;
        // loadMembers reads only memberMap, so it can run before contactCache is set; the cache is
        // first needed in bind.
        loadMembers();
        contactCache = ImDataManager.getInstance().getContactNameResolver();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.app_im_group_create_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(memberList.get(position));
    }

    @Override
    public int getItemCount() {
        return memberList == null ? 0 : memberList.size();
    }

    /**
     * Rebuilds memberList from scratch without notifying the RecyclerView, so a caller that later
     * changes memberMap must also call a notify method. Member order follows HashMap key
     * iteration, not insertion order.
     */
    public void loadMembers() {
        memberList.clear();
        Set<String> set = memberMap.keySet();
        if (set != null && set.size() > 0) {
            if (maxVisibleCount < 0) {
                memberList.addAll(set);
            } else {
                Iterator<String> iterator = set.iterator();
                int i = 0;
                while (i < maxVisibleCount && iterator.hasNext()) {
                    memberList.add(iterator.next());
                    i++;
                }
            }
        }
        memberList.add(ADD_TAG);
        // Example: an empty map gives ["add"]. Eight members with the cap at 5 give five members,
        // "add" and "remove", seven cells in all.
        if (memberList.size() > 1) {
            memberList.add(REMOVE_TAG);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public HeadImageView avatar;
        public TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.head);
            nameView = itemView.findViewById(R.id.name);
        }

        /**
         * Each branch sets the click behaviour it needs. Member cells clear the listener, so a
         * recycled holder does not keep one an earlier "add" or "remove" bind attached.
         */
        public void bind(String mobile) {
            if (mobile.equals(ADD_TAG)) {
                Glide.with(MyApplication.getApplicationInstance())
                        .load(R.drawable.app_im_group_create_member_add)
                        .into(avatar);
                nameView.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ContactMsgCenterActivity2.class);
                        intent.putExtra("launch", 29);
                        intent.putExtra("members", memberMap);
                        context.startActivity(intent);
                    }
                });
                // 删除成员
            } else if (mobile.equals(REMOVE_TAG)) {
                Glide.with(MyApplication.getApplicationInstance())
                        .load(R.drawable.app_im_group_create_member_remove)
                        .into(avatar);

                nameView.setText("");
                // Unlike the add cell, this one is started for a result, so context must be an
                // Activity. The result reaches that Activity's onActivityResult with
                // REQUEST_DEL_MEMBERS.
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(context, CreateGroupDelMemActivity.class);
                    intent.putExtra("members", memberMap);
                    ((Activity) context).startActivityForResult(intent, CreateGroupActivity.REQUEST_DEL_MEMBERS);
                });
                // 普通的群成员
            } else {
                itemView.setOnClickListener(null);
                avatar.setMobile(mobile);

                // The group-scoped lookup is used only when groupInfo carries a group id;
                // otherwise the cache's general display name is shown.
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.groupid)) {
                    PersonBaseInfoData baseInfoData = contactCache.getPersonInfo(mobile, groupInfo.groupid);
                    nameView.setText(baseInfoData.name);
                } else {
                    nameView.setText(contactCache.getDisplayName(mobile));
                }
            }
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int itemSpacing;

        public SpacesItemDecoration() {
            itemSpacing = MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.fc_addimg_item_space);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // The position is only logged; every cell, the first included, gets the same offset.
            int position = parent.getChildAdapterPosition(view);

            Log.debug("FriendCircleAddImgAdapter.SpacesItemDecoration.position:" + position);

            int space = itemSpacing;
            // Space goes on the left and top only, none on the right or bottom. With a spacing of
            // 10px, each cell is offset by (10, 10, 0, 0).
            outRect.set(space, space, 0, 0);
        }
    }
}
