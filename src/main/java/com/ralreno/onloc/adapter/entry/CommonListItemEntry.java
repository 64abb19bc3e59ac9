/*
 * Serializable data holder for one generic list row: image sources, texts and two custom tag
 * values. The getters for title, info, rightText, specialTag and tagNumber pass the stored field
 * through StringUtil.repNull. Every setter stores its argument unchanged, so those getters can
 * return something other than the raw field.
 */
package com.ralreno.onloc.adapter.entry;

import android.graphics.Bitmap;

import com.ralreno.onloc.common.util.StringUtil;

import java.io.Serializable;

public class CommonListItemEntry implements Serializable{
    public static final long serialVersionUID = 1L;
    public Bitmap bitmap;
    /**
     * Boxed so either resource id can be left null when the row has no background or icon; a
     * caller that unboxes it must check for null first.
     */
    public Integer bgResId;
    public Integer iconResId;
    public String title;
    public String info;
    public String rightText;
    public String specialTag;// 特别标示，用于传递自定义数据
    /**
     * Plain int, so it reads 0 until set.
     */
    public int tagId;
    public String tagNumber;//标志，自定义
    public String company_name;
    
    public Integer getBgResId() {
        return bgResId;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    /**
     * Unlike the other string getters, this one returns the raw field, which can be null.
     */
    public String getCompany_name() {
		return company_name;
	}
    public Integer getIconResId() {
        return iconResId;
    }
    public String getInfo() {
        return StringUtil.repNull(info);
    }
    public String getRightText() {
        return StringUtil.repNull(rightText);
    }
    public String getSpecialTag() {
        return StringUtil.repNull(specialTag);
    }
    public int getTagId() {
        return tagId;
    }
    public String getTagNumber() {
        return StringUtil.repNull(tagNumber);
    }
    public String getTitle() {
        return StringUtil.repNull(title);
    }
    public void setBgResId(Integer bgResId) {
        this.bgResId = bgResId;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
    public void setSpecialTag(String specialTag) {
        this.specialTag = specialTag;
    }
    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }
    public void setTitle(String title) {
        this.title = title;
    }

}
