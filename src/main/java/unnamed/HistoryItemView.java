package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the MAS history: time and receivers, then the text (cut to two lines; a tap shows it
 * whole and a second tap cuts it again).
 */
public class HistoryItemView extends LinearLayout {

    public TextView head;
    public TextView body;
    public boolean expanded;

    private final OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            expanded = !expanded;
            body.setMaxLines(expanded ? Integer.MAX_VALUE : 2);
        }
    };

    public HistoryItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        head = new TextView(context);
        body = new TextView(context);
        body.setMaxLines(2);
        addView(head);
        addView(body);
    }

    public void setHistoryData(HistoryItem item) {
        head.setText((item.time == null ? "" : item.time) + "  " + (item.receivers == null ? "" : item.receivers));
        body.setText(item.content);
    }

    public OnClickListener getListener() {
        return listener;
    }
}
