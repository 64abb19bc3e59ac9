package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touches on a doodle into strokes (one finger) and zooming (two fingers) for its
 * touch helper.
 */
public class DoodleTouchDetector {

    public final DoodleTouchHelper helper;
    public final ScaleGestureDetector scaleDetector;
    public boolean scaling;

    public DoodleTouchDetector(Context context, final DoodleTouchHelper helper) {
        this.helper = helper;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaling = true;
                helper.onScaleBegin();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                helper.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scaling = false;
                helper.onStrokeStart(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling && event.getPointerCount() == 1) {
                    helper.onStrokeMove(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!scaling) {
                    helper.onStrokeEnd();
                }
                scaling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scaling = false;
                break;
            default:
                break;
        }
        return true;
    }
}
