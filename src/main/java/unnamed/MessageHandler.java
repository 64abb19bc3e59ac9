package unnamed;

import android.view.View;

/**
 * What a message view asks of the content of its message (see ClickHandlerFactory): show it in
 * a view, act on a click, and give a one-line summary.
 */
public interface MessageHandler {
	void bind(View view);

	void bindView(View view);

	void onClick(View view);

	String getSummary();
}
