package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * The members of a meeting being set up, and after them the "add" cell.
 */
public class MeetingMemberAdapter extends BaseAdapter {

	public Context context;
	public List<DraftMember> members;
	public ContactNameResolver nameResolver;

	public MeetingMemberAdapter(Context context, List<DraftMember> members) {
		this.context = context;
		this.members = members;
		this.nameResolver = ContactNameResolver.getInstance(context);
	}

	@Override
	public int getCount() {
		return members.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < members.size() ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_im_group_member_grid_item, parent, false);
		}
		HeadImageView head = (HeadImageView) convertView.findViewById(R.id.member_head);
		TextView name = (TextView) convertView.findViewById(R.id.member_name);
		convertView.findViewById(R.id.member_owner_mark).setVisibility(View.GONE);
		if (position < members.size()) {
			String number = members.get(position).key;
			head.setMobile(number);
			name.setText(nameResolver.resolveName(number));
		} else {
			head.setImageResource(R.drawable.icon_add);
			name.setText("");
		}
		return convertView;
	}
}
