package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.widget.lockpattern.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture lock pattern. Only a SHA-256 hash of the pattern is stored; the cells are
 * written as the digits of their index (row * 3 + column), e.g. "0125".
 */
public class LockPatternStore {

    public static final String PREFS_NAME = "lock_pattern";
    public static final String KEY_PATTERN = "pattern";

    public SharedPreferences sp;

    public LockPatternStore(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The digits of the pattern's cells, in drawing order. */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                sb.append(cell.getRow() * 3 + cell.getColumn());
            }
        }
        return sb.toString();
    }

    public static String toPatternString(List<LockPatternView.Cell> pattern) {
        return patternToString(pattern);
    }

    static String hash(String pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored (hashed) pattern; "" when none is set. */
    public String getSavedPattern() {
        return sp.getString(KEY_PATTERN, "");
    }

    public String getPattern() {
        return getSavedPattern();
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        savePatternString(hash(patternToString(pattern)));
    }

    /** Puts back a stored value as returned by getSavedPattern. */
    public void savePatternString(String stored) {
        sp.edit().putString(KEY_PATTERN, stored).apply();
    }

    /** 1 when the pattern is the saved one, 0 when not, -1 when no pattern is saved. */
    public int checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = getSavedPattern();
        if (saved.length() == 0) {
            return -1;
        }
        return saved.equals(hash(patternToString(pattern))) ? 1 : 0;
    }

    /** 1 when the pattern is the saved one, else 0. */
    public int verifyPattern(List<LockPatternView.Cell> pattern) {
        return checkPattern(pattern) == 1 ? 1 : 0;
    }

    public void clear() {
        sp.edit().remove(KEY_PATTERN).apply();
    }
}
