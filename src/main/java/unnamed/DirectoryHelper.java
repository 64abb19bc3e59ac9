package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Creates and removes the app's files and folders.
 */
public class DirectoryHelper {

    private static DirectoryHelper instance;

    public Context context;

    private DirectoryHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DirectoryHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DirectoryHelper(context);
        }
        return instance;
    }

    /** Makes the folder and its parents; true when it exists afterwards. */
    public boolean createDirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Deletes a file, or a folder with all it holds. */
    public boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
