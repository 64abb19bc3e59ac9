package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * The small menu beside a post: like (or take the like back) and comment. A like is sent to the
 * server first; when it succeeds the listener gets onLikeAction(position, 0 = added, 1 = removed).
 * Comment makes the post the comment target and focuses the input.
 */
public class CommentPopup {

    public Context context;
    public FriendCircleActivity.CommentListener listener;
    public int position;
    public String postId;
    public boolean liked;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommentPopup(Context context, FriendCircleActivity.CommentListener listener, int position, String postId, boolean liked) {
        this.context = context;
        this.listener = listener;
        this.position = position;
        this.postId = postId;
        this.liked = liked;
    }

    public PopupWindow createPopupWindow() {
        return create();
    }

    public PopupWindow create() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.DKGRAY);
        ImageView likeView = new ImageView(context);
        likeView.setImageResource(R.drawable.fc_pop_like);
        likeView.setSelected(liked);
        ImageView commentView = new ImageView(context);
        commentView.setImageResource(R.drawable.fc_pop_comment);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        likeView.setPadding(pad, pad, pad, pad);
        commentView.setPadding(pad, pad, pad, pad);
        layout.addView(likeView);
        layout.addView(commentView);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                sendLike();
            }
        });
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onCommentTarget(position);
                    listener.focusCommentInput();
                }
            }
        });
        return popup;
    }

    private void sendLike() {
        new Thread() {
            @Override
            public void run() {
                FriendCircleClient client = new FriendCircleClient(context, (HttpRequester.ExceptionListener) null);
                String phone = AccountData.getInstance().getBindphonenumber();
                final ApiResult result = liked ? client.cancelLike(phone, postId) : client.likeBlog(phone, postId);
                if (result != null && result.isSuccess()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLikeAction(position, liked ? 1 : 0);
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
