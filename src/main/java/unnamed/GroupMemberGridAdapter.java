package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The member grid of a group (or batch) settings screen: owners first, then the other members,
 * and in an editable grid an "add" cell and, for the group's owner, a "remove" cell. Items are
 * member ids or the words "add" / "remove". maxCount limits the members shown (0: all).
 */
public class GroupMemberGridAdapter extends BaseAdapter {

	public enum Mode {
		NORMAL, SEARCH
	}

	public static final String ADD = "add";
	public static final String REMOVE = "remove";

	public Context context;
	public List<String> members = new ArrayList<String>();
	public List<String> owners = new ArrayList<String>();
	public List<String> items = new ArrayList<String>();
	public boolean editable = true;
	public int maxCount;
	public int columnCount = 4;
	public GroupInfo groupInfo;
	public AbsListView gridView;
	public Mode mode = Mode.NORMAL;
	public ContactNameResolver nameResolver;

	public GroupMemberGridAdapter(Context context, List<String> members, List<String> owners) {
		this(context, members, owners, true);
	}

	public GroupMemberGridAdapter(Context context, List<String> members, List<String> owners, boolean editable) {
		this.context = context;
		this.editable = editable;
		this.nameResolver = ContactNameResolver.getInstance(context);
		setMembers(members, owners);
	}

	public void setGroupInfo(GroupInfo info) {
		this.groupInfo = info;
	}

	public void bindGroup(GroupInfo info) {
		setGroupInfo(info);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		rebuild();
	}

	public void setGridView(AbsListView grid) {
		this.gridView = grid;
	}

	public void attachGrid(AbsListView grid) {
		setGridView(grid);
	}

	/** While searching the grid shows the members only, without the add / remove cells. */
	public void setSearching(boolean notSearching) {
		mode = notSearching ? Mode.NORMAL : Mode.SEARCH;
		rebuild();
	}

	public Mode getMode() {
		return mode;
	}

	public void setMembers(List<String> members, List<String> owners) {
		this.members = members == null ? new ArrayList<String>() : members;
		this.owners = owners == null ? new ArrayList<String>() : owners;
		rebuild();
	}

	public void updateMembers(List<String> members, List<String> owners) {
		setMembers(members, owners);
	}

	public void setData(List<String> members, List<String> owners) {
		setMembers(members, owners);
	}

	private void rebuild() {
		items = new ArrayList<String>();
		for (String o : owners) {
			if (!items.contains(o)) {
				items.add(o);
			}
		}
		for (String m : members) {
			if (!items.contains(m)) {
				items.add(m);
			}
		}
		if (maxCount > 0 && items.size() > maxCount) {
			items = new ArrayList<String>(items.subList(0, maxCount));
		}
		if (editable && mode == Mode.NORMAL) {
			items.add(ADD);
			String me = AccountData.getInstance().getBindphonenumber();
			if (groupInfo == null || groupInfo.isOwner(me)) {
				items.add(REMOVE);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
		String item = items.get(position);
		HeadImageView head = (HeadImageView) convertView.findViewById(R.id.member_head);
		TextView name = (TextView) convertView.findViewById(R.id.member_name);
		ImageView ownerMark = (ImageView) convertView.findViewById(R.id.member_owner_mark);
		if (ADD.equals(item)) {
			head.setImageResource(R.drawable.icon_add);
			name.setText("");
			ownerMark.setVisibility(View.GONE);
		} else if (REMOVE.equals(item)) {
			head.setImageResource(R.drawable.face_delete);
			name.setText("");
			ownerMark.setVisibility(View.GONE);
		} else {
			head.setMobile(item);
			name.setText(nameResolver.resolveName(item));
			ownerMark.setVisibility(owners.contains(item) ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
