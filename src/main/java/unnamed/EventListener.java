package unnamed;

/**
 * Marks a page that listens to app events through MyApplication's listener lists.
 */
public interface EventListener {
}
