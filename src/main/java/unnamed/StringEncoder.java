package unnamed;

import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Turns account strings into XMPP addresses (jxmpp JidCreate); a malformed one gives ChatException.
 */
public class StringEncoder {

    /** An empty string names no address and gives null. */
    public static EntityBareJid encode(String jid) throws ChatException {
        if (jid == null || jid.length() == 0) {
            return null;
        }
        try {
            return JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
            throw new ChatException(jid, e);
        }
    }

    public static EntityBareJid toJid(String jid) throws ChatException {
        try {
            return JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
            throw new ChatException(jid, e);
        }
    }

    public static DomainBareJid toDomainName(String domain) throws ChatException {
        try {
            return JidCreate.domainBareFrom(domain);
        } catch (XmppStringprepException e) {
            throw new ChatException(domain, e);
        }
    }
}
