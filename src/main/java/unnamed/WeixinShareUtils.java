package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * Shares a saved message's text or picture to WeChat: which is the entry picked in the WeChat
 * menu, 0 for a chat and 1 for the moments.
 */
public class WeixinShareUtils {

    public static SHARE_MEDIA platform(int which) {
        return which == 1 ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }

    public static void shareText(Context context, int which, String text) {
        if (!(context instanceof Activity)) {
            return;
        }
        new ShareAction((Activity) context).setPlatform(platform(which)).withText(text).share();
    }

    public static void shareImage(Context context, int which, String imagePath, String thumbnailPath) {
        if (!(context instanceof Activity)) {
            return;
        }
        UMImage image = new UMImage(context, new File(imagePath));
        if (!TextUtils.isEmpty(thumbnailPath)) {
            image.setThumb(new UMImage(context, new File(thumbnailPath)));
        }
        new ShareAction((Activity) context).setPlatform(platform(which)).withMedia(image).share();
    }
}
