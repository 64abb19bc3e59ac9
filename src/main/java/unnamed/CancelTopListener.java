package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.data.AccountData;

/**
 * Click on a post's unpin button: unpins it on the server (no confirmation) and reports the result
 * on the main thread; id and position come from the view's tags as for DeleteClickListener.
 */
public class CancelTopListener extends DeleteClickListener {

    /** bizType of the pin request that removes the pin. */
    public static final String CANCEL_TOP = "0";

    public CancelTopListener(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        run(v);
    }

    @Override
    public ApiResult request(String postId) {
        return new CircleBlogRequest(context).setBlogTop(postId, AccountData.getInstance().getBindphonenumber(), CANCEL_TOP);
    }
}
