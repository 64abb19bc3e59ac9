package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An index bar of section names (letters) beside a list. Touching or sliding over it reports the
 * item under the finger and its position, once per change; an optional overlay text view shows
 * the item while the finger is down. The bar's usable height leaves out the navigation bar.
 */
public class SideIndexBar extends View {

    public interface OnIndexChangeListener {
        void onIndexChanged(String section, int position);
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter, int position);
    }

    public final List<String> items = new ArrayList<String>();
    public OnIndexChangeListener onIndexChangeListener;
    public OnLetterSelectedListener onLetterSelectedListener;
    public TextView overlayView;
    public int navigationBarHeight;
    public int selected = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexItems(List<String> sections) {
        items.clear();
        if (sections != null) {
            items.addAll(sections);
        }
        selected = -1;
        invalidate();
    }

    public void setLetters(List<String> letters) {
        setIndexItems(letters);
    }

    public void setSections(List<String> sections) {
        setIndexItems(sections);
    }

    public void setNavigationBarHeight(int height) {
        this.navigationBarHeight = height;
        invalidate();
    }

    public SideIndexBar setOverlayView(TextView overlay) {
        this.overlayView = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.onIndexChangeListener = listener;
        return this;
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.onLetterSelectedListener = listener;
    }

    /** Height over which the items are spread. */
    private int usableHeight() {
        return Math.max(0, getHeight() - navigationBarHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = usableHeight();
        if (items.isEmpty() || height == 0) {
            return;
        }
        float itemHeight = height / (float) items.size();
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == selected ? Color.BLUE : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = usableHeight();
        if (items.isEmpty() || height == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / height * items.size());
        index = Math.max(0, Math.min(items.size() - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != selected) {
                    selected = index;
                    String item = items.get(index);
                    if (overlayView != null) {
                        overlayView.setText(item);
                        overlayView.setVisibility(VISIBLE);
                    }
                    if (onIndexChangeListener != null) {
                        onIndexChangeListener.onIndexChanged(item, index);
                    }
                    if (onLetterSelectedListener != null) {
                        onLetterSelectedListener.onLetterSelected(item, index);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                if (overlayView != null) {
                    overlayView.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
