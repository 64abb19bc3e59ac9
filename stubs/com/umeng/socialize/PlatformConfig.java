// Stand-in for the Umeng share SDK's PlatformConfig: the keys of each share platform; a platform
// counts as configured once its keys are set.
package com.umeng.socialize;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, Platform> platforms = new EnumMap<>(SHARE_MEDIA.class);

    public static class Platform {
        private final SHARE_MEDIA media;
        private String appId;
        private String appSecret;

        Platform(SHARE_MEDIA media) {
            this.media = media;
        }

        public boolean isConfigured() {
            return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret);
        }
    }

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = platforms.get(media);
        if (platform == null) {
            platform = new Platform(media);
            platforms.put(media, platform);
        }
        return platform;
    }

    private static void setKeys(SHARE_MEDIA media, String appId, String appSecret) {
        Platform platform = getPlatform(media);
        platform.appId = appId;
        platform.appSecret = appSecret;
    }

    public static synchronized void setWeixin(String appId, String appSecret) {
        setKeys(SHARE_MEDIA.WEIXIN, appId, appSecret);
        setKeys(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret);
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        setKeys(SHARE_MEDIA.QQ, appId, appKey);
        setKeys(SHARE_MEDIA.QZONE, appId, appKey);
    }

    public static synchronized void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        setKeys(SHARE_MEDIA.SINA, appKey, appSecret);
    }
}
