package com.ralreno.oncon.module.service.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider under every row of a list but the last, starting insetLeft pixels from the
 * left; dividerHeight is its thickness in pixels (0 or less: one pixel).
 */
public class CommonListDecoration extends RecyclerView.ItemDecoration {

    public int insetLeft;
    public int dividerHeight;
    public final Paint paint = new Paint();

    public CommonListDecoration() {
        this(0, 1);
    }

    public CommonListDecoration(int insetLeft, int dividerHeight) {
        this.insetLeft = insetLeft;
        this.dividerHeight = Math.max(1, dividerHeight);
        paint.setColor(Color.rgb(0xe5, 0xe5, 0xe5));
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
