package unnamed;

/**
 * A picture Glide loads through ImageLoaderA: a web address or a local file path.
 */
public class ImageModelA {

    public final String url;

    public ImageModelA(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModelA && url != null && url.equals(((ImageModelA) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
