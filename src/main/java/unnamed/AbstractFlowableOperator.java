package unnamed;

/**
 * A Task2 that wraps an upstream Task2.
 */
public abstract class AbstractFlowableOperator<T, R> extends Task2<R> {
    public final Task2<T> source;

    public AbstractFlowableOperator(Task2<T> source) {
        this.source = ObjectHelper.requireNonNull(source, "source is null");
    }
}
