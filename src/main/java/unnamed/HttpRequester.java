/*
 * Sends a request either as a form-encoded POST through HttpClient or as a query-string GET
 * through HttpConnector, chosen by the exact strings "post" and "get". It returns the response
 * text with carriage returns removed, and any other type returns null. cancel reaches only the
 * connector, which serves the GET path.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class HttpRequester {
	public Callback listener;
	public HttpClient httpClient;
	public HttpConnector connector;

	public HttpRequester(Callback listener) {
		this.listener = listener;
		httpClient = new HttpClient();
		connector = new HttpConnector();
	}
	
	public void cancel(){
		if(connector!=null){
			connector.cancel();
		}
	}

	public String request(String uri, Map<String, String> params, int timeout, String requestType, Callback listener) {
		String result = null;
		if (requestType.equals("post")) {
			int i = 0;
			StringBuffer buffer = new StringBuffer();
			if(params!=null){
				Iterator<Entry<String, String>> it = params.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, String> item = it.next();
					// "&" goes before every pair but the first, so {a=1, b=2} becomes "a=1&b=2";
					// null params give an empty body.
					if (!(i==0))
						buffer.append("&");
					// Keys and values are URL encoded as UTF-8 before they are joined.
					buffer.append(encode(item.getKey())+"="+encode(item.getValue()));
					i++;
					Log.d(item.getKey() + "---" + item.getValue());
				}
			}
			result = httpClient.post(uri, buffer.toString().getBytes(), timeout, "");
			if (!TextUtils.isEmpty(result)) {
				result = result.replaceAll("\r", "");
			}
		} else if (requestType.equals("get")) {
			String thisUrl = uri+"?";
			if(params!=null){
				Iterator<Entry<String, String>> it = params.entrySet().iterator();
				while(it.hasNext()){
					Entry<String, String> item = it.next();
					thisUrl += encode(item.getKey())+"="+encode(item.getValue())+"&";
				}
			}
			// Drops the last character: the trailing "&" after the final pair, or the "?" itself
			// when there are no params. So "u?a=1&" becomes "u?a=1" and "u?" becomes "u".
			thisUrl = thisUrl.substring(0, thisUrl.length()-1);
			result = connector.get(thisUrl, timeout);
			if (!TextUtils.isEmpty(result)) {
				result = result.replaceAll("\r", "");
			}
		}
		return result;
	}

	private static String encode(String s) {
		try {
			// String.valueOf turns a null key or value into the text "null" rather than failing.
			// Java always supports UTF-8, so the RuntimeException path is not expected.
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public interface Callback {
		public void onComplete();
	}

	/** Told when a request fails for the network or the server. */
	public interface ExceptionListener {
		public void onException();
	}
}
