/*
 * Handles Glide callbacks for a downloaded message thumbnail. When the drawable is ready it is
 * passed to MediaUtil.saveDrawableToFile with imagePath, and an ImageRefreshTask is posted to the
 * owning MsgImageView's Handler. That task reloads the view from the local path, so the thumbnail
 * gets the view's local-image sizing. Both callbacks return false, so Glide still hands the result
 * or the failure to the target itself.
 */
package com.ralreno.oncon.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import unnamed.MediaUtil;

public class ImageLoadListener implements RequestListener<Drawable> {

    public final MsgImageView owner;
    public final String imagePath;

    public ImageLoadListener(MsgImageView owner, String imagePath){
        this.owner = owner;
        this.imagePath = imagePath;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // An empty path leaves nowhere to save, so the thumbnail stays exactly as Glide delivered
        // it and no refresh is queued.
        if(!TextUtils.isEmpty(imagePath)) {
            MediaUtil.saveDrawableToFile(imagePath, resource);
            MsgImageView.getHandler(owner).post(new ImageRefreshTask(this));
        }
        return false;
    }

    // 缩略图保存到本地后，按本地图片重新显示
    static class ImageRefreshTask implements Runnable {

        public final ImageLoadListener listener;

        public ImageRefreshTask(ImageLoadListener listener){
            this.listener = listener;
        }

        @Override
        public void run() {
            MsgImageView.loadImage(listener.owner, listener.imagePath);
        }
    }
}
