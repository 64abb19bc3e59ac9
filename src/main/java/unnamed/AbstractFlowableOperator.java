package unnamed;

/**
 * A Flowable that wraps an upstream Flowable.
 */
public abstract class AbstractFlowableOperator<T, R> extends Flowable<R> {
    public final Flowable<T> source;

    public AbstractFlowableOperator(Flowable<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }
}
