package unnamed;

import android.widget.ImageView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.db.FaceHelper;

/**
 * Puts head pictures and icons into image views through Glide: the local file when it is there,
 * else the picture at the URL, with the placeholder meanwhile and on failure.
 */
public class AvatarLoader {

    public static void load(String url, String localPath, int placeholder, ImageView view) {
        FaceHelper.loadPicByGlide(MyApplication.getApplicationInstance(), url, localPath, placeholder, view);
    }

    public static void loadImage(String url, String localPath, int placeholder, ImageView view) {
        load(url, localPath, placeholder, view);
    }

    /** The cached head picture of the account (mobile number), else the default head. */
    public static void load(ImageView view, String mobile) {
        load("", HeadBitmapData.getBitmapLocalPath(mobile), R.drawable.im_online, view);
    }

    public static void loadHead(ImageView view, String mobile) {
        load(view, mobile);
    }
}
