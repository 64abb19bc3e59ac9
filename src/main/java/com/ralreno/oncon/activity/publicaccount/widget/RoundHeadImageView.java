/*
 * Shows a circular head image for a mobile number, loaded through Glide. A round placeholder,
 * decoded from a drawable resource, shows until the image arrives. setMobile builds the request,
 * and the cache signature comes from HeadImageSignature. Call setDefaultImage before setMobile if
 * a custom placeholder should appear in that load.
 */
package com.ralreno.oncon.activity.publicaccount.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import unnamed.CircleTransform;
import unnamed.HeadImageModel;
import unnamed.HeadImageSignature;

public class RoundHeadImageView extends ImageView {

    public String mobile;
    public int defaultImageRes = R.drawable.head_publicaccount;
    /**
     * Decoded once per view instance from the application's resources, not from the view's own
     * context.
     */
    public RoundedBitmapDrawable placeholderDrawable = RoundedBitmapDrawableFactory.create(MyApplication.getApplicationInstance().getResources(), BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), defaultImageRes));

    public RoundHeadImageView(Context context) {
        super(context);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getMobile() {
        return mobile;
    }

    public void setDefaultImage(int resId) {
        this.defaultImageRes = resId;
        // The new drawable is not circular until setMobile calls setCircular on it.
        this.placeholderDrawable = RoundedBitmapDrawableFactory.create(MyApplication.getApplicationInstance().getResources(), BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), defaultImageRes));
    }

    public void setMobile(String mobile) {
        // Runs on every call, so a placeholder replaced by setDefaultImage also becomes round.
        placeholderDrawable.setCircular(true);

        this.mobile = mobile;
        // The signature is part of Glide's cache key. When it changes for the same mobile, the
        // cached image is skipped and loaded again.
        String key = HeadImageSignature.getInstance().getSignature(mobile);
        HeadImageModel model = new HeadImageModel(mobile);
        RequestOptions ro = new RequestOptions()
                .fitCenter()
                .placeholder(placeholderDrawable)
                .transform(new CircleTransform())
                .signature(new ObjectKey(key));
        // The application context ties this request to the application's lifetime, not to the
        // hosting activity.
        Glide.with(MyApplication.getApplicationInstance())
                .load(model)
                .apply(ro)
                .into(this);

    }

}
