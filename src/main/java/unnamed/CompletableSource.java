package unnamed;

/**
 * A source of a completion or an error.
 */
public interface CompletableSource {
    void subscribe(CompletableObserver observer);
}
