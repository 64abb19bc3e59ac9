package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;

import java.io.File;

/**
 * Hands a taken photo to the crop screen with a fixed aspect ratio and output size; the cropped
 * picture comes back under request code REQUEST_CROP.
 */
public class TempPhotoPath {
    public static final int REQUEST_CROP = 20010;
    public static final String FILE_NAME = "TEMPCROP.png";

    public static void cropBitmap(Activity activity, Bitmap bitmap, int aspectX, int aspectY, int outputX, int outputY) {
        try {
            File imageFile = BitmapUtils2.saveBitmapToFile(bitmap, activity.getFilesDir().getAbsolutePath() + File.separator, FILE_NAME);
            Intent intent = new Intent(activity, CropImage.class);
            Bundle bundle = new Bundle();
            bundle.putInt("aspectX", aspectX);
            bundle.putInt("aspectY", aspectY);
            bundle.putInt("outputX", outputX);
            bundle.putInt("outputY", outputY);
            intent.setDataAndType(DeviceHelper.getFileUri(activity, imageFile), "image/*");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
