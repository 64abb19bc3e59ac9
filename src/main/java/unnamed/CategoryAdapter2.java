package unnamed;

/**
 * An adapter of apps grouped in categories.
 */
public interface CategoryAdapter2 {
}
