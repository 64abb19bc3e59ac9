package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page or a prepared content to one platform through the share SDK; a failure is
 * told to the user.
 */
public class ShareUtils {

    public static void share(Activity activity, SHARE_MEDIA platform, UMWeb web) {
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener(activity)).share();
    }

    public static void share(Activity activity, SHARE_MEDIA platform, ShareContent content) {
        new ShareAction(activity).setPlatform(platform).setShareContent(content).setCallback(listener(activity)).share();
    }

    private static UMShareListener listener(final Activity activity) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, R.string.share_platform_not_support, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }
}
