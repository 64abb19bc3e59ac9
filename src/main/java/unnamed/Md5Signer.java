/*
 * Signs a string by encoding it as UTF-8, digesting the bytes with PasswordEncryptor and returning
 * the hex form in lowercase.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;

public class Md5Signer {
	
	public static final String SALT = "SALT_PLACEHOLDER";
	
    /**
	 * 签名字符串
	 * @param text
	 *            需要签名的字符串
	 * @return 签名结果
	 */
    @SuppressLint("DefaultLocale")
    public static String md5(String text){
    	String inputCharset = "UTF-8";
    	byte[] temp = toBytes(text,inputCharset);
    	byte[] buffer = PasswordEncryptor.digest(temp);
    	text = PasswordEncryptor.toHexString(buffer);
    	String sign = text.toLowerCase();
		return sign;
    }
	
	public static byte[] toBytes(String content, String charset) {
		// A null or empty charset uses the platform default encoding. An unsupported name becomes
		// an unchecked RuntimeException.
		if (charset == null || "".equals(charset)) {
			return content.getBytes();
		}
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:"
					+ charset);
		}
	}

}
