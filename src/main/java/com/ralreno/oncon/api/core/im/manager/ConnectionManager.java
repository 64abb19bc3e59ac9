/*
 * Keeps one Smack XMPP TCP connection for the IM layer and reports its state to the registered
 * SIXmppConnectionListener objects. login and startHeartBeat store the account, call
 * initConnection to build a connection and register its stanza filters and listeners, then call
 * mConnectionConnect. The ConnectionListener added in initConnection carries the flow onward:
 * connected triggers mConnectionLogin, and authenticated reports success to the most recent
 * IMLoginListener. Every state change goes through notifyStatusChanged, which stores -1, 0, 1 or 2
 * in mConnectionStatus and tells listeners only when the value actually changes. logout reverses
 * the setup, and initConnection must run before any connect, because mConnectionConnect uses
 * mConnection as it is.
 */
package com.ralreno.oncon.api.core.im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppConnectionListener;
import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.filter.ChatPacketFilter;
import com.ralreno.oncon.api.core.im.filter.From900PacketFilter;
import com.ralreno.oncon.api.core.im.filter.From901PacketFilter;
import com.ralreno.oncon.api.core.im.filter.GroupChatPacketFilter;
import com.ralreno.oncon.api.core.im.listener.ChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupChatPacketListener;
import com.ralreno.oncon.api.core.im.listener.GroupSubjectPacketListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.listener.IMLoginoutListener;
import com.ralreno.oncon.api.core.im.listener.IMLogoutListener;
import com.ralreno.oncon.api.core.im.listener.ManageMsgDealListener;
import com.ralreno.oncon.api.core.im.listener.ReceiveIQPacketListener;
import com.ralreno.oncon.api.core.im.listener.SendIQPacketListener;
import com.ralreno.oncon.api.core.im.provider.ActiveProvider;
import com.ralreno.oncon.api.core.im.provider.ArrivedProvider;
import com.ralreno.oncon.api.core.im.provider.AtProvider;
import com.ralreno.oncon.api.core.im.provider.DelayInfoProvider;
import com.ralreno.oncon.api.core.im.provider.DeviceProvider;
import com.ralreno.oncon.api.core.im.provider.PushProvider;
import com.ralreno.oncon.api.util.IMDebugger;

import java.io.IOException;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.android.AndroidSmackInitializer;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.debugger.SmackDebuggerFactory;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithSubjectFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ByteUtils;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.provider.MUCAdminProvider;
import org.jivesoftware.smackx.muc.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.muc.provider.MUCUserProvider;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;

import unnamed.ChatException;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.stringprep.XmppStringprepException;
import unnamed.NetworkUtils2;
import unnamed.StringEncoder;

/**
 * Process-wide singleton reached through getInstance; all callers share its connection, account
 * and status fields.
 */
public class ConnectionManager extends BaseManager {
    /**
     * Credentials for the current session; the getters below turn a null account or an empty value
     * into "".
     */
    public SIXmppAccout account;
    /**
     * Rebuilt by initConnection whenever username, password or resource no longer match, and set
     * to null by logout; callers must check for null.
     */
    public XMPPTCPConnection mConnection = null;
    /**
     * Created lazily by getInstance, with obj as the lock.
     */
    public static ConnectionManager instance = null;
    /**
     * Changed only through setConnectionErrorCode; nothing else here writes it.
     */
    public int mConnectionErrorCode;
    public PingFailedListener pingFailedListener;
    /**
     * Set true by login and cleared in the finally block of mConnectionConnect or on login's early
     * returns; while it is true, a second login reports success at once.
     */
    public boolean isLogining = false;
    /**
     * Read by timeDelay to choose a retry delay and reset to 0 after each successful
     * authentication.
     */
    public int connTimes = 0;
    /**
     * Starts at -1; notifyStatusChanged then sets 0 after authentication, 1 after a failure and 2
     * while a connect is under way.
     */
    public AtomicInteger mConnectionStatus = new AtomicInteger(-1);
    /**
     * Guards the one-time registration of static Smack providers so that rebuilding the connection
     * does not repeat it.
     */
    public AtomicBoolean initSmack = new AtomicBoolean(false);
    public static final Object obj = new Object();
    /**
     * The authenticated callback reports to this field, so a later login call replaces the
     * listener that an earlier connect attempt will notify.
     */
    public IMLoginListener imLoginListener;
    public static final String TAG = "ConnectionManager";
    /**
     * Each filter and listener pair below is created in initListener, attached to the connection
     * in initConnection and detached in logout.
     */
    public StanzaFilter mChatFilter;
    public StanzaListener mChatListener;
    public StanzaFilter mGroupChatFilter;
    public StanzaListener mGroupChatListener;

    public StanzaFilter mFrom900Filter;
    public StanzaListener mFrom900Listener;

    public StanzaFilter mFrom901Filter;
    public StanzaListener mFrom901Listener;

    public StanzaFilter mSendIQFilter;
    public StanzaListener mSendIQListener;

    public StanzaFilter mRecvIQFilter;
    public StanzaListener mRecvIQListener;

    public StanzaFilter mGroupSubjectFilter;
    public StanzaListener mGroupSubjectListener;

    /**
     * Double-checked creation, so later calls skip the lock once instance is set.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (obj) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }

        }
        return instance;
    }

    private SIXmppAccout getAccount() {
        return account;
    }

    public XMPPConnection getConnection() {
        return mConnection;
    }

    public int getConnectionErrorCode() {
        return mConnectionErrorCode;
    }

    public int getConnectionStatus() {
        return mConnectionStatus.get();
    }

    /**
     * Gives "" instead of null when no account is set or its group nickname is empty.
     */
    public String getIMNameInGroup() {
        SIXmppAccout account = getAccount();
        if (account != null
                && !TextUtils.isEmpty(account.getIMNameInGroup())) {
            return account.getIMNameInGroup();
        }
        return "";
    }

    private String getPassword() {
        SIXmppAccout account = getAccount();
        if (account != null
                && !TextUtils.isEmpty(account.getPassword())) {
            return account.getPassword();
        }
        return "";
    }

    public String getResouce() {
        SIXmppAccout account = getAccount();
        if (account != null
                && !TextUtils.isEmpty(account.getResouce())) {
            return account.getResouce();
        }
        return "";
    }

    public String getUsername() {
        SIXmppAccout account = getAccount();
        if (account != null
                && !TextUtils.isEmpty(account.getUsername())) {
            return account.getUsername();
        }
        return "";
    }

    /**
     * Reads a flag that setConflict keeps in the private "oncon_im" preferences; it is false if
     * the flag was never written.
     */
    public boolean isConflict() {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "oncon_im", Context.MODE_PRIVATE);
        return prefs.getBoolean("oncon_im_isconflict", false);
    }

    /**
     * A socket that is open but not yet authenticated counts as not connected, so login and
     * sendPacket treat that state as offline.
     */
    public boolean isConnected() {
        return mConnection != null && mConnection.isConnected()
                && mConnection.isAuthenticated();
    }

    /**
     * Each call makes a fresh NetworkUtils2 from the inherited context.
     */
    public boolean isMobileOn() {
        NetworkUtils2 networkUtils = new NetworkUtils2(mContext);
        return networkUtils.isMobileConnected();
    }

    public boolean isPhoneIdle() {
        NetworkUtils2 networkUtils = new NetworkUtils2(mContext);
        return networkUtils.isCallIdle();
    }


    public boolean isWifiOn() {
        NetworkUtils2 networkUtils = new NetworkUtils2(mContext);
        return networkUtils.isWifiConnected();
    }

    /**
     * The host is checked before the account is stored. With an empty host, status becomes 1,
     * isLogining is cleared and HOST_MISSINFO goes to the listener.
     */
    public void login(SIXmppAccout accout, IMLoginListener imLoginListener) {
        this.imLoginListener = imLoginListener;
        if (TextUtils.isEmpty(accout.host)) {
            notifyStatusChanged(1);
            isLogining = false;
            loginoutError(imLoginListener, IMLoginoutListener.ERRORCODE.HOST_MISSINFO);
            return;
        }
        // The account is stored and ThirdIMCore is initialised even when a login is already
        // running, so that login's later steps use the new credentials.
        setAccount(accout);
        ThirdIMCore.init(mContext, accout.getUsername());
        //判断是否正在登录
        if (isLogining) {
            loginoutSuccess(imLoginListener);
            return;
        }
        isLogining = true;
        // With no username or password, status becomes 1 and ACCOUNT_MISSINFO is returned.
        if (accout == null
                || TextUtils.isEmpty(accout.getUsername())
                || TextUtils.isEmpty(accout.getPassword())) {
            notifyStatusChanged(1);
            isLogining = false;
            loginoutError(imLoginListener, IMLoginoutListener.ERRORCODE.ACCOUNT_MISSINFO);
            return;
        }
        // An authenticated connection is reused: status becomes 0, the retry counter resets and
        // success is reported without reconnecting.
        if (isConnected()) {
            notifyStatusChanged(0);
            connTimes = 0;
            loginoutSuccess(imLoginListener);
            isLogining = false;
            return;
        }



        // initConnection keeps the existing connection when the credentials match. connect then
        // blocks the calling thread, and the outcome arrives through the ConnectionListener
        // callbacks.
        ConnectionManager.this.initConnection();
        ConnectionManager.this.mConnectionConnect();
    }

    //退出
    public void logout(boolean clearAccount, IMLogoutListener imLogoutListener) {
        try {
            if (mConnection != null) {
                setReconnectEnabled(false);
                try {
                    // The alarm-based server ping is stopped before the connection goes; any
                    // failure is only logged so teardown can go on.
                    ServerPingWithAlarmManager.onDestroy();
                } catch (Throwable e) {
                    Log.logThrowable(e);
                }

                if (pingFailedListener != null) {
                    PingManager.getInstanceFor(mConnection).unregisterPingFailedListener(pingFailedListener);
                }
                if (mSendIQListener != null) {
                    mConnection.removeAsyncStanzaListener(mSendIQListener);
                }

                if (mRecvIQListener != null) {
                    mConnection.removeAsyncStanzaListener(mRecvIQListener);
                }
                // Chat and group-chat listeners are stopped before they are removed from the
                // connection.
                if (mChatListener != null) {
                    ((ChatPacketListener) mChatListener).stop();
                    mConnection.removeAsyncStanzaListener(mChatListener);
                }
                if (mGroupChatListener != null) {
                    ((GroupChatPacketListener) mGroupChatListener).stop();
                    mConnection.removeAsyncStanzaListener(mGroupChatListener);
                }

                if (mFrom900Listener != null) {
                    mConnection.removeAsyncStanzaListener(mFrom900Listener);
                }

                if (mFrom901Listener != null) {
                    mConnection.removeAsyncStanzaListener(mFrom901Listener);
                }

                if (mGroupSubjectListener != null) {
                    mConnection.removeAsyncStanzaListener(mGroupSubjectListener);
                }

                // A graceful disconnect is tried only when the link is up and the network is
                // reachable; instantShutdown below then always closes what is left.
                if (mConnection.isConnected()) {
                    synchronized (mConnection) {
                        if (NetworkUtils2.isNetworkAvailable(mContext)) {
                            mConnection.disconnect();
                        }
                    }
                }
                mConnection.instantShutdown();
            }
            // Cleared even when no connection existed, so a later initConnection always builds a
            // fresh one.
            mConnection = null;

            // Success is reported once the shared chat managers are cleared; any exception above
            // reports ERROR instead.
            SIChatManager.getInstance().clear();
            loginoutSuccess(imLogoutListener);
        } catch (Exception e) {
            Log.logThrowable(e);
            loginoutError(imLogoutListener, IMLoginoutListener.ERRORCODE.ERROR);
        } finally {
            // Runs whether teardown worked or not: with clearAccount true, the database is closed
            // and the account dropped, and the getters then return "".
            try {
                Log.logWithTag(TAG, "logout " + clearAccount);
                if (clearAccount) {
                    IMDataDB.getInstance().close();
                    setAccount(null);
                }
            } catch (Throwable e) {
                Log.logThrowable(e);
            }
        }
    }

    /**
     * Shorthand for a status change with an empty error text.
     */
    public synchronized void notifyStatusChanged(int conStatus) {
        notifyStatusChanged(conStatus, "");
    }

    /**
     * Stanzas are dropped without notice when not authenticated; a NotConnectedException during
     * sending calls wakeupHeartBeat to try to restore the link.
     */
    public void sendPacket(Stanza stanza) {
        if (isConnected()) {
            try {
                mConnection.sendStanza(stanza);
            } catch (SmackException.NotConnectedException e) {
                Log.logThrowable(e);
                wakeupHeartBeat();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * commit writes the flag synchronously before returning, so isConflict sees the new value at
     * once.
     */
    public void setConflict(boolean isConflict) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "oncon_im", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("oncon_im_isconflict", isConflict);
        editor.commit();
    }

    public void setConnectionErrorCode(int mConnectionErrorCode) {
        this.mConnectionErrorCode = mConnectionErrorCode;
    }

    /**
     * Does nothing without a connection; errors from ReconnectionManager are logged and not passed
     * on.
     */
    public void setReconnectEnabled(boolean enable) {

        if (mConnection == null) {
            return;
        }
        try {
            if (enable) {
                org.jivesoftware.smack.ReconnectionManager.getInstanceFor(
                        mConnection).enableAutomaticReconnection();
            } else {
                org.jivesoftware.smack.ReconnectionManager.getInstanceFor(
                        mConnection).disableAutomaticReconnection();
            }
        } catch (Throwable e) {
            Log.logThrowable(e);
        }
    }


    /**
     * Revives or checks the session. It needs a host, username and password, and does nothing if
     * any is empty.
     */
    public void startHeartBeat(SIXmppAccout accout) {
        if (accout != null
                && !TextUtils.isEmpty(accout.host)
                && !TextUtils.isEmpty(accout.getUsername())
                && !TextUtils.isEmpty(accout.getPassword())) {
            // The connection is rebuilt when there is no stored account, the credentials changed
            // or no connection exists; otherwise the current one is kept.
            if (getAccount() == null || !accout.getUsername().equals(getUsername())
                    || !accout.getPassword().equals(getPassword()) || mConnection == null) {
                setAccount(accout);
                ConnectionManager.this.initConnection();
            }
            // Without a network nothing is attempted, and the status stays as it was.
            if (NetworkUtils2.isNetworkAvailable(mContext)) {
                // If the connection is authenticated, status becomes 0 and a server ping runs on a
                // new thread, so the caller never blocks on the network.
                if (mConnection.isConnected() && mConnection.isAuthenticated()) {

                    notifyStatusChanged(0);
                    new Thread() {
                        public void run() {
                            try {
                                org.jivesoftware.smackx.ping.PingManager.getInstanceFor(mConnection).pingServerIfNecessary();
                            } catch (Exception e) {
                                Log.logThrowable(e);
                            }
                        }

                        ;
                    }.start();
                } else {
                    // Otherwise ThirdIMCore is set up again for this user and the blocking connect
                    // runs on its own thread.
                    ThirdIMCore.init(mContext, accout.getUsername());
                    new Thread() {
                        public void run() {

                            ConnectionManager.this.mConnectionConnect();
                        }

                    }.start();

                }

            }
        }
    }

    /**
     * Retry delay in milliseconds from connTimes: 0 to 3 gives 5000, 4 or 5 gives 10000, 6 to 10
     * gives 60000, and 11 or more gives 300000.
     */
    public int timeDelay() {
        if (connTimes > 10) {
            return 300000;
        }
        if (connTimes > 5) {
            return 60000;
        }
        if (connTimes > 3) {
            return 10000;
        }
        return 5000;
    }

    /**
     * Retries with the stored account; if none is set, startHeartBeat returns at once.
     */
    public void wakeupHeartBeat() {
        startHeartBeat(getAccount());
    }

    /**
     * Builds a new XMPPTCPConnection from the stored account. It returns early when the username
     * or password is empty, or when the current connection already has the same user, password and
     * resource.
     */
    private synchronized void initConnection() {
        String user = ConnectionManager.this.getUsername();
        String pwd = ConnectionManager.this.getPassword();
        String res = ConnectionManager.this.getResouce();
        if (TextUtils.isEmpty(user)
                || TextUtils.isEmpty(pwd)) {
            return;
        }
        if (mConnection != null
                && mConnection.getConfiguration().getUsername().equals(user)
                && mConnection.getConfiguration().getPassword().equals(pwd)
                && mConnection.getConfiguration().getResource().equals(res)) {
            return;
        }
        synchronized (ConnectionManager.this) {
            // ProviderManager is static, so the parsers for ping, data forms, MUC, delay and the
            // custom jabber:x extensions are added only on the first build in the process.
            if (initSmack.compareAndSet(false, true)) {
                ProviderManager.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
                ProviderManager.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
                ProviderManager.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
                ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
                ProviderManager.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
                ProviderManager.addExtensionProvider("delay", "urn:xmpp:delay", new DelayInfoProvider());
                ProviderManager.addExtensionProvider("x", "jabber:x:oncon_devicetype", new DeviceProvider());
                ProviderManager.addExtensionProvider("x", "jabber:x:oncon_active", new ActiveProvider());
                ProviderManager.addExtensionProvider("x", "jabber:x:oncon_arrived", new ArrivedProvider());
                ProviderManager.addExtensionProvider("x", "jabber:x:oncon_at", new AtProvider());
                ProviderManager.addExtensionProvider("push", "urn:xmpp:push", new PushProvider());
                AndroidSmackInitializer.initialize(mContext);
            }
            // Registered on every build; logout calls onDestroy to undo it.
            ServerPingWithAlarmManager.onCreate(mContext);
            // Synchronous Smack requests wait at most 15 seconds for a reply.
            SmackConfiguration.setDefaultReplyTimeout(15000);
            XMPPTCPConnectionConfiguration config = null;
            try {
                // Service domain, host and port come from static fields of SIXmppAccout, not from
                // the account instance passed to login.
                DomainBareJid serviceName = StringEncoder.toDomainName(SIXmppAccout.domain);
                // With USE_SSL, TLS is required through a TLSv1.2 context and the platform's
                // default hostname verifier; otherwise TLS is used only if the server offers it.
                if (IMConfig.USE_SSL) {
                    SSLContext sc;
                    sc = SSLContext.getInstance("TLSv1.2");

                    sc.init(null, null, new SecureRandom());

                    XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
                            .builder().setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                            .setCustomSSLContext(sc).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                            .setSendPresence(true)
                            .setServiceName(serviceName)
                            .setHost(SIXmppAccout.host)
                            .setPort(SIXmppAccout.port)
                            .setUsernameAndPassword(user, pwd)
                            .setResource(res);
                    // When Log.level is 3 or lower, stanza traffic goes to IMDebugger.
                    if (com.ralreno.core.util.Log.level <= 3) {
                        builder.enableDefaultDebugger();
                        builder.setDebuggerFactory(new SmackDebuggerFactory() {
                            @Override
                            public SmackDebugger create(XMPPConnection xmppConnection) throws IllegalArgumentException {
                                return new IMDebugger(xmppConnection);
                            }
                        });
                    }
                    config = builder.build();
                } else {
                    XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
                            .builder().setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                            .setSendPresence(true)
                            .setServiceName(serviceName)
                            .setHost(SIXmppAccout.host)
                            .setPort(SIXmppAccout.port)
                            .setUsernameAndPassword(user, pwd)
                            .setResource(res);
                    if (com.ralreno.core.util.Log.level <= 3) {
                        builder.enableDefaultDebugger();
                        builder.setDebuggerFactory(new SmackDebuggerFactory() {
                            @Override
                            public SmackDebugger create(XMPPConnection xmppConnection) throws IllegalArgumentException {
                                return new IMDebugger(xmppConnection);
                            }
                        });
                    }
                    config = builder.build();
                }
            } catch (KeyManagementException e) {
                throw new IllegalStateException(e);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            } catch (ChatException | XmppStringprepException e) {
                throw new IllegalStateException(e);
            }

            mConnection = new XMPPTCPConnection(config);
            try {

                // Each connection gets fresh listener objects, so logout's stop calls affect only
                // this connection's instances.
                initListener();
            } catch (ChatException e) {
                throw new IllegalStateException(e);
            }
            // Every listener is attached with its own filter and runs asynchronously on Smack's
            // executor, not on the reader thread.
            mConnection.addAsyncStanzaListener(mSendIQListener, mSendIQFilter);
            mConnection.addAsyncStanzaListener(mRecvIQListener, mRecvIQFilter);

            mConnection.addAsyncStanzaListener(mChatListener, mChatFilter);
            mConnection.addAsyncStanzaListener(mGroupChatListener, mGroupChatFilter);
            mConnection.addAsyncStanzaListener(mFrom900Listener, mFrom900Filter);
            mConnection.addAsyncStanzaListener(mFrom901Listener, mFrom901Filter);
            mConnection.addAsyncStanzaListener(mGroupSubjectListener, mGroupSubjectFilter);
            Presence pre = new Presence(Presence.Type.available);
            pre.setMode(Presence.Mode.available);
            // Pings every 300 seconds, both as the default for new connections and on this one.
            PingManager.setDefaultPingInterval(300);
            // A failed ping is logged and passed to reLogin.
            pingFailedListener = new PingFailedListener() {
                @Override
                public void pingFailed() {
                    Log.logFailure("ConnectionManager.pingFailed");
                    reLogin();
                }
            };
            PingManager.getInstanceFor(mConnection).setPingInterval(300);
            PingManager.getInstanceFor(mConnection)
                    .registerPingFailedListener(pingFailedListener);
            // Smack may reconnect on its own after a drop; logout switches this off before tearing
            // down.
            org.jivesoftware.smack.ReconnectionManager.getInstanceFor(mConnection)
                    .enableAutomaticReconnection();
            Roster roster = Roster.getInstanceFor(mConnection);
            // The contact list is not fetched automatically during login.
            roster.setRosterLoadedAtLogin(false);
            // Registers a mechanism named PLAIN with priority 410. Its initial response is a NUL,
            // the authentication id, a NUL and the password, with no authorization id. newInstance
            // returns this same object every time.
            SASLAuthentication.registerSASLMechanism(new SASLMechanism() {
                @Override
                public byte[] getAuthenticationText() throws SmackException {
                    return ByteUtils.concact(SASLMechanism.toBytes('\0' + authenticationId),
                            SASLMechanism.toBytes('\0' + password));
                }

                @Override
                public void authenticateInternal(CallbackHandler callbackHandler) throws SmackException {

                }

                @Override
                public void checkIfSuccessfulOrThrow() throws SmackException {
                }

                @Override
                public String getName() {
                    return "PLAIN";
                }

                @Override
                public int getPriority() {
                    return 410;
                }

                @Override
                public SASLMechanism newInstance() {
                    return this;
                }
            });

            // Drives the login sequence that mConnectionConnect starts.
            mConnection.addConnectionListener(new ConnectionListener() {
                @Override
                public void authenticated(XMPPConnection connection, boolean arg1) {
                    Log.logEvent("xmppconnection authenticated");
                    notifyStatusChanged(0);
                    ConnectionManager.this.connTimes = 0;
                    loginoutSuccess(imLoginListener);
                }

                @Override
                public void connected(XMPPConnection connection) {
                    try {
                        Log.logEvent("xmppconnection connected");
                        SIChatManager.getInstance().clear();
                        SIChatManager.getInstance().setChatManager(ChatManager
                                .getInstanceFor(mConnection));
                        SIChatManager.getInstance().setMultiChatManager(MultiUserChatManager.
                                getInstanceFor(mConnection));
                        mConnectionLogin();
                    } catch (Throwable e) {
                        Log.logFailure(e.getMessage());
                    }
                }

                @Override
                public void connectionClosed() {
                    Log.logEvent("xmppconnection connectionClosed");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    if (e instanceof SmackException && !TextUtils.isEmpty(e.getMessage()) &&
                            e.getMessage().indexOf("Parser got END_DOCUMENT event. This could happen e.g. if the server closed the connection without sending a closing stream element") > -1
                            || e instanceof SSLException && !TextUtils.isEmpty(e.getMessage()) &&
                            e.getMessage().indexOf("I/O error during system call, Software caused connection abort") > -1
                            || e instanceof SocketException && !TextUtils.isEmpty(e.getMessage()) &&
                            e.getMessage().indexOf("Software caused connection abort") > -1
                            ) {
                        notifyStatusChanged(2);
                        try {
                            wakeupHeartBeat();
                        } catch (Throwable e2) {
                            Log.logThrowable(e2);
                        }
                    } else {
                        Log.logError("xmppconnection connectionClosedOnError", e);
                        notifyStatusChanged(1, e == null ? "" : e.getMessage());
                    }
                }
            });
            // Attaches the alarm-based keep-alive ping to this particular connection.
            ServerPingWithAlarmManager.getInstanceFor(mConnection);
        }
    }

    /**
     * IQ results go to SendIQPacketListener and IQ gets to ReceiveIQPacketListener. The 900 and
     * 901 filters use separate ManageMsgDealListener instances, and group-chat messages that carry
     * a subject go to GroupSubjectPacketListener.
     */
    private void initListener() throws ChatException {
        mChatFilter = new ChatPacketFilter();
        mChatListener = new ChatPacketListener();

        mGroupChatFilter = new GroupChatPacketFilter();
        mGroupChatListener = new GroupChatPacketListener();

        mFrom900Filter = new From900PacketFilter();
        mFrom900Listener = new ManageMsgDealListener();

        mFrom901Filter = new From901PacketFilter();
        mFrom901Listener = new ManageMsgDealListener();

        mSendIQFilter = IQTypeFilter.RESULT;
        mSendIQListener = new SendIQPacketListener();

        mRecvIQFilter = IQTypeFilter.GET;
        mRecvIQListener = new ReceiveIQPacketListener();

        mGroupSubjectFilter = new AndFilter(MessageTypeFilter.GROUPCHAT, MessageWithSubjectFilter.INSTANCE);
        mGroupSubjectListener = new GroupSubjectPacketListener();
    }

    /**
     * Clears in-flight messages in the database before the callback, so nothing stays marked as
     * sending after a failed login or logout. A null listener is allowed.
     */
    private void loginoutError(IMLoginoutListener imLoginoutListener, IMLoginoutListener.ERRORCODE code) {
        //清除发送中状态的消息
        IMDataDB.getInstance().clearSendingMsg();
        if (imLoginoutListener != null) {
            imLoginoutListener.onError(code, "");
        }
    }

    /**
     * Also clears in-flight messages, so every login or logout outcome resets that database state.
     */
    private void loginoutSuccess(IMLoginoutListener imLoginoutListener) {
        //清除发送中状态的消息
        IMDataDB.getInstance().clearSendingMsg();
        if (imLoginoutListener != null) {
            imLoginoutListener.onSuccess();
        }
    }

    /**
     * Sets status 2, then connects. Login normally follows from the connected callback; an
     * already-open socket goes straight to mConnectionLogin.
     */
    private void mConnectionConnect() {
        try {
            notifyStatusChanged(2);
            TextUtils.isEmpty(account.params);
            mConnection.connect();

        } catch (SmackException.AlreadyConnectedException e) {
            mConnectionLogin();
        } catch (SmackException.AlreadyLoggedInException e) {
            notifyStatusChanged(0);
        } catch (SmackException.NoResponseException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logError("login:" + e.getMessage(), e);
        } catch (SmackException.ConnectionException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logError("login:" + e.getMessage(), e);
        } catch (XMPPException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logError("login:" + e.getMessage(), e);
        } catch (SmackException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logError("login:" + e.getMessage(), e);
        } catch (IOException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logError("login:" + e.getMessage(), e);
        } catch (InterruptedException e) {
            Log.logError("login:" + e.getMessage(), e);
        } catch (Exception e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logThrowable(e);
        } finally {
            isLogining = false;
        }
    }

    /**
     * Success is not reported here; the authenticated callback sets status 0. Every failure sets
     * status 1 with the exception message.
     */
    private void mConnectionLogin() {
        try {
            mConnection.login();
        } catch (SmackException.AlreadyLoggedInException e) {
            notifyStatusChanged(0);
        } catch (XMPPException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logThrowable(e);
        } catch (SmackException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logThrowable(e);
        } catch (IOException e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logThrowable(e);
        } catch (Exception e) {
            notifyStatusChanged(1, e.getMessage());
            Log.logThrowable(e);
        }
    }


    public void reLogin() {
    }

    private void setAccount(SIXmppAccout account) {
        this.account = account;
    }

    /**
     * Reports a status change with an empty error text.
     */
    private void setConnStatus(int conStatus) {
        setConnStatus(conStatus, "");
    }

    /**
     * Listeners are called over a copy of the list, so a callback can add or remove listeners
     * without breaking the loop; exceptions thrown by listeners are swallowed.
     */
    private void setConnStatus(int conStatus, String conError) {
        ArrayList<SIXmppConnectionListener> lstLst = ListenerManager.getInstance().getmConnectionListeners();
        if (lstLst != null) {
            try {
                ArrayList<SIXmppConnectionListener> threads = new ArrayList<SIXmppConnectionListener>();
                threads.addAll(lstLst);
                for (SIXmppConnectionListener listener : threads) {
                    if (listener != null) {
                        listener.loginStatusChanged(conStatus, conError);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each case moves the status with compareAndSet only from one of the other three values, so
     * repeating the current state tells nobody. For example, at 2 a call with 2 does nothing,
     * while a call with 0 succeeds on compareAndSet(2, 0) and listeners receive 0. Values outside
     * -1 to 2 are ignored.
     */
    public synchronized void notifyStatusChanged(int conStatus, String conError) {
        switch (conStatus) {
            case -1:
                if (mConnectionStatus.compareAndSet(0, -1)
                        || mConnectionStatus.compareAndSet(1, -1)
                        || mConnectionStatus.compareAndSet(2, -1)) {
                    setConnStatus(-1);
                }
                break;
            case 0:
                if (mConnectionStatus.compareAndSet(1, 0)
                        || mConnectionStatus.compareAndSet(2, 0)
                        || mConnectionStatus.compareAndSet(-1, 0)) {
                    setConnStatus(0);
                }
                break;
            case 1:
                if (mConnectionStatus.compareAndSet(0, 1)
                        || mConnectionStatus.compareAndSet(2, 1)
                        || mConnectionStatus.compareAndSet(-1, 1)) {
                    setConnStatus(1);
                }
                break;
            case 2:
                if (mConnectionStatus.compareAndSet(0, 2)
                        || mConnectionStatus.compareAndSet(1, 2)
                        || mConnectionStatus.compareAndSet(-1, 2)) {
                    setConnStatus(2);
                }
                break;
        }
    }
}
