package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {
    /**
     * Filled on first use and shared by screenWidth and screenHeight. Later calls return the
     * cached size, even after rotation or a display change.
     */
    public static Point screenSize;

    public static View inflateLayout(Context context, int resource) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root element's layout_ attributes are not applied.
        return layoutInflater.inflate(resource, null);
    }

    public static int screenWidth(Context context) {
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize.x;
    }

    public static int screenHeight(Context context) {
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize.y;
    }

    public static boolean isVisibleOnScreen(View view) {
        Rect rect = new Rect();
        // True when any part of the view is visible. The rectangle itself is discarded.
        return view.getGlobalVisibleRect(rect);
    }
}
