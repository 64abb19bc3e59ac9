/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would pass the content width. onMeasure measures each child with no limit, tracks row heights in
 * lineHeight and derives the group's height from the height spec mode. onLayout then repeats the
 * same wrap walk over the measured sizes to position each child. Gone children take no space in
 * either pass, and horizontalSpacing is added after each child in both.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>图片换行</p>
 */
public class AutoWrapViewGroup extends ViewGroup {
	  public static final int DEFAULT_SPACING = 0;
	  public int horizontalSpacing = DEFAULT_SPACING;
	  public int verticalSpacing = DEFAULT_SPACING;

	  public AutoWrapViewGroup(Context context) {
	    super(context);
	  }

	  public AutoWrapViewGroup(Context context, AttributeSet attrs) {
	    super(context, attrs);
	  }

	  public AutoWrapViewGroup(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	  }
	  
	  /**
	   * Height of the current row, including verticalSpacing; after onMeasure it holds the last
	   * row's height, not the tallest row's.
	   */
	  public int lineHeight = 0;
	  
	  public int getLineHeight() {
		  return lineHeight;
  }

	  @Override
	  public boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
	    // Every LayoutParams instance passes this check, so added children never have their params
	    // replaced.
	    return layoutParams instanceof ViewGroup.LayoutParams;
	  }

	  @Override
	  public ViewGroup.LayoutParams generateDefaultLayoutParams() {
	    // Children added without params get a 1x1 size, but onMeasure measures children
	    // UNSPECIFIED and never reads these values.
	    return new ViewGroup.LayoutParams(1, 1);
}

	  @Override
	  public void onLayout(boolean changed, int l, int t, int r, int b) {
	    int childCount = getChildCount();
	    // The measured width includes the padding; rows wrap at the content width, as in onMeasure.
	    int myWidth = r - l - this.getPaddingLeft() - this.getPaddingRight();
	    
	    int childLeft = this.getPaddingLeft();
	    int childTop = this.getPaddingTop();

	    // Tallest child in the current row; it is added to childTop when the next row starts.
	    int maxChildHeight = 0;
	    for (int i = 0; i < childCount; i++) {
	      View child = getChildAt(i);

	      if (child.getVisibility() == View.GONE) {
	          continue;
}
	      
	      int childWidth = child.getMeasuredWidth();
	      int childHeight = child.getMeasuredHeight();

	      int childRight = childLeft + childWidth;

	      // Example: content width 300, children 120 wide, spacing 10 and left padding 0. The
	      // first two children start at 0 and 130, and the third would end at 380, so it wraps. An
	      // empty row adds 0 here, so an oversized first child creates no blank row.
	      if (childRight > myWidth) {
	        childLeft = this.getPaddingLeft();
	        childTop += maxChildHeight;
	        maxChildHeight = 0;
	      }

	      if (maxChildHeight < childHeight) {
	        maxChildHeight = childHeight;
	      }

	      child.layout (childLeft, childTop, childLeft + childWidth, childTop + childHeight);
	      childLeft += childWidth + this.horizontalSpacing;
	    }
	  }

	  @Override
	  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int myWidth = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
	    int myHeight = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();

	    int childLeft = this.getPaddingLeft();
	    int childTop = this.getPaddingTop();

	    int width = 0;
	    int height = myHeight;
	    
	    lineHeight = 0;
	    
	    int childCount = this.getChildCount();
	    for (int index = 0; index < childCount; index++) {
	      View child = getChildAt(index);

	      if (child.getVisibility() == View.GONE) {
	          continue;
}
	      
	      // With no size limit, each child keeps its natural width; a child wider than the row is
	      // not shrunk.
	      child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

	      int childWidth = child.getMeasuredWidth();
	      
	      if (childLeft + childWidth > myWidth) {
	    	    childLeft = this.getPaddingLeft();
	        	childTop += lineHeight;
	        	lineHeight = 0;
		    }
		    
	      // verticalSpacing is folded into the row height here, so it also follows the last row.
	      lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + verticalSpacing);
	      childLeft += childWidth + this.horizontalSpacing;
	    }
	    
	    // Width is always the spec size, whatever the width mode.
	    width = myWidth + this.getPaddingLeft() + this.getPaddingRight();
	    // UNSPECIFIED takes the content height and AT_MOST caps it at the spec size; EXACTLY keeps
	    // the spec size.
	    int contentHeight = lineHeight + childTop + this.getPaddingBottom();
	    int specHeight = myHeight + this.getPaddingTop() + this.getPaddingBottom();
	    height = specHeight;
	    if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
	    	 height = contentHeight;
	    } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
	    	 if(contentHeight < specHeight)
	    		 height = contentHeight;
	    	 else
	    		 height =  specHeight;
	    }

	    setMeasuredDimension(width, height);
	  }
	}
