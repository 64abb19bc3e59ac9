/*
 * Shifts a page while faction is non-negative: left by faction × width when pos equals
 * View.LAYOUT_DIRECTION_LTR, otherwise up by faction × height. For example, 0.5 on a 400-pixel
 * page gives −200.
 */
package unnamed;

import android.view.View;

public class SlideTransformer extends PageTransformerBase {

    @Override
    public void transformSlide(View view, float faction, boolean swiped, int pos) {
        if (pos == View.LAYOUT_DIRECTION_LTR) {
            view.setTranslationX(faction < 0 ? 0f : -view.getWidth() * faction);
        } else {
            view.setTranslationY(faction < 0 ? 0f : -view.getHeight() * faction);
        }
    }

    @Override
    public void transformPage(View view, float position, int width) {
        super.transformPage(view, position, width);
    }
}
