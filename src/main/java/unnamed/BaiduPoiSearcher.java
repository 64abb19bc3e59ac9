package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * POI searches through the Baidu search handle. The map SDK here has no search service, so every
 * search is answered (on the main thread) as not found.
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
    public void searchNearby(LocationInfo2 locationInfo, String keyword, int radius, int page) {
        final PoiResult2 result = new PoiResult2();
        result.setFound(false);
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
