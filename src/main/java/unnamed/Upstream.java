package unnamed;

/**
 * An Observable that wraps an upstream Source.
 */
public abstract class Upstream<T, U> extends Observable<U> {
    public final Source<T> source;

    public Upstream(Source<T> source) {
        this.source = source;
    }
}
