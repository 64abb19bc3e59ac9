/*
 * Holds a host name and its list of fallbacks, which can be stored to and restored from JSON of
 * the form shown below. Every method that touches the list is synchronized on the record.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * {@code "host":"xxx.xxx.xxx", "fbs":[{},{},{}]}
 * 
 */
public class HostRecord {
	public String host;
	public final ArrayList<HostFallback> fallbacks = new ArrayList<HostFallback>();
	
	public HostRecord(){}
	
	/**
	 * Rejects a null or empty host; the no-arg constructor leaves host null for fromJson to fill.
	 */
	public HostRecord(String host){
		if(TextUtils.isEmpty(host))
			throw new IllegalArgumentException("the host is empty");
		
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public ArrayList<HostFallback> getFallbacks() {
		return fallbacks;
	}

	/**
	 * 
	 * @return returns the picked fallback, returns null if didn't find a proper one
	 */
	public synchronized HostFallback pickFallback(){
		HostFallback fb;
		// Scans from the end, so the most recently appended usable fallback is picked and marked
		// in HostCache.
		int idx = fallbacks.size() -1;
		for(; idx >=0; idx--){
			fb = fallbacks.get(idx);
			if(fb.isUsable()){
				HostCache.getInstance().markPicked(fb.getAddress());
				return fb;
			}
		}
		
		return null;
	}
	
	public synchronized JSONObject toJson() throws JSONException{
		JSONObject j = new JSONObject();
		j.put("host", host);
		
		JSONArray arr = new JSONArray();
		for(HostFallback f : fallbacks){
			arr.put(f.toJson());
		}
		j.put("fbs", arr);
		
		return j;
	}
	
	public synchronized HostRecord fromJson(JSONObject j) throws JSONException{
		host = j.getString("host");
		
		JSONArray arr = j.getJSONArray("fbs");
		for(int i=0;i<arr.length(); i++){
			// Appends to any fallbacks already held and gives each one this host; a missing "host"
			// or "fbs" key throws JSONException.
			fallbacks.add(new HostFallback(host).fromJson(arr.getJSONObject(i)));
		}
		
		return this;
	}

	public synchronized void putFallback(HostFallback target) {
		int i;
		for(i=0; i<fallbacks.size(); i++){
			if(fallbacks.get(i).isSameAs(target)){
				fallbacks.set(i, target);
				break;
			}
		}
		
		// If no entry matched, the loop leaves i equal to the size, so the target is appended; a
		// match is replaced in place and keeps its position.
		if(i >= fallbacks.size())
			fallbacks.add(target);
	}

	public synchronized void pruneFallbacks(boolean force) {
		// Walking backwards lets remove(i) run without shifting entries that are still to be
		// visited.
		for(int i=fallbacks.size()-1; i>=0; i--){
			HostFallback t = fallbacks.get(i);
			
			// A forced prune removes only expired entries; otherwise any entry that is not valid
			// is removed.
			if(force) {
				if(t.isExpired())
					fallbacks.remove(i);
			} else{
				if(!t.isValid())
					fallbacks.remove(i);
			}
		}
	}
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append(host).append("\n");
		for(HostFallback f : fallbacks){
			builder.append(f);
		}
		
		return builder.toString();
	}
}
