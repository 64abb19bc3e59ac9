/*
 * Builds a list-style row with an icon, a bold title, an info line and right-hand text, and caches
 * it. The first getView inflates and fills the views; later calls return the same row unchanged.
 * Because of the cache, setters called after the first getView never reach the screen, and
 * setOnClickListener needs getView to have run first. tagId and tagNumber are only stored for
 * callers.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

public class SimpleListViewItemEntry extends BaseSelfControlInfoEntry {
    public String title;
    public String info;
    public String rightText;
    public Bitmap bitmap;
    public Integer iconResId;
    public ImageView iconIv;
    /**
     * Null until the first getView; after that it is the cached row returned on every call.
     */
    public View row;
    public TextView titleTv;
    public TextView rightTv;
    public TextView infoTv;

    public int tagId;
    public String tagNumber;

    public SimpleListViewItemEntry(Integer iconResId, String name, String info, String rightText,
            Context context) {
        super();
        this.iconResId = iconResId;
        this.title = name;
        this.info = info;
        this.rightText = rightText;
        this.mContext = context;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ImageView getIconIv() {
        return iconIv;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public String getInfo() {
        return info;
    }

    public String getRightText() {
        return rightText;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public View getView() {
        // Only the first call builds the row, so text, icon and bitmap changes after it are
        // ignored.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.w_selfcontrol_info_li, null);
            titleTv = (TextView) row.findViewById(R.id.sci_li_title_tv);
            rightTv = (TextView) row.findViewById(R.id.sci_li_right_tv);
            infoTv = (TextView) row.findViewById(R.id.sci_li_info_tv);
            iconIv = (ImageView) row.findViewById(R.id.sci_li_icon_iv);

            titleTv.setText(title);
            infoTv.setText(info);
            rightTv.setText(rightText);

            // A bitmap takes precedence over iconResId. Without one, iconResId is unboxed here, so
            // it must be non-null.
            if (bitmap == null) {
                iconIv.setImageResource(iconResId);
            } else {
                iconIv.setImageBitmap(bitmap);
            }
            
            titleTv.getPaint().setFakeBoldText(true);
        }
        return row;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIconIv(ImageView iconIv) {
        this.iconIv = iconIv;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // row is null until getView runs, so this must be called after getView.
        row.setOnClickListener(listener);
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

}
