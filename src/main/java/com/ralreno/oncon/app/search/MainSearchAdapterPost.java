/*
 * Binds forum search results. MainSearchAdapterSite first fills the user name and time and sets
 * the click handling, then this class shows only the HTML-parsed title.
 */
package com.ralreno.oncon.app.search;

import android.text.Html;

import androidx.annotation.Nullable;

import com.ralreno.oncon.app.search.holder.BaseHolder;
import com.ralreno.oncon.app.search.holder.SiteHolder;

import java.util.List;

import unnamed.ContentItem;

/**
 * 论坛adapter
 */
public class MainSearchAdapterPost extends MainSearchAdapterSite<Object, SiteHolder> {

    public MainSearchAdapterPost(@Nullable List<Object> data) {
        super(data);
    }

    public MainSearchAdapterPost(int layoutResId) {
        super(layoutResId);
    }

    public MainSearchAdapterPost(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseHolder helper, Object item) {
        super.convert(helper, item);
        ContentItem contentItem = (ContentItem) item;
        SiteHolder holder = (SiteHolder) helper;
        // The title goes into contentView, unlike the notice adapter, which fills titleView and
        // contentView separately.
        holder.contentView.setText(Html.fromHtml(contentItem.title));
    }
}
