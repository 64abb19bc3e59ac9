package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The members of an intercom talk: head and name of each.
 */
public class MembersAdapter extends ReadAdapter {
	public MembersAdapter(Context context, List<String> members) {
		super(context, members, null);
	}
}
