package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's spinning "loading" dialog with a message. It remembers the screen it was made for
 * (ownerActivity), so that a dialog kept across screens can be replaced when the screen changes.
 */
public class LoadingDialog extends ProgressDialog {

    /** The screen the dialog was made for, or null when made from another context. */
    public Activity ownerActivity;

    public LoadingDialog(Context context) {
        super(context);
        init(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        ownerActivity = context instanceof Activity ? (Activity) context : null;
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    /** The message from a string resource. */
    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    public void setText(String text) {
        setMessage(text);
    }
}
