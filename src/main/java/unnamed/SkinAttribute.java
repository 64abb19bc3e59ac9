package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One skinnable attribute of a view (background, src, text or textColor) and the app resource it
 * takes; apply sets it from the current skin.
 */
public class SkinAttribute {
    public String attrName;
    public int resId;

    public SkinAttribute(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }

    public void apply(View view) {
        if (view == null || resId == 0) {
            return;
        }
        SkinManager skin = SkinManager.getInstance();
        if ("background".equals(attrName)) {
            view.setBackground(skin.getDrawable(resId));
        } else if ("src".equals(attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(skin.getDrawable(resId));
        } else if ("textColor".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(skin.getColor(resId));
        } else if ("text".equals(attrName) && view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
    }

    @Override
    public String toString() {
        return attrName + "=" + resId;
    }
}
