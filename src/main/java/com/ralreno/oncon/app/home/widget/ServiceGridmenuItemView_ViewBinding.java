/*
 * Looks up the three child views of a ServiceGridmenuItemView by id and stores them in its public
 * fields, and later clears them through unbind.
 */
package com.ralreno.oncon.app.home.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewFinder;

public class ServiceGridmenuItemView_ViewBinding implements Unbinder {

    public ServiceGridmenuItemView target;

    @UiThread
    public ServiceGridmenuItemView_ViewBinding(ServiceGridmenuItemView target) {
        // Uses the item view itself as the root to search for its children.
        this(target, target);
    }

    @UiThread
    public ServiceGridmenuItemView_ViewBinding(ServiceGridmenuItemView target, View source) {

        this.target = target;

        target.img = ViewFinder.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.txt = ViewFinder.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
        target.layout = ViewFinder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {

        ServiceGridmenuItemView target = this.target;
        // A second unbind throws because the first one nulled target; clearing this.target before
        // the fields is what makes that check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img = null;
        target.txt = null;
        target.layout = null;
    }
}
