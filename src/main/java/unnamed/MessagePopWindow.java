package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

/**
 * The long-click menu of a chat message: a row of entries with an arrow pointing at the message
 * (above or below it). A tap closes it and hands the entry's tag to onItemClickListener.
 */
public class MessagePopWindow extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(String menuTag);
	}

	public Context context;
	public View menuView;
	public LinearLayout itemsLayout;
	public ImageView arrowUp;
	public ImageView arrowDown;
	public OnItemClickListener onItemClickListener;

	public MessagePopWindow(Context context) {
		super(context);
		this.context = context;
		menuView = LayoutInflater.from(context).inflate(R.layout.message_pop_window, null);
		itemsLayout = (LinearLayout) menuView.findViewById(R.id.pop_menu_items);
		arrowUp = (ImageView) menuView.findViewById(R.id.pop_arrow_up);
		arrowDown = (ImageView) menuView.findViewById(R.id.pop_arrow_down);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setMenuItems(List<MessagePopMenuItem> items) {
		itemsLayout.removeAllViews();
		for (final MessagePopMenuItem item : items) {
			TextView text = (TextView) LayoutInflater.from(context).inflate(R.layout.message_pop_window_item, itemsLayout, false);
			text.setText(item.labelRes);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(item.tag);
					}
				}
			});
			itemsLayout.addView(text);
		}
	}

	/** Shows the arrow on the side of the message (down when the menu is above it), padding from the left. */
	public void setArrow(boolean down, int leftPadding) {
		ImageView shown = down ? arrowDown : arrowUp;
		ImageView hidden = down ? arrowUp : arrowDown;
		hidden.setVisibility(View.GONE);
		shown.setVisibility(View.VISIBLE);
		shown.setPadding(Math.max(0, leftPadding), 0, 0, 0);
	}
}
