package unnamed;

import com.ralreno.oncon.data.BusiCard;

import java.util.Comparator;

/**
 * Orders business cards by the pinyin of the name.
 */
public class CardComparator implements Comparator<BusiCard> {

    @Override
    public int compare(BusiCard lhs, BusiCard rhs) {
        String l = lhs.pinyin != null ? lhs.pinyin : PinyinUtil.toPinyin(lhs.name);
        String r = rhs.pinyin != null ? rhs.pinyin : PinyinUtil.toPinyin(rhs.name);
        return l.compareTo(r);
    }
}
