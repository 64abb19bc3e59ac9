package unnamed;

import android.webkit.URLUtil;

/**
 * Names a file downloaded from the web after its URL, Content-Disposition and MIME type.
 */
public class FileNameHelper {

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
