package com.ralreno.oncon.jobs;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/** The second account of an IM job: a plain Smack client (TLS 1.2, as the app's) on the XMPP stand-in, keeping what it receives. */
final class ImPeer implements AutoCloseable {

    final XMPPTCPConnection connection;
    final List<Message> received = new CopyOnWriteArrayList<>();

    ImPeer(String user, String password) throws Exception {
        String domain = System.getProperty("app.im.domain", "im.chat.example");
        SSLContext tls = SSLContext.getInstance("TLSv1.2");
        tls.init(null, null, null);
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(domain).setHost("localhost")
                .setPort(Integer.parseInt(System.getProperty("app.im.port", "5222")))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCustomSSLContext(tls)
                .setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                .setUsernameAndPassword(user, password).setResource("peer").build());
        connection.setReplyTimeout(60000); // a loaded machine answers the login slowly
        connection.addAsyncStanzaListener(s -> received.add((Message) s), s -> s instanceof Message);
        try {
            connection.connect().login();
        } catch (SmackException.SmackWrappedException e) {
            // Now and then the parser takes the restarted stream's XML declaration for a processing
            // instruction and the connection fails: connect once more.
            connection.instantShutdown();
            connection.connect().login();
        }
    }

    /** Sends a 1:1 text with the given stanza id. */
    void send(String to, String id, String body) throws Exception {
        Message m = new Message(JidCreate.from(to + "@" + connection.getXMPPServiceDomain()), body);
        m.setType(Message.Type.chat);
        m.setStanzaId(id);
        connection.sendStanza(m);
    }

    /** The bodies received so far. */
    boolean got(String body) {
        for (Message m : received) {
            if (body.equals(m.getBody())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        connection.instantShutdown();
    }
}
