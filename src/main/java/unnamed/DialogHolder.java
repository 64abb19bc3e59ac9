package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ralreno.oncon.widget.MsgHtmlTextView;

/**
 * The popup of a promotion message (N150) over the top screen: its card; a tap on the card acts
 * like a tap on the message. One popup shows at a time (get()).
 */
public class DialogHolder extends Dialog {

	private static DialogHolder current;

	public MsgHtmlTextView cardView;

	public DialogHolder(Activity activity) {
		super(activity);
		cardView = new MsgHtmlTextView(activity);
		setContentView(cardView);
	}

	/** The popup showing now, or null. */
	public static synchronized DialogHolder get() {
		return current != null && current.isShowing() ? current : null;
	}

	public static synchronized void show(final N150MessageContent content, Activity activity) {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		current = new DialogHolder(activity);
		content.bindHtmlView(current.cardView);
		current.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.onClick(v);
				get().dismiss();
			}
		});
		current.show();
	}
}
