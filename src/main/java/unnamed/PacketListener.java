package unnamed;

/**
 * Told when the lucky-packet account is bound or loaded and when packets have been queried.
 */
public interface PacketListener {
    void onAccountBound();

    void onAccountLoaded();

    /** The packets of a query (queryType) came back. */
    void onPacketsQueried(String queryType, ItemGroup detail);
}
