/*
 * Background job with fixed ID "100887" that asks TaskRunner to upload performance data when its
 * config enables it, logging any exception instead of throwing.
 */
package unnamed;

import android.content.Context;

public class PerfUploadTask extends BackgroundJobScheduler.Job{
	public Context context;

	public PerfUploadTask(Context context) {
		this.context = context;
	}

	@Override
	public String getJobId() {
		return "100887";
	}

	private boolean shouldUpload(){
		return TaskRunner.getInstance(context).getConfig().isPerfUploadEnabled();
	}

	@Override
	public void run() {
		try {
			if (shouldUpload()) {
				TaskRunner.getInstance(context).uploadPerfData();
				Logger2.info(context.getPackageName() + " perf begin upload");
			}
		}catch (Exception e){
			Logger2.error("fail to send perf data. "+e);
		}

	}
}
