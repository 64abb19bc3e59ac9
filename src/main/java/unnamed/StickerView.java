package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture with text stickers on it: a sticker is dragged with the finger, a tap on it goes to
 * the listener, and the one being worked on has a frame until apply().
 */
public class StickerView extends View {

    public interface OnStickerChangeListener {
        void onStickerClick(TextSticker sticker);
    }

    public final Bitmap bitmap;
    public final List<TextSticker> stickers = new ArrayList<TextSticker>();
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnStickerChangeListener listener;
    /** More than one sticker at a time; otherwise a new sticker replaces the old one. */
    public boolean multiAdd;
    public TextSticker current;
    public boolean moved;
    public float lastX;
    public float lastY;

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setMultiAdd(boolean multiAdd) {
        this.multiAdd = multiAdd;
    }

    public void setOnListener(OnStickerChangeListener listener) {
        this.listener = listener;
    }

    public void addSticker(TextSticker sticker) {
        if (!multiAdd) {
            stickers.clear();
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Ends the editing: no sticker keeps its frame, so drawing the view gives the final picture. */
    public void apply() {
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        for (TextSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null) {
            canvas.drawRect(current.bounds, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        current = stickers.get(i);
                        break;
                    }
                }
                moved = false;
                lastX = x;
                lastY = y;
                invalidate();
                return current != null;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.moveBy(x - lastX, y - lastY);
                    moved = moved || Math.abs(x - lastX) > 1 || Math.abs(y - lastY) > 1;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null && !moved && listener != null) {
                    listener.onStickerClick(current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
