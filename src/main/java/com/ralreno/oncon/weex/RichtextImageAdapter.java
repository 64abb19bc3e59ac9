/*
 * Loads images for Weex rich text as Drawables. Each setDrawable call posts a runnable to the UI
 * thread through WeexManager. That runnable asks Glide for a Bitmap at the size given by the
 * DrawableStrategy and passes the result, error or cleared drawable to the DrawableTarget. The
 * target is a hand-written Glide Target whose size and request plumbing does nothing, so the size
 * override is what lets the load run. The public fields hold only the most recent target and
 * drawable and are overwritten by every call.
 */
package com.ralreno.oncon.weex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralreno.oncon.R;
import com.taobao.weex.adapter.DrawableStrategy;
import com.taobao.weex.adapter.IDrawableLoader;

import unnamed.WeexManager;

public class RichtextImageAdapter implements IDrawableLoader{

    public IDrawableLoader.DrawableTarget drawableTarget;
    public BitmapDrawable bitmapDrawable;
    public Context mContext;

    public RichtextImageAdapter(Context context) {
        mContext = context;
    }
    @Override
    public void setDrawable(final String url, final DrawableTarget drawableTarget, final DrawableStrategy drawableStrategy) {
        // Overwritten on every call; the callbacks below use the final parameter, so concurrent
        // loads each reach their own target.
        this.drawableTarget = drawableTarget;
        Runnable runnable=new Runnable() {

            @Override
            public void run() {

                // Every load uses the same rules: a default placeholder, disk caching of both
                // source and decoded data, R.drawable.delete as the error image, and high
                // priority.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.defaultpic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.delete)
                        .priority(Priority.HIGH);
                // With valid override dimensions Glide uses this size directly instead of asking
                // the target, whose getSize never calls back. With a width or height of 0, the
                // request would wait on getSize and never load.
                options.override(drawableStrategy.width,drawableStrategy.height);

                Glide.with(mContext).asBitmap().load(url).apply(options).into(new Target<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Glide hands over the error drawable set in the options, and it is shown
                        // in the rich text in place of the image.
                        drawableTarget.setDrawable(errorDrawable, true);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Wrapping with the context's Resources gives the drawable the display
                        // density; the result is also kept in the bitmapDrawable field.
                        bitmapDrawable = new BitmapDrawable(mContext.getResources(), resource);
                        drawableTarget.setDrawable(bitmapDrawable, true);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the request, the target gets the placeholder back.
                        drawableTarget.setDrawable(placeholder, true);
                    }

                    @Override
                    public void getSize(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void removeCallback(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void setRequest(@Nullable Request request) {

                    }

                    // Because setRequest discards the request and this returns null, Glide never
                    // finds an earlier request on the target to reuse or cancel, so each call
                    // starts an independent load.
                    @Nullable
                    @Override
                    public Request getRequest() {
                        return null;
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onDestroy() {

                    }
                });

            }
        };

        // The runnable is always posted with zero delay, even when called on the main thread.
        WeexManager.getInstance().postOnUiThread(runnable, 0);
    }
}
