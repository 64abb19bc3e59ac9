package unnamed;

/** Told when a new post was published, so open feeds can show it at once. */
public interface FcItemAddListener {
    void onItemAdd(BlogInfo item);
}
