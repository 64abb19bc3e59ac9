package com.ralreno.oncon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.im.data.CustomerData;
import com.ralreno.oncon.data.FriendData;
import com.ralreno.oncon.data.LinkManFriend;
import com.ralreno.oncon.data.OrgShortData;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the contacts tab: its shortcuts (icon and title, row id itemalyout), its companies
 * (name, row id qy_addpeo_itemalyout, with a choose button choose_zz), or the phone's contacts, the
 * friends or the customers (name and number, row id llx_layout), as the listeners tell them apart.
 * Each row and button carries its position as tag and is passed to the listener when tapped or
 * long-pressed.
 */
public class CommonDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    public List items;
    public OrganRecycleAdapter.OnItemClickListener listener;

    public CommonDataAdapter(Context context, List items) {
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
    public int getItemViewType(int position) {
        Object item = items.get(position);
        return item instanceof OrgShortData ? R.id.itemalyout
                : item instanceof Orgnization ? R.id.qy_addpeo_itemalyout : R.id.llx_layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setId(viewType);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        if (viewType == R.id.qy_addpeo_itemalyout) {
            TextView choose = new TextView(context);
            choose.setId(R.id.choose_zz);
            choose.setText(R.string.chooser_contact_title);
            choose.setOnClickListener(this);
            row.addView(choose);
        }
        row.setOnClickListener(this);
        row.setOnLongClickListener(this);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.setTag(position);
        if (row.findViewById(R.id.choose_zz) != null) {
            row.findViewById(R.id.choose_zz).setTag(position);
        }
        TextView title = (TextView) row.getChildAt(0);
        TextView detail = (TextView) row.getChildAt(1);
        Object item = items.get(position);
        String second = "";
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        if (item instanceof OrgShortData) {
            OrgShortData d = (OrgShortData) item;
            title.setText(d.txtResId);
            title.setCompoundDrawablesWithIntrinsicBounds(d.imgResId, 0, 0, 0);
        } else if (item instanceof Orgnization) {
            Orgnization o = (Orgnization) item;
            title.setText(TextUtils.isEmpty(o.real_name) ? o.enter_name : o.real_name);
        } else if (item instanceof FriendData) {
            title.setText(((FriendData) item).contactName);
            second = ((FriendData) item).mobile;
        } else if (item instanceof LinkManFriend) {
            LinkManFriend f = (LinkManFriend) item;
            title.setText(f.remark == null || f.remark.length() == 0 ? f.mobile : f.remark);
            second = f.mobile;
        } else if (item instanceof CustomerData) {
            title.setText(((CustomerData) item).customerName);
            second = ((CustomerData) item).mobilenum;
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
