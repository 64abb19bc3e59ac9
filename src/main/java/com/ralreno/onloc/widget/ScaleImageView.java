/*
 * Image view that opens PicPreviewActivity when tapped, passing its localPath, formatted by
 * StringUtils2.formatPath, as the "localPath" extra; callers set the path with setLocalPath.
 */
package com.ralreno.onloc.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.onloc.activity.PicPreviewActivity;

import unnamed.StringUtils2;

/**
 * 缩略图点击后直接预览大图的ImageView
 */
public class ScaleImageView extends ImageView {

    /**
     * Context from the constructor; the preview activity is started from it.
     */
    public Context mContext;
    public String localPath;

    public ScaleImageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // The listener reads localPath at click time, so the path may be set or changed after
        // construction; if it was never set, null is handed to formatPath.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PicPreviewActivity.class);
                intent.putExtra("localPath", StringUtils2.formatPath(localPath));
                mContext.startActivity(intent);
            }
        });
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
