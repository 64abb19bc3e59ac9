package unnamed;

/**
 * How a thumbnail is shown: the placeholder while loading and the picture on failure (0 for
 * none).
 */
public class ImageOptions {
    public int placeholderRes;
    public int errorRes;
}
