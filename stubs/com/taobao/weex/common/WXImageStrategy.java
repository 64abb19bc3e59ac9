// Stand-in for the Weex SDK's WXImageStrategy: the options an image load is made with, passed to
// the app's IWXImgLoaderAdapter (the app reads none of them).
package com.taobao.weex.common;

public class WXImageStrategy {
}
