package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralreno.oncon.data.GroupMemberData;

import java.util.List;

/**
 * Header rows of a member index list drawn like the list's own rows, e.g. "all members" above
 * the group's members.
 */
public class IndexHeaderAdapter<T extends GroupMemberData> extends HeaderFooterAdapter<T> {

	public MemberIndexAdapter listAdapter;

	public IndexHeaderAdapter(MemberIndexAdapter listAdapter, String index, String indexTitle, List<T> datas) {
		super(index, indexTitle, datas);
		this.listAdapter = listAdapter;
	}

	@Override
	public RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
		return listAdapter.createMemberHolder(parent);
	}

	@Override
	public void bindContent(RecyclerView.ViewHolder holder, T item) {
		listAdapter.bindMember(holder, item);
	}
}
