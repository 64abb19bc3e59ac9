/*
 * Adapts a list of product-directory beans to list rows that show each group's name and product
 * count. Rows are inflated from w_activity_productdirector_item only when no recycled view
 * arrives. Their two text views are cached in a ViewHolder kept in the row tag and rebound on
 * every call.
 */
package com.ralreno.onloc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.entry.ProductDirectoryBean;

import java.util.ArrayList;

public class ProductDirectoryAdapter extends BaseAdapter{

    public Context mContext;
    public ArrayList<ProductDirectoryBean> mList;
    public ProductDirectoryBean productdirData;

    public ProductDirectoryAdapter(Context context, ArrayList<ProductDirectoryBean> productdirList) {
        mContext = context;
        mList = productdirList;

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
        // Returns the position itself, so ids are not tied to a particular directory.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.w_activity_productdirector_item, null);
            holder = new ViewHolder();
            holder.productdirName = (TextView) convertView.findViewById(R.id.productdir_name);
            holder.productdirNum= (TextView) convertView.findViewById(R.id.productdir_num);
            // Storing the holder as the tag lets a recycled row skip the findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        productdirData = mList.get(position);

        String productdirname = productdirData.getProduct_groupname();
        holder.productdirName.setText(productdirname);
        // The count is converted to a String and passed as the format argument of the
        // productdirector_number resource, so that resource must accept one string argument.
        holder.productdirNum.setText(mContext.getString(R.string.productdirector_number,String.valueOf(productdirData.getProduct_productcount())));

        return convertView;
    }



    public static class ViewHolder {
        public TextView productdirName;
        public TextView productdirNum;
    }

    public ArrayList<ProductDirectoryBean> getmList() {
        return mList;
    }

    public void setmList(ArrayList<ProductDirectoryBean> mList) {
        this.mList = mList;
    }

}
