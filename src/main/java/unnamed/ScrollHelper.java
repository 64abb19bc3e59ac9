package unnamed;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;

/**
 * Brings the conversation list back to its top (a tap on the message tab's title). The list that
 * shows registers itself with show(); scrollToTop acts on it while it exists.
 */
public class ScrollHelper {

	private static WeakReference<AbsListView> target;

	public static void show(AbsListView list) {
		target = new WeakReference<AbsListView>(list);
	}

	public static void scrollToTop(boolean smooth) {
		AbsListView list = target == null ? null : target.get();
		if (list == null) {
			return;
		}
		if (smooth) {
			list.smoothScrollToPosition(0);
		} else {
			list.setSelection(0);
		}
	}
}
