// Stand-in for the Weex SDK's IDrawableLoader: the app's drawable loader for rich-text images.
package com.taobao.weex.adapter;

import android.graphics.drawable.Drawable;

public interface IDrawableLoader {

    interface DrawableTarget {
        void setDrawable(Drawable drawable, boolean resetBounds);
    }

    void setDrawable(String url, DrawableTarget drawableTarget, DrawableStrategy drawableStrategy);
}
