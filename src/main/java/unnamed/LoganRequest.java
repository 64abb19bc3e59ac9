/*
 * Runs the base request, then logs the parameters' string form under the analysis tag and saves
 * that text with the parameters' file path through LogLimits.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

public class LoganRequest extends BaseRequest {

	public LoganRequest(Context context, LoganRequestParams params) {
		super(context, params);
	}

	@Override
	public void execute() {
		super.execute();
		LoganRequestParams inParam = (LoganRequestParams) this.params;
		String print = inParam.toString();
		Log.e(UploadConfig2.analysisTag, "LoganRequest:" + print);
		LogLimits.save(print, inParam.filePath);
	}
}
