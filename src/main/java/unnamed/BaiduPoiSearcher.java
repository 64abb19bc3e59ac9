package unnamed;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralreno.oncon.application.MyApplication;

/**
 * POI searches through the Baidu search handle. The map SDK here has no search service, so the
 * search goes through the AMap place search (GCJ-02) as the AMap picker's does, and answers on
 * the main thread with the places in BD-09, or as not found.
 */
public class BaiduPoiSearcher {

    public PoiSearch poiSearch;
    public PoiSearchManager.OnPoiResultListener listener;

    public BaiduPoiSearcher(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    public void setListener(PoiSearchManager.OnPoiResultListener listener) {
        this.listener = listener;
    }

    /** Searches keyword within radius meters of the location; page is zero-based. */
    public void searchNearby(LocationInfo2 locationInfo, String keyword, int radius, int page) {
        com.amap.api.services.poisearch.PoiSearch.Query query =
                new com.amap.api.services.poisearch.PoiSearch.Query(keyword, "", "");
        query.setPageSize(20);
        query.setPageNum(page);
        com.amap.api.services.poisearch.PoiSearch search =
                new com.amap.api.services.poisearch.PoiSearch(MyApplication.getInstance(), query);
        double[] at = CoordinateConverter2.convert(locationInfo.latitude, locationInfo.longitude);
        search.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(new LatLonPoint(at[0], at[1]), radius));
        search.setOnPoiSearchListener(new com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult found, int rCode) {
                PoiSearchResult result = new PoiSearchResult();
                if (found != null) {
                    for (PoiItem item : found.getPois()) {
                        Poi poi = new Poi();
                        poi.name = item.getTitle();
                        poi.title = poi.name;
                        poi.address = item.getSnippet();
                        poi.city = item.getCityName();
                        double[] latLon = CoordinateConverter2.gcj02ToBd09(item.getLatLonPoint().getLatitude(),
                                item.getLatLonPoint().getLongitude());
                        poi.location = new LocationInfo2();
                        poi.location.latitude = latLon[0];
                        poi.location.longitude = latLon[1];
                        poi.location.address = poi.address;
                        result.pois.add(poi);
                    }
                }
                result.setFound(!result.pois.isEmpty());
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        search.searchPOIAsyn();
    }
}
