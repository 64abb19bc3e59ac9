package unnamed;

import android.content.Context;

/** The loading dialog of the public account screens; the same as LoadingDialog. */
public class LoadingDialog2 extends LoadingDialog {

    public LoadingDialog2(Context context) {
        super(context);
    }
}
