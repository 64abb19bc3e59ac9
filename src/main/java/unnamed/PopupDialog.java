package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * A small dialog: an optional picture, a title, a message and up to two buttons. A button's
 * listener runs and the dialog closes; a button without listener only closes it.
 */
public class PopupDialog extends Dialog {

    public ImageView imageView;
    public TextView titleView;
    public TextView messageView;
    public EditText inputView;
    public TextView negativeButton;
    public TextView positiveButton;

    public PopupDialog(Context context) {
        this(context, 0);
    }

    public PopupDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog);
        imageView = (ImageView) findViewById(R.id.dialog_image);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        inputView = (EditText) findViewById(R.id.dialog_input);
        negativeButton = (TextView) findViewById(R.id.dialog_negative);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        setButton(negativeButton, textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        setButton(positiveButton, textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setPositiveButton(int textId, final View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setPositiveButtonVisibility(int visibility) {
        positiveButton.setVisibility(visibility);
    }

    private void setButton(TextView button, int textId, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PopupDialog.this, which);
                }
                dismiss();
            }
        });
    }
}
