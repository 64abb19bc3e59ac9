package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ralreno.oncon.R;

/**
 * Asks for the account password: a password box with cancel and confirm; confirm hands the
 * typed text to the callback, which closes the dialog when it is done with it.
 */
public class PasswordDialog extends PopupDialog {

    public interface InputCallback {
        void onPasswordInput(String password);
    }

    public InputCallback callback;

    public PasswordDialog(Context context, int theme) {
        super(context, theme);
        inputView.setVisibility(View.VISIBLE);
        negativeButton.setText(R.string.cancel);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        positiveButton.setText(R.string.confirm);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPasswordInput(inputView.getText().toString());
                }
            }
        });
    }

    public void setCallback(InputCallback callback) {
        this.callback = callback;
    }

    public EditText getInputView() {
        return inputView;
    }
}
