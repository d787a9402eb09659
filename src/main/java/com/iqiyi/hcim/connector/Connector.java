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

public enum Connector implements ArcaneListener, ConnectionListener {

    INSTANCE;

    private String connectorHost;
    private String connectorDomain;
    private int connectorPort;
    private boolean mDebuggerEnable;
    private boolean isQimConnected;

    private QimMessageListener qimMessageListener;
    private ConnectorMessageListener connectorMessageListener;
    private ConnectorCallback connectorCallback;
    private ImSessionCallback imSessionCallback;

    private int connectErrorCount;

    private Context context;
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
            String format = "[" + name() + "] ";
            return format + (mid == null ? "" : "<" + mid + ">") + (code == null ? "" : "(" + code + ")") + (message == null ? "" : " " + message);
        }
    }

    private void checkSpecialCommand(BaseCommand command) {
        if (command != null && command instanceof KickoffCommand) {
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
        Nexus nexus;
        if (connection == null) {
            L.d("Connector, getConnection, create new connection, host: " + connectorHost);
            ConnectionConfiguration configuration = new ConnectionConfiguration(connectorHost, connectorPort, connectorDomain);
            configuration.setDebuggerEnabled(mDebuggerEnable);
            configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            configuration.setSessionEnabled(true);
            configuration.setCompressionEnabled(false);
            configuration.setRosterLoadEnabled(false);
            configuration.setOfflineMessagesAutoReceive(HCSDK.INSTANCE.getConfig().isOfflineMessagesAutoReceive());
            nexus = new Nexus(configuration);
        } else {
            nexus = connection;
        }
        return nexus;
    }

    private boolean isNexusConnected() {
        boolean z = false;
        try {
            if (getConnection().isConnected()) {
                z = true;
            }
            return z;
        } catch (Exception e) {
            L.e("Connector isNexusConnected, check connected", e);
            return false;
        }
    }

    public synchronized ConnectResult connectSocket() {
        Throwable throwable = null;
        ConnectResult connectResult;
        if (TextUtils.isEmpty(connectorHost)) {
            connectResult = new ConnectResult(false, "C00004", "null host");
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
                if (e.getWrappedThrowable() != null) {
                    throwable = e.getWrappedThrowable();
                }
                L.w(e);
            } catch (Throwable th) {
                L.w(th);
                throwable = th;
            }
            if (nexusConnection == null || !nexusConnection.isConnected()) {
                connectResult = parseConnectError(throwable);
                if ("C00001".equals(connectResult.getCode())) {
                    onConnectError();
                }
            } else {
                connectResult = new ConnectResult(true);
            }
        }
        return connectResult;
    }

    private synchronized void onConnectError() {
        int i = this.connectErrorCount;
        this.connectErrorCount = i + 1;
        if (i >= 3) {
            if (DomainHelper.update()) {
                this.connectErrorCount = 0;
            }
        }
    }

    public synchronized void disconnect() {
        try {
            getConnection().disconnect();
        } catch (Exception e) {
            L.e("Connector disconnect", e);
        }
    }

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

    public synchronized LoginResult authenticate(ImLoginInfo imLoginInfo, ImDevice imDevice) {
        LoginResult failedResult;
        try {
            if (isQimConnected && ConnState.INSTANCE.isValidState()) {
                L.d("Connector authenticate, already connected.");
                ConnState.INSTANCE.onAlreadyLoggedIn();
                failedResult = LoginResult.ALREADY_CONNECTED;
            } else {
                if (!isNexusConnected()) {
                    ConnectResult connectResult = connectSocket();
                    if (!connectResult.isSuccess()) {
                        ConnState.getInstance().onLoginTimeout();
                        return LoginResult.SOCKET_TIMEOUT.setCode(connectResult.getCode()).setMessage(connectResult.getMessage());
                    }
                }
                ProtoPackets.QAuth buildAuth = ProtoConverter.buildAuth(imLoginInfo, imDevice);
                ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(buildAuth);
                ProtoPackets.QYOneMessage qyOneMessage = sendAndCollectOne(buildTypeIdFilter(5, buildAuth.mId), wrapMessage, 5, TimeUnit.SECONDS);
                if (qyOneMessage == null) {
                    ConnState.getInstance().onLoginTimeout();
                    failedResult = LoginResult.SESSION_TIMEOUT.setCode(ConnectResult.ERROR_PROTO).setMessage("no response").setMid(buildAuth.mId);
                } else {
                    L.d("Connector authenticate, recvOne type: " + qyOneMessage.getElementCase());
                    String loginStateError = "response: " + qyOneMessage.toString();
                    ProtoPackets.QAuthResponse authrsp = qyOneMessage.getAuthrsp();
                    if (authrsp == null) {
                        ConnState.getInstance().onLoginIncorrect();
                        failedResult = LoginResult.AUTH_FAILED.setMessage(loginStateError).setMid(buildAuth.mId);
                    } else {
                        L.d("Connector authenticate, message: (" + authrsp.code + ") " + authrsp.msg);
                        failedResult = processLoginResult(imLoginInfo, imDevice, authrsp).setMid(buildAuth.mId);
                    }
                }
            }
        } catch (Exception e) {
            ConnState.getInstance().onLoginTimeout();
            String loginStateError = e.getClass().getSimpleName();
            String str = HCTools.codeLocation(e) + e.getMessage();
            L.e("Connector authenticate, " + loginStateError + ": " + str);
            failedResult = LoginResult.SESSION_TIMEOUT.setCode(loginStateError).setMessage(str);
        }
        return failedResult;
    }

    private LoginResult processLoginResult(ImLoginInfo imLoginInfo, ImDevice imDevice, ProtoPackets.QAuthResponse authRes) {
        LoginResult toLoginResult = toLoginResult(authRes.code);
        switch (toLoginResult) {
            case OK:
            case NOT_LAST_DEVICE:
            case REPEAT_LOGIN:
                ConnState.getInstance().onLoginSuccess(imLoginInfo, imDevice);
                storeSessionInfo(authRes.sessionId, authRes.hydratoken);
                setQimConnected();
                break;
            default:
                ConnState.getInstance().onLoginIncorrect();
                toLoginResult.setCode(authRes.code).setMessage(authRes.msg);
                break;
        }
        return toLoginResult;
    }

    private LoginResult toLoginResult(String resultCode) {
        LoginResult loginResult;
        switch (resultCode) {
            case "A00000":
                loginResult = LoginResult.OK;
                break;
            case "A00005":
                loginResult = LoginResult.NOT_LAST_DEVICE;
                break;
            case "A00007":
                loginResult = LoginResult.REPEAT_LOGIN;
                break;
            default:
                loginResult = LoginResult.AUTH_FAILED;
                break;
        }
        return loginResult;
    }

    public synchronized void logout() {
        try {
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
            ProtoPackets.QLogout buildLogout = ProtoConverter.buildLogout(HCPrefUtils.getQimSessionId(context));
            ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(buildLogout);
            PacketFilter buildTypeIdFilter = buildTypeIdFilter(12, buildLogout.mId);
            int i = 0;
            ProtoPackets.QYOneMessage qyOneMessage = null;
            while (qyOneMessage == null) {
                int i2 = i + 1;
                if (i >= 3) {
                    break;
                }
                qyOneMessage = sendAndCollectOne(buildTypeIdFilter, wrapMessage, 5, TimeUnit.SECONDS);
                i = i2;
            }
            if (qyOneMessage != null) {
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
        HCPrefUtils.clear(this.context);
        ConnState.getInstance().onLogout();
    }

    public long getUserId() {
        return NumUtils.parseLong(XMPPUtils.parseUserId(getConnection().getUser()));
    }

    public synchronized boolean ping() {
        try {
            getConnection().sendPacket(new PacketConverter(new ConnectorHeartbeat()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean pingIm() {
        ProtoPackets.QPing buildPing = ProtoConverter.buildPing();
        return sendAndCollectOne(buildTypeIdFilter(7, buildPing.mId), ProtoConverter.wrapMessage(buildPing), 5, TimeUnit.SECONDS) != null;
    }

    public boolean negotiate() {
        try {
            ProtoPackets.QNegotiation negotiation = ProtoConverter.buildNegotiation(true);
            ProtoPackets.QYOneMessage message = ProtoConverter.wrapMessage(negotiation);
            PacketFilter typeIdFilter = buildTypeIdFilter(16, negotiation.mId);
            ProtoPackets.QYOneMessage result = sendAndCollectOne(typeIdFilter, message, 5L, TimeUnit.SECONDS);
            CodeUtils.checkNotNull(result);
            boolean needTls = false;
            ProtoPackets.QNegotiationResponse qNegotiationResponse = result.getNegrsp();
            if (qNegotiationResponse != null && qNegotiationResponse.needTLS) {
                needTls = true;
            }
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
        String loginError;
        if (arcane.getSpell().getBusiness() == 3 && arcane.getBody() != null) {
            ProtoPackets.QYOneMessage parseFrom = ProtoPackets.QYOneMessage.parseFrom(arcane.getBody());
            int elementCase = parseFrom.getElementCase();
            switch (elementCase) {
                case 2:
                    L.d("Connector, processQimArcane, parse message: " + parseFrom.toString());
                    BaseMessage imBaseMessage = ProtoConverter.toBaseMessage(parseFrom.getMsg());
                    qimMessageListener.onMessageReceived(imBaseMessage.setFromCloudStore(false));
                    break;
                case 3:
                    loginError = "Connector, processQimArcane, parse message response: ";
                    L.d(loginError + parseFrom.toString());
                    qimMessageListener.onMessageResponseReceived(ProtoConverter.responseMessageId(parseFrom.getMsgrsp()));
                    break;
                case 8:
                    loginError = "Connector, processQimArcane, parse command: ";
                    L.d(loginError + parseFrom.toString());
                    BaseCommand convertCommand = ProtoConverter.convertCommand(parseFrom.getCmd());
                    checkSpecialCommand(convertCommand);
                    qimMessageListener.onCommandReceived(convertCommand);
                    break;
                case 10:
                    loginError = "Connector, processQimArcane, parse error: ";
                    L.e(loginError + parseFrom.toString());
                    BaseError convertError = ProtoConverter.convertError(parseFrom.getError());
                    if (convertError instanceof ConflictError) {
                        setQimDisconnected();
                        if (imSessionCallback != null) {
                            imSessionCallback.onUserConflict();
                        }
                    }
                    qimMessageListener.onErrorReceived(convertError);
                    break;
                case 13:
                    loginError = "Connector, processQimArcane, parse notice: ";
                    L.d(loginError + parseFrom.toString());
                    qimMessageListener.onNoticeReceived(ProtoConverter.toBaseNotice(parseFrom.getNotice()));
                    break;
                default:
                    break;
            }
            if (elementCase != 7) {
                HeartbeatState.onMessageReceived();
            }
        }
    }

    public String sendBaseMessage(BaseMessage imBaseMessage) throws TimeoutException {
        if (imBaseMessage instanceof BaseCommand) {
            return sendImCommand((BaseCommand) imBaseMessage);
        }
        return imBaseMessage instanceof BaseNotice ? sendImNotice((BaseNotice) imBaseMessage) : sendImMessage(imBaseMessage);
    }

    public String sendImMessage(BaseMessage imBaseMessage) throws TimeoutException {
        ProtoPackets.QMessage buildMessage = ProtoConverter.toQMessage(imBaseMessage);
        ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(buildMessage);
        if (sendAndCollectOne(buildTypeIdFilter(3, buildMessage.mId), wrapMessage, 5, TimeUnit.SECONDS) != null) {
            return imBaseMessage.getMessageId();
        }
        throw new TimeoutException("Message Timeout.");
    }

    public String sendImCommand(BaseCommand imBaseCommand) throws TimeoutException {
        ProtoPackets.QCommand buildCommand = ProtoConverter.toQCommand(imBaseCommand);
        ProtoPackets.QYOneMessage wrapMessage = ProtoConverter.wrapMessage(buildCommand);
        if (sendAndCollectOne(buildTypeIdFilter(9, buildCommand.mId), wrapMessage, 5, TimeUnit.SECONDS) != null) {
            return imBaseCommand.getMessageId();
        }
        throw new TimeoutException("Command Timeout.");
    }

    private String sendImNotice(BaseNotice imBaseNotice) throws TimeoutException {
        ProtoPackets.QNotice buildNotice = ProtoConverter.toQNotice(imBaseNotice);
        if (buildNotice == null) {
            return null;
        }
        ProtoPackets.QYOneMessage buildNoticeMsg = ProtoConverter.wrapMessage(buildNotice);
        try {
            sendOne(buildNoticeMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imBaseNotice.getMessageId();
    }

    public void sendMessageResponse(String msgId, BaseMessage.SessionType sessionType) {
        try {
            sendOne(ProtoConverter.wrapMessage(ProtoConverter.buildMessageResponse(msgId, sessionType)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendOne(ProtoPackets.QYOneMessage qyOneMessage) throws Exception {
        castArcane(ProtoPackets.QYOneMessage.toByteArray(qyOneMessage), 3);
        L.printProtoSent(qyOneMessage);
    }

    public void sendPushMessage(byte[] data) throws Exception {
        try {
            castArcane(data, 2);
        } catch (Exception e) {
            IMPingBackManager.getInstance().addCloudPushPingBack(114, e.getMessage());
            throw e;
        }
    }

    private void castArcane(byte[] data, int business) throws Exception {
        if (data == null || data.length == 0) {
            throw new NullPointerException("Message body is null or empty");
        }
        try {
            getConnection().sendPacket(new PacketConverter(new Arcane(Spell.build(business, data.length, EncoderUtils.encodeMD5Byte(data)), data)));
        } catch (Exception e) {
            L.e("Connector castArcane", e);
            throw e;
        }
    }

    private ConnectResult parseConnectError(Throwable th) {
        ConnectResult connectResult;
        if (th != null) {
            String message2 = th.getMessage();
            if (th instanceof UnknownHostException) {
                if (message2.contains("No address associated")) {
                    return new ConnectResult(false, "C00003", message2);
                }
            } else if (th instanceof ConnectException) {
                if (message2.contains("Network is unreachable")) {
                    return new ConnectResult(false, "C00003", message2);
                }
                if (message2.contains("Connection refused")) {
                    return new ConnectResult(false, "C00001", message2);
                }
            }
            connectResult = new ConnectResult(false, "C00004", th.toString());
        } else {
            connectResult = new ConnectResult(false, "C00004", "null throwable");
        }
        return connectResult;
    }

    private PacketFilter buildTypeIdFilter(int i, String str) {
        return new AndFilter(new TypeFilter(i), new IdFilter(str));
    }

    private ProtoPackets.QYOneMessage sendAndCollectOne(PacketFilter packetFilter, ProtoPackets.QYOneMessage qyOneMessage, long time, TimeUnit timeUnit) {
        PacketCollector packetRCollector = null;
        ProtoPackets.QYOneMessage qyOneMessage2 = null;
        try {
            packetRCollector = connection.createPacketCollector(packetFilter);
            sendOne(qyOneMessage);
            qyOneMessage2 = packetRCollector.nextResult(time, timeUnit);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (packetRCollector != null) {
                packetRCollector.cancel();
            }
        }
        return qyOneMessage2;
    }
}
