/*
 * Binds notice search results. MainSearchAdapterSite first fills the user name and time and sets
 * the click handling, then this class shows the title and viewContent. Each item is cast to
 * ContentItem.
 */
package com.ralreno.oncon.app.search;

import android.text.Html;

import androidx.annotation.Nullable;

import com.ralreno.oncon.app.search.holder.BaseHolder;
import com.ralreno.oncon.app.search.holder.SiteHolder;

import java.util.List;

import unnamed.ContentItem;

/**
 * 通知公告
 */
public class MainSearchAdapterNotiComm extends MainSearchAdapterSite<Object, SiteHolder> {

    public MainSearchAdapterNotiComm(@Nullable List<Object> data) {
        super(data);
    }

    public MainSearchAdapterNotiComm(int layoutResId) {
        super(layoutResId);
    }

    public MainSearchAdapterNotiComm(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseHolder helper, Object item) {
        super.convert(helper, item);
        ContentItem contentItem = (ContentItem) item;
        SiteHolder holder = (SiteHolder) helper;
        // Both fields are parsed as HTML, so any markup in them shows as styled text rather than
        // raw tags.
        holder.titleView.setText(Html.fromHtml(contentItem.title));
        holder.contentView.setText(Html.fromHtml(contentItem.viewContent));
    }
}
