/*
 * Binds a list of product beans to rows of a ListView-style widget. getView inflates
 * w_product_item only when no recycled row is passed in. It caches the row's child views in a
 * ViewHolder stored as the row's tag, then fills the name, the id and a fixed placeholder text
 * from the bean at that position. The list is held by reference, so getCount and getView always
 * read whatever mList currently points to.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.RoundAngleImageView;
import com.ralreno.onloc.entry.ProductDirectorytoProductBean;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter{

    public Context mContext;
    public ArrayList<ProductDirectorytoProductBean> mList;
    /**
     * Holds the bean most recently bound by getView; every call overwrites it, and it carries no
     * other state.
     */
    public ProductDirectorytoProductBean productdirData;

    public ProductAdapter(Context context, ArrayList<ProductDirectorytoProductBean> productList) {
        mContext = context;
        mList = productList;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes and are not stable per
        // product.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.w_product_item, null);
            holder = new ViewHolder();
            holder.product_head=(RoundAngleImageView)convertView.findViewById(R.id.product_head);
            holder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            holder.product_id= (TextView) convertView.findViewById(R.id.product_id);
            holder.product_other= (TextView) convertView.findViewById(R.id.product_other);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        productdirData = mList.get(position);

        String productname = productdirData.getProductname();
        String productid = productdirData.getProductid();
        holder.product_name.setText(productname);
        holder.product_id.setText(productid);
        holder.product_other.setText("无");


        return convertView;
    }



    public static class ViewHolder {
        public RoundAngleImageView product_head;
        public TextView product_name;
        public TextView product_id;
        public TextView product_other;
    }

    public ArrayList<ProductDirectorytoProductBean> getmList() {
        return mList;
    }

    /**
     * Swapping the list does not refresh the displayed rows; callers need notifyDataSetChanged
     * afterwards.
     */
    public void setmList(ArrayList<ProductDirectorytoProductBean> mList) {
        this.mList = mList;
    }

}
