package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a conference member list: which page to ask for, and what came back.
 */
public class MemberPage {
	public int pageNum = 1;
	public int pageSize = 20;
	public int total;
	/** Which members to list by camera state; empty for all. */
	public String videoState = "";
	public List<ConfMember> members = new ArrayList<ConfMember>();

	public void parseJson(JSONObject o) throws Exception {
		total = o.optInt("total", 0);
		members.clear();
		JSONArray list = o.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				ConfMember m = new ConfMember();
				m.parseJson(list.getJSONObject(i));
				members.add(m);
			}
		}
	}
}
