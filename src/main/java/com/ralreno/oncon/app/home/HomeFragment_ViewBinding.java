/*
 * Wires HomeFragment's status-bar view, RecyclerView and SwipeRefreshLayout from the inflated root
 * when ButterKnife.bind runs in onCreateView, and clears those three fields on unbind.
 */
package com.ralreno.oncon.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // fake_status_bar is a plain View, so it is looked up without a type argument, unlike the
        // two typed lookups below.
        target.fake_status_bar = ViewBindingUtils.findRequiredView(source, R.id.fake_status_bar, "field 'fake_status_bar'");
        target.mRecyclerView = ViewBindingUtils.findRequiredViewAsType(source, R.id.alipay_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = ViewBindingUtils.findRequiredViewAsType(source, R.id.alipay_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind throws here, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields drops its references to the bound views.
        target.fake_status_bar = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
