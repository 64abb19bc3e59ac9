package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.widget.HeadImageView;

import java.util.List;

/**
 * The conversation list: each session's head, name, the summary and time of its latest message,
 * and its unread count.
 */
public class ThreadListAdapter extends BaseAdapter {

	public Context context;
	public List<ChatSession> threads;
	public ContactNameResolver nameResolver;

	public ThreadListAdapter(Context context, List<ChatSession> threads) {
		this.context = context;
		this.threads = threads;
		this.nameResolver = ContactNameResolver.getInstance(context);
	}

	/** Drops the rows made so far (their sizes follow the old screen) and draws again. */
	public void reset() {
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return threads.size();
	}

	@Override
	public Object getItem(int position) {
		return threads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_im_thread_item, parent, false);
		}
		ChatSession session = threads.get(position);
		boolean group = session.getType() == ChatConstants.ChatType.GROUP;
		HeadImageView head = (HeadImageView) convertView.findViewById(R.id.thread_item_head);
		if (group) {
			head.setGroupHead(session.getId(), session.getMembers());
		} else {
			head.setMobile(session.getId());
		}
		String name = session.getName();
		((TextView) convertView.findViewById(R.id.thread_item_name)).setText(
				name == null || name.length() == 0 ? nameResolver.resolveName(session.getId()) : name);
		SIXmppMessage last = session.getLatestMessage();
		TextView summary = (TextView) convertView.findViewById(R.id.thread_item_summary);
		TextView time = (TextView) convertView.findViewById(R.id.thread_item_time);
		if (last != null) {
			summary.setText(ChatMessageUtils2.getMessageSummary(last, nameResolver, group));
			time.setText(ChatMessageUtils2.formatChatTime(last.time));
		} else {
			summary.setText("");
			time.setText("");
		}
		TextView unread = (TextView) convertView.findViewById(R.id.thread_item_unread);
		int count = session.unreadCount.get();
		unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		unread.setText(String.valueOf(count));
		return convertView;
	}
}
