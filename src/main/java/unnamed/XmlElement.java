/*
 * Builds XML text from a tree of elements. Attributes accumulate in one string, children are kept
 * in a list created on the first add, and toString renders the element and its descendants
 * recursively.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public class XmlElement {

    public String tagName;

    public String text;

    public StringBuffer attributes;

    public ArrayList<XmlElement> children;

    public XmlElement(String tagName) {
        this.tagName = tagName;
        setText("");
    }

    public XmlElement(String tagName, String text) {
        this.tagName = tagName;
        setText(text);
    }

    /**
     * 添加属性
     *
     * @param attName  属性名
     * @param attValue 属性值
     */
    public void addAttribute(String attName, String attValue) {
        if (attributes == null) {
            attributes = new StringBuffer();
        }

        // Each call appends a space-led name="value" pair exactly as given, e.g. id and 7 add
        // id="7".
        attributes.append(' ').append(attName).append("=\"").append(attValue).append('"');
    }

    public void addChild(XmlElement c) {
        if (children == null) {
            children = new ArrayList<XmlElement>();
        }
        children.add(c);
    }

    public void clearChildren() {
        if (children != null) {
            children.clear();
            // Nulling the list makes toString render the text again.
            children = null;
        }
    }

    @Override
    public final String toString() {
        StringBuffer sbuf = new StringBuffer();
        // With children present, the text is not written. For example, a with text x renders
        // <a>x</a>, but after adding child b it renders <a><b></b></a>, and a null text is written
        // as the word null.
        if (children == null) {//没有子节点或者节点内容是字符串形式的
            sbuf.append('<').append(tagName).append(attributes == null ?
                    "" : attributes.toString()).append('>').append(getText()).append("</").append(tagName).append('>');
        } else {//有子节点
            sbuf.append('<').append(tagName).append(attributes == null ?
                    "" : attributes.toString()).append('>');
            Iterator<XmlElement> elt = children.iterator();
            while (elt.hasNext()) {
                sbuf.append(elt.next().toString());
            }

            sbuf.append("</").append(tagName).append('>');
        }

        return sbuf.toString();
    }

    public final void setText(String s) {
        text = s;
    }

    public final String getText() {
        return text;
    }


}
