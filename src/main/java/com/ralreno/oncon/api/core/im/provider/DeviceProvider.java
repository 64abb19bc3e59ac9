package com.ralreno.oncon.api.core.im.provider;

import com.ralreno.oncon.api.core.im.packet.DevicePacket;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the text of the DevicePacket extension.
 */
public class DeviceProvider extends ExtensionElementProvider<DevicePacket> {

    @Override
    public DevicePacket parse(XmlPullParser parser, int initialDepth) throws Exception {
        return new DevicePacket(PacketParserUtils.parseElementText(parser));
    }
}
