package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a request message: a name, attributes, and either a text value or child
 * elements. toString() gives the XML text, with the text and attribute values escaped.
 */
public class XmlNode {

    public final String name;
    public String value;
    public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    public final List<XmlNode> children = new ArrayList<XmlNode>();

    public XmlNode(String name) {
        this(name, null);
    }

    public XmlNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void addChild(XmlNode child) {
        children.add(child);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
        }
        sb.append('>');
        if (value != null) {
            sb.append(escape(value));
        }
        for (XmlNode child : children) {
            sb.append(child.toString());
        }
        sb.append("</").append(name).append('>');
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
