package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.IMListFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Tells how many new messages came in; confirm opens the message list. One dialog per screen:
 * create gives the screen's dialog again while the screen lives, so the count is updated in
 * place instead of a second dialog opening.
 */
public class ListDialog extends PopupDialog {

    public static WeakReference<ListDialog> last;

    public final Activity activity;

    public static synchronized ListDialog create(Activity activity) {
        ListDialog dialog = last == null ? null : last.get();
        if (dialog == null || dialog.activity != activity) {
            dialog = new ListDialog(activity);
            last = new WeakReference<ListDialog>(dialog);
        }
        return dialog;
    }

    public ListDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.msg_list);
        negativeButton.setText(R.string.cancel);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IMListFragmentActivity.class);
                intent.putExtra("needBack", true);
                activity.startActivity(intent);
            }
        });
    }

    public void setCount(int count) {
        setMessage(String.valueOf(count));
    }
}
