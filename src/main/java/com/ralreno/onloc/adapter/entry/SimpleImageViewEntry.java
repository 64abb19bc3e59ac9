/*
 * Builds a row with a bold title and up to three ScaleImageView photos. The first image comes from
 * the first source present, in this order: a bitmap given to the constructor, the feedback's first
 * picture path loaded from disk, a set resource id, then a no-photo placeholder. The second and
 * third views are made visible only when the feedback has the matching extra path. Sizes from
 * setPicSize apply to the first view only and must be set before getView. setBitmap and
 * setValueResourceId also update the first view at once if it exists.
 */
package com.ralreno.onloc.adapter.entry;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.common.util.ImageUtil;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.entry.TaskFeedback;
import com.ralreno.onloc.widget.ScaleImageView;

public class SimpleImageViewEntry extends BaseSelfControlInfoEntry {
	public String title;
    public Bitmap bitmap = null;
    public ScaleImageView valueIv = null;
    public ScaleImageView valueIv2 = null;
    public ScaleImageView valueIv3 = null;
    public String tagId;
    public String path = null;
	public TaskFeedback taskFeedback = null;
	public TextView titleTv = null;
    /**
     * 0 means none, and getView then falls through to the placeholder.
     */
    public int valueResourceId;

    /**
     * 0 keeps the layout's size for that dimension.
     */
    public int width;
    public int height;
    
    public SimpleImageViewEntry(String title, String tagId, TaskFeedback taskFeedback, Context context) {
        super();
        this.title = title;
        this.mContext = context;
        this.tagId = tagId;
        this.taskFeedback = taskFeedback;
    }

    public SimpleImageViewEntry(String title, Bitmap bitmap, String tagId, String path, Context context) {
        super();
        this.title = title;
        this.bitmap = bitmap;
        this.mContext = context;
        this.tagId = tagId;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getValueIv() {
        return valueIv;
    }

    public int getValueResourceId() {
        return valueResourceId;
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.w_selfcontrol_info_iv, null);
        titleTv = (TextView) row.findViewById(R.id.sci_iv_title);
        valueIv = (ScaleImageView) row.findViewById(R.id.sci_iv_value);
        valueIv2 = (ScaleImageView) row.findViewById(R.id.sci_iv_value2);
        valueIv3 = (ScaleImageView) row.findViewById(R.id.sci_iv_value3);
        
        if (width != 0) {
        	// The existing params are edited in place before the row is attached, so no
        	// setLayoutParams call is needed.
        	valueIv.getLayoutParams().width = width;
		}
        if (height != 0) {
        	valueIv.getLayoutParams().height = height;
		}
        
        if (bitmap != null) {
            valueIv.setImageBitmap(bitmap);
            // The local path is recorded only when one was given, so a bitmap-only entry sets none
            // on the view.
            if (path != null)
                valueIv.setLocalPath(path);
        } else if (taskFeedback != null && !StringUtil.isNull(taskFeedback.getPicaPath())) {
			// If loading returns null, the view keeps the layout's image but still records the
			// path.
			Bitmap showBitmap = ImageUtil.loadFromPath(taskFeedback.getPicaPath(),50);
			if(showBitmap != null){
				valueIv.setImageBitmap(showBitmap);
			}
			valueIv.setLocalPath(taskFeedback.getPicaPath());
        } else if (valueResourceId != 0) {
            valueIv.setImageResource(valueResourceId);
        } else {
            valueIv.setImageResource(R.drawable.w_common_no_photo);
        }
        
        // This is checked apart from the first view's branch, so the extra pictures show even when
        // a constructor bitmap filled the first view.
        if (taskFeedback != null && !StringUtil.isNull(taskFeedback.getPicaPath1())) {
        	valueIv2.setVisibility(View.VISIBLE);
			Bitmap showBitmap = ImageUtil.loadFromPath(taskFeedback.getPicaPath1(),50);
			if(showBitmap != null){
				valueIv2.setImageBitmap(showBitmap);
			}
			valueIv2.setLocalPath(taskFeedback.getPicaPath1());
        }
        
        if (taskFeedback != null && !StringUtil.isNull(taskFeedback.getPicaPath2())) {
        	valueIv3.setVisibility(View.VISIBLE);
			Bitmap showBitmap = ImageUtil.loadFromPath(taskFeedback.getPicaPath2(),50);
			if(showBitmap != null){
				valueIv3.setImageBitmap(showBitmap);
			}
			valueIv3.setLocalPath(taskFeedback.getPicaPath2());
        }

        titleTv.setText(title);
        
        titleTv.getPaint().setFakeBoldText(true);
        
        return row;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (valueIv != null)
            valueIv.setImageBitmap(bitmap);
    }
    
    public void setPicSize(int width, int height) {
    	this.width = width;
        this.height = height;
	}
    
    /**
     * valueIv is only set in getView, so this must be called after it.
     */
    public void setPhotoOnClickListener(View.OnClickListener listener) {
        valueIv.setClickable(true);
        valueIv.setOnClickListener(listener);
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTitle(String title) {
        this.title = title;
        // Writes straight to titleTv, so it also needs getView to have run.
        titleTv.setText(title);
    }

    public void setTitleTv(TextView titleTv) {
        this.titleTv = titleTv;
    }

    public void setValueIv(ScaleImageView valueIv) {
        this.valueIv = valueIv;
    }

    public void setValueResourceId(int valueResourceId) {
        this.valueResourceId = valueResourceId;
        if (valueIv != null)
            valueIv.setImageResource(valueResourceId);
    }

}
