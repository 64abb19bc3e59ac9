/*
 * A lazily created singleton that forwards listener registration and nearby searches to a
 * BaiduPoiSearcher wrapping a Baidu PoiSearch. Each search or listener call acts only when
 * LocationService.channel equals MAP_TYPE_BAIDU. On other channels the searcher stays null and
 * those calls do nothing. The two listener interfaces share one shape, and a PoiSearchListener is
 * adapted to an OnPoiResultListener before it is forwarded.
 */
package unnamed;

import com.baidu.mapapi.search.poi.PoiSearch;

public class PoiSearchManager {

	public PoiSearch poiSearch = null;

	public BaiduPoiSearcher poiSearcher;

	public static PoiSearchManager instance = null;

	public interface OnPoiResultListener {
		public void onGetPoiResult(PoiSearchResult result);

		public void onGetPoiDetailResult(PoiDetailResult result);
	}

	public interface PoiSearchListener {
		public void onGetPoiResult(PoiSearchResult result);

		public void onGetPoiDetailResult(PoiDetailResult result);
	}

	public static final Object LOCK = new Object();

	public PoiSearchManager() {
		if (LocationService.channel.equals("MAP_TYPE_BAIDU")) {
			poiSearch = PoiSearch.newInstance();
			poiSearcher = new BaiduPoiSearcher(poiSearch);
		}
	}

	public void destroy() {
		if (LocationService.channel.equals("MAP_TYPE_BAIDU")) {
			poiSearch.destroy();
			poiSearcher = null;
		}
		// Cleared on every channel, so the next getInstance builds a fresh manager.
		instance = null;
	}

	public static PoiSearchManager getInstance() {
		if (instance == null) {
			// The second null check inside LOCK stops two threads that both saw null from each
			// constructing an instance.
			synchronized (LOCK) {
				if (instance == null) {
					instance = new PoiSearchManager();
				}
			}
		}
		return instance;
	}

	public void setListener(OnPoiResultListener listener) {
		if (LocationService.channel.equals("MAP_TYPE_BAIDU")) {
			poiSearcher.setListener(listener);
		}
	}

	public void searchNearby(LocationInfo2 locationInfo, String keyword, int pageNum, int pageSize) {
		if (LocationService.channel.equals("MAP_TYPE_BAIDU")) {
			poiSearcher.searchNearby(locationInfo, keyword, pageNum, pageSize);
		}
	}

	/**
	 * Unlike getInstance, this builds a separate manager that is not stored as the singleton;
	 * calling destroy on it still clears the shared instance field.
	 */
	public static PoiSearchManager newInstance() {
		return new PoiSearchManager();
	}

	public void setOnPoiResultListener(OnPoiResultListener listener) {
		setListener(listener);
	}

	public void setPoiSearchListener(final PoiSearchListener listener) {
		// A null listener is passed on as null instead of being wrapped.
		setListener(listener == null ? null : new OnPoiResultListener() {
			@Override
			public void onGetPoiResult(PoiSearchResult result) {
				listener.onGetPoiResult(result);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				listener.onGetPoiDetailResult(result);
			}
		});
	}

	/** Searches keyword within radius meters of the location; page is zero-based. */
	public void search(LocationInfo2 locationInfo, String keyword, int radius, int page) {
		searchNearby(locationInfo, keyword, radius, page);
	}

	public void searchPoiNearby(LocationInfo2 locationInfo, String keyword, int radius, int page) {
		searchNearby(locationInfo, keyword, radius, page);
	}

	public void release() {
		destroy();
	}
}
