// Part of the stand-in for Android-Skin-Loader (cn.feng.skin.manager.base): applies a skinnable view
// attribute from the app's own resources (the default skin; no other skin can be loaded on the host).
package cn.feng.skin.manager.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SkinAttrs {

    private SkinAttrs() {
    }

    static void apply(View view, String attrName, int resId) {
        if (view == null || resId == 0) {
            return;
        }
        if ("background".equals(attrName)) {
            view.setBackgroundResource(resId);
        } else if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(view.getResources().getColorStateList(resId, view.getContext().getTheme()));
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
