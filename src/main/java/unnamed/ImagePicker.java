package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ralreno.core.util.Log;
import com.ralreno.core.util.corpimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking pictures: the file behind a picker result, and the head-picture flow (pick or shoot,
 * crop square, show and upload).
 */
public class ImagePicker {

    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_GALLERY = 1002;
    public static final int REQUEST_CROP = 2002;
    public static final int REQUEST_SELECT = 20010;
    private static final int HEAD_SIZE = 200;

    /** The head picture being uploaded; the upload recycles it when done. */
    public static Bitmap bitmap;
    /** What CropImage cut out. */
    public static Bitmap croppedBitmap;

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker getInstance(Activity activity) {
        return new ImagePicker(activity);
    }

    public static ImagePicker of(Activity activity) {
        return new ImagePicker(activity);
    }

    /**
     * The file path of the picture a picker returned: "imagepath" when the picker gives one,
     * otherwise the file of its Uri (a content Uri that names no file is copied to the cache).
     * Null when there is none.
     */
    public static String getImagePath(Activity activity, Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getStringExtra("imagepath") != null) {
            return data.getStringExtra("imagepath");
        }
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File copy = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    public static String getPathFromResult(Activity activity, Intent data) {
        return getImagePath(activity, data);
    }

    private void startCrop(Intent crop) {
        crop.setClass(activity, CropImage.class);
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra("outputX", HEAD_SIZE);
        crop.putExtra("outputY", HEAD_SIZE);
        activity.startActivityForResult(crop, REQUEST_CROP);
    }

    /**
     * A picked or shot picture goes to the square crop; the cropped one is shown in head and
     * uploaded as the head picture of mobile. picked stands in when the crop left nothing.
     */
    public void handleActivityResult(int requestCode, Bitmap picked, Intent data, ImageView head, String mobile) {
        if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_GALLERY) {
            Intent crop = new Intent();
            if (data != null && data.getData() != null) {
                crop.setData(data.getData());
            } else if (data != null && data.getExtras() != null) {
                crop.putExtras(data.getExtras());
            } else if (picked != null) {
                crop.putExtra("data", picked);
            }
            startCrop(crop);
        } else if (requestCode == REQUEST_SELECT) {
            // The album picker returns no data: its choice stays in AlbumSelectionHolder.
            String path = getImagePath(activity, data);
            if (path == null && AlbumSelectionHolder.getSelectedCount() > 0) {
                path = AlbumSelectionHolder.getSelectedFiles().get(0).path;
            }
            if (path != null) {
                startCrop(new Intent().setData(Uri.fromFile(new File(path))));
            }
        } else if (requestCode == REQUEST_CROP) {
            bitmap = croppedBitmap != null ? croppedBitmap : picked;
            croppedBitmap = null;
            if (bitmap != null) {
                head.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                new AccountController(activity).uploadHeadImage(mobile, bitmap);
            }
        }
    }

    public void handleResult(int requestCode, Bitmap picked, Intent data, ImageView head, String mobile) {
        handleActivityResult(requestCode, picked, data, head, mobile);
    }
}
