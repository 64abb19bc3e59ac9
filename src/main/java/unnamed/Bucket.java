package unnamed;

import java.util.List;

/**
 * One folder of the media store (a bucket) and the pictures and videos in it.
 */
public class Bucket {
    public String name;
    public List<MediaItem> items;
}
