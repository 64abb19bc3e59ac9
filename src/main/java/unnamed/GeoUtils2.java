/*
 * Planar segment tests on map coordinates, treating longitude as x and latitude as y.
 * segmentsIntersect combines cross-product sign checks with bounding-box checks for endpoints
 * lying on the other segment's line.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;

public final class GeoUtils2 {
    public static double crossProduct(LatLng b, LatLng e, LatLng c) {
        // The sign tells which side of line b–e point c lies on, and zero means collinear.
        // Example: b=(lng 0, lat 0), e=(1, 0), c=(0, 1) gives (-1)(-1) - (0)(0) = 1.
        return (b.longitude - e.longitude) * (b.latitude - c.latitude)
                - (b.longitude - c.longitude) * (b.latitude - e.latitude);
    }

    // 判断线段是否包含点point
    public static boolean isInBoundingBox(LatLng s, LatLng e, LatLng point) {
        // When both longitudes are equal, max and min both take e's value, which is the same
        // number, so the box still spans it.
        double _max_Lng = s.longitude - e.longitude > 0 ? s.longitude : e.longitude;
        double _min_Lng = s.longitude - e.longitude < 0 ? s.longitude : e.longitude;

        double _max_Lat = s.latitude - e.latitude > 0 ? s.latitude : e.latitude;
        double _min_Lat = s.latitude - e.latitude < 0 ? s.latitude : e.latitude;
        return point.longitude <= _max_Lng && point.longitude >= _min_Lng
                && point.latitude <= _max_Lat && point.latitude >= _min_Lat;
    }

    /**
     * JUDGE IS OR NOT INTERSECT
     * 判断两线段相交
     * @param p1 线段1的端点
     * @param p2 线段1的端点
     * @param q1 线段2的端点
     * @param q2 线段2的端点
     * @return 相交返回true, 否则false
     */
    public static boolean segmentsIntersect(LatLng p1, LatLng p2, LatLng q1,
                                            LatLng q2) {
        double cp1 = crossProduct(q1, q2, p1); // 跨立实验
        double cp2 = crossProduct(q1, q2, p2);
        double cq1 = crossProduct(p1, p2, q1);
        double cq2 = crossProduct(p1, p2, q2);

        // A crossing needs strict opposite signs on both sides. Any zero falls through to the
        // checks below, which accept an endpoint that lies within the other segment's box.
        if (((cp1 > 0 && cp2 < 0) || (cp1 < 0 && cp2 > 0))
                && ((cq1 > 0 && cq2 < 0) || (cq1 < 0 && cq2 > 0))) {
            return true;
        } else if ((cp1 == 0) && isInBoundingBox(q1, q2, p1)) { // 特殊情况
            return true;
        } else if ((cp2 == 0) && isInBoundingBox(q1, q2, p2)) {
            return true;
        } else if ((cq1 == 0) && isInBoundingBox(p1, p2, q1)) {
            return true;
        } else if ((cq2 == 0) && isInBoundingBox(p1, p2, q2)) {
            return true;
        }
        return false;
    }
}
