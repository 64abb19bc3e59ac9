package com.ralreno.oncon.api.core.im.packet;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.util.ArrayList;

/**
 * @成员扩展: &lt;x xmlns="jabber:x:oncon_at"&gt;&lt;at&gt;id&lt;/at&gt;...&lt;/x&gt;
 */
public class AtPacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_at";
    public static final String ITEM = "at";

    public ArrayList<String> atList;

    public AtPacket(ArrayList<String> atList) {
        this.atList = atList;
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
        xml.rightAngleBracket();
        for (String id : atList) {
            xml.element(ITEM, id);
        }
        xml.closeElement(this);
        return xml;
    }

    /** The ids the message mentions, or null when it mentions nobody. */
    public static ArrayList<String> getAtIdByMessage(Message message) {
        AtPacket packet = (AtPacket) message.getExtension(ELEMENT, NAMESPACE);
        return packet == null ? null : packet.atList;
    }
}
