/*
 * Shows a feed item's pictures as a grid of square thumbnails and opens a full-screen viewer when
 * one is tapped. Each bind loads the picture's url through Glide with one shared set of request
 * options. The tap handler sends the tapped position and the whole picture list to
 * Fc_ImageBatchShowActivity with request code 20. The host should call updateSpanCount on a
 * RecyclerView that uses a GridLayoutManager, so exactly four pictures show as 2x2 and any other
 * count uses three columns.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.image.Fc_ImageBatchShowActivity;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;

import unnamed.AdvertiseImage;
import unnamed.ImageModelF;

public class FriendCircleImageItemAdapter  extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<AdvertiseImage> photos;

    public RequestOptions requestOptions;

    public FriendCircleImageItemAdapter(Context context, ArrayList<AdvertiseImage> photos) {
        this.context = context;
        this.photos = photos;
        // Built once and reused on every bind: centerCrop fills the cell, and the placeholder
        // shows while a load is in progress.
        requestOptions=new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.defaultpic);
    }

    /**
     * Expects a GridLayoutManager, because the cast fails otherwise, and a non-null photo list.
     * For example, 4 photos give 2 columns, while 1, 3 or 5 photos give 3. The span is only set
     * when it differs, which avoids a needless relayout.
     */
    public void updateSpanCount(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager= (GridLayoutManager) recyclerView.getLayoutManager();

        if (photos.size()==4 && gridLayoutManager.getSpanCount()!=2) {
            gridLayoutManager.setSpanCount(2);
        } else if (photos.size()!=4 && gridLayoutManager.getSpanCount()!=3) {
            gridLayoutManager.setSpanCount(3);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but updateSpanCount and onBindViewHolder use the list
        // directly.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        AdvertiseImage ad = photos.get(position);
        ImageViewHolder imageViewHolder= (ImageViewHolder) holder;

        ImageModelF imageModelF = new ImageModelF(ad.url);

        // Loading with the application context ties the request to the application's lifecycle,
        // not the hosting activity's.
        Glide.with(MyApplication.getInstance()).load(imageModelF)
                .apply(requestOptions)
                .into(imageViewHolder.imageView);

        // The listener captures the position it was bound with. The list travels as a Serializable
        // extra, so its items must be serializable. The context must be an Activity, and the
        // result returns to its onActivityResult with request code 20.
        imageViewHolder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, Fc_ImageBatchShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("photo_list", photos);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 20);

        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fc_activity_friendcircle_item_image_item, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it is not stable across inserts or removals.
        return  i;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.friendcircle_item_gridview_item_iv);
        }
    }
}
