/*
 * Runs a BackgroundTask on a new thread while optionally showing a LoadingDialog, then passes the
 * result to the FinishCallback and dismisses the dialog. A null result is replaced by an ApiResult
 * with status "1", so the callback receives a non-null value. The callback runs on the worker
 * thread, not the UI thread. Cancelling the dialog releases cancelTask, if set, and then calls the
 * CancelCallback. configure and setProgressEnabled take effect on the next execute.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

public class ProgressDialogHelper implements DialogInterface.OnCancelListener {

    public LoadingDialog progressDialog;
    public CancelCallback cancelCallback;
    public boolean showProgress = true;
    public Context context;
    public ApiClient cancelTask;
    public FinishCallback finishCallback;
    public int loadingType;
    public static final int TYPE_REGISTER = 0x01;
    public static final int TYPE_LOGIN = 0x02;

    public void setProgressEnabled(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public interface CancelCallback {
        public void onCancel();
    }

    public interface BackgroundTask {
        public ApiResult run();
    }

    public interface FinishCallback {
        public void finish(ApiResult result);
    }

    public ProgressDialogHelper(Context context, FinishCallback callback) {
        this.context = context;
        this.finishCallback = callback;

        progressDialog = new LoadingDialog(context, R.style.NormalProgressDialog);
        progressDialog.setMessage(context.getString(R.string.loading));
        progressDialog.setOnCancelListener(this);
    }

    /**
     * The dialog is created here only when showProgress is true. Otherwise execute creates it the
     * first time it is needed.
     */
    public ProgressDialogHelper(Context context, boolean showProgress, FinishCallback callback) {
        this.context = context;
        this.finishCallback = callback;
        this.showProgress = showProgress;

        if (showProgress) {
            progressDialog = new LoadingDialog(context, R.style.NormalProgressDialog);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.setOnCancelListener(this);
        }
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    /**
     * Needs progressDialog to exist, either from the constructor or from an earlier execute with
     * progress shown.
     */
    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public void setMessage(String message) {
        progressDialog.setMessage(message);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelTask != null) {
            cancelTask.release();
        }

        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    /**
     * Any exception from dismiss is caught and printed, so the worker thread that calls this keeps
     * running and finishes normally.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissSafely(final ProgressDialogHelper plainTextLoader) {
        plainTextLoader.dismissDialog();
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void configure(boolean showProgress, int loadingType) {
        this.showProgress = showProgress;
        this.loadingType = loadingType;
    }

    public void execute(final BackgroundTask task2) {
        if (task2 == null) {
            return;
        }

        try {
            if (showProgress) {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(context, R.style.NormalProgressDialog);
                    progressDialog.setMessage(context.getString(R.string.loading));
                    progressDialog.setOnCancelListener(this);
                }
                // loadingType picks the message for one show only and is reset to 0 afterwards, so
                // the next execute uses the previous message unless configure is called again.
                if (loadingType == TYPE_REGISTER) {
                    progressDialog.setMessage(context.getResources().getText(R.string.tip_register_loading));
                    loadingType = 0;
                } else if (loadingType == TYPE_LOGIN) {
                    progressDialog.setMessage(context.getResources().getText(R.string.tip_login_loading));
                    loadingType = 0;
                }

                progressDialog.show();
            }

            Thread longTask = new Thread(new Runnable() {
                @Override
                public void run() {
                    final ApiResult result1 = task2.run();

                    // The FinishCallback runs before the dialog is dismissed.
                    if (result1 != null) {
                        if (finishCallback != null) {
                            finishCallback.finish(result1);
                        }
                    } else {
                        final ApiResult result2 = new ApiResult();
                        result2.setStatus("1");

                        if (finishCallback != null) {
                            finishCallback.finish(result2);
                        }
                    }
                    if (showProgress) {
                        dismissSafely(ProgressDialogHelper.this);
                    }
                }
            });
            longTask.start();
        } catch (Exception e) {
            // If showing the dialog or starting the thread throws, the exception is only logged
            // and the FinishCallback is not called.
            Log.e(e);
        }
    }

}
