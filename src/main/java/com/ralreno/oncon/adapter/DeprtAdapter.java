package com.ralreno.oncon.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an enterprise level: its departments (name and member count) and its members (name
 * and position). Each row (id llx_layout) carries its position as tag and is passed to the
 * listener when tapped or long-pressed.
 */
public class DeprtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public List items;
    public OrganRecycleAdapter.OnItemClickListener listener;

    public DeprtAdapter(Context context, List items) {
        this.context = context;
        this.items = items == null ? new ArrayList() : items;
    }

    public void setOnItemClickListener(OrganRecycleAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List items) {
        this.items = items == null ? new ArrayList() : items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.llx_layout);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        row.setOnClickListener(this);
        row.setOnLongClickListener(this);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setTag(position);
        TextView title = (TextView) row.getChildAt(0);
        TextView detail = (TextView) row.getChildAt(1);
        Object item = items.get(position);
        String second = "";
        if (item instanceof DepartmentData) {
            DepartmentData d = (DepartmentData) item;
            title.setText(d.deptname);
            second = d.count;
        } else if (item instanceof MemberData) {
            MemberData m = (MemberData) item;
            title.setText(m.name);
            second = m.position;
        } else {
            title.setText(String.valueOf(item));
        }
        detail.setText(second);
        detail.setVisibility(second == null || second.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            listener.onItemLongClick(v);
        }
        return true;
    }
}
