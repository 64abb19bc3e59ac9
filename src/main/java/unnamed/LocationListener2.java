package unnamed;

/**
 * Receives one finished location request from {@link LocationService}; a null result means the
 * request ended without a fix.
 */
public interface LocationListener2 {

    void locFinish(LocationInfo2 location);
}
