package unnamed;

/**
 * A picture Glide loads through ImageLoaderF: a web address or a local file path.
 */
public class ImageModelF {

    public final String url;

    public ImageModelF(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModelF && url != null && url.equals(((ImageModelF) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
