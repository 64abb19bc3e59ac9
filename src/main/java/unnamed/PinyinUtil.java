package unnamed;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names, for sorting contacts and for their index letters: each Han character
 * becomes its syllable without tone mark, in lower case ("张三" gives "zhangsan"); other
 * characters are kept, letters in lower case.
 */
public class PinyinUtil {

    private static Transliterator transliterator;

    private static synchronized Transliterator get() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                sb.append(get().transliterate(ch).trim());
            } else {
                sb.append(ch.toLowerCase());
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    /** The pinyin of a single character (or of a text, the same way as toPinyin). */
    public static String getPinyin(String text) {
        return toPinyin(text);
    }
}
