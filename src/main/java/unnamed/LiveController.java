package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * What the live module (com.ralreno.oncon.app.live.LiveController, made by LiveManager by
 * reflection) does for the app: playing and publishing group lives and loading their lists.
 */
public interface LiveController {
	boolean isInLive(LiveInfo liveInfo);

	void showLive(Context context, LiveInfo liveInfo);

	void openLive(Activity activity, LiveInfo liveInfo);

	void startLive();

	void bindActivity(Activity activity);

	void loadLiveList(String groupId);

	void callBackBusy(String liveId);

	void enterLive(Activity context);

	void joinLive(String liveId);

	void finishLive(String liveId);

	void stopLive(String liveId);

	void exitLive(Activity context);

	void resumeLive(Activity activity);

	String getLiveInfo(String liveId);

	void loadGroups(String groupId, ListCallback callback);

	void loadGroup(String liveId, ListCallback callback);

	boolean isLiving(String liveId);

	boolean isPublishing();

	boolean isPlaying();

	boolean isLiveConnected();

	void fetchGroup(String liveId, BooleanCallback callback);

	void fetchLiveInfo(String liveId, String subLiveId, BooleanCallback callback);

	void queryLive(LiveInfo liveInfo, BooleanCallback callback);
}
