/*
 * Builds MD5 request signatures. signParams joins the sorted parameters as key=value pairs
 * separated by &. It appends the secret key with no separator and hashes the result with
 * Md5Signer.md5. The context overload instead hashes the package name, timestamp and parameter
 * text joined by colons.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtils {
	/**
	 * 参数意义 map 参数列表 secretKey MD5私钥
	 */

	public static String signParams(Map<String, String> map, String secretKey) {

		String paramString = sortedParamString(map);

		paramString = paramString + secretKey;

		String s = Md5Signer.md5(paramString);

		return s;
	}

	public static String sortedParamString(Map<String, String> map) {

		List<String> keyList = new ArrayList<String>(map.keySet());

		// Natural String order is case-sensitive, so uppercase keys sort before lowercase ones.
		Collections.sort(keyList);

		String keySecret = "";

		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			String value = map.get(key);
			// Keys containing an underscore and the key "sign" are left out. For example, {b=2,
			// a=1, sign=x, a_b=3} yields "a=1&b=2". An empty map or all-skipped keys give an empty
			// string, so only the secret is hashed.
			if (key.indexOf("_") == -1 && !key.equals("sign")) {
				if (keySecret.length() > 0) {
					keySecret = keySecret + "&";
				}
				keySecret = keySecret + key + "=" + value;
			}

		}
		return keySecret;
	}

	public static String sign(Map<String, String> map, String secretKey) {
		return signParams(map, secretKey);
	}

	/** Current time in milliseconds, as text. */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** The request code of the search service: MD5 of this app's package, the time and the sorted parameters. */
	public static String sign(android.content.Context context, String ts, String params) {
		return Md5Signer.md5(context.getPackageName() + ":" + ts + ":" + params);
	}
}
