package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralreno.oncon.R;

/**
 * Base of the controllers that run a screen's requests: it keeps the screen's context and shows
 * their feedback there (toasts, error dialogs and the one loading dialog of the app, which the
 * static methods also serve to the JS bridge). Everything shown is posted to the main thread, so
 * background tasks may call these directly.
 */
public class BaseController {

    public Context context;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static LoadingDialog loadingDialog;

    public BaseController(Context context) {
        this.context = context;
        init();
        onInit();
        initialize();
        initCache();
    }

    /** Hook of the controllers that set up their own helpers (login, routes, search): the constructor calls it. */
    public void init() {
    }

    /** Hook of the controllers that open their own stores (cards): the constructor calls it after init. */
    public void onInit() {
    }

    /** Hook of the controllers that make their own data helpers (friends): the constructor calls it. */
    public void initialize() {
    }

    /** Hook of the controllers that open their own caches (group types): the constructor calls it. */
    public void initCache() {
    }

    /** Hooks of the controllers that follow their screen's life (calls, pages); the base has nothing to do then. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onPrepare() {
    }

    public void onRelease() {
    }

    /** Hook of the controllers whose screen lets go of them; the base holds nothing to let go. */
    public void onDetached() {
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static boolean canShowWindow(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    // ---- the loading dialog ----

    /** Shows the loading dialog with message over the context's screen (replacing one shown). */
    public static void showLoading(final Context context, final CharSequence message, final boolean cancelable,
                                   final DialogInterface.OnCancelListener onCancel) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                if (!canShowWindow(context)) {
                    return;
                }
                LoadingDialog dialog = new LoadingDialog(context);
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                if (onCancel != null) {
                    dialog.setOnCancelListener(onCancel);
                }
                dialog.show();
                loadingDialog = dialog;
            }
        });
    }

    public static void showLoading(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable, null);
    }

    public static void showProgressDialog(Context context, int messageRes, boolean cancelable,
                                          DialogInterface.OnCancelListener onCancel) {
        showLoading(context, context.getText(messageRes), cancelable, onCancel);
    }

    private static void dismissLoading() {
        LoadingDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // its window is already gone with its screen
            }
        }
    }

    public static void hideLoading(Context context) {
        onMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    public void hideLoading() {
        hideLoading(context);
    }

    public static void showProgress(Context context, int messageRes, boolean cancelable) {
        showProgressDialog(context, messageRes, cancelable, null);
    }

    public void showProgress(int messageRes, boolean cancelable) {
        showProgressDialog(context, messageRes, cancelable, null);
        onDialogShow();
    }

    public void showProgressDialog(int messageRes, boolean cancelable) {
        showProgress(messageRes, cancelable);
    }

    public void showWaitDialog(int messageRes, boolean cancelable) {
        showProgress(messageRes, cancelable);
    }

    public void showLoading(int messageRes, boolean cancelable) {
        showProgress(messageRes, cancelable);
    }

    public void hideDialog() {
        hideLoading();
    }

    public void hideProgress() {
        hideLoading(context);
        onDialogHide();
    }

    /** Hooks told when this controller shows or hides its loading dialog. */
    public void onDialogShow() {
    }

    public void onDialogHide() {
    }

    public static void hideProgress(Context context) {
        hideLoading(context);
    }

    public void hideProgressDialog() {
        hideLoading(context);
    }

    public void dismissProgress() {
        hideLoading(context);
    }

    public void dismissProgressDialog() {
        hideLoading(context);
    }

    // ---- messages ----

    public void showMessage(final String message) {
        if (message == null || message.length() == 0) {
            return;
        }
        final Context c = context;
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int messageRes) {
        showMessage(context.getString(messageRes));
    }

    public void showToast(String message) {
        showMessage(message);
    }

    public void toastMessage(int messageRes) {
        showToast(messageRes);
    }

    public void showErrorToast(String message) {
        showMessage(message);
    }

    public void showErrorMessage(String message) {
        showMessage(message);
    }

    public void showError(int messageRes) {
        showToast(messageRes);
    }

    public void showError(String message) {
        showMessage(message);
    }

    /** An error dialog with title and message over the screen; a toast when there is no screen. */
    public void showErrorDialog(final String title, final String message) {
        final Context c = context;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (!canShowWindow(c)) {
                    Toast.makeText(c, message == null || message.length() == 0 ? title : message, Toast.LENGTH_SHORT).show();
                    return;
                }
                new AlertDialog.Builder(c).setTitle(title).setMessage(message)
                        .setPositiveButton(R.string.ok, null).show();
            }
        });
    }

    /** How an action ended: "action success" as a toast, or an error dialog with the server's description. */
    public void showResult(String action, ApiResult result) {
        if (result != null && result.isSuccess()) {
            showMessage(action + context.getString(R.string.success));
        } else {
            String desc = result == null ? null : result.getMessage();
            showErrorDialog(action + context.getString(R.string.fail),
                    desc == null || desc.length() == 0 ? context.getString(R.string.fail) : desc);
        }
    }

    // ---- server addresses ----

    /** Hook of the controllers that keep server addresses (ResourceStore): loads them. The base keeps none. */
    public void loadUrls() {
    }

    /** Hook of the controllers that keep server addresses: forgets them. The base keeps none. */
    public void clearUrls() {
    }

    // ---- end of the screen ----

    /** Takes down what this controller shows, as its screen goes. */
    public void release() {
        hideLoading(context);
    }

    public void close() {
        release();
    }

    public void destroy() {
        release();
    }

    public void onDestroy() {
        release();
    }
}
