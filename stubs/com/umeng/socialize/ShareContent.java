// Stand-in for the Umeng share SDK's ShareContent: the text and media of one share, handed to
// ShareAction.setShareContent.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public String mText;
    public BaseMediaObject mMedia;
}
