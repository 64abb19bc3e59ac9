/*
 * Lists the detail sections of a group type, each an optional image above a title and a text. The
 * constructor computes the image width bounds once from the screen width, and every holder applies
 * them. Rows with an empty image URL hide the image. The constructor casts context to Activity to
 * read the window's display.
 */
package com.ralreno.oncon.app.im.group;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.List;

import unnamed.GroupTypeDetail;

public class GroupTypeDetailAdapter extends RecyclerView.Adapter<GroupTypeDetailAdapter.DetailViewHolder> {
    public Context context;
    public LayoutInflater inflater;

    public List<GroupTypeDetail> items;

    /**
     * Pixel bounds for the detail image, fixed at construction; nothing recomputes them if the
     * display width changes later.
     */
    public int maxImageWidth;
    public int minImageWidth;
    public int screenWidth;

    public GroupTypeDetailAdapter(Context context, List<GroupTypeDetail> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // 内容的最大宽度为屏幕宽度减去两侧17dp的边距
        screenWidth = ((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getWidth();
        maxImageWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.dp17) * 2;
        // Multiplying before dividing keeps integer precision: a 1080px screen gives 810. If dp17
        // resolves to 51px, the maximum is 1080 - 102 = 978.
        minImageWidth = screenWidth * 3 / 4;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailViewHolder(inflater.inflate(R.layout.app_im_group_type_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView contentView;

        public GroupTypeDetail item;

        public DetailViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            // The bounds are the same for the whole adapter, so setting them once when the holder
            // is created covers every later bind.
            imageView.setMinimumWidth(minImageWidth);
            imageView.setMaxWidth(maxImageWidth);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
        }

        public void bind(GroupTypeDetail groupTypeDetail) {
            this.item = groupTypeDetail;

            // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
            RequestOptions options = new RequestOptions().fitCenter();
            // Visibility is set in both branches because holders are recycled. A null or empty URL
            // hides the image and skips loading.
            if (TextUtils.isEmpty(item.imageUrl)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                String url = item.imageUrl;

                Glide.with(MyApplication.getApplicationInstance())
                        .load(url)
                        .apply(options)
                        .into(imageView);
            }

            titleView.setText(StringUtil.repNull(item.title));
            contentView.setText(StringUtil.repNull(item.content));
        }
    }
}
