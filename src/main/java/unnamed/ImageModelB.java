package unnamed;

/**
 * A picture Glide loads through ImageLoaderB: a web address or a local file path.
 */
public class ImageModelB {

    public final String url;

    public ImageModelB(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModelB && url != null && url.equals(((ImageModelB) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
