package unnamed;

/**
 * Marks the hooks that add fields while an object is written.
 */
public interface ObjectWriter {
}
