/*
 * Handles a click on a comment button by building a fresh CommentPopup for the stored comment and
 * showing it beside the clicked view. The position comes from the view's screen coordinates and
 * four dimension resources.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;

public class CommentUpClickListener implements View.OnClickListener {

    public Context context;
    public FriendCircleActivity.CommentListener friendItem;
    public int commentIndex;
    public String commentId;
    public boolean isSelf;

    public CommentUpClickListener(Context context, FriendCircleActivity.CommentListener friendItem,
                                  int index, String commentId, boolean Self) {
        this.context = context;
        this.friendItem = friendItem;
        this.commentIndex = index;
        this.commentId = commentId;
        this.isSelf = Self;
    }

    @Override
    public void onClick(View v) {

        CommentPopup commentUpPopupWindow = new CommentPopup(context, friendItem,
                commentIndex, commentId, isSelf);

        PopupWindow pop = commentUpPopupWindow.createPopupWindow();

        int[] location = new int[2];
        // 按键的坐标
        v.getLocationOnScreen(location);

        int popwidth = context.getResources().getDimensionPixelSize(R.dimen.fc_commentorup_pop_w);
        int popHeight = context.getResources().getDimensionPixelSize(R.dimen.fc_commentorup_pop_h);
        int btnHeight = context.getResources().getDimensionPixelSize(R.dimen.fc_commentorup_btn_h);
        int margin_right = context.getResources().getDimensionPixelSize(R.dimen.fc_commentorup_pop_margin_right);

        // x puts the popup's right edge a margin to the left of the button, and y centres the
        // popup vertically on it; for example location (500, 800), width 200, margin 10, popup
        // height 60 and button height 40 give (290, 790).
        pop.showAtLocation(v, Gravity.LEFT | Gravity.TOP, location[0] - popwidth - margin_right,
                //设置高度位置时减去按钮的高度.确保行对齐
                location[1] - (popHeight - btnHeight) / 2);
    }

}
