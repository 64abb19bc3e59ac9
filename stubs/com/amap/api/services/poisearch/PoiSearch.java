// Stand-in for the AMap SDK (com.amap.api.services.poisearch.PoiSearch): the place search asks the map cloud's stand-in
// on the "app.server" address (GET /v3/place/around with the bound's centre and radius, /v3/place/text without a bound;
// answered by standin.LocationRequests from the places it keeps) on a worker thread, and hands the places it answers,
// or an error code, to the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.MapCloud;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        public final String keyword;
        public final String type;
        public final String city;
        int pageSize = 20;
        int pageNum;
        boolean subPois;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void requireSubPois(boolean subPois) {
            this.subPois = subPois;
        }
    }

    public static class SearchBound {
        public final LatLonPoint center;
        public final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        if (l == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PoiResult result = new PoiResult();
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                JSONArray pois = MapCloud.get(pathAndQuery()).getJSONArray("pois");
                for (int i = 0; i < pois.length(); i++) {
                    JSONObject p = pois.getJSONObject(i);
                    result.getPois().add(new PoiItem(MapCloud.point(p.getString("location")), p.getString("name"),
                            p.optString("address"), p.optString("cityname")));
                }
            } catch (Exception e) {
                code = MapCloud.CODE_FAILED;
            }
            final int rCode = code;
            main.post(() -> l.onPoiSearched(rCode == AMapException.CODE_AMAP_SUCCESS ? result : null, rCode));
        }, "PoiSearch").start();
    }

    private String pathAndQuery() throws Exception {
        return (bound != null && bound.center != null ? "/v3/place/around?location=" + bound.center.getLongitude() + ","
                + bound.center.getLatitude() + "&radius=" + bound.radius : "/v3/place/text?city=" + MapCloud.enc(query.city))
                + "&keywords=" + MapCloud.enc(query.keyword) + "&offset=" + query.pageSize + "&page=" + query.pageNum;
    }
}
