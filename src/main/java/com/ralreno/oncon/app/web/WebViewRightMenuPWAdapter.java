/*
 * Binds a list of menu entries, each an optional icon and a title, to RecyclerView rows and
 * reports taps by position. Each holder remembers the position it was last bound to, and its click
 * handler passes that position to the adapter's OnItemClickListener if one is set. An optional
 * color string recolors every title.
 */
package com.ralreno.oncon.app.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.util.List;

import unnamed.RightMenuItem;

public class WebViewRightMenuPWAdapter extends RecyclerView.Adapter<WebViewRightMenuPWAdapter.ItemViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    public List<RightMenuItem> items;
    public LayoutInflater inflater;

    public interface OnItemClickListener {

        public void onItemClick(int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView textView;

        /**
         * Updated on every bind, so a tap reports the row the holder currently shows.
         */
        public int position = 0;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
            // Registers the holder itself as the row's click handler.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    public String textColor;

    public OnItemClickListener listener;

    public WebViewRightMenuPWAdapter(Context context, List<RightMenuItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        RightMenuItem item = items.get(position);
        // A null or empty icon URL hides the image. Visibility is set on both paths, so a recycled
        // row never keeps a stale state.
        if (TextUtils.isEmpty(item.iconUrl)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // Glide is bound to the application, not a screen, so the load is not tied to an
            // activity's lifecycle.
            Glide.with(MyApplication.getApplicationInstance())
                    .load(item.iconUrl).
                    fitCenter()
                    .into(holder.imageView);
        }
        holder.textView.setText(item.title);
        if (!TextUtils.isEmpty(textColor)) {
            try {
                // Color.parseColor reads forms such as "#RRGGBB". Any string it cannot read is
                // logged, and the title keeps its current color.
                holder.textView.setTextColor(Color.parseColor(textColor));
            } catch (Throwable e) {
                Log.logThrowable(e);
            }
        }
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.app_web_rightmenu_pw_item,
                parent, false);
        return new ItemViewHolder(view);
    }

    public void setTextColor(String color) {
        this.textColor = color;
    }

    @Override
    public long getItemId(int position) {
        // The row's id is its position.
        return position;
    }
}
