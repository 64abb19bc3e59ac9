package unnamed;

import android.graphics.Canvas;

/** Something placed on a doodle that draws itself on the doodle's canvas. */
public interface ViewElement {

    void draw(Canvas canvas);
}
