/*
 * Shows a list of history strings, one per row, reusing recycled rows through a ViewHolder tag.
 * The list passed to the constructor is read directly on every call.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * Must not be null: getCount calls size on it without checking.
	 */
	public ArrayList<String> hisList;
	public Context context;

	public LayoutInflater inflater;

	public HistoryAdapter(Context context, ArrayList<String> data) {
		this.context = context;
		this.hisList = data;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// No null check, unlike DetailAdapter; a null list makes this throw.
		return hisList.size();
	}

	public Object getItem(int position) {
		return hisList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and given a holder; a recycled row returns its holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.w_historylv_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView1.setText(hisList.get(position));
		return convertView;
	}

	public class ViewHolder {
		public TextView textView1;

	}

}
