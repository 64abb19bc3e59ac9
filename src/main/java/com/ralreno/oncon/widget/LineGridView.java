/*
 * Draws divider lines over the grid after its children are drawn, and keeps a list that sets a row
 * count. dispatchDraw takes the column count from the first child's width and gives each child a
 * bottom line, a right line or both. setmList stores the list that dispatchDraw checks.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.ralreno.oncon.R;

import java.util.List;

public class LineGridView extends GridView {
	
	public List<Object> list;
	
	public int lastSize;
	
	public int rowCount;
	
	/**
	 * Read by setmList for rowCount; dispatchDraw measures columns from child widths instead.
	 */
	public int columnCount = 4;
	
	public LineGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LineGridView(Context context) {
		super(context);
	}
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View localView1 = getChildAt(0);
		if (localView1 == null || localView1.getWidth() == 0) {
			return;
		}
		// A 400 px grid with 100 px children gives 4 columns; all children are assumed as wide as
		// the first.
		int column = getWidth() / localView1.getWidth();
		View localView;
		Paint localPaint;
		int childCount = getChildCount();
		localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(getContext().getResources().getColor(R.color.list_division));
		for (int itemCount = 0; itemCount < childCount; itemCount++) {
			localView = getChildAt(itemCount); 
			// With 4 columns and 10 children, indices 3 and 7 end full rows and get only a bottom
			// line. The threshold below is 10 - 10 % 4 = 8, so indices 8 and 9 get only a right
			// line. All others get both.
			if((itemCount + 1)%column==0){
				canvas.drawLine(localView.getLeft(), localView.getBottom(),
						localView.getRight(),
						localView.getBottom(), localPaint);
			}else if((itemCount + 1) > (childCount - (childCount%column))) {
				// With a null list or a single item, the partial last row draws no lines.
				if(list!=null && list.size()!=1) {
					canvas.drawLine(localView.getRight(), localView.getTop(),
							localView.getRight(),
							localView.getBottom(), localPaint);
				}
			}else {
				canvas.drawLine(localView.getRight(), localView.getTop(),
						localView.getRight(),
						localView.getBottom(), localPaint);
				canvas.drawLine(localView.getLeft(), localView.getBottom(),
						localView.getRight(),
						localView.getBottom(), localPaint);
			}
			
		}
	}
	public List<Object> getmList() {
		return list;
	}
	
	public void setmList(List<Object> list) {
		this.list = list;
		if (list == null) {
			rowCount = 0;
		}else {
			// Rounds up: 10 items over 4 columns gives 3 rows, 8 gives 2, and a null list gives 0.
			if(list.size() % columnCount == 0) {
				rowCount = list.size()/columnCount;
			}else {
				rowCount = list.size()/columnCount + 1;
			}
		}
		
	}

}
