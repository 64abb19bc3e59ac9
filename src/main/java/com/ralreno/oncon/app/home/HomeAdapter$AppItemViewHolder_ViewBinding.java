/*
 * Binds the app row holder's grid_menu GridLayout from the inflated item view when
 * ButterKnife.bind runs in HomeAdapter.AppItemViewHolder, and nulls that field on unbind.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$AppItemViewHolder_ViewBinding implements Unbinder {
    public HomeAdapter.AppItemViewHolder target;

    @UiThread
    public HomeAdapter$AppItemViewHolder_ViewBinding(HomeAdapter.AppItemViewHolder target, View source) {
        this.target = target;

        target.grid_menu = ViewBindingUtils.findRequiredViewAsType(source, R.id.grid_menu, "field 'grid_menu'", GridLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeAdapter.AppItemViewHolder target = this.target;
        // target is cleared before the field, so a repeated unbind throws rather than silently
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.grid_menu = null;
    }
}
