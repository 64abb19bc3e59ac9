package com.ralreno.oncon.api.core.im.provider;

import com.ralreno.oncon.api.core.im.packet.PushPacket;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the encode attribute of the push extension.
 */
public class PushProvider extends ExtensionElementProvider<PushPacket> {
    @Override
    public PushPacket parse(XmlPullParser parser, int initialDepth) throws Exception {
        return new PushPacket(parser.getAttributeValue("", "encode"));
    }
}
