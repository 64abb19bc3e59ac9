/*
 * Binds the topic row holder's title, description, cover image, 'more' link and clickable content
 * area from the inflated news layout when ButterKnife.bind runs in
 * HomeAdapter.TopicItemViewHolder. unbind nulls all five.
 */
package com.ralreno.oncon.app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

import unnamed.ViewBindingUtils;

public class HomeAdapter$TopicItemViewHolder_ViewBinding implements Unbinder {
    public HomeAdapter.TopicItemViewHolder target;

    @UiThread
    public HomeAdapter$TopicItemViewHolder_ViewBinding(HomeAdapter.TopicItemViewHolder target, View source) {
        this.target = target;

        // The five lookups fill exactly the fields that bindTopicItem writes on every bind, so
        // each must be present in the news layout.
        target.title = ViewBindingUtils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.desc = ViewBindingUtils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.cover = ViewBindingUtils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.more = ViewBindingUtils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
        target.content = ViewBindingUtils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeAdapter.TopicItemViewHolder target = this.target;
        // Clearing target first turns a repeated unbind into an IllegalStateException instead of a
        // second pass over already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.desc = null;
        target.cover = null;
        target.more = null;
        target.content = null;
    }
}
