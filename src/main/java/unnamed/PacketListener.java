package unnamed;

/**
 * Told when the lucky-packet account is bound and when it has been loaded.
 */
public interface PacketListener {
    void onAccountBound();

    void onAccountLoaded();
}
