package unnamed;

import java.util.Comparator;

/**
 * Orders member rows (id, display name, pinyin, index letter) by their pinyin, then by name.
 */
public class PinyinComparator implements Comparator<Object[]> {

    @Override
    public int compare(Object[] lhs, Object[] rhs) {
        int r = String.valueOf(lhs[2]).compareTo(String.valueOf(rhs[2]));
        if (r == 0) {
            r = String.valueOf(lhs[1]).compareTo(String.valueOf(rhs[1]));
        }
        return r;
    }
}
