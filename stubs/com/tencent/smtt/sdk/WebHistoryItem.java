// Stand-in for the Tencent X5 (TBS) SDK's WebHistoryItem: wraps the system WebView's history item.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebHistoryItem extends android.webkit.WebHistoryItem {

    private final android.webkit.WebHistoryItem item;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    static WebHistoryItem wrap(android.webkit.WebHistoryItem item) {
        return item == null ? null : new WebHistoryItem(item);
    }

    @Override
    public int getId() {
        return item.getId();
    }

    @Override
    public String getUrl() {
        return item.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return item.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return item.getFavicon();
    }

    @Override
    protected WebHistoryItem clone() {
        return new WebHistoryItem(item);
    }
}
