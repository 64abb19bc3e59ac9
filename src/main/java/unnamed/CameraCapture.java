package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Starts the system camera with a file of our own as its output and remembers that file, so the
 * result handlers can read the photo from the same path afterwards.
 */
public class CameraCapture {

    /** The file the last camera start wrote to; null before the first start and after reset(). */
    public static String photoPath;

    /** Starts the camera for requestCode; the photo lands at getPhotoPath(). */
    public static void takePhoto(Activity activity, int requestCode) {
        File dir = new File(PathUtils.getPhotoDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getApplicationContext().getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchCamera(Activity activity, int requestCode) {
        takePhoto(activity, requestCode);
    }

    /** Opens the gallery to pick one image; the result comes back to requestCode. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getPhotoPath() {
        return photoPath;
    }

    public static String getCapturePath() {
        return photoPath;
    }

    public static String getImagePath() {
        return photoPath;
    }

    public static String getPath() {
        return photoPath;
    }

    public static String getTempPhotoPath() {
        return photoPath;
    }

    public static String getCameraImagePath() {
        return photoPath;
    }

    public static void reset() {
        photoPath = null;
    }

    /** Where the thumbnail of imagePath goes: the thumbnail folder, under the same file name. */
    public static String getThumbnailPath(String imagePath) {
        return PathUtils.getThumbnailDir() + new File(imagePath).getName();
    }

    /** Where a picked image is kept: the image folder, under its own file name. */
    public static String getImageSavePath(String imagePath) {
        return PathUtils.getImageDir() + new File(imagePath).getName();
    }
}
