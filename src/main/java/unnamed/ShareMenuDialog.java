package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralreno.oncon.R;

/**
 * Dialog builder whose items are the share menu entries; use the method
 * which is named "showShareMenu" to set them.
 * 
 */
public class ShareMenuDialog extends AlertDialog.Builder {

	public Context context;

	public String[] shareMenuItems;

	public ShareMenuDialog(Context context) {
		super(context);
		this.context = context;
		shareMenuItems = context.getResources().getStringArray(R.array.wx_share_menu);
	}

	/**
	 * Sets the share menu items; a chosen item shares the title followed by
	 * the description.
	 * 
	 * @param title
	 *            Share title keyword
	 * @param desc
	 *            Share description keyword
	 */
	public void showShareMenu(final String title, final String desc, final int shareType) {
		this.setItems(shareMenuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped item, and the text shared is title and desc
				// joined with no separator.
				WeixinShareUtils.shareText(ShareMenuDialog.this.context, which, title+desc);
			}
		});
	}
}
