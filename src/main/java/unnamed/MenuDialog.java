package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.oncon.R;

/**
 * Asks before joining a group call: "Join with video" runs the confirm listener, cancel closes.
 * The listener may be replaced before each show.
 */
public class MenuDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	public Context context;
	public OnConfirmListener onConfirmListener;
	public AlertDialog dialog;

	public MenuDialog(Context context) {
		this.context = context;
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.onConfirmListener = listener;
	}

	public void show() {
		dialog = new AlertDialog.Builder(context)
				.setItems(new CharSequence[]{context.getString(R.string.app_conf_in_video)}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						if (onConfirmListener != null) {
							onConfirmListener.onConfirm();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
