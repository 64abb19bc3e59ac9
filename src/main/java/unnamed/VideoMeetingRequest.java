/*
 * Builds a video meeting creation request through ApiClient's JSON posting. The caller number
 * comes from the bound account, and the appid comes from the package name.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

public class VideoMeetingRequest extends ApiClient {
	
	public String apiVersion = "1.0";
	
	public VideoMeetingRequest(Context context) {
		super(context);
	}

	/** 创建会议 */
	public ApiResult createConference(String calledmobile, String conferencename, String entercode){
        // If any exception occurs, it is logged and this default ApiResult is returned, so callers
        // always get a result object and never a throw.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObj = buildRequestWithSource(apiVersion, "put_videomeeting_mng");
            jsonObj.put("callermobile", AccountData.getInstance().getBindphonenumber());
            jsonObj.put("calledmobile", calledmobile);
            jsonObj.put("conferencename", conferencename);
            jsonObj.put("appid", context.getPackageName());
            jsonObj.put("entercode", entercode);
            apiResult = this.postJsonResult(TeamsHubApiClient.appCredentialUrl, "video_conference", apiVersion, jsonObj);
        } catch (Exception e) {
            Log.e(e);
        }
        return apiResult;
    }
}
