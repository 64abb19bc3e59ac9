/*
 * Draws thin divider lines under the items of a grid-style RecyclerView menu and reserves space
 * above and below each item. On every draw pass drawHorizontal walks the attached children. It
 * asks the row helpers whether each child starts a row, ends a row or sits in the last row, then
 * trims the line's ends and skips the last row. The helpers branch on the layout manager type:
 * grid and staggered-grid managers get span-based tests, and any other manager gets none, so every
 * child there gets a full-width line. The divider is a fixed grey, a caller's color or the theme's
 * listDivider.
 */
package com.ralreno.oncon.app.web;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WebViewRightMenuItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Thickness of each line in pixels; the same amount is added to the line's right end.
     */
    public int dividerWidth = 1;
    /**
     * Space reserved above each item. drawHorizontal also uses it as the gap below the item and as
     * the inset at row ends.
     */
    public int offsetTop = 0;
    public int offsetBottom = 0;

    public Drawable divider;

    public WebViewRightMenuItemDecoration(){
        // The default divider is a solid grey ColorDrawable.
        this(Color.parseColor("#5F5F5F"));
    }

    public WebViewRightMenuItemDecoration(Context context) {
        // Reads the theme's list divider drawable; the TypedArray must be recycled after use.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public WebViewRightMenuItemDecoration(int color) {
        divider = new ColorDrawable(color);
    }

    private int getSpanCount3(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    private boolean isLastInRow(RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // For a grid, with 3 spans, positions 2, 5 and 8 end a row, since (2+1)%3 is 0.
        if (layoutManager instanceof GridLayoutManager) {
            //最后一列
            if ((itemPosition + 1) % spanCount == 0) {
                return true;
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //瀑布流
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((itemPosition + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Rounds the child count down to whole spans: 7 children and 3 spans give 6, so
                // positions 6 and up count as row ends.
                childCount = childCount - childCount % spanCount;
                if (itemPosition >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInLastRow(RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Finds where the last row starts: 7 children, 3 columns gives 6, so only position 6
            // counts as last row. With 6 children the bound is 3, so positions 3 to 5 are the last
            // row.
            int remainder = childCount % spanCount;
            int lastRowCount = childCount - (remainder == 0 ? spanCount : remainder);
            if (itemPosition >= lastRowCount) {
                return true;
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            //瀑布流
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same bound as for a grid; horizontal staggered grids swap the row and column
                // tests.
                int remainder = childCount % spanCount;
                childCount = childCount - (remainder == 0 ? spanCount : remainder);
                if (itemPosition >= childCount) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid the span-end test marks the last row instead,
                // e.g. positions 2 and 5 with 3 spans.
                if ((itemPosition + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();//子View个数
        // The helpers get the child index i and the attached child count, so rows are counted
        // among the children on screen.
        int spanCount = getSpanCount3(parent);
        int offset = offsetTop;
        // The inset at each row end is twice offsetTop; with the default 0 the line spans the full
        // item width.
        int widthOffset = offset * 2;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean isFirst = isFirstInRow(parent, i, spanCount, childCount);
            boolean isLast = isLastInRow(parent, i, spanCount, childCount);
            final int left = child.getLeft() - params.leftMargin + (isFirst ? widthOffset : 0);
            // The right end reaches dividerWidth past the item's right margin, less the inset when
            // the child ends a row.
            final int right = child.getRight() + params.rightMargin + dividerWidth - (isLast ? widthOffset : 0);
            // The line starts offset pixels below the item's bottom margin and is dividerWidth
            // tall. For example, bottom 100, margin 0, offset 8 and width 1 give a line from 108
            // to 109.
            final int top = child.getBottom() + params.bottomMargin + offset;
            final int bottom = top + dividerWidth;
            divider.setBounds(left, top, right, bottom);
            // Bounds are set for every child, but the line is drawn only outside the last row.
            if (!isInLastRow(parent, i, spanCount, childCount)) {
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same top and bottom space, whatever its position.
        outRect.set(0, offsetTop, 0, offsetBottom);
    }

    private boolean isFirstInRow(RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only grids report a first column, e.g. positions 0, 3 and 6 with 3 spans; other managers
        // never get a left inset.
        if (layoutManager instanceof GridLayoutManager) {
            //第一列
            if (itemPosition % spanCount == 0) {
                return true;
            }

        }
        return false;
    }
}
