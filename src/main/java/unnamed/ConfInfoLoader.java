package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Conference invite messages carry the room after the marker "##1b5764c3687efbde". The loader
 * keeps the conference info fetched for each invite message, answers from that cache at once,
 * and fetches it from the conference server in the background when it is not cached yet.
 */
public class ConfInfoLoader {

	public static final String INVITE_MARKER = "##1b5764c3687efbde";

	public interface ConfInfoFetchedHandler {
		void fetched(ConfData confBean);
	}

	private static final Map<String, ConfData> cache = new HashMap<String, ConfData>();

	public Context context;

	public ConfInfoLoader(Context context) {
		this.context = context;
	}

	public static boolean isConfInvite(String text) {
		return text != null && text.contains(INVITE_MARKER);
	}

	public static boolean isConfInviteMessage(String text) {
		return isConfInvite(text);
	}

	public static boolean isConfInfo(String text) {
		return isConfInvite(text);
	}

	public static boolean isConfText(String text) {
		return isConfInvite(text);
	}

	public static boolean isConfMessage(String text) {
		return isConfInvite(text);
	}

	/**
	 * The cached info of the invite msgId (or a new one holding the room from the payload); a
	 * fetch for an uncached invite tells handler when the server answers.
	 */
	public ConfData loadConfInfo(final String msgId, String payload, final ConfInfoFetchedHandler handler) {
		synchronized (cache) {
			ConfData cached = cache.get(msgId);
			if (cached != null) {
				return cached;
			}
		}
		final ConfData confData = new ConfData();
		confData.confNo = payload;
		new Thread() {
			@Override
			public void run() {
				ApiResult result = new VideoConfApi(context).getConfInfo(confData);
				if (result != null && result.isSuccess()) {
					synchronized (cache) {
						cache.put(msgId, confData);
					}
					if (handler != null) {
						handler.fetched(confData);
					}
				}
			}
		}.start();
		return confData;
	}
}
