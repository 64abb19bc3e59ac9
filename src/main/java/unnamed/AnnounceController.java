package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralreno.oncon.app.im.group.announce.AnnounceEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Group announcements on the server (AppConfig.serverUrl("/im-group-announce")): query the
 * latest, mark one as read, post (new when its id is empty) and delete. Each request runs in the
 * background and its ApiResult goes to the callback on the main thread (the screens toast and close
 * there); a query's data is the list of announcements.
 */
public class AnnounceController extends BaseController {

	public static final String ANNOUNCE_URL = AppConfig.serverUrl("/im-group-announce");

	public AnnounceData announceData;
	public AnnounceApi api;

	public AnnounceController(Context context) {
		super(context);
		api = new AnnounceApi(context);
	}

	public void showMessage(int messageRes) {
		showMessage(context.getString(messageRes));
	}

	public void setAnnounceData(AnnounceData data) {
		this.announceData = data;
	}

	public void queryAnnounce(final String groupId, final ResultCallback callback) {
		run(callback, new Request() {
			@Override
			public ApiResult send() throws Exception {
				JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "im_group_announce_query");
				body.put("group_id", groupId);
				return api.queryList(body, groupId);
			}
		});
	}

	/** Marks the announcement read and answers with the group's current one(s). */
	public void viewAnnounce(final GroupAnnounce announce, final ResultCallback callback) {
		run(callback, new Request() {
			@Override
			public ApiResult send() throws Exception {
				JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "im_group_announce_view");
				body.put("group_id", announce.groupId);
				body.put("announce_id", announce.id);
				return api.queryList(body, announce.groupId);
			}
		});
	}

	public void postAnnounce(final GroupAnnounce announce, final ResultCallback callback) {
		run(callback, new Request() {
			@Override
			public ApiResult send() throws Exception {
				JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "im_group_announce_post");
				body.put("group_id", announce.groupId);
				body.put("announce_id", announce.id);
				body.put("content", announce.content);
				body.put("publisher", announce.publisherMobile);
				return api.postJsonResult(ANNOUNCE_URL, "im_group_announce_post", "1.0", body);
			}
		});
	}

	public void deleteAnnounce(final GroupAnnounce announce, final ResultCallback callback) {
		run(callback, new Request() {
			@Override
			public ApiResult send() throws Exception {
				JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "im_group_announce_delete");
				body.put("group_id", announce.groupId);
				body.put("announce_id", announce.id);
				return api.postJsonResult(ANNOUNCE_URL, "im_group_announce_delete", "1.0", body);
			}
		});
	}

	/** Opens the edit screen for the announcement. */
	public void editAnnounce(GroupAnnounce announce) {
		Intent intent = new Intent(context, AnnounceEditActivity.class);
		intent.putExtra("data", announce);
		context.startActivity(intent);
	}

	interface Request {
		ApiResult send() throws Exception;
	}

	private void run(final ResultCallback callback, final Request request) {
		new Thread() {
			@Override
			public void run() {
				ApiResult result;
				try {
					result = request.send();
				} catch (Exception e) {
					result = new ApiResult();
					result.setStatus("1");
				}
				final ApiResult answer = result;
				if (callback != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(answer);
						}
					});
				}
			}
		}.start();
	}

	public static class AnnounceApi extends BaseApi {
		public AnnounceApi(Context context) {
			super(context);
		}

		/** Posts a query; a success's data becomes the list of announcements of groupId. */
		public ApiResult queryList(JSONObject body, String groupId) throws Exception {
			String type = body.optString("type", "im_group_announce_query");
			ApiResult result = postJsonResult(ANNOUNCE_URL, type, "1.0", body);
			ArrayList<GroupAnnounce> list = new ArrayList<GroupAnnounce>();
			Object data = result.getData();
			JSONArray array = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("list") : null;
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					GroupAnnounce a = new AnnounceData();
					a.id = o.optString("announce_id");
					a.groupId = groupId;
					a.content = o.optString("content");
					a.publisherMobile = o.optString("publisher");
					a.updateTime = o.optString("update_time");
					list.add(a);
				}
			}
			result.setData(list);
			return result;
		}
	}
}
