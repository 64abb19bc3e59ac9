// Stand-in for the WeCom (WeWork) share SDK's WWMediaImage: an image file to share.
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;
}
