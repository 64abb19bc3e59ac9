/*
 * Callback for opening a file or folder by path and pass.
 */
package unnamed;

import android.content.Context;

public interface FileActionListener {
    void openFile(Context context, String path, String pass);

    void openFolder(Context context, String path, String pass);

}
