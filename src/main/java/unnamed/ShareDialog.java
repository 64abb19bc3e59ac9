package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;

/**
 * The share menu of the web pages, shown at the bottom of the screen: screenshot
 * (shareScreen_TV), share (share_TV), copy link (copy_url_TV), open in browser
 * (open_in_browser_TV) and report (Report_TV). A tap passes the entry's view id to the listener;
 * the listener closes the menu.
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {

    public interface ShareItemListener {
        /** An entry was tapped; by default handed on to onItemSelected. */
        default void onItemClick(int id) {
            onItemSelected(id);
        }

        default void onItemSelected(int id) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int viewId);
    }

    public static final int[] ITEM_IDS = {R.id.shareScreen_TV, R.id.share_TV, R.id.copy_url_TV,
            R.id.open_in_browser_TV, R.id.Report_TV};

    public ShareItemListener shareItemListener;
    public OnItemClickListener onItemClickListener;

    public ShareDialog(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.share_dialog, null);
        for (int id : ITEM_IDS) {
            content.findViewById(id).setOnClickListener(this);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setShareItemListener(ShareItemListener listener) {
        this.shareItemListener = listener;
    }

    public void setItemListener(ShareItemListener listener) {
        setShareItemListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the menu at the bottom of the window of the given view. */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showAt(View parent) {
        show(parent);
    }

    @Override
    public void onClick(View v) {
        if (shareItemListener != null) {
            shareItemListener.onItemClick(v.getId());
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v.getId());
        }
    }
}
