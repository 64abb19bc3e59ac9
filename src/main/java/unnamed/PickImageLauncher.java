package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the gallery to pick one picture; the pick comes back in onActivityResult under the
 * given request code.
 */
public final class PickImageLauncher {

    private PickImageLauncher() {
    }

    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
