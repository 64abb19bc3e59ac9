/*
 * Fills the four view fields of NetImageVideoView from child views by id, failing if any of them
 * is missing or has the wrong type. unbind nulls those fields again.
 */
package com.ralreno.oncon.widget;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.photoview.PhotoView;

import unnamed.ViewFinder;

public class NetImageVideoView_ViewBinding implements Unbinder {
  public NetImageVideoView target;

  @UiThread
  public NetImageVideoView_ViewBinding(NetImageVideoView target) {
    // The target view itself is used as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public NetImageVideoView_ViewBinding(NetImageVideoView target, View source) {
    this.target = target;

    target.imageV = ViewFinder.findRequiredViewAsType(source, R.id.imageV, "field 'imageV'", PhotoView.class);
    target.videoV = ViewFinder.findRequiredViewAsType(source, R.id.videoV, "field 'videoV'", VideoPlayerContainer.class);
    target.progressL = ViewFinder.findRequiredViewAsType(source, R.id.progress, "field 'progressL'", LinearLayout.class);
    target.videoL = ViewFinder.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetImageVideoView target = this.target;
    // unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageV = null;
    target.videoV = null;
    target.progressL = null;
    target.videoL = null;
  }
}
