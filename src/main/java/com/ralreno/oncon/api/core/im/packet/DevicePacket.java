package com.ralreno.oncon.api.core.im.packet;

import com.ralreno.oncon.api.SIXmppMessage;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * 终端类型扩展: &lt;x xmlns="jabber:x:oncon_devicetype"&gt;android&lt;/x&gt;
 */
public class DevicePacket implements ExtensionElement {

    public static final String ELEMENT = "x";
    public static final String NAMESPACE = "jabber:x:oncon_devicetype";
    public static final String ANDROID = "android";

    public String devicetype;

    /** The device of this client. */
    public DevicePacket() {
        this(ANDROID);
    }

    public DevicePacket(String devicetype) {
        this.devicetype = devicetype;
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
        xml.escape(devicetype);
        xml.closeElement(this);
        return xml;
    }

    /** The sender's device; a message without the extension comes from an unknown device. */
    public static SIXmppMessage.Device getDeviceIdByMessage(Message message) {
        DevicePacket packet = (DevicePacket) message.getExtension(ELEMENT, NAMESPACE);
        if (packet != null && ANDROID.equalsIgnoreCase(packet.devicetype)) {
            return SIXmppMessage.Device.DEVICE_ANDROID;
        }
        return SIXmppMessage.Device.DEVICE_UNKNOWN;
    }
}
