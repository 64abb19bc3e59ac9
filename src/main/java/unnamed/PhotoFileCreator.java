package unnamed;

import android.content.Context;

import java.io.File;

/**
 * A new, not yet written file in the photo folder for the camera to save a picture to.
 */
public class PhotoFileCreator {

    public static File createPhotoFile(Context context) {
        File dir = new File(PathUtils.getPhotoDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
