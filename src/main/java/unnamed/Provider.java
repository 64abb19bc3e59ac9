package unnamed;

/**
 * Supplies the AspectContext held by the implementer.
 */
public interface Provider {

    /**
     * Return the {@link AspectContext} hold by provider
     */
    AspectContext getHolder();
}
