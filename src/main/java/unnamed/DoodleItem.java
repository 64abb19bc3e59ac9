/*
 * Drawn item that can be hit-tested at a point, report its bounds and be selected.
 */
package unnamed;

import android.graphics.Rect;

public interface DoodleItem extends ViewElement {
    boolean containsPoint(float f, float f2);

    Rect getBounds();

    boolean isSelected();

    void setSelected(boolean z);
}
