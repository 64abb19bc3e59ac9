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
 * The members who read a group message: head and name of each.
 */
public class ReadAdapter extends BaseAdapter {

	public Context context;
	public List<String> ids;
	public String groupId;
	public ContactNameResolver nameResolver;

	public ReadAdapter(Context context, List<String> ids, String groupId) {
		this.context = context;
		this.ids = ids;
		this.groupId = groupId;
		this.nameResolver = ContactNameResolver.getInstance(context);
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return ids.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_im_message_read_item, parent, false);
		}
		String id = ids.get(position);
		((HeadImageView) convertView.findViewById(R.id.read_item_head)).setMobile(id);
		((TextView) convertView.findViewById(R.id.read_item_name)).setText(nameResolver.resolveName(id));
		bindMark(convertView.findViewById(R.id.read_item_mark), id);
		return convertView;
	}

	/** The mark under a member; a reader has none. */
	public void bindMark(View mark, String id) {
		mark.setVisibility(View.GONE);
	}
}
