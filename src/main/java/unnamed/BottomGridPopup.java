package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ralreno.oncon.R;

/**
 * A popup at the bottom of the screen with a grid of buttons (the share targets) and a cancel
 * button; the caller fills the grid through getButtonGrid.
 */
public class BottomGridPopup extends PopupWindow {

    public GridView buttonGrid;

    public BottomGridPopup(Activity activity) {
        super(activity);
        View content = activity.getLayoutInflater().inflate(R.layout.bottom_grid_popup, null);
        buttonGrid = (GridView) content.findViewById(R.id.bottom_grid_popup_grid);
        content.findViewById(R.id.bottom_grid_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public GridView getButtonGrid() {
        return buttonGrid;
    }
}
