package com.ralreno.oncon.module.service;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.appad.widget.ViewFlow;
import com.ralreno.oncon.activity.MoreAppByClassActivity;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;

import java.util.ArrayList;

import unnamed.AdPagerAdapter;

/**
 * The list of the service tab: the ad banner first (when there are ads), then one row per app
 * class, which opens the class's apps.
 */
public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_AD = 0;
    private static final int TYPE_CLASS = 1;

    private final Activity activity;
    private final ArrayList<AppAdData> ads;
    private final ArrayList<AppClassData> classes;

    public ServiceAdapter(Activity activity, ArrayList<AppAdData> ads, ArrayList<AppClassData> classes) {
        this.activity = activity;
        this.ads = ads;
        this.classes = classes;
    }

    private boolean hasAds() {
        return ads != null && !ads.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return hasAds() && position == 0 ? TYPE_AD : TYPE_CLASS;
    }

    @Override
    public int getItemCount() {
        return (hasAds() ? 1 : 0) + (classes == null ? 0 : classes.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            ViewFlow flow = new ViewFlow(activity);
            int h = (int) (150 * activity.getResources().getDisplayMetrics().density);
            flow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            flow.setAdapter(new AdPagerAdapter(activity, ads));
            return new RecyclerView.ViewHolder(flow) {
            };
        }
        TextView tv = new TextView(activity);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(tv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            ViewFlow flow = (ViewFlow) holder.itemView;
            if (flow.getAdapter() != null) {
                flow.getAdapter().notifyDataSetChanged();
            }
            flow.setTimeSpan(5000);
            flow.startAutoFlow();
            return;
        }
        final AppClassData data = classes.get(position - (hasAds() ? 1 : 0));
        ((TextView) holder.itemView).setText(data.name);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MoreAppByClassActivity.class);
            intent.putExtra("classname", data.name);
            activity.startActivity(intent);
        });
    }
}
