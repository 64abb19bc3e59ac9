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
import com.ralreno.onconference.core.CoreImpl;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.net.HttpInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The members of an instant meeting: the host first, then the others, each with name, number and
 * state; a member other than the host can be taken out, and the listener hears of it. Each member
 * is called in or hung up on its own through the conference service, and a member in the call is
 * muted or unmuted there.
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
	/** The conference member ids that the service muted. */
	public Set<String> mutedIds = Collections.synchronizedSet(new HashSet<String>());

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
		final boolean out = member.status == null || member.status == ConferenceMemberDataType.Status.HUNGUP;
		TextView call = (TextView) convertView.findViewById(R.id.meeting_member_call);
		call.setText(out ? R.string.calls_member_call_in : R.string.calls_member_hang_up);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (out) {
					CoreImpl.inviteMember(conference, member, conference.useSIP);
				} else {
					CoreImpl.kickMember(conference, member);
				}
				if (listener != null) {
					listener.onMemberListChanged();
				}
			}
		});
		final boolean muted = member.memberid != null && mutedIds.contains(member.memberid);
		TextView mute = (TextView) convertView.findViewById(R.id.meeting_member_mute);
		mute.setVisibility(member.status == ConferenceMemberDataType.Status.INCALL && member.memberid != null
				? View.VISIBLE : View.GONE);
		mute.setText(muted ? R.string.calls_member_unmute : R.string.calls_member_mute);
		mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int id = Integer.parseInt(member.memberid);
						HttpInterface.Result result = muted ? HttpInterface.conferenceUnmute(conference, id)
								: HttpInterface.conferenceMute(conference, id);
						if (result == HttpInterface.Result.SUCCESS) {
							if (muted) {
								mutedIds.remove(member.memberid);
							} else {
								mutedIds.add(member.memberid);
							}
						}
						if (listener != null) {
							listener.onMemberListChanged();
						}
					}
				}).start();
			}
		});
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
