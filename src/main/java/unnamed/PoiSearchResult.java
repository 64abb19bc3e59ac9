package unnamed;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The points of interest a POI search found.
 */
public class PoiSearchResult extends SearchResultBase {

    public List<Poi> pois = new ArrayList<Poi>();

    public List<Poi> getPois() {
        return pois;
    }

    /** The points, nearest to center first. */
    public List<Poi> getPoisAround(final LatLng center) {
        List<Poi> sorted = new ArrayList<Poi>(pois);
        Collections.sort(sorted, new Comparator<Poi>() {
            @Override
            public int compare(Poi a, Poi b) {
                return Double.compare(distance(center, a), distance(center, b));
            }
        });
        return sorted;
    }

    static double distance(LatLng center, Poi poi) {
        if (poi.location == null) {
            return Double.MAX_VALUE;
        }
        return GeoDistance.getDistance(center.longitude, center.latitude, poi.location.longitude, poi.location.latitude);
    }
}
