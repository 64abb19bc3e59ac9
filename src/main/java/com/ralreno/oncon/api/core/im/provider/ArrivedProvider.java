package com.ralreno.oncon.api.core.im.provider;

import com.ralreno.oncon.api.core.im.packet.ArrivedPacket;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the text of the ArrivedPacket extension.
 */
public class ArrivedProvider extends ExtensionElementProvider<ArrivedPacket> {

    @Override
    public ArrivedPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
        return new ArrivedPacket(PacketParserUtils.parseElementText(parser));
    }
}
