package unnamed;

import java.io.File;

/**
 * Clears temporary data: the files under the temp folder and the picks handed between the
 * camera and album screens.
 */
public class TempDataCleaner {

    public static void clear() {
        File[] files = new File(PathUtils.getTempDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils.deleteRecursively(f);
            }
        }
        PickedImages.items.clear();
        CameraResultHolder.paths = null;
        CameraResultHolder.selectedPaths = null;
        CameraResultHolder.resultPaths = null;
    }
}
