package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RouteController extends BaseController {

	public static final String LOG_TAG = "RouteController";

	public static final int ROUTE_REFRESH_MS = 24 * 60 * 60 * 1000; // 24h

	public static final int MAX_RETRIES = 3;
	public static final int RETRY_DELAY_MS = 3000;

	// serviceKey → route list cache.
	public static HashMap<String, List<RouteData>> routeCache = new HashMap<String, List<RouteData>>();
	public static HashMap<String, Long> routeFetchTimes = new HashMap<String, Long>();
	public static HashMap<String, AtomicBoolean> fetchingFlags = new HashMap<String, AtomicBoolean>();
	public static HashMap<String, AtomicBoolean> sendingFlags = new HashMap<String, AtomicBoolean>();

	// Singleton to prevent multiple Controller object instance being created and used.
	public static volatile RouteController instance = null;
	public static final Object instanceLock = new Object();
	public static RouteController getInstance() {
		// This uses double-checked locking. The volatile field makes the published instance
		// visible to other threads.
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new RouteController(MyApplication.getApplicationInstance());
				}
			}
		}
		return instance;
	}
	public static boolean hasInstance() {
		return instance != null;
	}

	//==========================================================================

	public Gson gson;
	public boolean closed = false;

	public RouteController(Context context) {
		super(context);
	}

	@Override
	public void init() {
		this.gson = new Gson();

		String sipRouteJson = MyApplication.getApplicationInstance().settingsStore.getSipRouteJson();
		// The cache is seeded from the persisted JSON so a route is available before the first
		// network fetch. Unparsable JSON yields an empty list.
		routeCache.put("sip",parseRoutes(sipRouteJson));
		routeFetchTimes.put("sip",MyApplication.getApplicationInstance().settingsStore.getSipRouteUpdateTime());

		// Each service needs flag entries. Without them fetch and report threads silently do
		// nothing.
		fetchingFlags.put("sip",new AtomicBoolean(false));
		sendingFlags.put("sip",new AtomicBoolean(false));
	}

	@Override
	public void release() {
		this.closed = true;
		routeCache.clear();
		routeFetchTimes.clear();
		fetchingFlags.clear();
		sendingFlags.clear();
		// Clearing the instance lets getInstance() build a new controller later. Setting closed
		// stops any running fetch retry loop.
		instance = null;
	}

	// Parse JSON string into route list
	private List<RouteData> parseRoutes(String json) {
		// Any Throwable, including Errors, falls back to an empty list so callers never see a
		// parse failure.
		try {
			return (List<RouteData>) gson.fromJson(json, new TypeToken<List<RouteData>>() {
			}.getType());
		} catch (Throwable ignore) {
			// Gson may throw Errors over Exceptions
			return new ArrayList<RouteData>();
		}
	}

	// Serialize route list into JSON string
	private String toJson(List<RouteData> routes) {
		// Serialization failure yields "", which is then what gets persisted.
		try {
			return gson.toJson(routes);
		} catch (Throwable ignore) {
			// Gson may throw Errors over Exceptions
			return "";
		}
	}

	// Fetch route parameters and return via callback
	public interface RouteCallback {
		void onRouteReady(RouteData route);
	}

	/**
	 * Fetch route info. Callback is triggered when route information is available.
	 * NOTE: route may be null if there is no available route.
	 *
	 * @param callback result callback
	 */
	public void fetchRoutes(final RouteCallback callback) {
		fetchRoutes(false, callback);
	}

	public void fetchRoutes(boolean force,                                    final RouteCallback callback) {
		final String currService = "sip";
		RouteData firstRoute = getCachedRoute(currService);
		// init() must have run first. Otherwise the map has no "sip" entry and unboxing the null
		// throws.
		final long accessTime = routeFetchTimes.get(currService).longValue();
		// A refetch happens only when the network is up and there is no usable cached route, the
		// caller forces it, or 24h have passed. Offline, the cached route, possibly null, is
		// returned at once.
		if (NetworkUtil.isNetworkAvailable(context) && (firstRoute == null || force || System.currentTimeMillis() - accessTime >= ROUTE_REFRESH_MS)) {
			startFetchThread(currService,"", true, new FetchCallback() {
				@Override
				public void onFetched(boolean ok, boolean fetched) {
					// After a successful fetch, or once the controller is closed, the cached route,
					// possibly null, is returned. Otherwise the no-force overload is re-entered.
					if (closed || fetched) {
						callback.onRouteReady(getCachedRoute(currService));
						return;
					}
					fetchRoutes(callback);
				}
			});
			return;
		}
		callback.onRouteReady(firstRoute);
	}

	// Returns the first route that has not reached the failure limit, or null if none found.
	private RouteData getCachedRoute(String serviceKey) {
		List<RouteData> routes = routeCache.get(serviceKey);
		if (routes == null) {
			return null;
		}

		// Routes are tried in list order, skipping those at the failure limit.
		for (RouteData r : routes) {
			if (!r.hasTooManyConnFailures()) {
				return r; // return the first route
			}
		}

		return null; // none available
	}

	// ---------------------------------------------------------------------

	public interface FetchCallback {
		void onFetched(boolean executed, boolean sentOK);
	}

	// Fetches the route list of a service on a background thread.
	private void startFetchThread(String serviceKey,String success, boolean forceRefresh, FetchCallback callback) {
		new FetchThread(serviceKey,success, forceRefresh, callback).start();
	}

	public class FetchThread extends Thread {
		public String serviceKey;

		public String success;
		public boolean forceRefresh;
		public FetchCallback callback;

		public FetchThread(String serviceKey,String success, boolean forceRefresh, FetchCallback callback) {
			this.serviceKey = serviceKey;

			this.success = success;
			this.forceRefresh = forceRefresh;
			this.callback = callback;
		}

		@Override
		public void run() {
			super.run();

			boolean fetchCalled = false;
			boolean fetchOK = false;
			AtomicBoolean flag = fetchingFlags.get(serviceKey);
			// Only one fetch per service runs at a time. A thread that loses the race skips the
			// network and reports executed=false, sentOK=false to its callback.
			if (flag != null && flag.compareAndSet(false, true)) {
				// Retries until the fetch succeeds or the controller is closed
				while (!closed) {
					try {
						RouteApi sipApi = new RouteApi(context);
						ApiResult fetchResult = sipApi.fetchRouteList(serviceKey,success);
						fetchCalled = true; // marks that fetch is successfully called
						if (fetchResult.isSuccess()) {
							List<RouteData> routes = (List<RouteData>) fetchResult.getData();
							routeCache.put(serviceKey, routes);
							long accessTime = System.currentTimeMillis();
							routeFetchTimes.put(serviceKey, accessTime);
							if(TextUtils.equals("sip",serviceKey)){
								MyApplication.getApplicationInstance().settingsStore.setSipRouteJson(toJson(routes));
								MyApplication.getApplicationInstance().settingsStore.setSipRouteUpdateTime(accessTime);
							}
							fetchOK = true;
							break;
						}
					} catch (Throwable e) {
						Log.exception(e);
					}

					// Retry
					try {
						Thread.sleep(RETRY_DELAY_MS);
					} catch (InterruptedException ignore) {
					}
				} // retries end


				// The flag is cleared only after the loop ends, so the next fetch can claim it.
				flag.set(false);
			}

			// Callback
			if (callback != null) {
				callback.onFetched(fetchCalled, fetchOK);
			}
		}

	}


	// ---------------------------------------------------------------------

	public void reportSuccess(RouteData route) {
		new ReportThread(route,"1", null).start();
	}

	public class ReportThread extends Thread {
		public RouteData route;
		public String success;
		public ReportCallback callback;

		public ReportThread(RouteData route, String success, ReportCallback callback) {
			this.route = route;
			this.success = success;
			this.callback = callback;
		}

		@Override
		public void run() {
			super.run();

			// If service provider info is null, do nothing
			if (route == null || TextUtils.isEmpty(route.serverType) || TextUtils.isEmpty(route.serverHost)) {
				return;
			}

			// If route result is unchanged, do nothing
			if (route.isFlagTrue(success) && !route.hasNoSuccessTime()) {
				return;
			}
			// Below the failure limit a failure is only recorded locally
			if (route.isFlagFalse(success) && !route.hasTooManyConnFailures()) {
				// 记录失败时间
				route.connSuccessTime = 0; // 失败清空成功时间记录
				route.connFailTimes.add(System.currentTimeMillis());
				if (callback != null) {
					callback.onComplete();
				}
				return;
			}

			// Check flag to confirm execution
			AtomicBoolean flag = sendingFlags.get(route.serverType);
			// This is keyed by serverType, so concurrent reports for the same type are dropped
			// rather than queued. The callback still runs below.
			if (flag != null && flag.compareAndSet(false, true)) {
				// There are at most 3 attempts, each followed by a 3000 ms sleep, even after the
				// last one fails.
				for (int i = 1; i <= MAX_RETRIES; i++) {
					try {
						RouteApi sipApi = new RouteApi(context);
						ApiResult reportResult = sipApi.reportRouteResult(route.serverType, route.serverHost, success);
						// An accepted report is treated the same as a successful one.
						if (reportResult.isSuccess() || reportResult.isAccepted()) {
							// Clear fail record upon report success
							// 成功
							if (route.isFlagTrue(success)) {
								route.connSuccessTime = System.currentTimeMillis();
								route.connFailTimes.clear();
							} else {
								//失败--移除派路
								routeCache.get(route.serverType).remove(route);
							}
							// The list is persisted as the SIP route JSON whatever the serverType.
							MyApplication.getApplicationInstance().settingsStore.setSipRouteJson(toJson(routeCache.get(route.serverType)));
							break; // Report succeeded, break the loop
						}
					} catch (Throwable e) {
						Log.exception(e);
					}

					// Retry
					try {
						Thread.sleep(RETRY_DELAY_MS);
					} catch (InterruptedException ignore) {
					}
				}
				flag.set(false);
			}

			if (callback != null) {
				callback.onComplete();
			}
		}

	}

	public interface ReportCallback {
		void onComplete();
	}

	// Reports a failed connection to a SIP server, then fetches the routes again
	public void reportConnFail(RouteData route,  RouteCallback callback) {
		if (route == null || !NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		Log.e(LOG_TAG, "reportSipServerConnFail:" + route.toString());
		// The callback is triggered only after the failure report thread completes, so the refetch
		// sees the updated cache.
		reportResult(route, false, new ReportCallback() {
			@Override
			public void onComplete() {
				if (callback != null) {
					fetchRoutes(callback);
				}
			}
		});
	}

	public void reportResult(RouteData route, boolean success, ReportCallback callback) {
		new ReportThread(route, success ? "1" : "0", callback).start();
	}


}
