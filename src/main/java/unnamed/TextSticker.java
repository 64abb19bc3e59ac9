package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * A line of text placed on a picture: its text, colour and place (top left, in view pixels), and
 * the box it takes with padding around the text. update() measures it again after a change.
 */
public class TextSticker {

    public final View view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public String text;
    public int padding;
    public float x;
    public float y;

    public TextSticker(View view, String text, int padding, float x, float y, float textSize) {
        this.view = view;
        this.text = text;
        this.padding = padding;
        this.x = x;
        this.y = y;
        paint.setTextSize(textSize);
        update();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** Measures the text again and redraws the view it is on. */
    public void update() {
        Rect r = new Rect();
        String t = text == null ? "" : text;
        paint.getTextBounds(t, 0, t.length(), r);
        bounds.set(x, y, x + paint.measureText(t) + 2 * padding, y + r.height() + 2 * padding);
        if (view != null) {
            view.invalidate();
        }
    }

    public boolean contains(float px, float py) {
        return bounds.contains(px, py);
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
        bounds.offset(dx, dy);
    }

    public void draw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text == null ? "" : text, x + padding, y + padding - fm.ascent, paint);
    }
}
