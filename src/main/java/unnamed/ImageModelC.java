package unnamed;

/**
 * A picture Glide loads through ImageLoaderC: a web address or a local file path.
 */
public class ImageModelC {

    public final String url;

    public ImageModelC(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModelC && url != null && url.equals(((ImageModelC) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
