/*
 * Lists apps in a RecyclerView, each row showing the app's name, a logo loaded with Glide,
 * optional text over the logo, and a divider on every row but the first. The constructor builds
 * one MemberData for the signed-in account from AccountData, a MemberHelper lookup and the
 * settings store. Each row click passes its app and that shared member to
 * AppController.launchAppWithMember. Because the member is filled in only once, account or setting
 * changes after construction are not seen by the clicks.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;

import java.util.List;

import unnamed.AppController;
import unnamed.StringUtils2;

public class TopAppAdapter extends RecyclerView.Adapter {

    public Context context;
    public AppController clickHandler;
    public List<PersonAppData> appList;
    /**
     * Built once in the constructor and passed unchanged on every row click.
     */
    public MemberData member;

    public TopAppAdapter(Context context, AppController clickHandler, List<PersonAppData> appList) {
        this.context = context;
        this.clickHandler = clickHandler;
        this.appList = appList;

        member = new MemberData();
        member.mobile = AccountData.getInstance().getBindphonenumber();
        // Looks the member up by the stored enter code and the bound phone number, using a
        // MemberHelper scoped to the account's username.
        MemberData tmp = new MemberHelper(AccountData.getInstance().getUsername()).findMem(
                MyApplication.getApplicationInstance().settingsStore.getEnterCode(),
                AccountData.getInstance()
                        .getBindphonenumber());
        // When no record is found, name and enterid are set to empty strings, so the launch call
        // never receives null for them.
        if (tmp != null) {
            member.name = tmp.name;
            member.enterid = tmp.enterid;
        } else {
            member.name = "";
            member.enterid = "";
        }

        member.empid =
                StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        member.enter_code =
                StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PersonAppData app = appList.get(position);
        ((TopAppHolder) holder).bind(app);
        ((TopAppHolder) holder).divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The listener is set again on each bind, so a recycled row view launches the app it now
        // shows and not the one it showed before.
        holder.itemView.setOnClickListener(view -> clickHandler.launchAppWithMember(app, member));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.my_appcentre_topapp_item,
                        parent, false);
        // The row view is inflated with the parent's context, but the holder keeps the adapter's
        // context.
        return new TopAppHolder(view, context);
    }

    public static class TopAppHolder extends RecyclerView.ViewHolder {

        public Context context;
        public PersonAppData app;
        public TextView name;
        public ImageView icon;
        public View divider;
        public TextView iconText;

        public TopAppHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.iv);
            divider = itemView.findViewById(R.id.divider);
            iconText = itemView.findViewById(R.id.iv_txt);
        }

        public void bind(PersonAppData app) {
            this.app = app;
            name.setText(app.app_name);

            // Glide is given the application instance, so the load is tied to the application's
            // lifecycle and not to a screen's.
            Glide.with(MyApplication.getApplicationInstance())
                    .load(app.app_logo_resid)
                    .into(icon);

            // TextUtils.isEmpty is true for both null and "", so in either case the text overlay
            // is hidden.
            if (TextUtils.isEmpty(app.app_logo_txt)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(app.app_logo_txt);
            }
        }
    }
}
