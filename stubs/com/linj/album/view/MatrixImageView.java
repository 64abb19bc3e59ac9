// Stand-in for the linj album library (com.linj.album.view.MatrixImageView): an image page that reports
// a single tap.
package com.linj.album.view;

import android.content.Context;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {

    public interface OnSingleTapCallback {
        void onSingleTap();
    }

    public MatrixImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void setOnSingleTapCallback(final OnSingleTapCallback callback) {
        setOnClickListener(callback == null ? null : v -> callback.onSingleTap());
    }
}
