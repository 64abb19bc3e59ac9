/*
 * Lists organizations in a RecyclerView, one row per entry in orgs, and forwards row taps to the
 * shared OrganRecycleAdapter.OnItemClickListener. The adapter reads companies only to find the
 * entry that matches a row's enter_code, and that entry's eip_role decides whether the row's
 * manage area appears. Callers replace the organization list through updateOrgs. The listener
 * learns the row index from the Integer tag on the view it receives.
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

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.Orgnization;

import java.util.List;

import unnamed.AppConfig;
import unnamed.StringUtils2;

public class MyOtherCompanyAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    public class MyOtherCompanyHolder extends RecyclerView.ViewHolder{
        public TextView nameText;
        public ImageView stateImage;
        public RelativeLayout manLayout;
        public LinearLayout rootLayout;
        public LinearLayout orgLayout;
        public MyOtherCompanyHolder(@NonNull View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.qy_name);
            stateImage=itemView.findViewById(R.id.qy_state);
            manLayout=itemView.findViewById(R.id.qy_man);
            rootLayout=itemView.findViewById(R.id.root_LL);
            orgLayout=itemView.findViewById(R.id.zzjg);
        }
    }

    public Context context;
    public List<Orgnization> orgs;
    public List<CompanyData> companies;
    /**
     * Stays null until setOnItemListener is called, and while it is null both clicks and long
     * clicks are dropped.
     */
    public OrganRecycleAdapter.OnItemClickListener listener=null;

    public MyOtherCompanyAdapter(Context context, List<Orgnization> orgs, List<CompanyData> companies) {
        this.context = context;
        this.orgs = orgs;
        this.companies = companies;
    }
    public void updateOrgs(List<Orgnization> orgs){
        this.orgs=orgs;
        // Without per-item change data, every row is rebound after the swap.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be attached
        // before any data arrives.
        return orgs==null?0:orgs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyOtherCompanyHolder myHolder=(MyOtherCompanyHolder)holder;
        myHolder.nameText.setText(orgs.get(position).real_name);
        // The row and its manage area both carry the position as a tag. The listener gets the row
        // from the tag and tells which part was tapped from the view itself.
        myHolder.rootLayout.setOnClickListener(this);
        myHolder.rootLayout.setTag(position);
        myHolder.manLayout.setOnClickListener(this);
        myHolder.manLayout.setTag(position);
        // When this flag is off the state image's visibility is not touched, so it keeps whatever
        // the inflated layout or an earlier bind gave it.
        if(AppConfig.showOrgAuthState) {
            // An empty org_state hides the image. Otherwise isAuthed chooses between the
            // authenticated and unauthenticated drawables.
            if (TextUtils.isEmpty(orgs.get(position).org_state)) {
                myHolder.stateImage.setVisibility(View.GONE);
            } else {
                myHolder.stateImage.setVisibility(View.VISIBLE);
                if (orgs.get(position).isAuthed()) {
                    myHolder.stateImage.setImageResource(R.drawable.ic_frienddetail_enter_auth);
                } else {
                    myHolder.stateImage.setImageResource(R.drawable.ic_frienddetail_person_unauth);
                }
            }
        }
        if (MyApplication.getApplicationInstance().settingsStore.isCompanyManageEnabled()) {
            // A missing code or an unmatched company gives null, which becomes an empty role and
            // hides the manage area.
            CompanyData companyData=findCompanyByCode(orgs.get(position).enter_code);
            String eip_role=companyData==null?"":companyData.eip_role;
            // The role is matched by substring, so a role string that contains "eip_admin" or
            // "hrs_admin" anywhere shows the manage area.
            if (!StringUtils2.isEmpty(eip_role)
                    && (eip_role.indexOf("eip_admin") != -1 || eip_role
                    .indexOf("hrs_admin") != -1)) {

                myHolder.manLayout.setVisibility(View.VISIBLE);
            }else{
                myHolder.manLayout.setVisibility(View.GONE);
            }
        }else{
            myHolder.manLayout.setVisibility(View.GONE);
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
        View view=LayoutInflater.from(context).inflate(R.layout.layout_other_qy_item,parent,false);
        return new MyOtherCompanyHolder(view);
    }

    @Override
    public boolean onLongClick(View v) {
        if(listener!=null){
            listener.onItemLongClick(v);
        }
        // Returning false leaves the long press unconsumed, so other handling still runs.
        return false;
    }

    public void setOnItemListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Scans companies in order and compares enterCode. If codes repeat, the first match is
     * returned. An empty code, a null list or no match gives null.
     */
    private CompanyData findCompanyByCode(String code){
        if(TextUtils.isEmpty(code)){
            return null;
        }
        if(companies!=null){
            for (CompanyData data:companies){
                if(code.equals(data.enterCode)){
                    return data;
                }
            }
        }
        return null;
    }
}
