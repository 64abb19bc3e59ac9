package unnamed;

/**
 * What the touches on a doodle do: one finger draws a stroke, two fingers zoom the picture.
 */
public class DoodleTouchHelper {

    public interface DoodleTouchListener {

        void onItemSelected(Doodle doodle, DoodleItem item, boolean selected);

        default void onCreateItem(Doodle doodle, float x, float y) {
        }

        default void onScaleChanged(Doodle doodle, float initialScale, float currentScale) {
        }
    }

    public final DoodleView doodleView;
    public final DoodleTouchListener listener;
    /** Whether items on the doodle may be scaled and turned by touch. */
    public boolean supportScaleItem;
    public float scaleAtStart;

    public DoodleTouchHelper(DoodleView doodleView, DoodleTouchListener listener) {
        this.doodleView = doodleView;
        this.listener = listener;
    }

    public void setSupportScaleItem(boolean support) {
        supportScaleItem = support;
    }

    public void setScaleItemEnabled(boolean enabled) {
        supportScaleItem = enabled;
    }

    public void onStrokeStart(float x, float y) {
        doodleView.startStroke(x, y);
    }

    public void onStrokeMove(float x, float y) {
        doodleView.continueStroke(x, y);
    }

    public void onStrokeEnd() {
        doodleView.endStroke();
    }

    public void onScaleBegin() {
        // A second finger turns the gesture into a zoom, so the stroke begun is dropped.
        doodleView.current = null;
        scaleAtStart = doodleView.getDoodleScale();
    }

    public void onScale(float factor, float focusX, float focusY) {
        doodleView.zoomBy(factor, focusX, focusY);
        if (listener != null) {
            listener.onScaleChanged(doodleView, scaleAtStart, doodleView.getDoodleScale());
        }
    }
}
