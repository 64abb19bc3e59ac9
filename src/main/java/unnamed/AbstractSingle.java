package unnamed;

/**
 * Base of the Single operators that are not fed by a SingleSource.
 */
public abstract class AbstractSingle<T> extends Single<T> {
}
