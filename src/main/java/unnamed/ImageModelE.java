package unnamed;

/**
 * A picture Glide loads through ImageLoaderE: a web address or a local file path.
 */
public class ImageModelE {

    public final String url;

    public ImageModelE(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModelE && url != null && url.equals(((ImageModelE) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
