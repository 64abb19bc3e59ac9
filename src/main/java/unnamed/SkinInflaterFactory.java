package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Applies the current skin to a view of a screen by the attributes it lists.
 */
public class SkinInflaterFactory {

    public void applySkin(Context context, View view, List<? extends SkinAttribute> attrs) {
        SkinItem item = new SkinItem();
        item.view = view;
        item.attrs.addAll(attrs);
        item.applySkin();
    }

    public void applySkinAttrs(Context context, View view, List<? extends SkinAttribute> attrs) {
        applySkin(context, view, attrs);
    }
}
