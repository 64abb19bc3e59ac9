package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.R;

/** Asks to confirm a choice: cancel closes it, confirm closes it and tells the OnOkListener. */
public class SelectDialog extends PopupDialog {

    public interface OnOkListener {
        void onOk();
    }

    public OnOkListener okListener;

    public SelectDialog(Context context) {
        super(context);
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
                if (okListener != null) {
                    okListener.onOk();
                }
            }
        });
    }

    public void setOkListener(OnOkListener listener) {
        this.okListener = listener;
    }
}
