package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.Locale;

/**
 * MIME type of a file from its extension, and the intent that opens the file in another app.
 */
public class MimeTypes {

    /** The MIME type of the file's extension; any type when it is not known. */
    public static String getMimeType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type == null ? "*/*" : type;
    }

    /** An ACTION_VIEW intent for the file, readable by the app that takes it. */
    public static Intent getOpenIntent(String path) {
        Context context = MyApplication.getApplicationInstance();
        File file = new File(path);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(path));
        return intent;
    }
}
