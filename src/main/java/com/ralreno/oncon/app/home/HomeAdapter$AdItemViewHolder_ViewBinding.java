/*
 * Fills the ad row holder's banner field from the inflated item view when ButterKnife.bind runs in
 * HomeAdapter.AdItemViewHolder. unbind clears that field again.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.youth.banner.Banner;

import unnamed.ViewBindingUtils;

public class HomeAdapter$AdItemViewHolder_ViewBinding implements Unbinder {
    public HomeAdapter.AdItemViewHolder target;

    @UiThread
    public HomeAdapter$AdItemViewHolder_ViewBinding(HomeAdapter.AdItemViewHolder target, View source) {
        this.target = target;

        target.ads = ViewBindingUtils.findRequiredViewAsType(source, R.id.ads, "field 'ads'", Banner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeAdapter.AdItemViewHolder target = this.target;
        // A second unbind throws here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the holder's banner reference lets the item view be collected once the holder
        // no longer needs it.
        target.ads = null;
    }
}
