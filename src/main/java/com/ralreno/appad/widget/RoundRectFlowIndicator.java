package com.ralreno.appad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page indicator of a ViewFlow: a small rounded bar per page, the current one filled.
 */
public class RoundRectFlowIndicator extends View implements ViewFlow.FlowListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int position;
    private int count;

    public RoundRectFlowIndicator(Context context) {
        super(context);
    }

    public RoundRectFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSwitched(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float h = getHeight();
        float w = h * 2;
        float gap = h;
        float total = count * w + (count - 1) * gap;
        float x = (getWidth() - total) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            rect.set(x, 0, x + w, h);
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
            x += w + gap;
        }
    }
}
