package com.ralreno.oncon.api.core.im.provider;

import com.ralreno.oncon.api.core.im.packet.ActivePacket;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the text of the ActivePacket extension.
 */
public class ActiveProvider extends ExtensionElementProvider<ActivePacket> {

    @Override
    public ActivePacket parse(XmlPullParser parser, int initialDepth) throws Exception {
        return new ActivePacket(PacketParserUtils.parseElementText(parser));
    }
}
