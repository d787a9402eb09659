/*
 * Keeps one process-wide socket connection to the messaging server and runs an authenticated
 * session protocol over it. init() records host, port and domain and builds the Nexus connection.
 * connectSocket() opens it and registers this singleton as connection and packet listener, and
 * authenticate() then sends an auth request and waits for the matching reply. The isQimConnected
 * flag tracks whether that session is live. Outbound traffic is wrapped as Arcane packets tagged
 * with a business type: 3 for session protobuf messages and 2 for raw push data. onArcaneReceive
 * routes inbound packets by the same tag to the registered listeners, and request/response calls
 * pair each request with its reply through a collector filtered by element type and id, waiting at
 * most five seconds.
 */
package com.iqiyi.hcim.connector;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.BaseCommand;
import com.iqiyi.hcim.entity.BaseError;
import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.BaseNotice;
import com.iqiyi.hcim.entity.ConflictError;
import com.iqiyi.hcim.entity.ImDevice;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.entity.KickoffCommand;
import com.iqiyi.hcim.http.DomainHelper;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.IMPingBackManager;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.xmpp.XMPPUtils;
import com.iqiyi.nexus.ConnectionConfiguration;
import com.iqiyi.nexus.ConnectionListener;
import com.iqiyi.nexus.NexusException;
import com.iqiyi.nexus.Nexus;
import com.iqiyi.nexus.PacketCollector;
import com.iqiyi.nexus.filter.AndFilter;
import com.iqiyi.nexus.filter.IdFilter;
import com.iqiyi.nexus.filter.PacketFilter;
import com.iqiyi.nexus.filter.TypeFilter;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * As a single-constant enum, INSTANCE is the one shared connector, so every field below is
 * process-wide state. The synchronized methods lock on this constant, so connect, authenticate,
 * logout, disconnect and ping calls never run at the same time as each other.
 */
public enum Connector implements ArcaneListener, ConnectionListener {

    INSTANCE;

    /**
     * Empty until init() runs; hasInit() and connectSocket() both treat an empty host as an
     * uninitialised connector.
     */
    private String connectorHost;
    private String connectorDomain;
    private int connectorPort;
    private boolean mDebuggerEnable;
    /**
     * Set only by a successful authentication. It is cleared by a socket close, a kickoff command,
     * a conflict error or an acknowledged QIM logout. authenticate() reads it to avoid logging in
     * twice.
     */
    private boolean isQimConnected;

    private QimMessageListener qimMessageListener;
    private ConnectorMessageListener connectorMessageListener;
    private ConnectorCallback connectorCallback;
    private ImSessionCallback imSessionCallback;

    /**
     * Counts connection-refused failures for onConnectError(); it goes back to zero only after a
     * domain update reports success.
     */
    private int connectErrorCount;

    private Context context;
    /**
     * Assigned only by init(). negotiate(), testTls() and sendAndCollectOne() read this field
     * directly rather than through getConnection(), so they depend on init() having run.
     */
    private Nexus connection;


    public interface QimMessageListener {
        void onMessageReceived(BaseMessage message);

        void onMessageResponseReceived(String id);

        void onCommandReceived(BaseCommand command);

        void onNoticeReceived(BaseNotice notice);

        void onErrorReceived(BaseError error);
    }

    public interface ImSessionCallback {
        void onUserConflict();
    }

    public interface ConnectorMessageListener {
        void onPushMessageReceived(byte[] body);
    }

    public interface ConnectorCallback {
        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable e);
    }

    /**
     * toString() returns the wire value rather than the constant name, e.g. DEVICE prints as
     * anonymous.
     */
    public enum SaslType {
        ATOKEN("atoken"),
        DEVICE("anonymous"),
        PASSPORT("passport_authcookie"),
        OPEN_APP("open_app");

        private String value;

        SaslType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Of these codes, only ERROR_CONNECT (connection refused) feeds the failure counter in
     * connectSocket(); the others are simply returned to the caller.
     */
    public static class ConnectResult {
        public static final String ERROR_CONNECT = "C00001";
        static final String ERROR_PROTO = "C00002";
        static final String ERROR_NETWORK = "C00003";
        static final String ERROR_OTHER = "C00004";

        private boolean success;
        private String code;
        private String message;

        ConnectResult(boolean success) {
            this.success = success;
        }

        ConnectResult(boolean success, String code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public enum LoginResult {
        OK,
        SESSION_TIMEOUT,
        SOCKET_TIMEOUT,
        AUTH_FAILED,
        STATE_ERROR,
        ALREADY_CONNECTED,
        REPEAT_LOGIN,
        NOT_LAST_DEVICE,
        OTHER_ERROR;
        /**
         * These fields belong to the shared enum constant, so each setter changes that constant
         * for every holder. A value set in one call stays on it until a later call overwrites it.
         */
        String code;
        String message;
        String mid;

        public String getCode() {
            return code;
        }

        public LoginResult setCode(String code) {
            this.code = code;
            return this;
        }

        public String getMessage() {
            return message;
        }

        public LoginResult setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMid() {
            return mid;
        }

        public LoginResult setMid(String mid) {
            this.mid = mid;
            return this;
        }

        @Override
        public String toString() {
            // Null parts are dropped entirely, e.g. mid m1, code A00000 and a null message give
            // "[OK] <m1>(A00000)".
            String format = "[" + name() + "] ";
            return format + (mid == null ? "" : "<" + mid + ">") + (code == null ? "" : "(" + code + ")") + (message == null ? "" : " " + message);
        }
    }

    /**
     * Clears the session flag for a KickoffCommand before the command is passed to the listener,
     * so the listener already sees isQimConnected() as false.
     */
    private void checkSpecialCommand(BaseCommand command) {
        if (command instanceof KickoffCommand) {
            setQimDisconnected();
        }
    }

    public boolean hasInit() {
        return !TextUtils.isEmpty(connectorHost);
    }

    public void setConnectorCallback(ConnectorCallback connectorCallback) {
        this.connectorCallback = connectorCallback;
    }

    public void setConnectorMessageListener(ConnectorMessageListener connectorMessageListener) {
        this.connectorMessageListener = connectorMessageListener;
    }

    public void setImSessionCallback(ImSessionCallback imSessionCallback) {
        this.imSessionCallback = imSessionCallback;
    }

    public void setQimMessageListener(QimMessageListener qimMessageListener) {
        this.qimMessageListener = qimMessageListener;
    }

    /**
     * A port of 0 falls back to 5333 and a null domain falls back to the host, e.g. init(ctx, "h",
     * 0, null, false) targets h:5333 with domain h. If a connection already exists,
     * getConnection() returns it, so a second init() updates the fields but keeps the old
     * connection.
     */
    public void init(Context context, String host, int port, String domain, boolean debuggerEnable) {
        this.context = context;
        this.connectorHost = host;
        this.connectorPort = port == 0 ? 5333 : port;
        this.connectorDomain = domain != null ? domain : host;
        this.mDebuggerEnable = debuggerEnable;
        connection = getConnection();
    }

    // Only init() keeps the created connection; before that every call builds a new one.
    private Nexus getConnection() {
        if (connection != null) {
            return connection;
        }
        L.d("Connector, getConnection, create new connection, host: " + connectorHost);
        ConnectionConfiguration configuration = new ConnectionConfiguration(connectorHost, connectorPort, connectorDomain);
        configuration.setDebuggerEnabled(mDebuggerEnable);
        // The connection starts unencrypted with sessions on and compression and roster loading
        // off; TLS is switched on afterwards through startTls() in negotiate() or testTls().
        configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        configuration.setSessionEnabled(true);
        configuration.setCompressionEnabled(false);
        configuration.setRosterLoadEnabled(false);
        configuration.setOfflineMessagesAutoReceive(HCSDK.INSTANCE.getConfig().isOfflineMessagesAutoReceive());
        return new Nexus(configuration);
    }

    /**
     * Any exception during the check counts as not connected, which leads authenticate() to call
     * connectSocket().
     */
    private boolean isNexusConnected() {
        try {
            return getConnection().isConnected();
        } catch (Exception e) {
            L.e("Connector isNexusConnected, check connected", e);
            return false;
        }
    }

    /**
     * An already connected socket returns success at once, without registering the listeners
     * again. The listeners and onSocketConnected() are attached only when a connect() in this call
     * leaves the socket connected.
     */
    public synchronized ConnectResult connectSocket() {
        Throwable throwable = null;
        ConnectResult connectResult;
        if (TextUtils.isEmpty(connectorHost)) {
            connectResult = new ConnectResult(false, ConnectResult.ERROR_OTHER, "null host");
        } else {
            Nexus nexusConnection = null;
            try {
                nexusConnection = getConnection();
                if (nexusConnection.isConnected()) {
                    L.d("Connector, connectSocket, isConnected! Return True.");
                    return new ConnectResult(true);
                } else {
                    L.d("Connector, connectSocket, begin.");
                    nexusConnection.connect();
                    L.d("Connector, connectSocket, connection isConnected: " + nexusConnection.isConnected());
                    if (nexusConnection.isConnected()) {
                        L.d("Connector, connectSocket, connected!");
                        nexusConnection.addConnectionListener(this);
                        nexusConnection.addArcaneListener(this);
                        if (connectorCallback != null) {
                            connectorCallback.onSocketConnected();
                        }
                    }
                }
            } catch (NexusException e) {
                // Only the wrapped cause is kept. A NexusException without one leaves throwable
                // null, which parseConnectError() reports as ERROR_OTHER "null throwable".
                if (e.getWrappedThrowable() != null) {
                    throwable = e.getWrappedThrowable();
                }
                L.w(e);
            } catch (Throwable e) {
                L.w(e);
                throwable = e;
            }
            // Success is judged by the connection state after the attempt, not by whether an
            // exception occurred, so a connect() that returns quietly without connecting is still
            // reported as an error.
            if (nexusConnection == null || !nexusConnection.isConnected()) {
                connectResult = parseConnectError(throwable);
                if (ConnectResult.ERROR_CONNECT.equals(connectResult.getCode())) {
                    onConnectError();
                }
            } else {
                connectResult = new ConnectResult(true);
            }
        }
        return connectResult;
    }

    private synchronized void onConnectError() {
        // The post-increment means the first three refusals only count up (0→1, 1→2, 2→3), and
        // DomainHelper.update() is first called on the fourth. The counter resets only when
        // update() returns true; otherwise it keeps growing and every later refusal calls update()
        // again.
        if (connectErrorCount++ >= 3 && DomainHelper.update()) {
            connectErrorCount = 0;
        }
    }

    public synchronized void disconnect() {
        try {
            getConnection().disconnect();
        } catch (Exception e) {
            L.e("Connector disconnect", e);
        }
    }

    /**
     * Only logs the delay, like the two reconnection methods below; nothing here drives a
     * reconnection.
     */
    public void reconnectingIn(int seconds) {
        L.d("Connector, reconnectingIn " + seconds + "s");
    }

    public void reconnectionSuccessful() {
        L.d("Connector, reconnectionSuccessful");
    }

    public void reconnectionFailed(Exception e) {
        L.e("Connector, reconnectionFailed");
    }

    @Override
    public void connectionClosed() {
        L.d("Connector, connectionClosed");
        // The session flag is cleared before the callback runs, so the callback already sees
        // isQimConnected() as false.
        setQimDisconnected();
        if (connectorCallback != null) {
            connectorCallback.onSocketClosed();
        }
    }

    @Override
    public void connectionClosedOnError(Throwable e) {
        L.d("Connector, connectionClosedOnError");
        setQimDisconnected();
        if (connectorCallback != null) {
            connectorCallback.onSocketClosedOnError(e);
        }
        if (e instanceof SocketException) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the login when a session is already live. Otherwise it opens the socket if needed,
     * sends a QAuth and maps the reply or its absence to a LoginResult, telling ConnState about
     * every outcome. Any exception also becomes a result rather than propagating.
     */
    public synchronized LoginResult authenticate(ImLoginInfo imLoginInfo, ImDevice imDevice) {
        LoginResult result;
        try {
            // The local flag and ConnState must both agree before the login is skipped; if either
            // disagrees, a full login is attempted.
            if (isQimConnected && ConnState.INSTANCE.isValidState()) {
                L.d("Connector authenticate, already connected.");
                ConnState.INSTANCE.onAlreadyLoggedIn();
                result = LoginResult.ALREADY_CONNECTED;
            } else {
                if (!isNexusConnected()) {
                    ConnectResult connectResult = connectSocket();
                    // A socket that cannot be opened returns SOCKET_TIMEOUT carrying the
                    // ConnectResult code and message, e.g. a refused connection yields code
                    // C00001.
                    if (!connectResult.isSuccess()) {
                        ConnState.getInstance().onLoginTimeout();
                        return LoginResult.SOCKET_TIMEOUT.setCode(connectResult.getCode()).setMessage(connectResult.getMessage());
                    }
                }
                ProtoPackets.QAuth auth = ProtoConverter.buildAuth(imLoginInfo, imDevice);
                // Waits up to 5 seconds for an AUTHRSP element whose id equals auth.mId, so
                // replies to other requests are ignored.
                ProtoPackets.QYOneMessage qyOneMessage = sendAndCollectOne(buildTypeIdFilter(ProtoPackets.QYOneMessage.AUTHRSP_FIELD_NUMBER, auth.mId), ProtoConverter.wrapMessage(auth), 5, TimeUnit.SECONDS);
                if (qyOneMessage == null) {
                    ConnState.getInstance().onLoginTimeout();
                    result = LoginResult.SESSION_TIMEOUT.setCode(ConnectResult.ERROR_PROTO).setMessage("no response").setMid(auth.mId);
                } else {
                    L.d("Connector authenticate, recvOne type: " + qyOneMessage.getElementCase());
                    String loginStateError = "response: " + qyOneMessage.toString();
                    ProtoPackets.QAuthResponse authrsp = qyOneMessage.getAuthrsp();
                    // The reply matched the filter but carries no auth response body, so the whole
                    // reply text is kept as the failure message.
                    if (authrsp == null) {
                        ConnState.getInstance().onLoginIncorrect();
                        result = LoginResult.AUTH_FAILED.setMessage(loginStateError).setMid(auth.mId);
                    } else {
                        L.d("Connector authenticate, message: (" + authrsp.code + ") " + authrsp.msg);
                        result = processLoginResult(imLoginInfo, imDevice, authrsp).setMid(auth.mId);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown while building the request, is reported as
            // SESSION_TIMEOUT. The exception's simple class name becomes the code and its location
            // plus message become the text.
            ConnState.getInstance().onLoginTimeout();
            String errorName = e.getClass().getSimpleName();
            String message = HCTools.codeLocation(e) + e.getMessage();
            L.e("Connector authenticate, " + errorName + ": " + message);
            result = LoginResult.SESSION_TIMEOUT.setCode(errorName).setMessage(message);
        }
        return result;
    }

    private LoginResult processLoginResult(ImLoginInfo imLoginInfo, ImDevice imDevice, ProtoPackets.QAuthResponse authRes) {
        LoginResult loginResult = toLoginResult(authRes.code);
        // OK, NOT_LAST_DEVICE and REPEAT_LOGIN all count as a successful login: the session id and
        // hydra token are stored and the session flag is set. Only the failure branch copies the
        // server's code and message onto the result.
        switch (loginResult) {
            case OK:
            case NOT_LAST_DEVICE:
            case REPEAT_LOGIN:
                ConnState.getInstance().onLoginSuccess(imLoginInfo, imDevice);
                storeSessionInfo(authRes.sessionId, authRes.hydratoken);
                setQimConnected();
                break;
            default:
                ConnState.getInstance().onLoginIncorrect();
                loginResult.setCode(authRes.code).setMessage(authRes.msg);
                break;
        }
        return loginResult;
    }

    private LoginResult toLoginResult(String resultCode) {
        // Unknown codes map to AUTH_FAILED. A null code makes the string switch throw
        // NullPointerException, which authenticate() turns into SESSION_TIMEOUT.
        switch (resultCode) {
            case "A00000":
                return LoginResult.OK;
            case "A00005":
                return LoginResult.NOT_LAST_DEVICE;
            case "A00007":
                return LoginResult.REPEAT_LOGIN;
            default:
                return LoginResult.AUTH_FAILED;
        }
    }

    public synchronized void logout() {
        try {
            // usesDefaultPort() picks the path: when true, a protocol logout over the socket;
            // otherwise a plain disconnect with local cleanup.
            if (getConnection().usesDefaultPort()) {
                logoutQim();
            } else {
                logoutXmpp();
            }
        } catch (Exception e) {
            L.e("Connector logout, " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    private void logoutQim() {
        if (isQimConnected) {
            // The logout request is built from the session id that storeSessionInfo() saved at
            // login.
            ProtoPackets.QLogout logout = ProtoConverter.buildLogout(HCPrefUtils.getQimSessionId(context));
            ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(logout);
            PacketFilter typeIdFilter = buildTypeIdFilter(ProtoPackets.QYOneMessage.LOGOUTRSP_FIELD_NUMBER, logout.mId);
            ProtoPackets.QYOneMessage response = null;
            // Up to three attempts of 5 seconds each resend the same message and id, so this can
            // hold the synchronized logout() for about 15 seconds.
            for (int attempt = 0; attempt < 3 && response == null; attempt++) {
                response = sendAndCollectOne(typeIdFilter, wrapMessage, 5, TimeUnit.SECONDS);
            }
            // The flag is cleared only when a reply arrives, but ConnState is told of the logout
            // either way.
            if (response != null) {
                setQimDisconnected();
            }
            ConnState.getInstance().onLogout();
            return;
        }
        L.d("Connector logoutQim, already disconnected.");
    }

    private void logoutXmpp() {
        Nexus connection = getConnection();
        if (connection.isConnected()) {
            connection.disconnect();
        }
        // Unlike logoutQim(), this path calls HCPrefUtils.clear and leaves isQimConnected
        // untouched.
        HCPrefUtils.clear(this.context);
        ConnState.getInstance().onLogout();
    }

    public long getUserId() {
        return NumUtils.parseLong(XMPPUtils.parseUserId(getConnection().getUser()));
    }

    public synchronized boolean ping() {
        try {
            // Sends a heartbeat without waiting for an answer: true only means sendPacket did not
            // throw.
            getConnection().sendPacket(new PacketConverter(new ConnectorHeartbeat()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean pingIm() {
        ProtoPackets.QPing ping = ProtoConverter.buildPing();
        // Unlike ping(), this waits up to 5 seconds for a PONG with the matching id and returns
        // false on timeout or any send error.
        return sendAndCollectOne(buildTypeIdFilter(ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER, ping.mId), ProtoConverter.wrapMessage(ping), 5, TimeUnit.SECONDS) != null;
    }

    public boolean negotiate() {
        try {
            ProtoPackets.QNegotiation negotiation = ProtoConverter.buildNegotiation(true);
            ProtoPackets.QYOneMessage message = ProtoConverter.wrapMessage(negotiation);
            PacketFilter typeIdFilter = buildTypeIdFilter(ProtoPackets.QYOneMessage.NEGRSP_FIELD_NUMBER, negotiation.mId);
            ProtoPackets.QYOneMessage result = sendAndCollectOne(typeIdFilter, message, 5L, TimeUnit.SECONDS);
            // Any exception returns false, whether it comes from the null check on the reply or
            // from a failed startTls(). A reply without a negotiation body counts as not needing
            // TLS and still returns true.
            CodeUtils.checkNotNull(result);
            ProtoPackets.QNegotiationResponse negotiationResponse = result.getNegrsp();
            boolean needTls = negotiationResponse != null && negotiationResponse.needTLS;
            L.d("Connector negotiate, negResponse needTls: " + needTls);
            if (needTls) {
                connection.startTls();
                L.d("Connector negotiate, start Tls successful!");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            L.e("Connector negotiate, error: " + e.getMessage());
            return false;
        }
    }

    public boolean testTls() {
        try {
            // Starts TLS directly without negotiating first; any failure is printed and reported
            // as false.
            connection.startTls();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isQimConnected() {
        return isQimConnected;
    }

    private void setQimConnected() {
        L.d("Connector, setQimConnected");
        isQimConnected = true;
    }

    private void setQimDisconnected() {
        L.d("Connector, setQimDisconnected");
        isQimConnected = false;
    }

    private synchronized void storeSessionInfo(String sessionId, String hydraToken) {
        HCPrefUtils.setQimSessionId(context, sessionId);
        HCPrefUtils.setHydraToken(context, hydraToken);
    }

    @Override
    public void onArcaneReceive(Arcane arcane) throws Exception {
        L.d("Connector, processConnectorPacket callback, packet length: " + arcane.toString().length());
        // The business number in the Spell picks the route: 2 sends raw push bytes to
        // connectorMessageListener, 3 is a protobuf session message, and anything else is dropped
        // silently.
        int businessType = arcane.getSpell().getBusiness();
        L.d("Connector, processConnectorPacket: " + businessType);
        switch (businessType) {
            case 2:
                if (connectorMessageListener == null) {
                    L.d("Connector, processConnectorPacket: connectorMessageListener == null");
                    return;
                }
                connectorMessageListener.onPushMessageReceived(arcane.getBody());
                return;
            case 3:
                processQimArcane(arcane);
                return;
            default:
                return;
        }
    }

    private void processQimArcane(Arcane arcane) throws InvalidProtocolBufferNanoException {
        L.d("Connector, processQimArcane");
        // The business check repeats the caller's and protects direct calls; a packet with a null
        // body is skipped.
        if (arcane.getSpell().getBusiness() == 3 && arcane.getBody() != null) {
            // A malformed body throws InvalidProtocolBufferNanoException, which propagates out of
            // onArcaneReceive.
            ProtoPackets.QYOneMessage qyOneMessage = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
            int elementCase = qyOneMessage.getElementCase();
            // qimMessageListener is called without a null check, so it must be set before any
            // session packets arrive.
            switch (elementCase) {
                case ProtoPackets.QYOneMessage.MSG_FIELD_NUMBER:
                    L.d("Connector, processQimArcane, parse message: " + qyOneMessage.toString());
                    BaseMessage imBaseMessage = ProtoConverter.toBaseMessage(qyOneMessage.getMsg());
                    qimMessageListener.onMessageReceived(imBaseMessage.setFromCloudStore(false));
                    break;
                case ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER:
                    L.d("Connector, processQimArcane, parse message response: " + qyOneMessage.toString());
                    qimMessageListener.onMessageResponseReceived(ProtoConverter.responseMessageId(qyOneMessage.getMsgrsp()));
                    break;
                case ProtoPackets.QYOneMessage.CMD_FIELD_NUMBER:
                    L.d("Connector, processQimArcane, parse command: " + qyOneMessage.toString());
                    BaseCommand command = ProtoConverter.convertCommand(qyOneMessage.getCmd());
                    checkSpecialCommand(command);
                    qimMessageListener.onCommandReceived(command);
                    break;
                case ProtoPackets.QYOneMessage.ERROR_FIELD_NUMBER:
                    L.e("Connector, processQimArcane, parse error: " + qyOneMessage.toString());
                    BaseError error = ProtoConverter.convertError(qyOneMessage.getError());
                    // A ConflictError clears the session flag and notifies imSessionCallback
                    // before the error itself reaches the listener.
                    if (error instanceof ConflictError) {
                        setQimDisconnected();
                        if (imSessionCallback != null) {
                            imSessionCallback.onUserConflict();
                        }
                    }
                    qimMessageListener.onErrorReceived(error);
                    break;
                case ProtoPackets.QYOneMessage.NOTICE_FIELD_NUMBER:
                    L.d("Connector, processQimArcane, parse notice: " + qyOneMessage.toString());
                    qimMessageListener.onNoticeReceived(ProtoConverter.toBaseNotice(qyOneMessage.getNotice()));
                    break;
                default:
                    break;
            }
            // Every parsed element except PONG is reported to HeartbeatState, including element
            // types that no case above handles.
            if (elementCase != ProtoPackets.QYOneMessage.PONG_FIELD_NUMBER) {
                HeartbeatState.onMessageReceived();
            }
        }
    }

    public String sendBaseMessage(BaseMessage imBaseMessage) throws TimeoutException {
        // BaseCommand is tested first and BaseNotice second; everything else goes out as a plain
        // message.
        if (imBaseMessage instanceof BaseCommand) {
            return sendImCommand((BaseCommand) imBaseMessage);
        }
        return imBaseMessage instanceof BaseNotice ? sendImNotice((BaseNotice) imBaseMessage) : sendImMessage(imBaseMessage);
    }

    public String sendImMessage(BaseMessage imBaseMessage) throws TimeoutException {
        ProtoPackets.QMessage message = ProtoConverter.toQMessage(imBaseMessage);
        ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(message);
        // sendAndCollectOne() returns null both on timeout and on a send failure, so either case
        // surfaces here as TimeoutException. The id returned is the caller's message id, not the
        // protobuf mId used for matching.
        if (sendAndCollectOne(buildTypeIdFilter(ProtoPackets.QYOneMessage.MSGRSP_FIELD_NUMBER, message.mId), wrapMessage, 5, TimeUnit.SECONDS) != null) {
            return imBaseMessage.getMessageId();
        }
        throw new TimeoutException("Message Timeout.");
    }

    public String sendImCommand(BaseCommand imBaseCommand) throws TimeoutException {
        ProtoPackets.QCommand command = ProtoConverter.toQCommand(imBaseCommand);
        ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(command);
        // Same pattern as sendImMessage(), but the reply is matched against CMDRSP and the
        // command's mId.
        if (sendAndCollectOne(buildTypeIdFilter(ProtoPackets.QYOneMessage.CMDRSP_FIELD_NUMBER, command.mId), wrapMessage, 5, TimeUnit.SECONDS) != null) {
            return imBaseCommand.getMessageId();
        }
        throw new TimeoutException("Command Timeout.");
    }

    private String sendImNotice(BaseNotice imBaseNotice) throws TimeoutException {
        ProtoPackets.QNotice notice = ProtoConverter.toQNotice(imBaseNotice);
        // Notices get no acknowledgement. null comes back only when conversion yields no QNotice;
        // send errors are only printed, and the notice id is returned anyway.
        if (notice == null) {
            return null;
        }
        try {
            sendOne(ProtoConverter.wrapMessage(notice));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imBaseNotice.getMessageId();
    }

    public void sendMessageResponse(String msgId, BaseMessage.SessionType sessionType) {
        try {
            // Acknowledges a received message by id without waiting for any reply; failures are
            // printed and swallowed.
            sendOne(ProtoConverter.wrapMessage(ProtoConverter.buildMessageResponse(msgId, sessionType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendOne(ProtoPackets.QYOneMessage qyOneMessage) throws Exception {
        // Business type 3 marks session protobuf traffic, matching the branch in
        // onArcaneReceive(). The proto is logged only after the send has not thrown.
        castArcane(ProtoPackets.QYOneMessage.toByteArray(qyOneMessage), 3);
        L.printProtoSent(qyOneMessage);
    }

    public void sendPushMessage(byte[] data) throws Exception {
        try {
            // Raw push bytes use business type 2. A failure is recorded with IMPingBackManager and
            // then rethrown to the caller.
            castArcane(data, 2);
        } catch (Exception e) {
            IMPingBackManager.getInstance().addCloudPushPingBack(IMPingBackManager.PUSH_MESSAGE_SEND_FAILURE, e.getMessage());
            throw e;
        }
    }

    private void castArcane(byte[] data, int business) throws Exception {
        // This check runs before the try, so the NullPointerException reaches the caller without
        // the castArcane log line.
        if (data == null || data.length == 0) {
            throw new NullPointerException("Message body is null or empty");
        }
        try {
            // The Spell header carries the business type, the body length and the MD5 of the body,
            // e.g. a 10-byte session message gives Spell.build(3, 10, MD5 of those bytes).
            getConnection().sendPacket(new PacketConverter(new Arcane(Spell.build(business, data.length, EncoderUtils.encodeMD5Byte(data)), data)));
        } catch (Exception e) {
            L.e("Connector castArcane", e);
            throw e;
        }
    }

    private ConnectResult parseConnectError(Throwable throwable) {
        if (throwable == null) {
            return new ConnectResult(false, ConnectResult.ERROR_OTHER, "null throwable");
        }
        String message = throwable.getMessage();
        // An UnknownHostException mentioning "No address associated" and a ConnectException
        // mentioning "Network is unreachable" become ERROR_NETWORK. "Connection refused" becomes
        // ERROR_CONNECT, and any other throwable falls through to ERROR_OTHER with its toString().
        if (throwable instanceof UnknownHostException) {
            if (message.contains("No address associated")) {
                return new ConnectResult(false, ConnectResult.ERROR_NETWORK, message);
            }
        } else if (throwable instanceof ConnectException) {
            if (message.contains("Network is unreachable")) {
                return new ConnectResult(false, ConnectResult.ERROR_NETWORK, message);
            }
            if (message.contains("Connection refused")) {
                return new ConnectResult(false, ConnectResult.ERROR_CONNECT, message);
            }
        }
        return new ConnectResult(false, ConnectResult.ERROR_OTHER, throwable.toString());
    }

    private PacketFilter buildTypeIdFilter(int elementCase, String id) {
        // Both the element type and the message id must match, so requests of the same type sent
        // close together do not receive each other's replies.
        return new AndFilter(new TypeFilter(elementCase), new IdFilter(id));
    }

    /**
     * Returns the matching reply, or null on timeout or on any error while creating the collector,
     * sending or waiting.
     */
    private ProtoPackets.QYOneMessage sendAndCollectOne(PacketFilter packetFilter, ProtoPackets.QYOneMessage qyOneMessage, long time, TimeUnit timeUnit) {
        PacketCollector collector = null;
        ProtoPackets.QYOneMessage response = null;
        try {
            // The collector is registered before sending, so a reply that arrives immediately is
            // not missed; it is cancelled in finally on every path.
            collector = connection.createPacketCollector(packetFilter);
            sendOne(qyOneMessage);
            response = collector.nextResult(time, timeUnit);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (collector != null) {
                collector.cancel();
            }
        }
        return response;
    }
}
