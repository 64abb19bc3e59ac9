package unnamed;

import android.content.Context;

/** The loading dialog of the public account screens; the same as LoadingDialog. */
public class PublicAccountLoadingDialog extends LoadingDialog {

    public PublicAccountLoadingDialog(Context context) {
        super(context);
    }
}
