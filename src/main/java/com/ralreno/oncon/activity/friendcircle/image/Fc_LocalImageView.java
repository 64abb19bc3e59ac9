package com.ralreno.oncon.activity.friendcircle.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import unnamed.AlbumSelectionHolder;
import unnamed.MediaItem;

/**
 * One page of the local picture preview: the picture, scaled down to the screen, and a check box
 * that adds it to or removes it from the album selection. The selection stops at maxSelect, which
 * is told to the ImageLimitListener; every change of the count goes to the TextCallback. In the
 * "preview" channel the check box is hidden.
 */
public class Fc_LocalImageView extends FrameLayout {

    public interface ImageLimitListener {
        void onImageLimit();
    }

    public ImageView imageView;
    public CheckBox selectBox;
    public MediaItem item;
    public int maxSelect;
    public String channel;
    public Bitmap bitmap;
    public ImageLimitListener imageLimitListener;
    public Fc_PicPreviewOrSelectActivity.TextCallback textCallback;

    public Fc_LocalImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectBox = new CheckBox(context);
        addView(selectBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        selectBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setData(List<MediaItem> items, int position, int maxSelect, String channel) {
        this.item = items.get(position);
        this.maxSelect = maxSelect;
        this.channel = channel;
        selectBox.setVisibility("preview".equals(channel) ? View.GONE : View.VISIBLE);
        selectBox.setChecked(AlbumSelectionHolder.containsFile(item));
    }

    public void setImageLimitListener(ImageLimitListener listener) {
        this.imageLimitListener = listener;
    }

    public void setTextcallback(Fc_PicPreviewOrSelectActivity.TextCallback callback) {
        this.textCallback = callback;
    }

    private void toggle() {
        if (item == null) {
            return;
        }
        if (AlbumSelectionHolder.containsFile(item)) {
            AlbumSelectionHolder.removeFile(item);
        } else if (AlbumSelectionHolder.getSelectedCount() >= maxSelect) {
            selectBox.setChecked(false);
            if (imageLimitListener != null) {
                imageLimitListener.onImageLimit();
            } else if (textCallback != null) {
                textCallback.onLimitReached();
            }
            return;
        } else {
            AlbumSelectionHolder.selectFile(item);
        }
        selectBox.setChecked(AlbumSelectionHolder.containsFile(item));
        if (textCallback != null) {
            textCallback.onSelectCountChanged(AlbumSelectionHolder.getSelectedCount());
        }
    }

    /** Decodes the picture at a size near the screen width and shows it. */
    public void loadImage() {
        if (item == null || item.path == null || bitmap != null) {
            return;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(item.path, bounds);
        int target = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(item.path, options);
        imageView.setImageBitmap(bitmap);
    }

    /** Frees the picture; loadImage decodes it again. */
    public void release() {
        imageView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
