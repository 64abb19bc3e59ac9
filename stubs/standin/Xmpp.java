package standin;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.util.dns.javax.JavaxResolver;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's XMPP server: Apache Vysper (with MUC on conference.DOMAIN) on this machine,
 * on the port of the "app.im.port" setting (5222 unless set), for the domain of "app.im.domain"
 * ("im.chat.example" unless set). Its users are the Store's accounts (IM name "username", password
 * "imPassword", and those that register meanwhile). It offers STARTTLS with a certificate made at start by keytool, which this JVM then
 * trusts (javax.net.ssl.trustStore, and a default hostname verifier that checks the certificate's
 * names as a device's does). The JVM has no device DNS, so Smack resolves host names through the
 * JDK (JavaxResolver) instead of MiniDNS. Like the app's server, it answers each 1:1 message it takes
 * with "server_feedback_msg" and hands the receiver's "m1_feedback_msg" on as
 * "server_feedback_client_msg" (arrived, or read with subtype=1). A group message to a room that is
 * a group of the Store (ImGroupRequests) goes from the room, with the sender's name as nick, to every
 * member, the sender included, as the app's server hands group messages to members who never join
 * (the members' read feedback to the room stays with the server). The group service's notices
 * (from 901@DOMAIN, such as "members invited") go to members' signed-in resources through notice().
 * Each message with a body that it relays carries the server's time as its delay stamp.
 */
final class Xmpp {

    static final String SERVER_FEEDBACK = "server_feedback_msg@@@ralreno-oncon@@@v1.0";
    static final String CLIENT_FEEDBACK = "server_feedback_client_msg@@@ralreno-oncon@@@v1.0";

    private static XMPPServer server;
    private static AccountManagement accounts;

    private Xmpp() {
    }

    @SuppressWarnings("unchecked")
    static synchronized void start() throws Exception {
        String domain = System.getProperty("app.im.domain", "im.chat.example");
        int port = Integer.parseInt(System.getProperty("app.im.port", "5222"));
        File keys = certificate(domain);
        StorageProviderRegistry registry = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) registry.retrieve(AccountManagement.class);
        JSONArray list = Store.list("accounts");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            accounts.addUser(EntityImpl.parse(a.getString("username") + "@" + domain), a.getString("imPassword"));
        }
        server = new XMPPServer(domain);
        server.setStorageProviderRegistry(registry);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(port);
        server.addEndpoint(endpoint);
        server.setTLSCertificateInfo(keys, "standin");
        server.start();
        server.addModule(new MUCModule("conference"));
        DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) server.getServerRuntimeContext();
        // the JDK's TLS, not a provider that the host put first (Robolectric's Conscrypt spins MINA's SslFilter)
        context.setTlsContextFactory(() -> {
            KeyStore store = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(keys)) {
                store.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(store, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        });
        Field relay = DefaultServerRuntimeContext.class.getDeclaredField("stanzaRelay");
        relay.setAccessible(true);
        relay.set(context, new Feedback((StanzaRelay) relay.get(context), context.getServerEnitity()));
        Field components = DefaultServerRuntimeContext.class.getDeclaredField("componentMap");
        components.setAccessible(true);
        for (Map.Entry<String, Component> e : ((Map<String, Component>) components.get(context)).entrySet()) {
            e.setValue(new GroupRooms(e.getValue(), context));
        }

        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                Certificate[] chain = session.getPeerCertificates();
                for (List<?> name : ((X509Certificate) chain[0]).getSubjectAlternativeNames()) {
                    if (host.equalsIgnoreCase(String.valueOf(name.get(1)))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // no names: no match
            }
            return false;
        });
        // the JDK's TLS for the app too: MINA's SslFilter never starts TLS with a Conscrypt client
        Security.removeProvider("Conscrypt");
        SmackConfiguration.getVersion();
        JavaxResolver.setup();
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Makes an account registered while the server runs one of its users (IM name and password). */
    static synchronized void addUser(String username, String imPassword) throws Exception {
        if (server != null) {
            accounts.addUser(EntityImpl.parse(username + "@" + server.getServerRuntimeContext().getServerEnitity().getDomain()), imPassword);
        }
    }

    /** Sends a chat message from the group service 901@DOMAIN to each signed-in resource of user (the server's group notices). */
    static synchronized void notice(String user, String body) {
        if (server == null) {
            return;
        }
        DefaultServerRuntimeContext context = (DefaultServerRuntimeContext) server.getServerRuntimeContext();
        String domain = context.getServerEnitity().getDomain();
        Entity member = new EntityImpl(user, domain, null);
        for (String resource : context.getResourceRegistry().getBoundResources(member, false)) {
            Entity to = new EntityImpl(member, resource);
            Feedback relay = (Feedback) context.getStanzaRelay();
            try {
                relay.relay.relay(to, relay.stamped(Feedback.message(new EntityImpl("901", domain, null), to,
                        "n" + System.nanoTime(), body)), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
            } catch (DeliveryException e) {
                // gone meanwhile
            }
        }
    }

    /** A key pair with a self-signed certificate for domain and this machine, made by keytool. */
    private static File certificate(String domain) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-xmpp-" + ProcessHandle.current().pid());
        dir.mkdirs();
        File keys = new File(dir, "keys.jks");
        if (!keys.exists()) {
            String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "30", "-dname", "CN=" + domain,
                    "-ext", "SAN=dns:" + domain + ",dns:localhost,ip:127.0.0.1",
                    "-keystore", keys.getPath(), "-storetype", "JKS", "-storepass", "standin",
                    "-keypass", "standin").redirectErrorStream(true).start();
            byte[] out = p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool: " + new String(out));
            }
        }
        return keys;
    }

    /** The MUC service, except that it hands the messages to a Store group's room to the group's members. */
    private static final class GroupRooms implements Component, StanzaProcessor {
        private final Component muc;
        private final DefaultServerRuntimeContext context;

        GroupRooms(Component muc, DefaultServerRuntimeContext context) {
            this.muc = muc;
            this.context = context;
        }

        @Override
        public String getSubdomain() {
            return muc.getSubdomain();
        }

        @Override
        public StanzaProcessor getStanzaProcessor() {
            return this;
        }

        @Override
        public void processStanza(ServerRuntimeContext runtime, SessionContext session, Stanza stanza,
                                  SessionStateHolder state) {
            Entity room = stanza.getTo();
            JSONObject group = room == null || room.getNode() == null ? null : ImGroupRequests.group(room.getNode());
            Entity from = stanza.getFrom() != null ? stanza.getFrom() : session == null ? null : session.getInitiatingEntity();
            if (group == null || !"message".equals(stanza.getName())
                    || !"groupchat".equals(stanza.getAttributeValue("type")) || from == null) {
                muc.getStanzaProcessor().processStanza(runtime, session, stanza, state);
                return;
            }
            String sender = from.getNode();
            String body = Feedback.body(stanza);
            // only members speak; a member's read feedback stays with the server
            if (ImGroupRequests.roleOf(group, sender) == null || body == null || body.startsWith("m1_feedback_msg@@@")) {
                return;
            }
            Entity nick = new EntityImpl(room.getNode(), room.getDomain(), sender);
            JSONArray members = group.optJSONArray("memberlist");
            for (int i = 0; i < members.length(); i++) {
                Entity member = new EntityImpl(members.optJSONObject(i).optString("userJID"),
                        context.getServerEnitity().getDomain(), null);
                // a group message goes to each signed-in resource (a bare JID takes no groupchat)
                for (String resource : context.getResourceRegistry().getBoundResources(member, false)) {
                    Entity to = new EntityImpl(member, resource);
                    try {
                        context.getStanzaRelay().relay(to, StanzaBuilder.createForwardStanza(stanza, nick, to),
                                IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                    } catch (DeliveryException e) {
                        // gone meanwhile
                    }
                }
            }
        }

        @Override
        public void processTLSEstablished(SessionContext session, SessionStateHolder state) {
            muc.getStanzaProcessor().processTLSEstablished(session, state);
        }
    }

    /** The server's relay, which stamps the messages and also sends the app's delivery feedback for 1:1 messages. */
    private static final class Feedback implements StanzaRelay {
        private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(ZoneOffset.UTC);
        private final StanzaRelay relay;
        private final Entity server;

        Feedback(StanzaRelay relay, Entity server) {
            this.relay = relay;
            this.server = server;
        }

        @Override
        public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy failure) throws DeliveryException {
            Entity from = stanza.getFrom();
            String body = body(stanza);
            if (body != null && stanza.getInnerElementsNamed("delay").isEmpty()) {
                stanza = stamped(stanza);
            }
            boolean chat = "message".equals(stanza.getName()) && "chat".equals(stanza.getAttributeValue("type"))
                    && from != null && from.getNode() != null && server.getDomain().equals(receiver.getDomain())
                    && receiver.getNode() != null;
            if (!chat || body == null) {
                relay.relay(receiver, stanza, failure);
                return;
            }
            String id = stanza.getAttributeValue("id");
            if (body.startsWith("m1_feedback_msg@@@")) {
                String answer = body.endsWith("|||subtype=1") ? CLIENT_FEEDBACK + "|||subtype=1" : CLIENT_FEEDBACK;
                relay.relay(receiver, message(from.getBareJID(), receiver, id, answer), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
                return;
            }
            relay.relay(receiver, stanza, failure);
            relay.relay(from, message(receiver.getBareJID(), from, id, SERVER_FEEDBACK), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        }

        /**
         * The message with the server's time as its urn:xmpp:delay stamp, which the app takes as the send
         * time. The app moves a stamp from China's time (GMT+8) to the device's zone
         * (TimeUtils.getStringByTime), so the stamp carries that difference, this machine's zone being the device's.
         */
        private Stanza stamped(Stanza stanza) {
            long now = System.currentTimeMillis();
            long time = now + TimeZone.getTimeZone("GMT+08:00").getOffset(now) - TimeZone.getDefault().getOffset(now);
            return StanzaBuilder.createClone(stanza, true, null).startInnerElement("delay", "urn:xmpp:delay")
                    .addAttribute("from", server.getDomain()).addAttribute("stamp", STAMP.format(Instant.ofEpochMilli(time)))
                    .endInnerElement().build();
        }

        private static Stanza message(Entity from, Entity to, String id, String body) {
            StanzaBuilder b = StanzaBuilder.createMessageStanza(from, to, MessageStanzaType.CHAT, null, body);
            if (id != null) {
                b.addAttribute("id", id);
            }
            return b.build();
        }

        private static String body(Stanza stanza) {
            for (XMLElement e : stanza.getInnerElementsNamed("body")) {
                XMLText text = e.getInnerText();
                return text == null ? "" : text.getText().trim();
            }
            return null;
        }
    }
}
