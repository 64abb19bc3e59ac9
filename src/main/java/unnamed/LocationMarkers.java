/*
 * Declares an enum of location marker types, starting with unknown.
 */
package unnamed;

public interface LocationMarkers {

    public enum LocationMarkerType {
        unknown,
        marker_default,
        marker_gps_no_sharing,
    }
}
