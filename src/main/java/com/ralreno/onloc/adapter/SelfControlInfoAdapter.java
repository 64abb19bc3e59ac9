package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralreno.onloc.adapter.entry.BaseSelfControlInfoEntry;

import java.util.ArrayList;

/**
 * 自定义资料项的适配器：每一项由其entry自己生成视图
 */
public class SelfControlInfoAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<BaseSelfControlInfoEntry> list = new ArrayList<BaseSelfControlInfoEntry>();

    public SelfControlInfoAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<BaseSelfControlInfoEntry> list) {
        this.list = list == null ? new ArrayList<BaseSelfControlInfoEntry>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return list.get(position).getView();
    }
}
