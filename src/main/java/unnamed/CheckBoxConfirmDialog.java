package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A confirm dialog with an optional title and an optional check box (e.g. "also clear data" when
 * leaving): type 0 shows the check box, other types hide it. The buttons run their listeners with
 * this dialog.
 */
public class CheckBoxConfirmDialog extends Dialog {

	public static final int TYPE_WITH_CHECKBOX = 0;

	public TextView titleView;
	public TextView messageView;
	public CheckBox checkBox;
	public Button positiveButton;
	public Button negativeButton;
	public int dialogType = -1;

	public CheckBoxConfirmDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_confirm2);
		titleView = (TextView) findViewById(R.id.confirm2_title);
		messageView = (TextView) findViewById(R.id.confirm2_message);
		checkBox = (CheckBox) findViewById(R.id.confirm2_checkbox);
		positiveButton = (Button) findViewById(R.id.confirm2_positive);
		negativeButton = (Button) findViewById(R.id.confirm2_negative);
		titleView.setVisibility(View.GONE);
		checkBox.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
	}

	public void setDialogType(int type) {
		this.dialogType = type;
		checkBox.setVisibility(type == TYPE_WITH_CHECKBOX ? View.VISIBLE : View.GONE);
	}

	public void setFrom(int type) {
		setDialogType(type);
	}

	@Override
	public void setTitle(int titleRes) {
		titleView.setText(titleRes);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	public void setMessage(int messageRes) {
		messageView.setText(messageRes);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageRes(int messageRes) {
		setMessage(messageRes);
	}

	public void setCheckBoxVisibility(int visibility) {
		checkBox.setVisibility(visibility);
	}

	public void setViewVisibility(int visibility) {
		setCheckBoxVisibility(visibility);
	}

	public boolean isChecked() {
		return checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
	}

	public boolean isCheckBoxChecked() {
		return isChecked();
	}

	public void setPositiveButtonVisibility(int visibility) {
		positiveButton.setVisibility(visibility);
	}

	public void setPositiveButton(int textRes, final DialogInterface.OnClickListener listener) {
		bind(positiveButton, textRes, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setNegativeButton(int textRes, final DialogInterface.OnClickListener listener) {
		bind(negativeButton, textRes, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	private void bind(Button button, int textRes, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(textRes);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CheckBoxConfirmDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
