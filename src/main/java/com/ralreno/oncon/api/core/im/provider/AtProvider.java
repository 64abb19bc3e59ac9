package com.ralreno.oncon.api.core.im.provider;

import com.ralreno.oncon.api.core.im.packet.AtPacket;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Collects the &lt;at&gt; ids of the AtPacket extension.
 */
public class AtProvider extends ExtensionElementProvider<AtPacket> {

    @Override
    public AtPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
        ArrayList<String> ids = new ArrayList<String>();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG && AtPacket.ITEM.equals(parser.getName())) {
                ids.add(parser.nextText());
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            }
        }
        return new AtPacket(ids);
    }
}
