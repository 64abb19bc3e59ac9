package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One member of a video conference as the conference server reports it. States are "1"/"0"
 * strings: state (in the room), micState, mediaState (camera), handState ("1" hand up, "2"
 * answered). A member with a live url is on the live stream.
 */
public class ConfMember implements Serializable {

	public enum MemberChange {
		add, leave, change
	}

	public String mobile = "";
	public String label = "";
	public String state = "0";
	public String micState = "0";
	public String mediaState = "0";
	public String handState = "0";
	public long handTime;
	public String bizId = "";
	public String talkingTime = "";
	public String audioTypeOld = "";
	public String audioTypeNew = "";
	public String memberType = "";
	public String liveUrl = "";
	public boolean host;
	/** How the last member list changed this member. */
	public MemberChange changeType;
	/** How the last member event changed this member. */
	public MemberChange change;

	/** Reads a member object of the server. */
	public void parseJson(JSONObject o) {
		mobile = o.optString("mobile", "");
		label = o.optString("label", o.optString("name", ""));
		state = o.optString("state", "0");
		micState = o.optString("micState", "0");
		mediaState = o.optString("mediaState", "0");
		handState = o.optString("handState", "0");
		liveUrl = o.optString("liveUrl", "");
		memberType = o.optString("memberType", "");
		host = "1".equals(o.optString("isHost", "0"));
	}

	/** Takes the keys an event carries; absent keys keep their values. */
	public void update(JSONObject o) {
		mobile = o.optString("mobile", mobile);
		label = o.optString("label", label);
		state = o.optString("state", state);
		micState = o.optString("micState", micState);
		mediaState = o.optString("mediaState", mediaState);
		handState = o.optString("handState", handState);
		liveUrl = o.optString("liveUrl", liveUrl);
		if (o.has("isHost")) {
			host = "1".equals(o.optString("isHost"));
		}
	}

	public void copyFrom(ConfMember other) {
		mobile = other.mobile;
		label = other.label;
		state = other.state;
		micState = other.micState;
		mediaState = other.mediaState;
		handState = other.handState;
		liveUrl = other.liveUrl;
		memberType = other.memberType;
		host = other.host;
	}

	/** Takes the non-empty values of other (e.g. the talking member of an event). */
	public void updateFrom(ConfMember other) {
		if (!TextUtils.isEmpty(other.label)) label = other.label;
		if (!TextUtils.isEmpty(other.state)) state = other.state;
		if (!TextUtils.isEmpty(other.micState)) micState = other.micState;
		if (!TextUtils.isEmpty(other.mediaState)) mediaState = other.mediaState;
		if (!TextUtils.isEmpty(other.liveUrl)) liveUrl = other.liveUrl;
	}

	/** Back to a member who is not in the room. */
	public void reset() {
		state = "0";
		micState = "0";
		mediaState = "0";
		handState = "0";
		liveUrl = "";
	}

	public boolean isOnline() {
		return "1".equals(state);
	}

	public boolean isMicOn() {
		return "1".equals(micState);
	}

	public void setMicOn(boolean on) {
		micState = on ? "1" : "0";
	}

	public void setMicState(String s) {
		micState = s;
	}

	public void setCameraState(String s) {
		mediaState = s;
	}

	/** The camera is on. */
	public boolean isActive() {
		return "1".equals(mediaState);
	}

	public boolean isHost() {
		return host;
	}

	public void setHost(boolean host) {
		this.host = host;
	}

	public boolean isLive() {
		return !TextUtils.isEmpty(liveUrl);
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public String getLiveInfo() {
		return liveUrl;
	}
}
