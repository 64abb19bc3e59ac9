package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.IMSysMessageDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The system (join request) messages: each row shows the notice and, once handled, its result.
 * A tap opens the detail screen (request 1001); holderMap finds a row's holder by message id so
 * the result can be shown when the detail screen returns.
 */
public class SysMessageAdapter extends BaseAdapter {

	public static class ViewHolder {
		public TextView timeView;
		public TextView textView;
		public TextView statusView;
	}

	public Context context;
	public List<SIXmppMessage> messages;
	public HashMap<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();

	public SysMessageAdapter(Context context, List<SIXmppMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_im_sys_message_item, parent, false);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView.findViewById(R.id.sys_msg_time);
			holder.textView = (TextView) convertView.findViewById(R.id.sys_msg_text);
			holder.statusView = (TextView) convertView.findViewById(R.id.sys_msg_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SIXmppMessage message = messages.get(position);
		holderMap.put(message.id, holder);
		holder.timeView.setText(ChatMessageUtils2.formatChatDateTime(message.time));
		holder.textView.setText(ChatMessageUtils2.getGroupNoticeText(message, ContactNameResolver.getInstance(context)));
		holder.statusView.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, IMSysMessageDetailActivity.class);
				intent.putExtra("msg", message.textContent);
				intent.putExtra("msgId", message.id);
				if (context instanceof android.app.Activity) {
					((android.app.Activity) context).startActivityForResult(intent, 1001);
				} else {
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
