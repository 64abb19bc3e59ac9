package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views of a screen that follow the skin, with their attributes, and applies the skin to
 * them when they are registered and whenever the skin changes.
 */
public class SkinInflaterFactory {

    private final List<SkinItem> items = new ArrayList<>();

    public void applySkin(Context context, View view, List<? extends SkinAttribute> attrs) {
        SkinItem item = new SkinItem();
        item.view = view;
        item.attrs.addAll(attrs);
        items.add(item);
        item.applySkin();
    }

    public void applySkinAttrs(Context context, View view, List<? extends SkinAttribute> attrs) {
        applySkin(context, view, attrs);
    }

    /** Applies the current skin to every registered view again. */
    public void applySkin() {
        for (SkinItem item : items) {
            item.applySkin();
        }
    }

    public void clean() {
        items.clear();
    }
}
