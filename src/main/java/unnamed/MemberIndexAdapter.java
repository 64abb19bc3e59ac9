package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group as an index list: a letter title over each letter's members (by the
 * first letter of the name), each member with head and name. A tap on a member goes to the item
 * click listener; the data callback hears the rows once built.
 */
public class MemberIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_TITLE = ItemWrapper.TYPE_TITLE;
	public static final int TYPE_ITEM = ItemWrapper.TYPE_ITEM;

	public Context context;
	public List<ItemWrapper<GroupMemberData>> rows = new ArrayList<ItemWrapper<GroupMemberData>>();
	public BaseRecyclerAdapter.ItemClickListener<GroupMemberData> itemClickListener;

	public MemberIndexAdapter(Context context) {
		this.context = context;
	}

	public static class MemberHolder extends RecyclerView.ViewHolder {
		public HeadImageView head;
		public TextView name;

		public MemberHolder(View itemView) {
			super(itemView);
			head = (HeadImageView) itemView.findViewById(R.id.member_head);
			name = (TextView) itemView.findViewById(R.id.member_name);
		}
	}

	public static class TitleHolder extends RecyclerView.ViewHolder {
		public TextView title;

		public TitleHolder(TextView itemView) {
			super(itemView);
			title = itemView;
		}
	}

	public void setItemClickListener(BaseRecyclerAdapter.ItemClickListener<GroupMemberData> listener) {
		this.itemClickListener = listener;
	}

	/** Builds the rows (titles and members in list order) and tells callback. */
	public void setItemsWithCallback(List<GroupMemberData> members, BaseRecyclerAdapter.DataCallback<GroupMemberData> callback) {
		rows = new ArrayList<ItemWrapper<GroupMemberData>>();
		String lastTitle = null;
		for (int i = 0; i < members.size(); i++) {
			GroupMemberData m = members.get(i);
			String nick = m.getNick();
			String title = nick == null || nick.length() == 0 ? "#" : nick.substring(0, 1).toUpperCase();
			if (!title.equals(lastTitle)) {
				ItemWrapper<GroupMemberData> t = new ItemWrapper<GroupMemberData>();
				t.itemType = TYPE_TITLE;
				t.indexTitle = title;
				rows.add(t);
				lastTitle = title;
			}
			ItemWrapper<GroupMemberData> w = new ItemWrapper<GroupMemberData>();
			w.data = m;
			w.indexTitle = title;
			w.originalPosition = i;
			rows.add(w);
		}
		notifyDataSetChanged();
		if (callback != null) {
			callback.onDataLoaded(rows);
		}
	}

	public RecyclerView.ViewHolder createMemberHolder(ViewGroup parent) {
		return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.app_im_group_member_index_item, parent, false));
	}

	public void bindMember(RecyclerView.ViewHolder holder, GroupMemberData bean) {
		MemberHolder h = (MemberHolder) holder;
		h.head.setMobile(bean.getMobile());
		h.name.setText(bean.getNick());
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).itemType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_TITLE) {
			TextView title = new TextView(context);
			title.setPadding(24, 8, 24, 8);
			return new TitleHolder(title);
		}
		return createMemberHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ItemWrapper<GroupMemberData> row = rows.get(position);
		if (row.itemType == TYPE_TITLE) {
			((TitleHolder) holder).title.setText(row.indexTitle);
			return;
		}
		bindMember(holder, row.data);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, row.originalPosition, position, row.data);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}
}
