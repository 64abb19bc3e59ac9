/*
 * Pairs a view with its skin attributes. applySkin applies each attribute to that view in list
 * order and returns at once when CollectionUtils reports the list empty.
 */
package unnamed;

import android.view.View;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤控件的封装
 */
public class SkinItem implements Serializable {
    public View view;
    public String name, src, hgrad, vgrad, s, color, highlight;

    public List<SkinAttribute> attrs = new ArrayList<SkinAttribute>();

    /**
     * 换肤
     */
    public void applySkin() {
        if (CollectionUtils.isEmpty(attrs)) {
            return;
        }
        for (SkinAttribute at : attrs) {
            at.apply(view);
        }
    }

    public void refresh() {
        if (CollectionUtils.isEmpty(attrs)) {
            return;
        }
        for (SkinAttribute attr : attrs) {

        }
    }

    @Override
    public String toString() {
        return "SkinItem [view=" + view.getClass().getSimpleName()
                + ", attrs=" + attrs + "]";
    }


}
