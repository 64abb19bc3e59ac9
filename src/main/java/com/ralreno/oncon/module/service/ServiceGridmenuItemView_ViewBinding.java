/*
 * Connects a ServiceGridmenuItemView to its img, txt and layout children and detaches them,
 * throwing IllegalStateException on a second unbind.
 */
package com.ralreno.oncon.module.service;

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
    // The one-argument form uses the tile itself as the view to search, since the tile holds its
    // own inflated layout.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind fail at the null check.
    this.target = null;

    target.img = null;
    target.txt = null;
    target.layout = null;
  }
}
