package unnamed;

/**
 * Receiver of the items a MarkerObserverSource source delivers.
 */
public interface MarkerObserver {
}
