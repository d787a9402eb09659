// Stand-in: the IM server (the connector at connector.im.example / push-gateway.example, port
// 5333), which can't be had here. It speaks the project's own frame format (Spell header, body)
// over TCP: business 3 (QIM) negotiation, auth, ping, messages and logout, and messages, commands
// and notices pushed to a logged-in user; business 2 (push) handshakes, push acks and status
// reports. Every answer is computed from its state: the accounts and push devices it was given,
// the sessions and what clients sent.
package stubs;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.connector.Arcane;
import com.iqiyi.hcim.connector.Mana;
import com.iqiyi.hcim.connector.Spell;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.impushservice.hi.protocol.PushMessages;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ImServer implements Closeable {

    public static final int PORT = 5333;

    private final ServerSocket serverSocket;
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> pushDevices = new ConcurrentHashMap<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final AtomicLong sequence = new AtomicLong();

    /** Messages clients sent, and ids of pushed messages clients acked. */
    public final List<ProtoPackets.QMessage> messages = new CopyOnWriteArrayList<>();
    public final List<String> acks = new CopyOnWriteArrayList<>();
    /** Push acks (ConnectRequest) as "sessionKey/msgId", and handshakes answered, by result code. */
    public final List<String> pushAcks = new CopyOnWriteArrayList<>();
    public final List<String> handshakes = new CopyOnWriteArrayList<>();

    public ImServer() throws IOException {
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        serverSocket.setReuseAddress(true);
        Thread acceptor = new Thread(this::acceptLoop, "im-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** An account that may log in with this token. */
    public void addAccount(String userId, String token) {
        accounts.put(userId, token);
    }

    /** A push device known by its session key and app type. */
    public void addPushDevice(String sessionKey, int appType) {
        pushDevices.put(sessionKey, appType);
    }

    public void removePushDevice(String sessionKey) {
        pushDevices.remove(sessionKey);
    }

    /** Whether a client's push handshake for sessionKey was accepted. */
    public boolean isPushConnected(String sessionKey) {
        for (Client client : clients) {
            if (sessionKey.equals(client.pushSessionKey)) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoggedIn(String userId) {
        return client(userId) != null;
    }

    public int connectionCount() {
        return clients.size();
    }

    /** Pushes a text message to the logged-in user; false when the user has no session. */
    public boolean pushMessage(String userId, String from, String messageId, String body, long storeId) {
        ProtoPackets.QMessage message = new ProtoPackets.QMessage();
        message.mId = nextId();
        message.messageId = messageId;
        message.bodyContent = body;
        message.from = uid(from);
        message.to = uid(userId);
        message.storeId = storeId;
        message.createTime = System.currentTimeMillis();
        message.msgTypeInfo = new ProtoPackets.QMessageTypeInfo();
        message.msgTypeInfo.messageType = 2;
        return sendQim(client(userId), new QYOneMessage().setMsg(message));
    }

    public boolean pushCommand(String userId, String cmdId, int type, String content) {
        ProtoPackets.QCommand command = new ProtoPackets.QCommand();
        command.mId = nextId();
        command.cmdId = cmdId;
        command.type = type;
        command.content = content;
        command.to = uid(userId);
        return sendQim(client(userId), new QYOneMessage().setCmd(command));
    }

    public boolean pushNotice(String userId, String noticeId, int type, String content) {
        ProtoPackets.QNotice notice = new ProtoPackets.QNotice();
        notice.mId = nextId();
        notice.noticeId = noticeId;
        notice.type = type;
        notice.content = content;
        notice.to = uid(userId);
        return sendQim(client(userId), new QYOneMessage().setNotice(notice));
    }

    /**
     * Sends a push message (StatusReport) to the device that shook hands with sessionKey; false
     * when none has.
     */
    public boolean pushStatusReport(String sessionKey, long msgId, int msgType, int appId, String payload) {
        PushMessages.StatusReport report = new PushMessages.StatusReport();
        report.userId = msgId;
        report.platform = msgType;
        report.flags = appId;
        report.sequence = System.currentTimeMillis();
        report.payload = payload;
        for (Client client : clients) {
            if (sessionKey.equals(client.pushSessionKey)) {
                return client.send(2, envelope(4, MessageNano.toByteArray(report)));
            }
        }
        return false;
    }

    /** Drops every connection, as a server restart would. */
    public void closeConnections() {
        for (Client client : clients) {
            client.close();
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        closeConnections();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                Thread reader = new Thread(client::readLoop, "im-standin-client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private Client client(String userId) {
        for (Client client : clients) {
            if (userId.equals(client.userId)) {
                return client;
            }
        }
        return null;
    }

    private boolean sendQim(Client client, QYOneMessage message) {
        message.version = "0.1";
        return client != null && client.send(3, MessageNano.toByteArray(message));
    }

    private String nextId() {
        return "srv" + sequence.incrementAndGet();
    }

    private static ProtoPackets.QUID uid(String user) {
        ProtoPackets.QUID uid = new ProtoPackets.QUID();
        uid.user = user;
        return uid;
    }

    /** The bytes of the length-delimited field of an Envelope (its payload messages have no getters). */
    private static byte[] payload(byte[] envelope, int field) throws IOException {
        CodedInputByteBufferNano in = CodedInputByteBufferNano.newInstance(envelope);
        int tag;
        while ((tag = in.readTag()) != 0) {
            if (tag == (field << 3 | 2)) {
                return in.readBytes();
            }
            in.skipField(tag);
        }
        return new byte[0];
    }

    /** An Envelope of type 1 whose payload is the message in field number field. */
    private static byte[] envelope(int field, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1 << 3);
        out.write(1);
        out.write(field << 3 | 2);
        int length = payload.length;
        while (length >= 0x80) {
            out.write(length & 0x7F | 0x80);
            length >>>= 7;
        }
        out.write(length);
        out.write(payload, 0, payload.length);
        return out.toByteArray();
    }

    private class Client {
        private final Socket socket;
        private final OutputStream out;
        volatile String userId;
        volatile String pushSessionKey;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized boolean send(int business, byte[] body) {
            try {
                out.write(new Arcane(Spell.build(business, body.length, EncoderUtils.encodeMD5Byte(body)), body).toByteArray());
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[Spell.LENGTH];
                while (true) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    if ((byte) b != Mana.MAGIC) {
                        continue;
                    }
                    header[0] = Mana.MAGIC;
                    in.readFully(header, 1, Spell.LENGTH - 1);
                    Spell spell = Spell.parse(header);
                    if (spell.getBodyLength() < 0 || spell.getBusiness() < 1 || spell.getBusiness() > 3) {
                        continue;
                    }
                    byte[] body = new byte[spell.getBodyLength()];
                    in.readFully(body);
                    byte[] md5 = EncoderUtils.encodeMD5Byte(body);
                    if (!Arrays.equals(spell.getBodyCheck(), Arrays.copyOfRange(md5, 12, 16))) {
                        continue;
                    }
                    if (spell.getBusiness() == 3) {
                        onQim(QYOneMessage.parseFrom(body));
                    } else if (spell.getBusiness() == 2) {
                        onPush(body);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        private void onQim(QYOneMessage request) {
            QYOneMessage reply = new QYOneMessage();
            switch (request.getElementCase()) {
                case QYOneMessage.NEG_FIELD_NUMBER: {
                    ProtoPackets.QNegotiationResponse response = new ProtoPackets.QNegotiationResponse();
                    response.mId = request.getNeg().mId;
                    response.needTLS = false;
                    reply.setNegrsp(response);
                    break;
                }
                case QYOneMessage.AUTH_FIELD_NUMBER: {
                    ProtoPackets.QAuth auth = request.getAuth();
                    ProtoPackets.QAuthResponse response = new ProtoPackets.QAuthResponse();
                    response.mId = auth.mId;
                    String token = accounts.get(auth.userId);
                    if (token != null && token.equals(auth.authstr)) {
                        userId = auth.userId;
                        response.code = "A00000";
                        response.msg = "ok";
                        response.sessionId = "session-" + auth.userId + "-" + sequence.incrementAndGet();
                        response.hydratoken = EncoderUtils.encodeMD5(response.sessionId);
                        response.timestamp = System.currentTimeMillis();
                    } else {
                        response.code = "A00001";
                        response.msg = "wrong account or token";
                    }
                    reply.setAuthrsp(response);
                    break;
                }
                case QYOneMessage.PING_FIELD_NUMBER: {
                    ProtoPackets.QPong pong = new ProtoPackets.QPong();
                    pong.mId = request.getPing().mId;
                    reply.setPong(pong);
                    break;
                }
                case QYOneMessage.MSG_FIELD_NUMBER: {
                    ProtoPackets.QMessage message = request.getMsg();
                    messages.add(message);
                    ProtoPackets.QMessageResponse response = new ProtoPackets.QMessageResponse();
                    response.mId = message.mId;
                    response.messageId = message.messageId;
                    response.sessionType = message.sessionType;
                    reply.setMsgrsp(response);
                    break;
                }
                case QYOneMessage.MSGRSP_FIELD_NUMBER:
                    acks.add(request.getMsgrsp().messageId);
                    return;
                case QYOneMessage.LOGOUT_FIELD_NUMBER: {
                    ProtoPackets.QLogoutResponse response = new ProtoPackets.QLogoutResponse();
                    response.mId = request.getLogout().mId;
                    response.code = userId != null ? "A00000" : "A00002";
                    userId = null;
                    reply.setLogoutrsp(response);
                    break;
                }
                default:
                    return;
            }
            sendQim(this, reply);
        }

        private void onPush(byte[] body) throws IOException {
            PushMessages.Envelope envelope = PushMessages.Envelope.parseFrom(body);
            if (envelope.getPayloadCase() == 2) {
                PushMessages.ClientConfig config = MessageNano.mergeFrom(new PushMessages.ClientConfig(), payload(body, 2));
                Integer appType = pushDevices.get(config.packageName);
                String code = appType != null && appType == config.sdkVersion ? "A00000" : "P00001";
                pushSessionKey = "A00000".equals(code) ? config.packageName : null;
                handshakes.add(code);
                PushMessages.DeviceInfo info = new PushMessages.DeviceInfo();
                info.model = code;
                send(2, envelope(3, MessageNano.toByteArray(info)));
            } else if (envelope.getPayloadCase() == 5) {
                PushMessages.ConnectRequest ack = MessageNano.mergeFrom(new PushMessages.ConnectRequest(), payload(body, 5));
                pushAcks.add(ack.appId + "/" + ack.timestamp);
            }
        }
    }
}
