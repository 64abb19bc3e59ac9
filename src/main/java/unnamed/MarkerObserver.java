package unnamed;

/**
 * Receiver of the items a u62 source delivers.
 */
public interface MarkerObserver {
}
