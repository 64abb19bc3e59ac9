/*
 * Builds XML request messages for a conference service, posts them to URL through
 * HttpConnectionDemo.getPostStr, and parses the XML replies with DOM into a Result, a string, or
 * updates on AccountData and a ConferenceDataType. Every message carries VERSION and a fresh id
 * from generateId, which advances the shared static counter _id. Most per-conference actions
 * (mute, kick, lock, invite and so on) put their fields in a map and delegate to
 * simpleConferenceInterface, which turns a status code into a Result. Those actions send
 * conference.confid as their confno field, and confid is filled only by conferenceStart or
 * conferenceQuery, so one of those must run first. Otherwise confid is null and
 * simpleConferenceInterface drops the confno field from the message.
 */
package com.ralreno.onconference.net;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.ralreno.onconference.data.AccountData;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.util.OnconIdUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpInterface {
	/**
	 * Outcome of a request; the methods here return only NULL, SUCCESS and FAILED, with NULL
	 * covering an empty reply, a parse failure, a missing code and any unrecognised code.
	 */
	public static enum Result {
		NULL,
		SUCCESS,
		FAILED,
		LOGIN_AUTHENTICATION_FAILED,
		REGISTRATED,
		REGISTRATION_MORE_THAN_LIMIT;
	}
	
	/**
	 * Values for the through argument of conferenceInvite: CALLTYPE_ONCON dials the formatted id,
	 * CALLTYPE_NUMBER dials the number exactly as passed in.
	 */
	public static final int CALLTYPE_ONCON = 1;
	public static final int CALLTYPE_NUMBER = 2;
	
	/** The conference service: the "app.conference.url" setting, the app's server by default. */
	public static final String URL = unnamed.AppConfig.setting("app.conference.url",
			unnamed.AppConfig.serverUrl("/plugins/conferenceService/conferenceservice"));
	public static final String VERSION = "1.0.1";
	/**
	 * Sent as the from field in the ends, record and invite requests.
	 */
	public static final String FROM_DEVICE = "2";
	/**
	 * Counter behind generateId, static and shared by every request; each message built takes one
	 * value and it is never reset here.
	 */
	public static int _id = 1;
	
	/**
	 * Authenticates the current username; the reply's result code "0" maps to SUCCESS and "3" to
	 * FAILED, a different code set from conferenceStart ("1"/"0") and simpleConferenceInterface
	 * ("200"/"300").
	 */
	public static Result conferenceAuth() {
		String requestString = "<message version=\"" + VERSION + "\">"
								+ "<id>" + generateId() + "</id>"
								+ "<type>m2e_conference_auth</type>"
								+ "<action>auth</action>"
								+ "<userid>" + AccountData.getInstance().getUsername() + "</userid>"
								+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		// An empty reply returns before parsing, so AccountData keeps its previous balance and
		// limit.
		if(TextUtils.isEmpty(responseString))
			return Result.NULL;
		InputStream input = new StringBufferInputStream(responseString);
		String result = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			result = getXmlNodeTextContent(document, "result");
			String balance = getXmlNodeTextContent(document, "balance");
			// The balance is stored even when the tag is absent, in which case
			// getXmlNodeTextContent yields null and that null overwrites the stored value; the
			// same holds for limit below.
			AccountData.getInstance().setBalance(balance);
			String limit = getXmlNodeTextContent(document, "limit");
			AccountData.getInstance().setLimit(limit);
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		// Closing sits after the catch blocks so it also runs when parsing fails; result then
		// stays null and the method returns NULL.
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		if(result == null)
			return Result.NULL;
		if(result.equals("0"))
			return Result.SUCCESS;
		else if(result.equals("3"))
			return Result.FAILED;
		return Result.NULL;
	}
	
	/**
	 * Sends the same record type and action as the history query but with no time range, and
	 * returns the balance text after also storing it in AccountData; null on an empty reply, a
	 * parse failure or a missing balance tag.
	 */
	public static String conferenceBalanceQuery() {
		String requestString = "<message version=\"" + VERSION + "\">"
				+ "<id>" + generateId() + "</id>"
				+ "<type>m2e_conference_record</type>"
				+ "<action>record</action>"
				+ "<userid>" + AccountData.getInstance().getUsername() + "</userid>"
				+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return null;
		InputStream input = new StringBufferInputStream(responseString);
		String balance = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			balance = getXmlNodeTextContent(document, "balance");
			AccountData.getInstance().setBalance(balance);
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return balance;
	}
	
	public static Result conferenceDeaf(ConferenceDataType conference, int memberId) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("memberid", "" + memberId);
		return simpleConferenceInterface("m2a_conference_deaf", "deaf", extraParams);
	}
	
	public static Result conferenceEnds(ConferenceDataType conference) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("from", FROM_DEVICE);
		return simpleConferenceInterface("m2a_conference_ends", "ends", extraParams);
	}
	
	public static void conferenceHisQuery(String startTime, String endTime) {
		// The start and end times are placed into the XML exactly as given, with no formatting
		// applied here.
		String requestString = "<message version=\"" + VERSION + "\">"
				+ "<id>" + generateId() + "</id>"
				+ "<type>m2e_conference_record</type>"
				+ "<action>record</action>"
				+ "<userid>" + AccountData.getInstance().getUsername() + "</userid>"
				+ "<starttime>" + startTime + "</starttime>"
				+ "<endtime>" + endTime + "</endtime>"
				+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return;
		InputStream input = new StringBufferInputStream(responseString);
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// The response is parsed but its content is not used
			builder.parse(new InputSource(input));
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The two-argument form dials through the formatted id path, CALLTYPE_ONCON.
	 */
	public static Result conferenceInvite(ConferenceDataType conference, String onconId) {
		return conferenceInvite(conference, onconId, CALLTYPE_ONCON);
	}
	
	public static Result conferenceKick(ConferenceDataType conference, String memberId) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("memberid", memberId);
		return simpleConferenceInterface("m2a_conference_kick", "kick", extraParams);
	}
	
	@TargetApi(8)
	public static void conferenceList(ConferenceDataType conference) {
		String requestString = "<message version=\"" + VERSION + "\">"
				+ "<id>" + generateId() + "</id>"
				+ "<type>m2a_conference_list</type>"
				+ "<action>list</action>"
				+ "<confno>" + conference.confid + "</confno>"
				+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return;
		InputStream input = new StringBufferInputStream(responseString);
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			NodeList memberidNodeList = document.getElementsByTagName("memberid");
			NodeList calleeNodeList = document.getElementsByTagName("callee");
			ArrayList<String> onconIdList = new ArrayList<String>();
			ArrayList<String> memberidList = new ArrayList<String>();
			// The memberid and callee lists are paired by position, so the reply is expected to
			// list each callee in the same order as its memberid.
			for(int i = 0; i < memberidNodeList.getLength(); ++i) {
				String memberid = memberidNodeList.item(i).getTextContent().trim();
				String onconId = calleeNodeList.item(i).getTextContent().trim();
				// Strips one leading 9 unless the callee is exactly four characters: "91234567"
				// becomes "1234567", while "9001" is kept whole.
				if(onconId.length() != 4 && onconId.startsWith("9"))
					onconId = onconId.substring(1);
				// Formatting puts the callee in the same form as member.onconid, because the loop
				// below matches them by exact string equality through indexOf.
				onconId = OnconIdUtil.formatOnconIdWithCountryCode(onconId);
				onconIdList.add(onconId);
				memberidList.add(memberid);
			}
			for(Iterator<Map.Entry<String, ConferenceMemberDataType>> iterator = conference.getIteratorOfMemberData(); iterator.hasNext();) {
				ConferenceMemberDataType member = iterator.next().getValue();
				// indexOf returns the first match, so if the same callee appears twice the member
				// takes the memberid of the first entry.
				int index = onconIdList.indexOf(member.onconid);
				if(index == -1) {
					// A member missing from the server list is moved to HUNGUP only if it was
					// INCALL; members in any other status are left as they are.
					if(member.status == ConferenceMemberDataType.Status.INCALL) {
						member.status = ConferenceMemberDataType.Status.HUNGUP;
					}
				} else {
					// A member found in the list is marked INCALL and takes the server's memberid,
					// which later kick, mute and deaf calls need.
					member.status = ConferenceMemberDataType.Status.INCALL;
					member.memberid = memberidList.get(index);
				}
			}
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public static Result conferenceLock(ConferenceDataType conference) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		return simpleConferenceInterface("m2a_conference_lock", "lock", extraParams);
	}
	
	public static Result conferenceMute(ConferenceDataType conference, int memberId) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("memberid", "" + memberId);
		return simpleConferenceInterface("m2a_conference_mute", "mute", extraParams);
	}

	/**
	 * Stops recording the file named by recordFilename; if conferenceRecord never set it, the null
	 * value causes simpleConferenceInterface to leave out the filename field.
	 */
	public static Result conferenceNorecord(ConferenceDataType conference) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("filename", conference.recordFilename);
		return simpleConferenceInterface("m2a_conference_norecord", "norecord", extraParams);
	}
	
	@TargetApi(8)
	public static ConferenceDataType conferenceQuery() {
		String requestString = "<message version=\"" + VERSION + "\">"
				+ "<id>" + generateId() + "</id>"
				+ "<type>m2e_conference_query</type>"
				+ "<action>query</action>"
				+ "<userid>" + AccountData.getInstance().getUsername() + "</userid>"
				+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return null;
		InputStream input = new StringBufferInputStream(responseString);
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Parses through a StringReader over the reply text, so the stream created above is
			// never read.
			Document document = builder.parse(new InputSource(new StringReader(responseString)));
			ConferenceDataType conference = new ConferenceDataType();
			String onconId = AccountData.getInstance().getUsername();
			conference.host = new ConferenceMemberDataType(onconId, "主持人", onconId);
			conference.status = ConferenceDataType.Status.MEETING;
			NodeList conferenceNodeList = document.getElementsByTagName("conference");
			if(conferenceNodeList.getLength() == 0)
				return null;
			Node node = conferenceNodeList.item(0);
			NamedNodeMap attributes = node.getAttributes();
			// The id attribute becomes confno and the num attribute becomes confid; confid is the
			// value other requests send in their confno field.
			conference.confno = attributes.getNamedItem("id").getTextContent();
			conference.confid = attributes.getNamedItem("num").getTextContent();
			// Members are expected as children of the conference element's first child; if that
			// child is missing, the conference is returned with only its host.
			node = node.getFirstChild();
			if(node == null)
				return conference;
			NodeList memberNodeList = node.getChildNodes();
			if(memberNodeList == null)
				return conference;
			for(int i = 0; i < memberNodeList.getLength(); ++i) {
				node = memberNodeList.item(i);
				attributes = node.getAttributes();
				// Every member node must carry a dialnum attribute, and here a leading 9 is always
				// stripped, even from four-character numbers, unlike in conferenceList: "9555"
				// becomes "555".
				String callerNumber = attributes.getNamedItem("dialnum").getTextContent();
				if(callerNumber.startsWith("9"))
					callerNumber = callerNumber.substring(1);
				// The member node's text content is used as the display name.
				String callerName = node.getTextContent();
				onconId = OnconIdUtil.formatOnconIdWithCountryCode(callerNumber);
				ConferenceMemberDataType member = new ConferenceMemberDataType(onconId, callerName, callerNumber);
				conference.putMember(member);
			}
			return conference;
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Starts recording the conference and returns the file name from the reply, storing it in
	 * recordFilename, the field conferenceNorecord later sends.
	 */
	public static String conferenceRecord(ConferenceDataType conference) {
		if(conference == null)
			return null;
		String requestString = "<message version=\"" + VERSION + "\">"
				+ "<id>" + generateId() + "</id>"
				+ "<type>m2e_conference_record</type>"
				+ "<action>record</action>"
				+ "<confno>" + conference.confid + "</confno>"
				+ "<from>" + FROM_DEVICE + "</from>"
				+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return null;
		InputStream input = new StringBufferInputStream(responseString);
		String filename = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			filename = getXmlNodeTextContent(document, "filename");
			// Set even when the reply has no filename tag, which clears any earlier value to null.
			conference.recordFilename = filename;
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return filename;
	}
	
	/**
	 * Requests a new conference for the current user and writes the reply's confno and confid into
	 * the passed object; result "1" maps to SUCCESS and "0" to FAILED.
	 */
	public static Result conferenceStart(ConferenceDataType conference) {
		if(conference == null)
			return Result.NULL;
		String requestString = "<message version=\"" + VERSION + "\">"
								+ "<id>" + generateId() + "</id>"
								+ "<type>m2e_conference_start</type>"
								+ "<action>start</action>"
								+ "<userid>" + AccountData.getInstance().getUsername() + "</userid>"
								+ "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return Result.NULL;
		InputStream input = new StringBufferInputStream(responseString);
		String result = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			result = getXmlNodeTextContent(document, "result");
			// These fields are overwritten with null when the reply lacks the tags, leaving later
			// actions without a confno to send.
			conference.confno = getXmlNodeTextContent(document, "confno");
			conference.confid = getXmlNodeTextContent(document, "confid");
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		if(result == null)
			return Result.NULL;
		if(result.equals("1"))
			return Result.SUCCESS;
		else if(result.equals("0"))
			return Result.FAILED;
		return Result.NULL;
	}
	
	public static Result conferenceUndeaf(ConferenceDataType conference, int memberId) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("memberid", memberId + "");
		return simpleConferenceInterface("m2a_conference_undeaf", "undeaf", extraParams);
	}

	public static Result conferenceUnlock(ConferenceDataType conference) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		return simpleConferenceInterface("m2a_conference_unlock", "unlock", extraParams);
	}
	
	public static Result conferenceUnmute(ConferenceDataType conference, int memberId) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		extraParams.put("memberid", memberId + "");
		return simpleConferenceInterface("m2a_conference_unmute", "unmute", extraParams);
	}
	
	/**
	 * Uses the counter's value before incrementing and zero-pads it to at least six digits: _id 7
	 * gives "000007", and 1234567 stays "1234567" because the width only sets a minimum.
	 */
	public static String generateId() {
		return String.format("%06d", _id++);
	}
	
	@TargetApi(8)
	public static String getXmlNodeTextContent(Document document, String tagName) {
		if(document != null) {
			NodeList nodeList = document.getElementsByTagName(tagName);
			if(nodeList != null && nodeList.getLength() > 0) {
				return nodeList.item(0).getTextContent().trim();
			}
		}
		return null;
	}
	
	/**
	 * Wraps type, action and the extra fields in a message and maps the reply's status code to a
	 * Result; the extra fields come out in HashMap iteration order, so their order in the XML is
	 * not fixed.
	 */
	public static Result simpleConferenceInterface(String type, String action, HashMap<String, String> extraParams) {
		String requestString = "<message version=\"" + VERSION + "\">"
								+ "<id>" + generateId() + "</id>"
								+ "<type>" + type + "</type>"
								+ "<action>" + action + "</action>";
		if(extraParams != null) {
			String key;
			String value;
			for(Map.Entry<String, String> entry : extraParams.entrySet()) {
				key = entry.getKey();
				value = entry.getValue();
				// Entries with a null or empty key or a null value are skipped, while an empty
				// value still yields an empty element.
				if(key == null || key.equals("") || value == null)
					continue;
				requestString += "<" + key + ">" + value + "</" + key + ">";
			}
		}
		requestString += "</message>";
		String responseString = HttpConnectionDemo.getPostStr(URL, requestString);
		if(TextUtils.isEmpty(responseString))
			return Result.NULL;
		InputStream input = new StringBufferInputStream(responseString);
		String status = null;
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.parse(new InputSource(input));
			// The status tag is preferred and result is read only when status is absent or blank;
			// "200" maps to SUCCESS, "300" to FAILED and any other code to NULL.
			status = getXmlNodeTextContent(document, "status");
			if(status == null || status.trim().length() == 0)
				status = getXmlNodeTextContent(document, "result");
		} catch(ParserConfigurationException e) {
			e.printStackTrace();
		} catch(SAXException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		try {
			input.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
		if(status == null)
			return Result.NULL;
		if(status.equals("200"))
			return Result.SUCCESS;
		else if(status.equals("300"))
			return Result.FAILED;
		return Result.NULL;
	}
	
	/**
	 * The callee field always carries the formatted id, and dialnum carries either the raw input
	 * or that formatted id depending on through; any other through value leaves dialnum out.
	 */
	public static Result conferenceInvite(ConferenceDataType conference, String onconId, int through) {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("confno", conference.confid);
		String s = OnconIdUtil.formatOnconIdWithCountryCode(onconId);
		extraParams.put("callee", s);
		if(through == CALLTYPE_NUMBER)
			extraParams.put("dialnum", onconId);
		else if(through == CALLTYPE_ONCON)
			extraParams.put("dialnum", s);
		// This check runs after the map is filled but before anything is sent, so an invite for a
		// conference without a host returns NULL with no request made.
		if(conference.host == null)
			return Result.NULL;
		// The caller is the host's onconid, set by conferenceQuery to the current username.
		extraParams.put("caller", conference.host.onconid);
		extraParams.put("from", FROM_DEVICE);
		return simpleConferenceInterface("m2a_conference_invite", "invite", extraParams);
	}
}
