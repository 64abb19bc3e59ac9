package com.ralreno.onloc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 信息采集的一张图片：图片(iv)，编辑时右上角的删除按钮(del)，视频缩略图上的播放标记(play)
 */
public class InfoCollImageView extends FrameLayout {

    /** 显示图片的最大边长（像素），大图按2的幂缩小解码 */
    public static final int MAX_DECODE_SIZE = 480;

    public ImageView iv;
    public ImageView del;
    public ImageView play;
    public boolean isEdit;
    public String localPath;

    public InfoCollImageView(Context context) {
        super(context);
        init(context);
    }

    public InfoCollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        play = new ImageView(context);
        play.setImageResource(android.R.drawable.ic_media_play);
        play.setVisibility(View.GONE);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        del = new ImageView(context);
        del.setImageResource(android.R.drawable.ic_delete);
        del.setVisibility(View.GONE);
        addView(del, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        updateMarks();
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * 设置图片路径并显示该图片；视频以其缩略图（路径含 "Thumbnail"）显示并带播放标记。空路径只清除路径。
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
        if (localPath != null && localPath.length() > 0) {
            Bitmap bitmap = decode(localPath);
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            }
        }
        updateMarks();
    }

    private void updateMarks() {
        boolean hasPic = localPath != null && localPath.length() > 0;
        del.setVisibility(isEdit && hasPic ? View.VISIBLE : View.GONE);
        play.setVisibility(hasPic && localPath.contains("Thumbnail") ? View.VISIBLE : View.GONE);
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= MAX_DECODE_SIZE || bounds.outHeight / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
