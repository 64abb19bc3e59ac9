/*
 * Feeds a RecyclerView that shows the images and videos picked for a new post, as square cells in
 * a grid of spanCount columns. The constructor works out cell and image sizes once from the screen
 * width and dimension resources, and each ViewHolder applies them when it is created. bind picks
 * what to draw from the item's path: an example placeholder, the add-image button, an image, or a
 * video thumbnail with its duration. Cells at or past the picker's maximum count are hidden, and
 * SpacesItemDecoration adds the gaps between cells.
 */
package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.fc.selectimage.FriendCicleSelectImageActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.db.FaceHelper;

import java.util.ArrayList;

import unnamed.MediaItem;

public class FriendCircleAddImgAdapter extends
        RecyclerView.Adapter<FriendCircleAddImgAdapter.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public ArrayList<MediaItem> items;
    /**
     * This is static, so every adapter instance, and its size arithmetic, shares the same column
     * count.
     */
    public static int spanCount = 3;
    public int spaceSize;
    public int imageSize;
    public int itemSize;

    /**
     * An item whose imagePath equals this marker is drawn as the bundled example picture, not
     * loaded from a file.
     */
    public String exampleMarker = "example";

    public FriendCircleAddImgAdapter(Context context,
            ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        spaceSize = context.getResources().getDimensionPixelSize(
                R.dimen.fc_addimg_item_space);
        // The usable width is the screen width minus both outer margins. With a screen 1080 wide,
        // margins of 30 and a space of 10: allWidth = 1020, itemSize = (1020 − 20) / 3 = 333 after
        // integer division, and imageSize = 323.
        int allWidth = BaseActivity.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.fc_addimg_ov_margin) * 2;
        itemSize = (allWidth - spaceSize * (spanCount - 1)) / spanCount;
        imageSize = itemSize - spaceSize;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setItems(null) is allowed while no bind runs.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.bind(items.get(position));

        // Items at or past maxSelectCount are still bound but hidden; with a maximum of 9,
        // position 9 (the tenth item) is GONE.
        if(position >= FriendCicleSelectImageActivity.maxSelectCount){
            holder.itemView.setVisibility(View.GONE);
        }else{
            holder.itemView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(
                R.layout.friendcircle_txtimg_gridview_item, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public MediaItem item;

        public ImageView imageView;
        public TextView durationView;
        public LinearLayout videoInfo;

        public ViewHolder(final View view) {
            super(view);
            // Sizes are set once per holder; recycled holders keep them because they never change.
            view.getLayoutParams().height = itemSize;
            imageView = (ImageView) view
                    .findViewById(R.id.friendcircle_item_gridview_item_iv);
            imageView.getLayoutParams().width = imageSize;
            imageView.getLayoutParams().height = imageSize;
            videoInfo = (LinearLayout) view.findViewById(R.id.video_info);
            durationView = (TextView) view.findViewById(R.id.video_duration);
        }

        public void bind(MediaItem item) {
            this.item = item;
            // The video overlay is reset first because holders are reused; otherwise a video
            // cell's duration could stay on an image cell.
            videoInfo.setVisibility(View.GONE);
            // imagePath is checked before videoPath, so an item with both is shown as an image
            // with no duration.
            if (item.imagePath != null
                    && item.imagePath.equals(exampleMarker)) {
                imageView
                        .setImageResource(R.drawable.m_school_example);
            } else if (item.imagePath != null
                    && item.imagePath
                            .equals(MediaItem.addImageFlag)) {
                RequestOptions options = new RequestOptions()
                        .fitCenter();
                Glide.with(MyApplication.getApplicationInstance())
                        .load(R.drawable.fc_send_addimage).apply(options)
                        .into(imageView);
            } else {
                // Load failures are only logged, so a bad path leaves the cell showing whatever
                // the loader displayed.
                try {
                    if (item.imagePath != null) {
                        FaceHelper.loadPicByGlide(
                                MyApplication.getApplicationInstance(), "",
                                item.imagePath, R.drawable.defaultpic,
                                imageView);
                    } else if (item.videoPath != null) {
                        FaceHelper.loadPicByGlide(
                                MyApplication.getApplicationInstance(), "",
                                item.videoPath, R.drawable.defaultpic,
                                imageView);
                        videoInfo.setVisibility(View.VISIBLE);
                        durationView.setText(item.getDurationText());
                    }
                } catch (Exception e) {
                    Log.exception(e);
                }
            }
        }
    }

    public static class SpacesItemDecoration extends
            RecyclerView.ItemDecoration {

        public int spaceSize;

        public SpacesItemDecoration() {
            spaceSize = MyApplication.getApplicationInstance().getResources()
                    .getDimensionPixelSize(R.dimen.fc_addimg_item_space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state) {
            Log.debug("FriendCircleAddImgAdapter.SpacesItemDecoration.position:"
                    + parent.getChildAdapterPosition(view));
            // Each cell gets spaceSize on its left and top and nothing on its right or bottom.
            outRect.set(spaceSize, spaceSize, 0, 0);
        }
    }

}
