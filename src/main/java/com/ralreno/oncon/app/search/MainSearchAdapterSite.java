/*
 * Shared base for portal result adapters whose items are ContentItem. convert casts each item,
 * fills the user name and creation time, and attaches a click that opens the result through
 * PostHelper. The notice and forum subclasses call super.convert first and then fill their own
 * title and content views.
 */
package com.ralreno.oncon.app.search;

import android.view.View;

import androidx.annotation.Nullable;

import com.ralreno.oncon.app.search.holder.BaseHolder;
import com.ralreno.oncon.app.search.holder.SiteHolder;

import java.util.List;

import unnamed.ContentItem;
import unnamed.PostHelper;

/**
 * 门户adapter，因为通知公告和论坛的信息bean是相同的，所以封装一个父类
 */
public class MainSearchAdapterSite<V, K extends BaseHolder> extends MainSearchAdapter<Object, SiteHolder> {

    public MainSearchAdapterSite(@Nullable List<Object> data) {
        super(data);
    }

    public MainSearchAdapterSite(int layoutResId) {
        super(layoutResId);
    }

    public MainSearchAdapterSite(int layoutResId, @Nullable List<Object> data) {
        super(layoutResId, data);
    }

    /**
     * Built on the first click and then reused for every later click; it is public, so a caller
     * may supply its own.
     */
    public PostHelper itemClickHelper;

    @Override
    public void convert(BaseHolder helper, Object item) {
        super.convert(helper, item);
        final ContentItem contentItem = (ContentItem) item;
        SiteHolder holder = (SiteHolder) helper;
        holder.userNameView.setText(contentItem.userName);
        holder.timeView.setText(contentItem.createTime);

        // The listener captures this row's contentItem as final, so each row opens its own result.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickHelper == null) {
                    itemClickHelper = new PostHelper(mContext);
                }
                itemClickHelper.openResult(contentItem);
            }
        });
    }
}
