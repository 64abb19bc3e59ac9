package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapCloud;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POI searches through the Baidu search handle. The map SDK here has no search service, so the
 * search asks the map cloud (MapCloud, GCJ-02) as the AMap picker's search does, on a worker
 * thread, and answers on the main thread with the places in BD-09, or as not found.
 */
public class BaiduPoiSearcher {

    public PoiSearch poiSearch;
    public LocationManager2.OnPoiResultListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BaiduPoiSearcher(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    public void setListener(LocationManager2.OnPoiResultListener listener) {
        this.listener = listener;
    }

    /** Searches keyword within radius meters of the location; page is zero-based. */
    public void searchNearby(final LocationInfo2 locationInfo, final String keyword, final int radius, final int page) {
        final PoiResult2 result = new PoiResult2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    double[] at = CoordinateConverter2.convert(locationInfo.latitude, locationInfo.longitude);
                    JSONArray pois = MapCloud.get("/v3/place/around?location=" + at[1] + "," + at[0] + "&radius=" + radius
                            + "&keywords=" + MapCloud.enc(keyword) + "&offset=20&page=" + page).getJSONArray("pois");
                    for (int i = 0; i < pois.length(); i++) {
                        JSONObject p = pois.getJSONObject(i);
                        Poi poi = new Poi();
                        poi.name = p.getString("name");
                        poi.title = poi.name;
                        poi.address = p.optString("address");
                        poi.city = p.optString("cityname");
                        LatLonPoint gcj = MapCloud.point(p.getString("location"));
                        double[] latLon = CoordinateConverter2.gcj02ToBd09(gcj.getLatitude(), gcj.getLongitude());
                        poi.location = new LocationInfo2();
                        poi.location.latitude = latLon[0];
                        poi.location.longitude = latLon[1];
                        poi.location.address = poi.address;
                        result.pois.add(poi);
                    }
                    result.setFound(!result.pois.isEmpty());
                } catch (Exception e) {
                    result.setFound(false);
                }
                post(result);
            }
        }, "BaiduPoiSearcher").start();
    }

    private void post(final PoiResult2 result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
