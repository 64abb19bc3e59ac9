package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Base of the pager page animations: for each page the subclass gets its fraction of a page
 * away from the current one (negative: to the left or top, positive: to the right or bottom),
 * whether the page is being swiped out, and the layout direction of the page.
 */
public abstract class PageTransformerBase implements ViewPager.PageTransformer {

    public abstract void transformSlide(View view, float faction, boolean swiped, int pos);

    @Override
    public void transformPage(View page, float position) {
        transformPage(page, position, page.getWidth());
    }

    /** Resets the page, then lets the subclass move it; pages more than one away are left alone. */
    public void transformPage(View view, float position, int width) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        if (position < -1f || position > 1f) {
            return;
        }
        transformSlide(view, position, position < 0f, view.getLayoutDirection());
    }
}
