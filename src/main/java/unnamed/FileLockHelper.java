package unnamed;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Runs work while holding an exclusive lock on a file, so other processes of the app wait.
 */
public class FileLockHelper {

    public static void runWithLock(Context context, File lockFile, Runnable work) {
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            if (lockFile.getParentFile() != null) {
                lockFile.getParentFile().mkdirs();
            }
            raf = new RandomAccessFile(lockFile, "rw");
            lock = raf.getChannel().lock();
            work.run();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }
}
