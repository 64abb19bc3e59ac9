/*
 * Holds one timing sample stamped with its creation time and converts it to and from a short-keyed
 * JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfRecord {
	public long cost;         // 耗时
	public long size;         // 数据大小
	public long timestamp;    // 记录时间
	public int waitTime;      // 等待时间
	public String exceptionName;      // 异常信息

	public PerfRecord(){
		this(0, 0, 0, null);
	}

	public PerfRecord(int waitTime, long netTime, long size, Exception e){
		this.waitTime = waitTime;
		this.cost = netTime;
		this.size = size;
		this.timestamp = System.currentTimeMillis();

		// Only the simple class name is kept; with no exception, exceptionName stays null.
		if (e != null) {
			this.exceptionName = e.getClass().getSimpleName();
		}
	}

	public int getWaitTime(){
		return this.waitTime;
	}

	public PerfRecord fromJson(JSONObject jso) throws JSONException {
		this.cost = jso.getLong("cost");
		this.size = jso.getLong("size");
		this.timestamp = jso.getLong("ts");
		this.waitTime = jso.getInt("wt");
		this.exceptionName = jso.optString("expt");
		return this;
	}

	public JSONObject toJson() throws JSONException{
		JSONObject jso = new JSONObject();
		jso.put("cost", cost);
		jso.put("size", size);
		jso.put("ts", timestamp);
		jso.put("wt", waitTime);
		// org.json's put removes the key for a null value, so "expt" is absent when there was no
		// exception, and fromJson then reads "".
		jso.put("expt", exceptionName);
		return jso;
	}
}
