/*
 * Runs one download for a request. runTask checks the target file, then builds a DownloadWorker
 * and a ProgressTracker and starts the worker unless cancel came first. Failures are reported to
 * the request as a file I/O error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class DownloadSession extends BaseTask implements
		DownloadWorker.Callback {

	public DownloadRequest request;

	public Context context;

	public DownloadWorker task;

	public ProgressTracker progressTask;

	public Bundle extras = new Bundle();

	public boolean cancelled = false;

	public DownloadSession(DownloadRequest request, Context context) {
		super();
		this.request = request;
		this.context = context;
	}

	/**
	 * The byte argument is ignored; this behaves like the two-argument constructor.
	 */
	public DownloadSession(DownloadRequest request, Context context, byte ignored) {
		this(request, context);
	}

	@Override
	public final void runTask() {
		if (request.isFileInvalid()) {
			request.onFailed(DownloadResult.ErrorCode.file_io_exception);
		} else {
			try {
				startTask();
			} catch (Throwable e) {
				// Failures while starting are printed and reported to the request.
				e.printStackTrace();
				request.onFailed(DownloadResult.ErrorCode.file_io_exception);
			}
		}
	}

	@Override
	public final void pauseTask() {
		// Pausing only reaches the progress tracker; the worker is not touched here.
		if (progressTask != null) {
			progressTask.pause();
		}
	}

	private void startTask() throws IOException {
		// 初始化参数
		String threadPoolName = request.getThreadPoolName();

		DownloadParams param = new DownloadParams(request.getUrl(),
				getUserAgent(), request.getDestination(), threadPoolName);

		this.task = new DownloadWorker(param, request.getUrl(), context, request);
		task.setCallback(this);

		this.progressTask = new ProgressTracker(request, request);
		// cancel may set the flag before the worker exists; in that case the worker is built but
		// never started.
		if (!cancelled)
			task.start();
	}

	private String getUserAgent() {
		return DeviceInfo.getUserAgent(context);
	}

	/**
	 * 取消
	 */
	public final void cancel() {
		cancelled = true;
		if (task != null) {
			task.cancel();
		} else {
			cancelTask();
		}

		if (progressTask != null) {
			progressTask.cancel();
		}
	}

	/**
	 * 清除
	 */
	public final void clearExtras() {
		if (extras != null) {
			extras.clear();
			// extras becomes null, so a second call does nothing, and other code reading extras
			// must expect null.
			extras = null;
		}
	}
}
