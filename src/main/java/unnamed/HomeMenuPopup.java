package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ralreno.oncon.R;

/**
 * The menu of the home tab's title bar: scan a code.
 */
public class HomeMenuPopup {

    private static final int ITEM_SCAN = 1;
    private static final String SCAN_SCREEN = "com.ralreno.oncon.barcode.core.CaptureActivity";

    private final Activity activity;

    public HomeMenuPopup(Activity activity) {
        this.activity = activity;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(0, ITEM_SCAN, 0, R.string.service_scan);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ITEM_SCAN) {
                    Intent intent = new Intent();
                    intent.setClassName(activity, SCAN_SCREEN);
                    activity.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        menu.show();
    }
}
