package unnamed;

/**
 * An Observable that wraps an upstream ObservableSource.
 */
public abstract class AbstractObservableWithUpstream<T, U> extends AbstractObservable<T, U> {

    public AbstractObservableWithUpstream(ObservableSource<T> source) {
        super(source);
    }
}
