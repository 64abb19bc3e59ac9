/*
 * Connects a ClassItemViewHolder to the indicator and txt views under its item view, and later
 * detaches them. unbind may run only once, because a second call finds target null and throws.
 */
package com.ralreno.oncon.module.service;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewFinder;

public class ServiceClassAdapter$ClassItemViewHolder_ViewBinding implements Unbinder {
  public ServiceClassAdapter.ClassItemViewHolder target;

  @UiThread
  public ServiceClassAdapter$ClassItemViewHolder_ViewBinding(
      ServiceClassAdapter.ClassItemViewHolder target, View source) {
    this.target = target;

    target.indicator = ViewFinder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.txt = ViewFinder.findRequiredViewAsType(source, R.id.txt, "field 'txt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceClassAdapter.ClassItemViewHolder target = this.target;
    // target is cleared before the fields are nulled, so any later unbind fails at this check and
    // does not clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator = null;
    target.txt = null;
  }
}
