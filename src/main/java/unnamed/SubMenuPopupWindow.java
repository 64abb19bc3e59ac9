package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.data.MenuData;

import java.util.List;

/**
 * The sub menus of a public account's menu button, in a column above it; a tap hands the sub
 * menu to the account manager (which runs it and closes this popup). The size is measured at
 * once, so getWidth and getHeight can place the popup.
 */
public class SubMenuPopupWindow extends PopupWindow {

    public SubMenuPopupWindow(Activity activity, List<MenuData> menus, final String accountId,
                              final PublicAccountManager manager) {
        super(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xffffffff);
        int pad = DensityUtils.dpToPx(activity, 12.0F);
        for (final MenuData menu : menus) {
            TextView item = new TextView(activity);
            item.setText(menu.name);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.onSubMenuClick(SubMenuPopupWindow.this, menu, accountId);
                }
            });
            column.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        column.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(column);
        setWidth(column.getMeasuredWidth());
        setHeight(column.getMeasuredHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
