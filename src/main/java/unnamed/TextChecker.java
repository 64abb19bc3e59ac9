package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/**
 * Checks on the text of chat messages: empty texts, and the texts that stand for a video call or
 * a video-conference invitation (they begin with the app's label for it), which the message
 * lists show in their own way.
 */
public class TextChecker {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    private static boolean startsWithLabel(String text, int labelRes) {
        if (isBlank(text)) {
            return false;
        }
        String label = MyApplication.getApplicationInstance().getString(labelRes);
        return text.trim().startsWith(label);
    }

    public static boolean isVideoPhoneText(String text) {
        return startsWithLabel(text, R.string.im_videophone_2);
    }

    public static boolean isVideoPhoneCall(String text) {
        return isVideoPhoneText(text);
    }

    public static boolean isVideoConfText(String text) {
        return startsWithLabel(text, R.string.video_conf_invite2);
    }

    public static boolean isVideoConfMessage(String text) {
        return isVideoConfText(text);
    }

    public static boolean isConfMessage(String text) {
        return isVideoConfText(text);
    }

    /** A text that stands for a call or conference rather than for words typed by a person. */
    public static boolean isSpecialText(String text) {
        return isVideoPhoneText(text) || isVideoConfText(text);
    }
}
