package unnamed;

import android.content.Context;

/**
 * A CheckBoxConfirmDialog with an icon by its title and a subtitle as its text.
 */
public class IconConfirmDialog extends CheckBoxConfirmDialog {

	public IconConfirmDialog(Context context) {
		super(context);
	}

	public void setIcon(int iconRes) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		titleView.setVisibility(android.view.View.VISIBLE);
	}

	public void setSubtitle(int subtitleRes) {
		setMessage(subtitleRes);
	}
}
