package unnamed;

/**
 * Receiver of the items a MarkerObserverSource delivers; a marker interface, it declares no methods.
 */
public interface MarkerObserver {
}
