// Stand-in for the WeCom (WeWork) share SDK's WWMediaLink: a web link to share, with a thumbnail
// given as a URL or a bitmap.
package com.tencent.wework.api.model;

import android.graphics.Bitmap;

public class WWMediaLink extends BaseMessage {
    public String title;
    public String description;
    public String webpageUrl;
    public String thumbUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
