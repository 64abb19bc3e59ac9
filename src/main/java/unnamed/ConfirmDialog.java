package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button question. The left button (leftRes, e.g. back/cancel) answers onCancel, the right
 * one (rightRes, e.g. OK) answers onConfirm; -1 leaves a button out. cancelable lets the back key
 * close the dialog without an answer.
 */
public class ConfirmDialog {

	public static AlertDialog show(Context context, int messageRes, int leftRes, int rightRes, boolean cancelable,
			ConfirmCallback callback) {
		return showConfirm(context, null, context.getString(messageRes), leftRes, rightRes, cancelable, callback);
	}

	public static AlertDialog show(Context context, String message, int leftRes, int rightRes, boolean cancelable,
			ConfirmCallback callback) {
		return showConfirm(context, null, message, leftRes, rightRes, cancelable, callback);
	}

	public static AlertDialog showConfirm(Context context, String title, String message, int leftRes, int rightRes,
			boolean cancelable, final ConfirmCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		if (leftRes != -1) {
			builder.setNegativeButton(leftRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
		}
		if (rightRes != -1) {
			builder.setPositiveButton(rightRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (callback != null) {
						callback.onConfirm();
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
