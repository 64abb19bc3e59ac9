package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

/**
 * Drives the title bar of a screen whose layout includes layout/title_bar_helper (the bar
 * title_layout with a left button, the title and a right button). A button shows a text, an
 * icon left of it, or both; with neither it is hidden.
 */
public class TitleBarHelper {

    public View titleLayout;
    public TextView leftButton;
    public TextView titleView;
    public TextView rightButton;

    public TitleBarHelper(View titleLayout) {
        this.titleLayout = titleLayout;
        leftButton = (TextView) titleLayout.findViewById(R.id.common_title_TV_left);
        titleView = (TextView) titleLayout.findViewById(R.id.common_title_TV_center);
        rightButton = (TextView) titleLayout.findViewById(R.id.common_title_TV_right);
    }

    public static TitleBarHelper from(Activity activity) {
        return new TitleBarHelper(activity.findViewById(R.id.title_layout));
    }

    public static TitleBarHelper attach(Activity activity) {
        return from(activity);
    }

    public static TitleBarHelper bind(Activity activity) {
        return from(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(leftButton, text, iconRes, listener);
    }

    public void setRightButton(String text, int iconRes, View.OnClickListener listener) {
        setButton(rightButton, text, iconRes, listener);
    }

    private static void setButton(TextView button, String text, int iconRes, View.OnClickListener listener) {
        button.setText(text);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(listener);
        button.setVisibility(TextUtils.isEmpty(text) && iconRes == 0 ? View.GONE : View.VISIBLE);
    }

    public void hideTitleBar() {
        titleLayout.setVisibility(View.GONE);
    }

    public void hide() {
        hideTitleBar();
    }

    public void showTitleBar() {
        titleLayout.setVisibility(View.VISIBLE);
    }
}
