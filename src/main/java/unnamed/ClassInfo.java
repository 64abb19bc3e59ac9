package unnamed;

/**
 * Reflective view of a type.
 */
public interface ClassInfo<T> {
}
