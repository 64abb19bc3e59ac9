/*
 * Client for the translation endpoints. Each method builds a request JSON with buildBasicRequest,
 * adds its fields and posts it to TeamsHubApiClient.appCredentialUrl under the same method name
 * and apiVersion. Voice, audio and speech translation all go through translateVoice, while text
 * translation sends no file type.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

public class TranslateApi extends BaseApi {
	public String apiVersion = "1.0";


	public TranslateApi(Context mContext) {
		super(mContext);
	}

	public ApiResult translateVoice(String data, String fileType, String source, String target, String bizType) {
		ApiResult result = new ApiResult();
		// A failure while building or posting is logged, and the empty ApiResult created above is
		// returned, so callers get a result object rather than an exception.
		try{
			JSONObject root = buildBasicRequest(apiVersion, "translate_voice");
			root.put("data", data);
			root.put("fileType", fileType);
			root.put("source", source);
			root.put("target", target);
			root.put("bizType", bizType);
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "translate_voice", apiVersion, root);
		}catch (Exception e){
			Log.printStackTrace(e);
		}
		return result;
	}

	public ApiResult translateText(String data, String source, String target, String bizType) {
		ApiResult result = new ApiResult();
		try{
			JSONObject root = buildBasicRequest(apiVersion, "translate_text");
			root.put("data", data);
			root.put("source", source);
			root.put("target", target);
			root.put("bizType", bizType);
			result = postJsonResult(TeamsHubApiClient.appCredentialUrl, "translate_text", apiVersion, root);
		}catch (Exception e){
			Log.printStackTrace(e);
		}
		return result;
	}

	public ApiResult translateAudio(String data, String fileType, String source, String target, String bizType) {
		return translateVoice(data, fileType, source, target, bizType);
	}

	public ApiResult translateSpeech(String data, String fileType, String source, String target, String bizType) {
		return translateVoice(data, fileType, source, target, bizType);
	}
}
