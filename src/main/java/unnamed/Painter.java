/*
 * Paints a ViewElement using the given Paint; copy yields another Painter.
 */
package unnamed;

import android.graphics.Paint;

public interface Painter {
    Painter copy();

    void paint(ViewElement viewElement, Paint paint);
}
