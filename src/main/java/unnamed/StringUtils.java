/*
 * Static text helpers: null-aware equality and emptiness checks, character and substring searches
 * over CharSequence, null-to-empty conversions, UTF-8 encoding, time formatting and a check for
 * bracket markup.
 */
package unnamed;

public final class StringUtils {
	 public static final int NOT_FOUND = -1;
	 /**
	  * Returns true when string equals at least one element, and also when both arguments are
	  * null. Once a match is found, the flag stays true for the remaining elements. A null string
	  * with a non-null array is compared through each element's equals.
	  */
	 public static boolean equalsAny(final CharSequence string, final CharSequence[] searchStrings) {
	        if (string == null && searchStrings == null) {
	            return true;
	        }
	        boolean b = false;
	        if (searchStrings != null) {
	            for (int i = 0; i < searchStrings.length; i++) {
	                if (b||searchStrings[i].equals(string)) {
	                	b=true;
	                }else{
	                	b=false;
	                }
	            }
	        }
	        return b;
	    }
	 /**
	  * A String is copied by toCharArray; any other sequence is copied char by char.
	  */
	 public static char[] toCharArray2(final CharSequence cs) {
	        if (cs instanceof String) {
	            char[] val = ((String) cs).toCharArray();
	            return val;
	        }
	        final int sz = cs.length();
	        final char[] array = new char[cs.length()];
	        for (int i = 0; i < sz; i++) {
	            array[i] = cs.charAt(i);
	        }
	        return array;
	    }
	 /**
	  * Despite its name, this tests whether seq holds any single character of searchChars:
	  * contains("abc", "xc") is true.
	  */
	 public static boolean contains(final CharSequence seq, final CharSequence searchChars) {
	        if (searchChars == null) {
	            return false;
	        }
	        return containsAnyChar(seq, toCharArray2(searchChars));
	    }
	 public static boolean containsAnyChar(final CharSequence cs, final char[] searchChars) {
	        if (isEmpty(cs) || isEmptyArray(searchChars)) {
	            return false;
	        }
	        final int csLength = cs.length();
	        final int searchLength = searchChars.length;
	        final int csLast = csLength - 1;
	        final int searchLast = searchLength - 1;
	        for (int i = 0; i < csLength; i++) {
	            final char ch = cs.charAt(i);
	            for (int j = 0; j < searchLength; j++) {
	                if (searchChars[j] == ch) {
	                    // A high surrogate alone does not count. The next char of cs must equal
	                    // the next search char, so a surrogate pair matches only as a pair, unless
	                    // the surrogate is the last search char.
	                    if (Character.isHighSurrogate(ch)) {
	                        if (j == searchLast) {
	                            return true;
	                        }
	                        if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
	                            return true;
	                        }
	                    } else {
	                        return true;
	                    }
	                }
	            }
	        }
	        return false;
	        
	    }
	 public static boolean isEmptyArray(final char[] str) {
	        return str == null || str.length == 0;
	    }
	 
	 
	 public static int countMatches(final CharSequence str, final CharSequence sub) {
	        if (isEmpty(str) || isEmpty(sub)) {
	            return 0;
	        }
	        int count = 0;
	        int idx = 0;
	        // Matches are counted without overlap, because the search resumes after each match:
	        // "aaaa" with "aa" gives 2.
	        while ((idx = indexOf2(str, sub, idx)) != NOT_FOUND) {
	            count++;
	            idx += sub.length();
	        }
	        return count;
	    }

	    public static boolean isEmpty(final CharSequence cs) {
	        return cs == null || cs.length() == 0;
	    }
	    public static int indexOf2(final CharSequence str, final CharSequence searchStr, final int startPos) {
	        // Both sequences are converted to String, so null for either throws
	        // NullPointerException.
	        return str.toString().indexOf(searchStr.toString(), startPos);
	    }

	    /** Null, empty or the text "null". */
	    public static boolean isNull(String str) {
	        return str == null || str.length() == 0 || "null".equals(str);
	    }

	    public static String convertNull(String str) {
	        return isNull(str) ? "" : str;
	    }

	    /** The text without surrounding blanks; null stays null. */
	    public static String normalize(String str) {
	        return str == null ? null : str.trim();
	    }

	    public static String nullToEmpty(String str) {
	        return str == null ? "" : str;
	    }

	    public static byte[] toBytes(String str) {
	        try {
	            // UTF-8 is a standard charset on every Java platform, so the fallback to the
	            // default charset is not expected to run.
	            return str.getBytes("UTF-8");
	        } catch (java.io.UnsupportedEncodingException e) {
	            return str.getBytes();
	        }
	    }

	    public static String formatTime(long millis, String pattern) {
	        // A new SimpleDateFormat is made per call, so no formatter instance is shared between
	        // threads; SimpleDateFormat is not thread safe.
	        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
	    }

	    /** Text without face markup ("[name]" tags). */
	    public static boolean isPlainText(String text) {
	        if (text == null) return true;
	        int open = text.indexOf('[');
	        // Only a '[' followed later by a ']' counts as markup: "a[b" and "a]b[" are plain,
	        // "[smile]" is not.
	        return open == -1 || text.indexOf(']', open) == -1;
	    }
}
