/*
 * Draws one day of the job-plan calendar grid as a custom view. setData fills in the date, plan
 * totals, state text and day offset, and onDraw then paints the background, a status bitmap, an
 * optional reminder triangle, the day number, the finished count in the centre and the total in
 * the lower right. The bitmap and text colours depend on whether the day is today, past or future
 * (from the offset DIF) and on whether total equals finishCount. Touch and key events lighten the
 * cell with a short fade and pass it to the OnItemClick listener.
 */
package com.ralreno.onloc.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.onloc.activity.JobPlanCalendarActivity;
import com.ralreno.onloc.common.util.StringUtil;

import java.util.Calendar;
import java.util.LinkedHashMap;

public class DateWidgetDayCell extends View {

	/**
	 * Length in milliseconds of the fade started by startAlphaAnimIn.
	 */
	public static int ANIM_ALPHA_DURATION = 100;
	
	public static final int fTextSize8 = 8;
	public static final int fTextSize9 = 9;
	public static final int fTextSize10 = 10;
	public static final int fTextSize11 = 11;
	public static final int fTextSize12 = 12;
	public static final int fTextSize13 = 13;
	public static final int fTextSize14 = 14;
	public static final int fTextSize15 = 15;
	public static final int fTextSize16 = 16;
	public static final int fTextSize17 = 17;
	public static final int fTextSize18 = 18;
	public static final int fTextSize24 = 24;

	/**
	 * Callback invoked with the tapped cell from doItemClick.
	 */
	public interface OnItemClick{
		public void OnClick(DateWidgetDayCell item);
	}

	public OnItemClick itemClick = null;
	
	public Context context;
	
	/**
	 * One Paint and rectangle are reused across every draw, so settings left by one drawing step
	 * carry into the next unless reset.
	 */
	public Paint pt = new Paint();
	public RectF rect = new RectF();
	public String sDate= "";
	public String finishCount = "";
	
	public String total = "";
	
	public String states = "";
	
	public int iDateYear = 0;
	public int iDateMonth = 0;
	public int iDateDay = 0;
	
	public int nowDay = 0;
	public boolean bSelected = false;
	public boolean bIsActiveMonth = false;
	public boolean bToday = false;
	public boolean bTouchedDown = false;
	public boolean bHoliday = false;
	public boolean hasRecord = false;
	
	/**
	 * Offset of this day from today as passed to setData: the code treats zero as today, below
	 * zero as past and above zero as future.
	 */
	public int DIF;
	
	public  LinkedHashMap<String, Object> jpi;
	
	public DateWidgetDayCell(Context context,int ww,int wh,LinkedHashMap<String, Object> jobPlanInfo) {
		super(context);
		this.context = context;
		this.jpi = jobPlanInfo;
		setFocusable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ww, wh);
		setLayoutParams(params);
	}

	private void drawDayView(Canvas canvas, boolean isViewFocused) {
		// getColorBkg picks the colour from the holiday flag alone; isToday does not change the
		// result.
		int bg = getColorBkg(bHoliday, bToday);
		pt.setColor(bg);
		canvas.drawRect(rect, pt);
		
		states = StringUtil.repNull(states.trim());
		
		// Today's bitmap: "finish" when total is not "0" and equals finishCount after trimming
		// (e.g. "3" and "3"), else "swing" when states is non-empty, else the default.
		if (bIsActiveMonth && iDateDay == nowDay && DIF==0) {
			if (!"0".equals(total)&&total.trim().equals(finishCount.trim())) {
				Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_finish);
				canvas.drawBitmap(b, rect.left, rect.top, pt);
			} else if (!"".equals(states)) {
				Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_swing);
				canvas.drawBitmap(b, rect.left, rect.top, pt);
			}else {
				Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_default);
				canvas.drawBitmap(b, rect.left, rect.top, pt);
			}
		}else {
			// Past days of the shown month before nowDay, or any past day when nowDay is 0: total
			// "0" or "" gives the default bitmap, any other unfinished total gives "nofinish".
			if (bIsActiveMonth && DIF<0 && (iDateDay<nowDay||nowDay==0)) {//过去
				if (!"0".equals(total)&&total.trim().equals(finishCount.trim())) {
					Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_finish);
					canvas.drawBitmap(b, rect.left, rect.top, pt);
				}else {
					if ("0".equals(total)||"".equals(total)) {
						Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_default);
						canvas.drawBitmap(b, rect.left, rect.top, pt);
					}else {
						Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_nofinish);
						canvas.drawBitmap(b, rect.left, rect.top, pt);
					}
				}
			}else if (bIsActiveMonth && DIF>0) {//未来
				// Any total other than "0", including an empty one, draws the "plan" bitmap for
				// future days.
				if (!"0".equals(total)) {
					Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_plan);
					canvas.drawBitmap(b, rect.left, rect.top, pt);
				}else {
					Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_default);
					canvas.drawBitmap(b, rect.left, rect.top, pt);
				}
				
			}else {
				Bitmap  b = BitmapFactory.decodeResource(getResources(), R.drawable.w_jobplan_default);
				canvas.drawBitmap(b, rect.left, rect.top, pt);
			}
	    	
    	}
		
		// The reminder triangle is drawn over the bitmap, after it, so it stays visible.
		if (hasRecord) {
			CreateReminder(canvas, JobPlanCalendarActivity.special_Reminder);
		}
	}

	public static int getColorBkg(boolean isHoliday, boolean isToday) {
 		if(isHoliday)
			return JobPlanCalendarActivity.isHoliday_BgColor;
		else
			return JobPlanCalendarActivity.Calendar_DayBgColor;
			
	}

	/**
	 * ascent() is negative above the baseline, so it is negated and added to descent to get the
	 * full text height in pixels.
	 */
	private int getTextHeight() {
		float asc = -pt.ascent();
		float desc = pt.descent();
		int textHeight = (int)(asc + desc);
		return textHeight;
	}
	
	public static void startAlphaAnimIn(View v)
	{
		// Fades the view from half to full opacity as touch feedback.
		AlphaAnimation alpha=new AlphaAnimation(0.5f,1.0f);
		alpha.setDuration(ANIM_ALPHA_DURATION);
		alpha.startNow();
		v.startAnimation(alpha);
	}
	
    /**
     * Fills a right triangle in the top-right corner whose legs are a quarter of the cell width,
     * e.g. width 80 gives corners (right-20, top), (right, top) and (right, top+20).
     */
    public void CreateReminder(Canvas canvas, int color) {//此处应该得有一个三角形的提醒位置，标示我们此处有一个事件
		pt.setStyle(Paint.Style.FILL_AND_STROKE);
		pt.setColor(color);
		Path myPath = new Path();
		myPath.moveTo(rect.right - rect.width() / 4, rect.top);
		myPath.lineTo(rect.right, rect.top);
		myPath.lineTo(rect.right, rect.top + rect.width() / 4);
		myPath.lineTo(rect.right - rect.width() / 4, rect.top);
		myPath.close();
		canvas.drawPath(myPath, pt);
	}
	
	
	public boolean IsViewFocused() {
		return (isFocused() || bTouchedDown);
	}

	public void doItemClick() {
		if(itemClick!=null)
			itemClick.OnClick(this);
	}
	
    /**
     * Resets the shared Paint first, because drawDayView and the previous draw leave their colour
     * and style on it.
     */
    public void drawDayNumber(Canvas canvas) {
		pt.setTypeface(null);
		pt.setAntiAlias(true);
		pt.setShader(null);
		pt.setFakeBoldText(true);
		pt.setTextSize(fTextSize18);
		pt.setColor(JobPlanCalendarActivity.isPresentMonth_FontColor);
		pt.setUnderlineText(false);

		if (!bIsActiveMonth) {
			pt.setColor(JobPlanCalendarActivity.unPresentMonth_FontColor);
		}
		if (bToday) {
			pt.setUnderlineText(true);
		}

		final int x1;

		// The day number sits near the top left: with rect left 1, top 1 and width 78, x1 is 8 and
		// y1 is 16.
		x1  = (int)((int) rect.left + (rect.width()/10f));
		int y1 = (int)((int) rect.top + (rect.width()/5f));
		pt.setColor(context.getResources().getColor(R.color.job_date_text_color));
		pt.setTextSize(12);
		canvas.drawText(sDate,x1,y1, pt);
		
		int x2;
		if (!"0".equals(total)) {
			// Text is centred horizontally by the half-width of sDate measured at the current
			// size, and y2 centres the text height vertically, e.g. height 80 and text height 14
			// give 47 minus the font's bottom metric.
			x2 = (int) rect.left + ((int) rect.width() >> 1) - ((int) pt.measureText(sDate) >> 1);
			int y2 = (int) ((getHeight() - (getHeight() - getTextHeight()) / 2) - pt.getFontMetrics().bottom);
			/*完成数显示在中间*/
			if (bIsActiveMonth && iDateDay == nowDay && DIF == 0) {
				if (!"0".equals(total)&&total.trim().equals(finishCount.trim())) {
					pt.setColor(context.getResources().getColor(R.color.job_finish));
				} else if (!"".equals(states)) {
					pt.setColor(context.getResources().getColor(R.color.white));// 设定文字颜色
				}
			} else {
				if (bIsActiveMonth && DIF<0 && (iDateDay<nowDay||nowDay==0)) {//过去
					if (!"0".equals(total)&&total.trim().equals(finishCount.trim())) {
						pt.setColor(context.getResources().getColor(R.color.job_finish));// 设定文字颜色
					} else if (!"0".equals(total)&&!"".equals(total)) {
						pt.setColor(context.getResources().getColor(R.color.job_no_finish));// 设定文字颜色
					} 
				}else if (bIsActiveMonth && DIF>0) {//未来
					if (!"0".equals(total)) {
						pt.setColor(context.getResources().getColor(R.color.job_planing));
					}
				} 
			}
			pt.setTextSize(24);
			canvas.drawText(finishCount, x2, y2, pt);
		}
		if (!"0".equals(total)) {
			// The total is placed one fifth of the width in from the right edge and one tenth of
			// the width up from the bottom.
			x2 = (int) ((int) rect.right - (rect.width() / 5f));
			int y2 = (int) ((int) rect.bottom - (rect.width() / 10f));
			if (bIsActiveMonth && iDateDay == nowDay && DIF==0) {
				if (!"0".equals(total)&&total.trim().equals(finishCount.trim())) {
					pt.setColor(context.getResources().getColor(R.color.white));
				} else if (!"".equals(states)) {
					pt.setColor(context.getResources().getColor(R.color.job_planing));
				}
			}else {
				if (bIsActiveMonth && DIF<0 && (iDateDay<nowDay||nowDay==0)) {//过去
					pt.setColor(context.getResources().getColor(R.color.white));
				}else if (bIsActiveMonth && DIF>0) {//未来
					if (!"0".equals(total)) {
						pt.setColor(context.getResources().getColor(R.color.white));
					}
				} 	
			}

			/*总数显示在右下角*/
			pt.setTextSize(12);
			canvas.drawText(total,x2,y2, pt);
		}
		
		// Underline is switched back off so a today cell does not leave it set on the shared
		// Paint.
		pt.setUnderlineText(false);
	}

	/**
	 * clear() removes the current time so only year, month and day are set; iDateMonth goes
	 * straight into Calendar.MONTH, which counts from 0.
	 */
	public Calendar getDate() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, iDateYear);
		cal.set(Calendar.MONTH, iDateMonth);
		cal.set(Calendar.DAY_OF_MONTH, iDateDay);
		return cal;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangle is rebuilt from the current size on every draw and inset 1 pixel per side,
		// leaving a gap between neighbouring cells.
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1);
		
		drawDayView(canvas, IsViewFocused());
		drawDayNumber(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = super.onKeyDown(keyCode, event);		
		// The centre or enter key acts as a click; the return value is still the one from the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
			keyCode == KeyEvent.KEYCODE_ENTER) 
		{
			doItemClick();
		}
		return b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;

		// Returning true on ACTION_DOWN keeps the later up and cancel events coming to this view;
		// other actions return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			b = true;
			bTouchedDown = true;
			invalidate();
			startAlphaAnimIn(this);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			b = true;
			bTouchedDown = false;
			invalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			b = true;
			bTouchedDown = false;
			invalidate();
			// The click fires only on release, after the pressed flag is cleared and a redraw is
			// requested.
			doItemClick();
		}
		return b;
	}

	/**
	 * Stores the values used by onDraw: the cell is in the active month only when month equals
	 * mStartMonth, bToday comes from bCurMonth, and the day number becomes sDate, e.g. day 7 gives
	 * "7".
	 */
	public void setData(int year, int month, int day, Boolean bCurMonth,
			int curDay, Boolean bHoliday, int mStartMonth,boolean hasRecord,String finishCount,String total,String states,int dayOffset) {

		iDateYear = year;
		iDateMonth = month;
		iDateDay = day;
		nowDay = curDay;
		this.finishCount = StringUtil.repNull(finishCount);
		this.total = StringUtil.repNull(total);
		this.states = states;
		sDate = Integer.toString(iDateDay);
		bIsActiveMonth = (iDateMonth == mStartMonth);
		bToday = bCurMonth;
		this.bHoliday = bHoliday;
		this.hasRecord = hasRecord;
		this.DIF = dayOffset;
	}

	public void setItemClick(OnItemClick aItemClick) {
		itemClick = aItemClick;
	}

	@Override
	public void setSelected(boolean bSel) {
		// Redraws only when the selection actually changes.
		if (bSelected != bSel) {
			bSelected = bSel;
			invalidate();
		}
	}

}
