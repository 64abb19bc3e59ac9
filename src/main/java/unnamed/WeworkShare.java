package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.ralreno.oncon.R;

import java.io.File;

/**
 * Shares to the WeWork app by handing it the content with the system share intent; without the
 * app installed the user is told the platform is not supported.
 */
public class WeworkShare {

    public static final String WEWORK_PACKAGE = "com.tencent.wework";

    public Activity activity;

    public WeworkShare(Activity activity) {
        this.activity = activity;
    }

    public void shareImage(String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, DeviceHelper.getFileUri(activity, new File(filePath)));
        intent.setPackage(WEWORK_PACKAGE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_platform_not_support, Toast.LENGTH_SHORT).show();
        }
    }
}
