package unnamed;

import android.content.Context;
import android.content.Intent;

import com.ralreno.oncon.app.im.group.announce.AnnounceEditActivity;
import com.ralreno.oncon.app.im.group.announce.AnnounceViewActivity;

import java.util.List;

/**
 * Opens a group's announcement from the group settings: the current one in the view screen, or
 * the edit screen for a new one when the group has none.
 */
public class AnnounceManager extends AnnounceController {

	public AnnounceManager(Context context) {
		super(context);
	}

	public void openAnnouncement(final String groupId) {
		showProgressDialog(com.ralreno.oncon.R.string.wait, true);
		queryAnnounce(groupId, new ResultCallback() {
			@Override
			public void onResult(ApiResult result) {
				hideProgressDialog();
				if (!result.isSuccess()) {
					return;
				}
				List<GroupAnnounce> list = (List<GroupAnnounce>) result.getData();
				Intent intent;
				if (list != null && list.size() > 0) {
					intent = new Intent(context, AnnounceViewActivity.class);
					intent.putExtra("data", list.get(0));
				} else {
					AnnounceData data = new AnnounceData();
					data.groupId = groupId;
					intent = new Intent(context, AnnounceEditActivity.class);
					intent.putExtra("data", data);
				}
				context.startActivity(intent);
			}
		});
	}
}
