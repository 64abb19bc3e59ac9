package unnamed;

import com.ralreno.oncon.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Makes an instant meeting on the meeting server (commonHttpsUrl, set from the server settings)
 * and calls its members in. A made meeting's id goes into the draft.
 */
public class MeetingService {

	public enum Result {
		SUCCESS, FAILED, NETWORK_ERROR
	}

	public static String commonHttpsUrl = AppConfig.setting("app.api.commonHttps", AppConfig.serverUrl(
			"/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token="));

	public BaseApi api = new BaseApi(MyApplication.getApplicationInstance());

	public Result createMeeting(MeetingDraft draft, CnfSession session) {
		try {
			JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "conf_instant_create");
			body.put("creator", session.phoneNumber);
			body.put("subject", draft.subject);
			body.put("time", draft.time);
			ApiResult result = api.postJsonResult(commonHttpsUrl, "conf_instant_create", "1.0", body);
			if (!result.isSuccess()) {
				return Result.FAILED;
			}
			Object data = result.getData();
			if (data instanceof JSONObject) {
				draft.confId = ((JSONObject) data).optString("confId", draft.confId);
			}
			return Result.SUCCESS;
		} catch (Exception e) {
			return Result.NETWORK_ERROR;
		}
	}

	public Result addMembers(List<DraftMember> members, MeetingDraft draft, CnfSession session) {
		try {
			JSONObject body = api.buildRequestWithSessionAndMobile("1.0", "conf_instant_add_member");
			body.put("confId", draft.confId);
			body.put("creator", session.phoneNumber);
			JSONArray numbers = new JSONArray();
			for (DraftMember m : members) {
				numbers.put(m.key);
			}
			body.put("members", numbers);
			ApiResult result = api.postJsonResult(commonHttpsUrl, "conf_instant_add_member", "1.0", body);
			return result.isSuccess() ? Result.SUCCESS : Result.FAILED;
		} catch (Exception e) {
			return Result.NETWORK_ERROR;
		}
	}
}
