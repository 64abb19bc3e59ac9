/*
 * Holds one calendar day's text, square bound and optional background, and draws the text centred
 * in that bound. The constructor measures the text once with its Paint, so draw only needs the
 * bound's centre plus the stored offsets. hit tests a point against the same bound, and the
 * selected, error and gray flags are plain state set and read through accessors.
 */
package com.ralreno.onloc.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class Cell {
	public Paint mPaint = null;
	public String mDayOfMonth = "";
	public Rect	mBound = null;
	public int dx = 0, dy = 0;
	public Drawable mDrawable;		 //日期背景装饰
	public boolean isSelected = false;	     //是否为选中
	public boolean isError = false;         //是否异常
	public boolean isGray = false;
	/**
	 * 构造方法
	 */
	public Cell(String dayOfMonth, Rect bound, float textSize, Drawable drawable) {
		this(dayOfMonth, bound, textSize, false,drawable);
	}
	
	/**
	 * 构造方法
	 */
	public Cell(String dayOfMonth, Rect bound, float textSize, boolean isBoldFont,Drawable drawable) {
		mDrawable = null;
		mDayOfMonth = dayOfMonth;
		mBound = bound;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.SUBPIXEL_TEXT_FLAG);
		mPaint.setTextSize(textSize);
		mPaint.setColor(Color.BLACK);
		if(isBoldFont) mPaint.setFakeBoldText(true);
		// The cast binds before the division, so a 27.6-pixel text width becomes 27 and dx is 13.
		dx = (int) mPaint.measureText(mDayOfMonth)/ 2;
		// ascent is negative, so this is half the text height; with ascent -22 and descent 6, dy
		// is 14, which lowers the baseline below the centre.
		dy = (int) (-mPaint.ascent() + mPaint.descent()) / 2;
		if(drawable!=null) {
			mDrawable = drawable;
		}
	}

	/**
	 * 在画布上画出背景色，同时写下日期
	 * @param canvas
	 */
	public void draw(Canvas canvas)
	{
		if(mDrawable != null) {
			mDrawable.setBounds(mBound);
			mDrawable.draw(canvas);
		}
		// The background is drawn first so the number stays on top; subtracting dx centres the
		// text horizontally.
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX() - dx,mBound.centerY() + dy, mPaint);
	}

	public Rect getBound() {
		return mBound;
	}

	public String getDayOfMonth() {
		return mDayOfMonth;
	}

	public Drawable getMDrawable() {
		return mDrawable;
	}

	/**
	 * 判断事件在此单元格内触发
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean hit(int x, int y)
	{
		// Rect.contains counts the left and top edges but not the right and bottom, so adjacent
		// cells never both match, and an empty bound never matches.
		return mBound.contains(x, y);
	}

	public boolean isError() {
		return isError;
	}

	public boolean isGray() {
		return isGray;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public void setGray(boolean isGray) {
		this.isGray = isGray;
	}

	public void setMDrawable(Drawable drawable) {
		mDrawable = drawable;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String toString() {
		return mDayOfMonth + "(" + mBound.toString() + ")";
	}
}
