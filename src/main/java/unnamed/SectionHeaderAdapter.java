package unnamed;

/**
 * An adapter whose items fall into sections, each shown under a header.
 */
public interface SectionHeaderAdapter {
}
