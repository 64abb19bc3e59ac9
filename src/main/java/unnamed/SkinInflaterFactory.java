package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the current skin to a view of a screen by the attributes it lists, and keeps the view so
 * that a later skin change restyles it (applySkin()).
 */
public class SkinInflaterFactory {

    private final List<SkinItem> items = new ArrayList<SkinItem>();

    public void applySkin(Context context, View view, List<? extends SkinAttribute> attrs) {
        SkinItem item = new SkinItem();
        item.view = view;
        item.attrs.addAll(attrs);
        items.add(item);
        item.applySkin();
    }

    /** Restyles every view registered with this factory from the current skin. */
    public void applySkin() {
        for (SkinItem item : items) {
            item.applySkin();
        }
    }

    public void applySkinAttrs(Context context, View view, List<? extends SkinAttribute> attrs) {
        applySkin(context, view, attrs);
    }
}
