package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * &lt;push xmlns="urn:xmpp:push" encode="base64"/&gt;: how the message body is encoded.
 */
public class PushPacket implements ExtensionElement {
    public static final String ELEMENT = "push";
    public static final String NAMESPACE = "urn:xmpp:push";
    public String encode;

    public PushPacket(String encode) {
        this.encode = encode;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute("encode", encode);
        xml.closeEmptyElement();
        return xml;
    }
}
