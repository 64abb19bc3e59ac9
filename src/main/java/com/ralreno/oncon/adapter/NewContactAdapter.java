/*
 * Shows a mixed list of section labels and chat contacts in a RecyclerView, with an optional check
 * mark on each contact. getItemViewType sorts elements by runtime class, and sorts strings further
 * by comparing them with the my_recently string. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it based on the holder's class. Contact rows are CurrentData entries
 * whose mType selects group, one-to-one or batch display. Taps reach the shared
 * OrganRecycleAdapter.OnItemClickListener with the position as the view's tag, and setItems
 * replaces the data and the check mode together.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.data.CurrentData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;

import unnamed.ChatMessageUtils;
import unnamed.ChatSession;
import unnamed.ImDataManager;
import unnamed.GroupInfo;

public class NewContactAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    /**
     * Raw list holding String labels and CurrentData contacts side by side; the class of each
     * element decides its row type.
     */
    public ArrayList items;
    public OrganRecycleAdapter.OnItemClickListener listener=null;
    /**
     * When true, every contact row hides its chooser image. When false, the chooser is shown and
     * the hosting activity decides whether it is checked.
     */
    public boolean hideCheck=true;
    public NewContactAdapter(Context context, ArrayList items,boolean hideCheck) {
        this.context = context;
        this.items = items;
        this.hideCheck=hideCheck;
    }
    public void setOnItemListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.get(position) instanceof String){
            if(TextUtils.equals((String) items.get(position),context.getString(R.string.my_recently))) {
                return 3;
            }else {
                return 1;
            }
        }else if(items.get(position) instanceof CurrentData){
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A RecentTitleHolder matches neither branch, so title rows show only their inflated
        // layout and get no click handling.
        if(holder instanceof OtherItemHolder){
            OtherItemHolder otherItemHolder=(OtherItemHolder)holder;
            otherItemHolder.nameText.setText((String)items.get(position));
            otherItemHolder.layout.setTag(position);
            otherItemHolder.layout.setOnClickListener(this);
        }else if(holder instanceof ContactItemHolder){
            ContactItemHolder contactItemHolder=(ContactItemHolder) holder;
            CurrentData currentData=(CurrentData) items.get(position);
            if(hideCheck){
                contactItemHolder.chooser.setVisibility(View.GONE);
            }else{
                contactItemHolder.chooser.setVisibility(View.VISIBLE);
                // The checked state comes from containsMobile only when the context is
                // ContactMsgCenterActivity2. Under any other context the chooser is shown with
                // whichever image it last had.
                if(context instanceof ContactMsgCenterActivity2){
                    if(((ContactMsgCenterActivity2) context).containsMobile(((CurrentData) items.get(position)).mobile)){
                        contactItemHolder.chooser.setImageResource(R.drawable.btn_check_on_new);
                    }else{
                        contactItemHolder.chooser.setImageResource(R.drawable.btn_check_off_new);
                    }
                }
            }
            if(currentData.mType== ChatSession.ChatType.GROUP){
                String groupName;
                GroupInfo tmp=null;
                // The lookup result is kept in tmp so the head-image choice below reuses it
                // instead of querying ImDataManager a second time.
                if(null==(tmp=ImDataManager.getInstance().getGroup(currentData.mobile))){
                    groupName=this.context.getString(R.string.groupchat);
                }else{
                    groupName=tmp.getName();
                }
                if(null!=tmp){
                    // A known group gets a composite head built from its member list. An unknown
                    // group falls back to the generic group name and the groupren drawable.
                    contactItemHolder.headImage.setGroupHead(currentData.mobile,tmp.getMembers4Head());
                }else{
                    contactItemHolder.headImage.setImageResource(R.drawable.groupren);
                }
                contactItemHolder.nameText.setText(groupName);
            }else if(currentData.mType == ChatSession.ChatType.P2P){
                // For one-to-one and batch contacts, the mobile field is the key that
                // ChatMessageUtils and the head view resolve into a name and an image.
                contactItemHolder.headImage.setMobile(currentData.mobile);
                ChatMessageUtils.setDisplayName(contactItemHolder.nameText, currentData.mobile);
            }else if(currentData.mType == ChatSession.ChatType.BATCH){
                ChatMessageUtils.setBatchName(contactItemHolder.nameText, currentData.mobile);
                ChatMessageUtils.setBatchHead(contactItemHolder.headImage, currentData.mobile);
            }
            // The position tag lets the listener map the tapped layout back to its element in
            // items.
            contactItemHolder.layout.setTag(position);
            contactItemHolder.layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.onItemClick(v);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1, 2 and 3 inflate the label, contact and title layouts, matching the numbers
        // returned by getItemViewType.
        if(viewType==1){
            View view= LayoutInflater.from(context).inflate(R.layout.layout_otheritem,parent,false);
            return new OtherItemHolder(view);
        }else if(viewType==2){
            Log.d("6buju");
            View view=LayoutInflater.from(context).inflate(R.layout.layout_llx,parent,false);
            return new ContactItemHolder(view);
        }else if(viewType==3){
            View view=LayoutInflater.from(context).inflate(R.layout.layout_tittv,parent,false);
            return new RecentTitleHolder(view);
        }
        return null;
    }

    @Override
    public boolean onLongClick(View v) {
        if(listener!=null){
            listener.onItemLongClick(v);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
    public class OtherItemHolder extends RecyclerView.ViewHolder{
        public RelativeLayout layout;
        public ImageView image;
        public TextView nameText;
        public OtherItemHolder(@NonNull View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.itemalyout);
            image=itemView.findViewById(R.id.img);
            nameText=itemView.findViewById(R.id.nametv);
            // Label rows never show an image; it is hidden once when the holder is created, so
            // binding never has to reset it.
            image.setVisibility(View.GONE);
        }
    }

    public class ContactItemHolder extends RecyclerView.ViewHolder{
        public RelativeLayout layout;
        public HeadImageView headImage;
        public TextView nameText;
        public ImageView chooser;
        public ContactItemHolder(@NonNull View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.llx_layout);
            headImage=itemView.findViewById(R.id.llx_head);
            nameText=itemView.findViewById(R.id.llx_name);
            chooser = (ImageView) itemView
                    .findViewById(R.id.chooser);
        }
    }
    /**
     * Title rows look up no child views, because nothing is bound into them.
     */
    public class RecentTitleHolder extends RecyclerView.ViewHolder{

        public RecentTitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Replacing the list and the check mode in one call, then refreshing, makes sure every row is
     * rebound under the new mode.
     */
    public void setItems(ArrayList items,boolean hideCheck) {
        this.items = items;
        this.hideCheck=hideCheck;
        notifyDataSetChanged();
    }
}
