package unnamed;

/**
 * Callback invoked with one NamedRange per result.
 */
public interface ResultCallback2 {
    void onResult(NamedRange namedRange);
}
