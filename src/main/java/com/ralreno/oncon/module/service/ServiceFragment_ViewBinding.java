/*
 * Connects a ServiceFragment to the ten views its layout provides, and detaches them again. Each
 * field gets the view whose id matches its @BindView annotation, with a string naming the field
 * passed alongside. unbind nulls the same ten fields and may run only once.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.ralreno.oncon.R;
import com.ralreno.oncon.module.service.widget.APHeaderView;
import com.ralreno.oncon.module.service.widget.APSnapView;

import unnamed.ViewFinder;

public class ServiceFragment_ViewBinding implements Unbinder {
  public ServiceFragment target;

  @UiThread
  public ServiceFragment_ViewBinding(ServiceFragment target, View source) {
    // target is stored first so unbind can later find the fragment whose fields it clears.
    this.target = target;

    // These ids pair up with the annotations in ServiceFragment; changing one without the other
    // puts the two out of step.
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.alipay_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = ViewFinder.findRequiredViewAsType(source, R.id.alipay_srl, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mHeaderView = ViewFinder.findRequiredViewAsType(source, R.id.alipay_header, "field 'mHeaderView'", APHeaderView.class);
    target.mSnapView = ViewFinder.findRequiredViewAsType(source, R.id.alipay_snap, "field 'mSnapView'", APSnapView.class);
    target.snapView = ViewFinder.findRequiredViewAsType(source, R.id.snap, "field 'snapView'", LinearLayout.class);
    target.gridMenuView = ViewFinder.findRequiredViewAsType(source, R.id.grid_menu, "field 'gridMenuView'", GridLayout.class);
    target.district = ViewFinder.findRequiredViewAsType(source, R.id.district, "field 'district'", Spinner.class);
    target.snapScan = ViewFinder.findRequiredViewAsType(source, R.id.snap_scan, "field 'snapScan'", ImageView.class);
    target.snapOrder = ViewFinder.findRequiredViewAsType(source, R.id.snap_order, "field 'snapOrder'", ImageView.class);
    target.snapWallet = ViewFinder.findRequiredViewAsType(source, R.id.snap_wallet, "field 'snapWallet'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws IllegalStateException. target is cleared before
    // the fields so that this check works.
    ServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mHeaderView = null;
    target.mSnapView = null;
    target.snapView = null;
    target.gridMenuView = null;
    target.district = null;
    target.snapScan = null;
    target.snapOrder = null;
    target.snapWallet = null;
  }
}
