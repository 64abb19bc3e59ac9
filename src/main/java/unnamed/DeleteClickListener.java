package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

/**
 * Click on a post's delete button: asks for confirmation, deletes the post on the server and
 * reports the result on the main thread. The post id and list position are read from the view's
 * tags R.id.id1 and R.id.position.
 */
public class DeleteClickListener implements View.OnClickListener {

    public interface Callback {
        void onResult(View view, int position, ApiResult result);
    }

    public Context context;
    public Callback callback;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public DeleteClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(final View v) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.memo))
                .setMessage(context.getString(R.string.fc_delete_dynamic))
                .setPositiveButton(context.getString(R.string.fc_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        run(v);
                    }
                })
                .setNegativeButton(context.getString(R.string.fc_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /** Sends the request for the post in the view's tags off the main thread. */
    public void run(final View v) {
        final String id = (String) v.getTag(R.id.id1);
        Object tag = v.getTag(R.id.position);
        final int position = tag instanceof Integer ? (Integer) tag : 0;
        new Thread() {
            @Override
            public void run() {
                final ApiResult result = request(id);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(v, position, result);
                        }
                    }
                });
            }
        }.start();
    }

    public ApiResult request(String postId) {
        return new CircleBlogRequest(context).deleteBlog(postId, AccountData.getInstance().getBindphonenumber());
    }
}
