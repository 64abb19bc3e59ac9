package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The members who have not read a group message yet; those already urged (urgeIds) or picked to
 * be urged (sendIds) show the mark.
 */
public class NoReadAdapter extends ReadAdapter {

	public List<String> urgeIds;
	public List<String> sendIds;

	public NoReadAdapter(Context context, List<String> ids, List<String> urgeIds, List<String> sendIds, String groupId) {
		super(context, ids, groupId);
		this.urgeIds = urgeIds;
		this.sendIds = sendIds;
	}

	@Override
	public void bindMark(View mark, String id) {
		boolean urged = (urgeIds != null && urgeIds.contains(id)) || (sendIds != null && sendIds.contains(id));
		mark.setVisibility(urged ? View.VISIBLE : View.GONE);
	}
}
