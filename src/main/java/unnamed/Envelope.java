/*
 * Holds one outgoing message as a header and body pair; ReconnectSender reads the header's id and
 * sends both.
 */
package unnamed;

/**
 * 发送消息数据包
 *
 */
public class Envelope {

    /**
     * 消息头
     */
    public MessageQueue header;

    /**
     * 消息体
     */
    public MessageBody body;

    public Envelope(MessageQueue header, MessageBody body) {
        this.header = header;
        this.body = body;
    }

    public MessageQueue getHeader() {
        return header;
    }

    public MessageBody getBody() {
        return body;
    }
}
