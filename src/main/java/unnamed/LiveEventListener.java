package unnamed;

import java.util.HashMap;

/**
 * Told about live operations (an IM live message's params); registered with MyApplication under
 * "LISTENER_IM_LIVE_OP". A screen takes them as onLiveEvent or as onLiveOperation.
 */
public interface LiveEventListener {
	default void onLiveEvent(HashMap<String, String> extMsg) {
		onLiveOperation(extMsg);
	}

	default void onLiveOperation(HashMap<String, String> params) {
	}
}
