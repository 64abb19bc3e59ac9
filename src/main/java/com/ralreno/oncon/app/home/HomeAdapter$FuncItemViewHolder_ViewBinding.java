/*
 * Binds the function row holder's two ImageViews, findE and findP, from the inflated item view
 * when ButterKnife.bind runs in HomeAdapter.FuncItemViewHolder, and nulls both on unbind.
 */
package com.ralreno.oncon.app.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$FuncItemViewHolder_ViewBinding implements Unbinder {
    public HomeAdapter.FuncItemViewHolder target;

    @UiThread
    public HomeAdapter$FuncItemViewHolder_ViewBinding(HomeAdapter.FuncItemViewHolder target, View source) {
        this.target = target;

        target.findE = ViewBindingUtils.findRequiredViewAsType(source, R.id.findE, "field 'findE'", ImageView.class);
        // Both images must exist in the layout, since bindFuncItem attaches one shared click
        // listener to each without a null check.
        target.findP = ViewBindingUtils.findRequiredViewAsType(source, R.id.findP, "field 'findP'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeAdapter.FuncItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Once target is null, any later unbind call throws IllegalStateException.
        this.target = null;

        target.findE = null;
        target.findP = null;
    }
}
