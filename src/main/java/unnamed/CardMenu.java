package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * The card holder's title menu under the title button: a new card, or a card read off a photo.
 * Each entry (ids new_card and scan_card) is handed to the screen's click listener.
 */
public class CardMenu extends PopupWindow {

    public CardMenu(final Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xffffffff);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        int[] ids = {R.id.new_card, R.id.scan_card};
        int[] texts = {R.string.busicard_new_card, R.string.busicard_scan_tip};
        for (int i = 0; i < ids.length; i++) {
            TextView item = new TextView(activity);
            item.setId(ids[i]);
            item.setText(texts[i]);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (activity instanceof View.OnClickListener) {
                        ((View.OnClickListener) activity).onClick(v);
                    }
                }
            });
            layout.addView(item);
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
