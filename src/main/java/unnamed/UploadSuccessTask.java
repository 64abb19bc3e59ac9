package unnamed;

import android.view.View;

import com.ralreno.oncon.activity.ShowImgActivity;

/**
 * The image was uploaded: the upload bar gives way to the confirm bar.
 */
public class UploadSuccessTask implements Runnable {
    public final ShowImgActivity activity;

    public UploadSuccessTask(ShowImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        activity.rela.setVisibility(View.GONE);
        activity.res_layout.setVisibility(View.VISIBLE);
    }
}
