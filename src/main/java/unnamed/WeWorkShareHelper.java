/*
 * Shares images and links to another app through an IWWAPI client that is created and registered
 * once per helper. Each share method fills a media object with the content plus this app's package
 * name, display name and AppConstants identifiers. It then sends the object, shows a toast when
 * sending fails, and logs the boolean result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;

/**
 * 企业微信分享辅助类
 */
public class WeWorkShareHelper {

    public Context context;
    public IWWAPI api;

    public WeWorkShareHelper(Context context) {
        this.context = context;
        api = WWAPIFactory.createWWAPI(context);
        // A failed registration only shows a toast; the client is kept, and later share calls
        // still try to send.
        boolean ret = api.registerApp(AppConstants.WEWORK_SCHEMA);
        if (!ret) {
            Toast.makeText(context, R.string.wework_reg_fail, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareImage(String imagePath) {
        WWMediaImage shareImage = new WWMediaImage();
        // The file name is left empty, so only filePath locates the image.
        shareImage.fileName = "";

        shareImage.filePath = imagePath;
        shareImage.appPkg = context.getPackageName();
        shareImage.appName = context.getString(R.string.app_name);
        shareImage.appId = AppConstants.WEWORK_APP_ID;
        shareImage.agentId = AppConstants.WEWORK_AGENT_ID;

        boolean ret = api.sendMessage(shareImage);
        // Toast calls need a thread with a Looper, so the share methods belong on the main thread.
        if (!ret) {
            Toast.makeText(context, R.string.wework_share_fail,
                    Toast.LENGTH_SHORT).show();
        }
        Log.debug(AppConstants.EMPTY, this + ".sendImage:" + ret);
    }

    public void shareLink(String thumbUrl, String url, String title, String descript) {
        WWMediaLink media = new WWMediaLink();
        // The thumbnail is passed as a URL string, unlike shareLinkWithThumbResource, which
        // attaches a decoded bitmap.
        media.thumbUrl = thumbUrl;
        media.webpageUrl = url;
        media.title = title;
        media.description = descript;
        media.appPkg = context.getPackageName();
        media.appName = context.getString(R.string.app_name);
        media.appId = AppConstants.WEWORK_APP_ID;
        media.agentId = AppConstants.WEWORK_AGENT_ID;

        boolean ret = api.sendMessage(media);
        if (!ret) {
            Toast.makeText(context, R.string.wework_share_fail, Toast.LENGTH_SHORT).show();
        }
        Log.debug(AppConstants.EMPTY, this + ".sendUrl:" + ret);
    }

    public void shareLinkWithThumbResource(int thumbResourceId, String url, String title, String descript) {
        WWMediaLink media = new WWMediaLink();
        // Decodes with the application instance's resources rather than the helper's context. An
        // image that cannot be decoded yields a null bitmap, which is passed straight to
        // setThumbImage.
        Bitmap thumbBitmap = BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), thumbResourceId);
        media.setThumbImage(thumbBitmap);
        media.webpageUrl = url;
        media.title = title;
        media.description = descript;
        media.appPkg = context.getPackageName();
        media.appName = context.getString(R.string.app_name);
        media.appId = AppConstants.WEWORK_APP_ID;
        media.agentId = AppConstants.WEWORK_AGENT_ID;

        boolean ret = api.sendMessage(media);
        if (!ret) {
            Toast.makeText(context, R.string.wework_share_fail, Toast.LENGTH_SHORT).show();
        }
        Log.debug(AppConstants.EMPTY, this + ".sendUrl:" + ret);
    }

}
