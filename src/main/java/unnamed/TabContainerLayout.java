package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds the tabs of the main tab strip, styled by the strip's style attribute.
 */
public class TabContainerLayout extends LinearLayout {

    public TabContainerLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
