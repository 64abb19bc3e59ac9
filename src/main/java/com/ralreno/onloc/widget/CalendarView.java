/*
 * Draws a six-by-seven month grid on an ImageView and colours each day from attendance results and
 * holiday checks. initCells turns the MonthDisplayHelper's month into Cell objects with square
 * bounds, picking a decoration for each day from the results map and the host activity's
 * AttendanceAbility. onDraw paints those cells and onTouchEvent reports touched cells to the
 * listener. Month navigation, refresh and setTimeInMillis rebuild the cells and invalidate, and
 * onLayout rebuilds them on each layout so cell size follows the view width.
 */
package com.ralreno.onloc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.onloc.ability.AttendanceAbility;
import com.ralreno.onloc.activity.BaseActivity;
import com.ralreno.onloc.common.util.DateUtil;
import com.ralreno.onloc.entry.AttendanceResultSearch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarView extends ImageView{

	/**
	 * Holds the displayed year and month; getYear, getMonth and initCells all read from it, so
	 * changing the month means moving this helper.
	 */
	public MonthDisplayHelper mHelper;							//月份帮助类
	public Calendar mRightNow = null;							//记录实时日历
	public static final int PREVIOUS_MOUNT	= -1;				//前一个月份标志
	public static final int CURRENT_MOUNT	= 0;				//当前月份标志
	public static final int NEXT_MOUNT		= 1;				//后一个月份标志
	
	public static float CELL_TEXT_SIZE = 24;
	/**
	 * Filled only by initCells; onDraw and onTouchEvent walk every entry, so they depend on
	 * initCells having run first.
	 */
	public Cell[][] mCells = new Cell[6][7];					//日期的二维数组，表格展示日历
	public	OnCellTouchListener mOnCellTouchListener = null;	//监听接口
	/**
	 * Static, so every CalendarView instance shares the last width computed; a view 700 pixels
	 * wide sets it to 100.
	 */
	public static int CELL_WIDTH;								//单元格的大小
	public Drawable mDecoraYellow = null;						//黄色日期背景(正常)
	public Drawable mDecoraRed = null;							//红色日期背景(异常)
	public Drawable mDecoraGray = null;						//灰色日期背景(非当月)
	public Context context;								
	public static float screenDensity;
	/**
	 * Keys are matched by their text before the first space, so several entries can fall on one
	 * day.
	 */
	public Map<String,AttendanceResultSearch> results;			 //考勤结果
	public CalendarView(Context context) {
		this(context, null);
		this.context = context;
		initCalendarView();
	}
	
	public CalendarView(Context context,AttributeSet attrs) {
		this(context, attrs,0);
		this.context = context;
		initCalendarView();
	}

	/**
	 * Stores the context before initCalendarView because that method loads the drawables through
	 * it.
	 */
	public CalendarView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initCalendarView();
	}

	/**
	 * 初始化
	 */
	private void initCalendarView()
	{
		mRightNow = Calendar.getInstance();
		// Starts the helper on the current month, with weeks beginning on the Calendar's first day
		// of week.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH),mRightNow.getFirstDayOfWeek());
		mDecoraYellow = context.getResources().getDrawable(R.drawable.w_calendar_yellow);
		mDecoraGray = context.getResources().getDrawable(R.drawable.w_calendar_gray);
		mDecoraRed = context.getResources().getDrawable(R.drawable.w_calendar_red);
	}
	
	public Calendar getDate() {
		return mRightNow;
	}

	public Cell[][] getMCells() {
		return mCells;
	}
	
	public int getMonth() {
		return mHelper.getMonth();
	}

	public Map<String, AttendanceResultSearch> getResults() {
		return results;
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public void goToday() {
		Calendar mRightNow = Calendar.getInstance();
		// The Calendar here is a local one, so the mRightNow field keeps its value, and the helper
		// is built without a first-day-of-week argument.
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));
		initCells();
		this.invalidate();
	}
	/**
	 * 初始化单元格
	 */
	public void initCells()
	{
		// Integer division drops the remainder, so a 703-pixel view gives 100-pixel cells with 3
		// pixels unused; before layout getWidth is 0 and every cell bound is empty.
		CELL_WIDTH = getWidth() / 7;
		// Pairs a day number with the month it belongs to, using the -1/0/1 flags declared above.
		class DayCell
		{
		    int day;
		    int whichMonth; // 下一个月：1，本月：0，前一个月：-1
		    public DayCell (int newDay)
		    {
		    	// The one-argument form defaults to PREVIOUS_MOUNT, which is what row 0 uses for
		    	// its leading days.
		    	this (newDay, -1);
		    }
		    
		    public DayCell (int newDay, int newWhichMonth)
		    {
		    	day = newDay;
		    	whichMonth = newWhichMonth;
		    }
		}
		
		DayCell[][] mDays = new DayCell[6][7];
		for(int i=0; i < mDays.length; i++)
		{
		    final int[] mDaysRow = mHelper.getDigitsForRow(i);
		    for(int j = 0; j < mDaysRow.length; j++)
		    {
		        if (mHelper.isWithinCurrentMonth(i, j))
		        {
		        	mDays[i][j] = new DayCell(mDaysRow[j], CURRENT_MOUNT);
		        }
		        else
		        {
		            // Out-of-month days in the first row come before day 1, so they are
		            // previous-month days; in later rows they follow the last day, so they are
		            // next-month days.
		            if (i == 0)
		            {
		                mDays[i][j] = new DayCell(mDaysRow[j]);
		            }
		            else 
		            {
		                mDays[i][j] = new DayCell(mDaysRow[j], NEXT_MOUNT);
		            }
		        }
		    }
		}
		
		// r walks across the grid: it starts at the top-left square and shifts one cell right per
		// column; each Cell gets its own copy so later shifts do not move it.
		Rect r = new Rect(0, 0, CELL_WIDTH, CELL_WIDTH);
		Calendar c= Calendar.getInstance();
		for(int i=0; i < mCells.length; i++)
		{
		    for(int j=0; j<mCells[i].length; j++)
		    {
	            // 判断是否有考勤数据
	            c.set(Calendar.YEAR, getYear());
	            // Adding whichMonth can give -1 or 12; Calendar.getInstance is lenient by default,
	            // so January with -1 resolves to December of the year before when the time is
	            // computed.
	            c.set(Calendar.MONTH, getMonth() + mDays[i][j].whichMonth);
	            // The grid row and column are mapped to a date by the day shown in the cell and
	            // the month that day belongs to.
	            c.set(Calendar.DAY_OF_MONTH, mDays[i][j].day);
	            
	            // This string is both compared with the results keys and passed to isHoliday, so
	            // both must use the format DateUtil produces here.
	            String date = DateUtil.getDateString(c.getTime(), "-");
	            List<AttendanceResultSearch> list = new ArrayList<AttendanceResultSearch>();
	            if(results != null) {
		            for (Map.Entry<String, AttendanceResultSearch> entry : results.entrySet()) {
		            	// Only the key's text before the first space is compared, ignoring case,
		            	// so keys carrying more text after the date still match.
		            	if (date.equalsIgnoreCase(entry.getKey().split(" ")[0])) {
		            		list.add(entry.getValue());
		            	}
		            }
	            }
	            
	            //第一步：判断是否为当前月。
	            if (mDays[i][j].whichMonth == CURRENT_MOUNT)
	            {//当年当月状态
	            	//第二步：判断是否为节假日
	            	if(((AttendanceAbility)((BaseActivity)context).mAbility).isHoliday(date)){
	            		//为节假日
	            		mCells[i][j] = new RedCell("" + mDays[i][j].day,
			                    new Rect(r), CELL_TEXT_SIZE, null);
	            	}else{
		            	//不是节假日
	            		//第三步：判断是否有考勤数据。
		            	if(list.size() > 0 ){
		            		//有考勤数据
		            		for (int m = 0; m < list.size(); m++) {
		            			// Each result overwrites the cell, so normal results give yellow,
		            			// but the first result with sign status 3 or 4, or an isArea other
		            			// than 0, makes it red, sets the error flag and ends the loop; a
		            			// null entry counts as normal.
		            			AttendanceResultSearch result = list.get(m);
		            			//第四步：判断考勤数据是否为异常数据
		            			if(result != null && ("3".equalsIgnoreCase(result.getSignStatus()) || "4".equalsIgnoreCase(result.getSignStatus()) || !"0".equalsIgnoreCase(result.getIsArea()))){	
		            				//表异常的红色
		            				mCells[i][j] = new Cell("" + mDays[i][j].day,
				                            new Rect(r), CELL_TEXT_SIZE, mDecoraRed);
		            				mCells[i][j].setError(true);
		            				break;
		            			}
		            			//表正常的黄色
		            			mCells[i][j] = new Cell("" + mDays[i][j].day,
			                            new Rect(r), CELL_TEXT_SIZE, mDecoraYellow);
		            			
		            		}
		            	}else{
		            		//无考勤数据
		            		mCells[i][j] = new Cell("" + mDays[i][j].day,
		                            new Rect(r), CELL_TEXT_SIZE, null);
		            	}
	            	}
	            }
	            //非本年本月，表灰色
	            else if (mDays[i][j].whichMonth == PREVIOUS_MOUNT) {
	            	// Previous- and next-month cells get the same treatment: no day number, gray
	            	// background and the gray flag.
	            	mCells[i][j] = new Cell("",
	                        new Rect(r), CELL_TEXT_SIZE, mDecoraGray);
	            	mCells[i][j].setGray(true);
	            }
	            else
	            {
	            	mCells[i][j] = new Cell("",
	                        new Rect(r), CELL_TEXT_SIZE, mDecoraGray);
	            	mCells[i][j].setGray(true);
	            }
	            r.offset(CELL_WIDTH, 0);
		    }
		    
		    
		    // After seven columns r.left is seven cell widths, so this moves r down one row and
		    // resets it to the first column; with 100-pixel cells row 1 starts at (0,100,100,200).
		    r.offset(0, CELL_WIDTH);
		    r.left = 0;
		    r.right = CELL_WIDTH;
		}
	}
	
	
	
	
    public boolean lastDay(int day)
    {
        // True only for the last day of the displayed month, for example 30 when the helper shows
        // a 30-day month.
        return ((mHelper.getNumberOfDaysInMonth() == day)?true:false);
    }
    
    public boolean firstDay(int dayOfWeek)
    {
        // dayOfWeek 1 equals Calendar.SUNDAY, so this is true for Sunday in Calendar numbering.
        return ((dayOfWeek == 1)?true:false);
    }
	/**
	 * 更新为下一个月的数据
	 */
	public void nextMonth()
	{
		mHelper.nextMonth();
		initCells();
		this.invalidate();
	}
	
	
	
	@Override
	public void onDraw(Canvas canvas) {
		// The ImageView content is drawn first, so the cells paint on top of it.
		super.onDraw(canvas);
		for(Cell cells[] : mCells)
			for(Cell cell : cells)
				cell.draw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Rebuilding before the superclass lays out recalculates CELL_WIDTH from the new width and
		// re-reads results on every layout pass.
		initCells();
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch action, not only taps, is checked; each cell whose bound contains the point
		// goes to the listener, gray cells included, and the event still reaches ImageView
		// handling.
		if(mOnCellTouchListener != null){
			for(Cell cells[] : mCells){
				for(Cell cell : cells){
					if(cell.hit((int)event.getX(), (int)(event.getY()))){
						mOnCellTouchListener.onTouch(cell);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}


	/**
	 * 切换为前一个月份
	 */
	public void previousMonth()
	{
		mHelper.previousMonth();
		initCells();
		this.invalidate();
	}
	
    public void refresh()
    {
    	// Recomputes colours from the current results and holiday data without changing the month.
    	initCells();
		this.invalidate();
    }
	/**
	 * 设置监听者
	 * @param onCellTouchListener
	 */
	public void setOnCellTouchListener(OnCellTouchListener onCellTouchListener)
	{
		mOnCellTouchListener = onCellTouchListener;
	}

	public void setResults(Map<String, AttendanceResultSearch> results) {
		// Only stores the map; the grid keeps its old colours until refresh or another rebuild.
		this.results = results;
	}

	/**
	 * 设置为特定的某一天
	 * @param time
	 */
	public void setTimeInMillis(long time)
	{
		// initCells reads year and month from mHelper, not from mRightNow, so the rebuilt grid
		// stays on the helper's month.
		mRightNow.setTimeInMillis(time);
		initCells();
		this.invalidate();
	}
	/**
	 * 自定义监听Cell、
	 *
	 */
	public interface OnCellTouchListener
	{
		public void onTouch(Cell cell);
	}
	
	/**
	 * 自定义CalendarView的Cell，改变文字颜色
	 *
	 */
	public class RedCell extends Cell {

		/**
		 * Keeps Cell's bound and centring but replaces its black text colour; the colour change
		 * does not affect the already measured offsets.
		 */
		public RedCell(String dayOfMonth, Rect bound, float textSize, Drawable drawable) {
			super(dayOfMonth, bound, textSize, drawable);
			//设置文字颜色
			mPaint.setColor(0xdddd0000);
		}

	}
}
