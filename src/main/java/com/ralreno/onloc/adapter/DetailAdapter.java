/*
 * Shows a list of Poi entries as two-line rows, with title above and info below. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

import unnamed.Poi;

public class DetailAdapter extends BaseAdapter {
	/**
	 * List supplied by the caller and read directly; null counts as empty.
	 */
	public List<Poi> pois;
	public LayoutInflater inflater;

	public DetailAdapter(Context context, List<Poi> data) {
		this.pois = data;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list gives zero rows, so getView and getItem are never asked for a position.
		return pois != null ? pois.size() : 0;
	}

	/**
	 * Reads without a null check; this is only reached for positions below getCount.
	 */
	public Poi getItem(int position) {
		return pois.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row and caches its two text views only when there is no recycled view to
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.w_detail_item, null);
			holder = new ViewHolder();
			holder.textView1 = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView1.setText(pois.get(position).title);
		holder.textView2.setText(pois.get(position).info);

		return convertView;
	}

	public class ViewHolder {
		public TextView textView1;
		public TextView textView2;
	}

}
