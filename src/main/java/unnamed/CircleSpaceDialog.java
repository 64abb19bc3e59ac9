package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Tells the user about the circle (chat room, roomId) of a department: that it does not exist
 * or that the user has not joined it (type 0), or that there is none yet (type 1). mobile is the
 * user's number.
 */
public class CircleSpaceDialog extends Dialog {

    public String message;
    public int type;
    public String roomId;
    public String mobile;

    public CircleSpaceDialog(Context context, String message, int type, int theme, String roomId, String mobile) {
        super(context, theme);
        this.message = message;
        this.type = type;
        this.roomId = roomId;
        this.mobile = mobile;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        Button ok = new Button(context);
        ok.setText(R.string.confirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
