package unnamed;

/**
 * Predicate over T. accept reports whether t passes.
 */
public interface BooleanFilter<T> extends g72<T> {
    boolean accept(T t);
}
