package unnamed;

import org.jxmpp.stringprep.XmppStringPrepUtil;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Stringprep of a resource part (nicknames).
 */
public class NamePrep {
    public static String prepare(String s) throws ChatException {
        try {
            return XmppStringPrepUtil.resourceprep(s);
        } catch (XmppStringprepException e) {
            throw new ChatException(s, e);
        }
    }
}
