/*
 * Reports external storage state through Environment and StatFs, treating any failure as no space
 * or as unavailable. isStorageAvailable needs the card mounted, not removed, and more than 102400
 * bytes free after a four-block reserve.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    public static long getExternalAvailableBytes() {

        if (isSdCardUnmounted()) {
            return 0;
        } else {
            File path = Environment.getExternalStorageDirectory();
            if (path != null && !TextUtils.isEmpty(path.getPath())) {
                try {
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = (long) stat.getAvailableBlocks();
                    // Four blocks are held back; e.g. 4096-byte blocks with 100 free give 409600 -
                    // 16384 = 393216. Fewer than four free blocks make this negative.
                    return availableBlocks * blockSize - blockSize * 4;
                } catch (Throwable e) {
                    return 0;
                }
            }
            return 0;
        }
    }

    public static boolean isSdCardRemoved() {
        // Starts true, so a failed state query counts as removed.
        boolean isCardRemoved = true;
        try {
            isCardRemoved = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_REMOVED);
        } catch (Exception e) {
            Logger2.log(e);
        }
        return isCardRemoved;
    }

    public static boolean isSdCardUnmounted() {
        boolean isUnmounted = false;
        try {
            isUnmounted = !Environment
                    .getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            final String message = "check SDCard is busy: " + e;
            // A failed state query counts as unmounted.
            isUnmounted = true;
        }
        return isUnmounted;
    }

    public static boolean isStorageLow() {
        return getExternalAvailableBytes() <= 102400;
    }

    public static boolean isStorageAvailable() {
        return !isSdCardUnmounted() && !isStorageLow() && !isSdCardRemoved();
    }

}
