/*
 * Pairs an AMap POI search query with its search bound so the two travel as one value.
 */
package unnamed;

import com.amap.api.services.poisearch.PoiSearch;

public final class PoiSearchParams {
    public PoiSearch.Query query;
    public PoiSearch.SearchBound searchBound;
    public PoiSearchParams(PoiSearch.Query mQuery, PoiSearch.SearchBound searchBound) {
        this.searchBound = searchBound;
        this.query = mQuery;
    }
}
