package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * One picture or video of the album, the camera or a send list. Album rows fill imagePath,
 * videoPath and thumbnailPath from the media store; the send lists use path and thumbPath.
 */
public class MediaItem {

    /** path of the "add more" cell at the end of the friend-circle picture grid. */
    public static final String ADD_BUTTON_PATH = "media_item_add_button";
    /** imagePath of the "add image" cell of the friend-circle add-picture list. */
    public static final String addImageFlag = "media_item_add_image";

    public String id;
    public Uri imageUri;
    public Uri videoUri;
    public String path;
    public String imagePath;
    public String thumbPath;
    public String thumbnailPath;
    public String videoPath;
    /** A replacement picture (for example an edited copy) shown instead of path. */
    public String altPath;
    public String altThumbPath;
    /** Text of the date the media store gives (seconds since 1970). */
    public String date;
    /** Length of a video in milliseconds. */
    public long duration;
    public long size;
    public int width;
    public int height;
    public boolean selected;
    public boolean checked;
    /** Sent as taken, not scaled down. */
    public boolean original;
    public boolean isTakePhoto;
    public boolean isAddButton;
    public boolean isPlaceholder;

    /** The same picture when the file path is the same (a picker reopened makes new items for the kept picks). */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MediaItem && path != null && path.equals(((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? System.identityHashCode(this) : path.hashCode();
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(videoPath);
    }

    public boolean isImage() {
        return !isVideo() && (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(imagePath));
    }

    /** The video length as m:ss (h:mm:ss from an hour on). */
    public String getDurationText() {
        long seconds = (duration + 500) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
