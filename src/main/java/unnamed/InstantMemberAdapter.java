package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;

/**
 * The members of an instant meeting: the host first, then the others, each with name, number and
 * state; a member other than the host can be taken out, and the listener hears of it.
 */
public class InstantMemberAdapter extends BaseAdapter {

	public interface MemberAdapterListener {
		void onMemberListChanged();
	}

	public Context context;
	public ConferenceDataType conference;
	public MemberAdapterListener listener;
	public Handler uiHandler;
	public ListView listView;

	public InstantMemberAdapter(Context context, ConferenceDataType conference, MemberAdapterListener listener,
			Handler uiHandler, ListView listView) {
		this.context = context;
		this.conference = conference;
		this.listener = listener;
		this.uiHandler = uiHandler;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return conference.getMemberCount() + (hostApart() ? 1 : 0);
	}

	/** The host gets a row of its own only while it is not among the members (the screen puts it there). */
	private boolean hostApart() {
		return conference.host != null && !conference.containsMemberByOnconid(conference.host.onconid);
	}

	@Override
	public Object getItem(int position) {
		if (hostApart()) {
			return position == 0 ? conference.host : conference.getMemberByIndex(position - 1);
		}
		return conference.getMemberByIndex(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_meeting_member_item, parent, false);
		}
		final ConferenceMemberDataType member = (ConferenceMemberDataType) getItem(position);
		((TextView) convertView.findViewById(R.id.meeting_member_name)).setText(member.nickname);
		((TextView) convertView.findViewById(R.id.meeting_member_number)).setText(member.number);
		((TextView) convertView.findViewById(R.id.meeting_member_status)).setText(member.status == null ? "" : member.status.name());
		View remove = convertView.findViewById(R.id.meeting_member_remove);
		boolean isHost = conference.host != null && conference.host.onconid.equals(member.onconid);
		remove.setVisibility(isHost ? View.GONE : View.VISIBLE);
		remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conference.removeMemberByOnconid(member.onconid);
				notifyDataSetChanged();
				if (listener != null) {
					listener.onMemberListChanged();
				}
			}
		});
		return convertView;
	}
}
