package unnamed;

import java.text.ParseException;
import java.util.Date;

import org.jxmpp.util.XmppDateTime;

/**
 * ISO 8601 / XEP-0082 time stamps, as the push "delay" field carries them.
 */
public class DateParser {

    public static Date parseIso(String stamp) throws ParseException {
        return XmppDateTime.parseDate(stamp);
    }
}
