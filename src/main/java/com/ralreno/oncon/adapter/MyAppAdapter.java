/*
 * Shows the user's apps as a grid of icons with name, logo, notification count and new-version
 * badge, and launches an app through AppController when its icon is tapped. The constructor builds
 * one MemberData for the current user from the account data, the settings store and a local member
 * lookup, and every launch passes that same object. It is never rebuilt, so account changes after
 * construction are not reflected.
 */
package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.ImageViewWithNum;

import java.util.List;

import unnamed.AppController;
import unnamed.AppLogoModel;
import unnamed.StringUtils2;

public class MyAppAdapter extends RecyclerView.Adapter {
    public List<PersonAppData> apps;

    public AppController clickHandler;

    public Context context;

    public MemberData member;


    public MyAppAdapter(Context context, AppController clickHandler, List<PersonAppData> apps) {
        this.context = context;
        this.clickHandler = clickHandler;
        this.apps = apps;

        // Mobile comes from the bound phone number. Name and enterid come from the member found by
        // enter code and phone, or are empty strings when none is found. A null empid or enter
        // code is stored as an empty string.
        member = new MemberData();
        member.mobile = AccountData.getInstance().getBindphonenumber();
        MemberHelper memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
        MemberData mem = memberHelper.findMem(MyApplication.getApplicationInstance().settingsStore.getEnterCode(), AccountData.getInstance().getBindphonenumber());
        if (mem != null) {
            member.name = mem.name;
            member.enterid = mem.enterid;
        } else {
            member.name = "";
            member.enterid = "";
        }
        member.empid = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEmpId());
        member.enter_code = StringUtils2.nullToEmpty(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageViewWithNum icon;
        public PersonAppData app;

        public Context context;

        public ImageView newVersionBadge;

        public AppViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            icon = itemView.findViewById(R.id.icon);
            newVersionBadge = itemView.findViewById(R.id.new_version);
        }

        public void bind(PersonAppData app, int position) {
            this.app = app;
            // The same position is stored under three tag keys, so code reading any one of them
            // gets the adapter position.
            itemView.setTag(R.id.tag_position, position);
            itemView.setTag(R.id.tag_parent_position, position);
            itemView.setTag(R.id.tag_child_position, position);
            var name = app.app_name;
            icon.setName(name);
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.app_default);
            // Glide is started with the application context, so the request follows the
            // application lifecycle; the logo is centre-cropped, with app_default shown until it
            // loads.
            Glide.with(MyApplication.getApplicationInstance()).load(new AppLogoModel(app.app_id, app.app_logo_url)).apply(requestOptions).into(icon.iconView);

            // A null or empty count is shown as "0".
            icon.setNoti(TextUtils.isEmpty(app.appNotiNum) ? "0" : app.appNotiNum);
            newVersionBadge.setVisibility(app.hasNewVersion ? View.VISIBLE : View.GONE);
            icon.refresh();
        }
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        var app = apps.get(position);
        var viewHolder = (AppViewHolder) holder;
        viewHolder.bind(app, position);
        // The lambda captures this row's app; every launch shares the single member built in the
        // constructor.
        holder.itemView.setOnClickListener(v -> {
            clickHandler.launchAppWithMember(app, member);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_appcentre_item, parent, false);
        // The holder gets the adapter's context, although the view is inflated from the parent's
        // context.
        return new AppViewHolder(v, context);
    }

}
