/*
 * Builds a sectioned organization home list in a RecyclerView from a raw list of mixed objects: a
 * search bar, company groups, a create entry, shortcut entries, a recent-chats title, chat
 * sessions and a cooperative space entry. getItemViewType maps each position to one of the int
 * type constants, onCreateViewHolder inflates the layout for that constant, and onBindViewHolder
 * fills the holder according to its class. Every interactive part reports to one
 * OnItemClickListener. Only shortcut and contact rows carry a position tag, so the listener tells
 * the other parts apart by the view it receives. A CompanyListHelper created for the current
 * account supplies the role that decides whether a company's manage area appears.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;
import com.ralreno.oncon.data.db.CompanyListHelper;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ChatMessageUtils;
import unnamed.ChatSession;
import unnamed.GroupInfo;
import unnamed.ImDataManager;
import unnamed.StringUtils2;

public class OrganRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
    View.OnLongClickListener{

    public Context context;
    /**
     * Raw list whose elements may be a List of Orgnization, a String, an OrgShortData or a
     * ChatSession; getItemViewType inspects each one.
     */
    public ArrayList items;
    public OnItemClickListener listener=null;
    /**
     * These constants are the values getItemViewType returns and onCreateViewHolder compares
     * against. The value 9 covers both OrgShortData entries and any element that matches no other
     * case.
     */
    public final int searchType = 1;
    public final int companyType=2;
    public final int createType=3;
    public final int recentType=4;
    public final int contactType=5;
    public final int otherType=9;//复用item
    public final int coopType=10;
    /**
     * Built once, for the username current when the adapter is constructed, and used only by the
     * manage-area role lookup.
     */
    public CompanyListHelper companyHelper;

    public OrganRecycleAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        companyHelper= new CompanyListHelper(AccountData.getInstance().getUsername());
    }

    public void setOnItemListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return this.items==null?0:this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search row, whatever element sits there. The remaining checks
        // run in order and call equals on the element, so elements past position 0 must be
        // non-null. For example, [anything, list of Orgnization, create string, OrgShortData,
        // my_recently text, ChatSession, space string] maps to 1, 2, 3, 9, 4, 5, 10.
        if(position==0){
            return searchType;
        }else if(items.get(position) instanceof List){
            return companyType;
        }else if(items.get(position).equals(context.getString(R.string.community_create_enterprise))){
            return createType;
        }else if(items.get(position) instanceof OrgShortData){
            return otherType;
        }else if((items.get(position) instanceof String)&&
                (TextUtils.equals((String) items.get(position),context.getString(R.string.my_recently)))){
            return recentType;
        }else if(items.get(position) instanceof ChatSession){
            return contactType;
        }else if(items.get(position).equals(context.getString(R.string.app_team_company_space))){
            return coopType;
        }
        // Any element that matches none of the cases above also maps to otherType.
        return otherType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof OrganSearchHolder){
            OrganSearchHolder searchHolder=(OrganSearchHolder)holder;
            // Handlers are attached only if a listener exists at bind time. A listener set later
            // reaches these rows only after they are bound again.
            if(null!=this.listener){
                searchHolder.searchBar.setOnClickListener(this);
            }
        }else if(holder instanceof OrganCompanyHolder){
            OrganCompanyHolder companyHolder=(OrganCompanyHolder)holder;
            // A company element is a list of Orgnization, and the row shows the first one. The
            // rest are counted in the other-company link. With three organizations, the name comes
            // from the first and the link reads the other_company text followed by "(2)". With one
            // organization, the link and divider are hidden.
            ArrayList str=(ArrayList) items.get(position);
            companyHolder.nameText.setText(((Orgnization)str.get(0)).real_name);
            if(str.size()-1>0){
                companyHolder.otherLayout.setVisibility(View.VISIBLE);
                companyHolder.divider.setVisibility(View.VISIBLE);
                companyHolder.otherText.setText(this.context.getString(R.string.other_company)+"("+(str.size()-1)+")");
            }else{
                companyHolder.otherLayout.setVisibility(View.GONE);
                companyHolder.divider.setVisibility(View.GONE);
            }
            // These three views get no tag, so the listener must identify them by the view itself;
            // they are attached even when no listener is set.
            companyHolder.zzjgLayout.setOnClickListener(this);
            companyHolder.otherText.setOnClickListener(this);
            companyHolder.manLayout.setOnClickListener(this);
            // When the flag is off the state image is not touched. When it is on, an empty
            // org_state hides the image and isAuthed picks the drawable.
            if(AppConfig.showOrgAuthState) {
                if (TextUtils.isEmpty(((Orgnization) str.get(0)).org_state)) {
                    companyHolder.stateImage.setVisibility(View.GONE);
                } else {
                    companyHolder.stateImage.setVisibility(View.VISIBLE);
                    if (((Orgnization) str.get(0)).isAuthed()) {
                        companyHolder.stateImage.setImageResource(R.drawable.ic_frienddetail_enter_auth);
                    } else {
                        companyHolder.stateImage.setImageResource(R.drawable.ic_frienddetail_person_unauth);
                    }
                }
            }
            // The manage area appears only when the feature switch is on and the role found for
            // the first organization's enter_code contains "eip_admin" or "hrs_admin" as a
            // substring.
            if (MyApplication.getApplicationInstance().settingsStore.isCompanyManageEnabled()) {
                String eip_role = companyHelper
                        .findEipRole(((Orgnization)str.get(0)).enter_code);
                if (!StringUtils2.isEmpty(eip_role)
                        && (eip_role.indexOf("eip_admin") != -1 || eip_role
                        .indexOf("hrs_admin") != -1)) {
                    companyHolder.manLayout.setVisibility(View.VISIBLE);
                }else{
                    companyHolder.manLayout.setVisibility(View.GONE);
                }
            }else{
                companyHolder.manLayout.setVisibility(View.GONE);
            }
        }else if(holder instanceof OrganCreateHolder){
            OrganCreateHolder createHolder=(OrganCreateHolder)holder;
            if(null!=this.listener){
                createHolder.createLayout.setOnClickListener(this);
            }
        }else if(holder instanceof OrganOtherHolder){
            OrganOtherHolder organOtherHolder=(OrganOtherHolder)holder;
            OrgShortData orgShortData=(OrgShortData) items.get(position);
            // OrgShortData carries resource ids, so the label and icon come straight from
            // resources.
            organOtherHolder.nameText.setText(this.context.getString(orgShortData.txtResId));
            organOtherHolder.image.setImageResource(orgShortData.imgResId);
            if(null!=this.listener){
                organOtherHolder.layout.setOnClickListener(this);
                // The tag is set only together with the click handler, so a shortcut row bound
                // without a listener has no position tag.
                organOtherHolder.layout.setTag(position);
            }
        }else if(holder instanceof OrganRecentTitleHolder){
            OrganRecentTitleHolder organRecentTitleHolder=(OrganRecentTitleHolder)holder;
        }else if(holder instanceof OrganContactHolder){
            // Contact rows get their handler and tag unconditionally; onClick checks for a null
            // listener itself.
            ChatSession mChat=(ChatSession)items.get(position);
            OrganContactHolder contactHolder=(OrganContactHolder)holder;
            contactHolder.layout.setOnClickListener(this);
            contactHolder.layout.setTag(position);
            if(mChat.getType() == ChatSession.ChatType.GROUP){
                String groupName;
                // If the group is known, both its name and its composite head come from GroupInfo.
                // If it is unknown, the generic group name and the groupren drawable are used.
                GroupInfo tmpGInfo=ImDataManager.getInstance().getGroup(mChat.getId());
                if(null!=tmpGInfo){
                    groupName=tmpGInfo.getName();
                    contactHolder.headImage.setGroupHead(mChat.getId(),tmpGInfo.getMembers4Head());
                }else{
                    groupName=this.context.getString(R.string.groupchat);
                    contactHolder.headImage.setImageResource(R.drawable.groupren);
                }
                contactHolder.nameText.setText(groupName);
            }else if(mChat.getType() == ChatSession.ChatType.P2P){
                // For one-to-one and batch sessions, the session id is the key that
                // ChatMessageUtils and the head view resolve into a name and an image.
                contactHolder.headImage.setMobile(mChat.getId());
                ChatMessageUtils.setDisplayName(contactHolder.nameText, mChat.getId());
            }else if(mChat.getType() == ChatSession.ChatType.BATCH){
                ChatMessageUtils.setBatchName(contactHolder.nameText,mChat.getId());
                ChatMessageUtils.setBatchHead(contactHolder.headImage,mChat.getId());
            }
        }else if(holder instanceof OrganCreateHolder){
            OrganCreateHolder organCreateHolder=(OrganCreateHolder)holder;
        }else if(holder instanceof CoopSpaceHolder){
            // The cooperative space view gets no tag, so the listener recognizes it by the view.
            CoopSpaceHolder spaceHolder=(CoopSpaceHolder)holder;
            if(null!=this.listener){
                spaceHolder.spaceView.setOnClickListener(this);
            }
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
        // Each type constant inflates exactly one layout. Type 9 uses the same otheritem layout as
        // the label rows in NewContactAdapter.
        if(viewType==searchType) {
            View view= LayoutInflater.from(this.context).inflate(R.layout.layout_search,parent,false);
            return new OrganSearchHolder(view);
        }else if(viewType==companyType){
            View view=LayoutInflater.from(this.context).inflate(R.layout.layout_qyitem,parent,false);
            return new OrganCompanyHolder(view);
        }else if(viewType==createType){
            View view=LayoutInflater.from(this.context).inflate(R.layout.layout_creatqy,parent,false);
            return new OrganCreateHolder(view);
        }else if(viewType==otherType){

            View view= LayoutInflater.from(this.context).inflate(R.layout.layout_otheritem,parent,false);
            return new OrganOtherHolder(view);
        }else if(viewType==recentType){
            View view=LayoutInflater.from(this.context).inflate(R.layout.layout_tittv,parent,false);
            return new OrganRecentTitleHolder(view);
        }else if(viewType==contactType){
            View view=LayoutInflater.from(this.context).inflate(R.layout.layout_llx,parent,false);
            return new OrganContactHolder(view);
        }else if(viewType==coopType){
            View view=LayoutInflater.from(this.context).inflate(R.layout.layout_coop_company_space,parent,false);
            return new CoopSpaceHolder(view);
        }else{
            // A type outside the constants is logged here and falls through to the return below.
            Log.d("meibuju");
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

    /**
     * Common base for every holder in this adapter; it adds nothing to RecyclerView.ViewHolder.
     */
    public class OrganBaseHolder extends RecyclerView.ViewHolder{
        public OrganBaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class OrganSearchHolder extends OrganBaseHolder{
        public RelativeLayout searchBar;
        public OrganSearchHolder(@NonNull View itemView) {
            super(itemView);
            searchBar=itemView.findViewById(R.id.search_bar);
        }
    }
    /**
     * Holds the views of a company row. manText is looked up here but onBindViewHolder never binds
     * it.
     */
    public class OrganCompanyHolder extends OrganBaseHolder{
        public TextView nameText;
        public TextView manText;
        public TextView otherText;
        public ImageView stateImage;
        public LinearLayout zzjgLayout;
        public LinearLayout manLayout;
        public RelativeLayout otherLayout;
        public View divider;
        public OrganCompanyHolder(@NonNull View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.qy_name);
            manText=itemView.findViewById(R.id.man);
            otherText=itemView.findViewById(R.id.other_qy);
            stateImage=itemView.findViewById(R.id.qy_state);
            zzjgLayout=itemView.findViewById(R.id.zzjg);
            manLayout=itemView.findViewById(R.id.qy_man);
            otherLayout=itemView.findViewById(R.id.other_qy_layout);
            divider=itemView.findViewById(R.id.divider2);
        }
    }
    public class OrganOtherHolder extends OrganBaseHolder{
        public RelativeLayout layout;
        public ImageView image;
        public TextView nameText;
        public OrganOtherHolder(@NonNull View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.itemalyout);
            image=itemView.findViewById(R.id.img);
            nameText=itemView.findViewById(R.id.nametv);
        }
    }
    public class OrganRecentTitleHolder extends OrganBaseHolder{

        public OrganRecentTitleHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    public class OrganContactHolder extends OrganBaseHolder{
        public RelativeLayout layout;
        public HeadImageView headImage;
        public TextView nameText;
        public OrganContactHolder(@NonNull View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.llx_layout);
            headImage=itemView.findViewById(R.id.llx_head);
            nameText=itemView.findViewById(R.id.llx_name);
        }
    }
    public class OrganCreateHolder extends OrganBaseHolder{
        public RelativeLayout createLayout;
        public OrganCreateHolder(@NonNull View itemView) {
            super(itemView);
            createLayout=itemView.findViewById(R.id.creat_qy);
        }
    }

    public class CoopSpaceHolder extends OrganBaseHolder{
        public View spaceView;
        public CoopSpaceHolder(@NonNull View itemView){
            super(itemView);
            spaceView=itemView.findViewById(R.id.coop_company_space);
        }
    }
    /**
     * Also used by MyOtherCompanyAdapter and NewContactAdapter. Each callback receives the tapped
     * view, and the position tag on that view is the only index information passed.
     */
    public interface OnItemClickListener{
        void onItemClick(View v);
        void onItemLongClick(View v);
    }
}
