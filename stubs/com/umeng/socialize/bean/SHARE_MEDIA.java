// Stand-in for the Umeng share SDK's SHARE_MEDIA: the share/sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA,
    TENCENT,
    SMS,
    EMAIL,
    FACEBOOK,
    TWITTER
}
