package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked in the album screen, read by the screen that opened it and cleared once it
 * has taken them. The four names are one list.
 */
public class PickedImages {
    public static final List<MediaItem> items = new ArrayList<MediaItem>();
    public static final List<MediaItem> images = items;
    public static final List<MediaItem> picked = items;
    public static final List<MediaItem> selected = items;
}
