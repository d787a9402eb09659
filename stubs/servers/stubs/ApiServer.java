// Stand-in: the HTTP/HTTPS API servers the code calls, which can't be had here: the IM history
// API (hist.im.example), the IM time, pingback and command APIs, and the push server's API
// (api.push-service.example: gray switch, registration, register reports). It listens on 80 and
// 443 (certificate in stubs/standin-keystore.p12, trusted through stubs/standin-truststore.p12)
// and computes every answer from its state: the users, store ids, viewed ids and messages it keeps,
// the commands it keeps per IM user, and the push apps, devices and their switches.
package stubs;

import com.google.protobuf.nano.MessageNano;
import com.iqiyi.do_.sign.SignUtils;
import com.iqiyi.hcim.proto.nano.ProtoPackets;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer implements Closeable {

    private final HttpServer http;
    /** TLS on 443, handed on as plain HTTP to the server on 80. */
    private final ServerSocket https;

    private final Map<String, HistoryUser> historyUsers = new ConcurrentHashMap<>();
    /** Commands kept for an IM user, by "uid/token", as the pull answers them. */
    private final Map<String, List<JSONObject>> commands = new ConcurrentHashMap<>();
    private final Map<String, String> pushAppKeys = new ConcurrentHashMap<>();
    private final Map<String, Integer> pushAppChannels = new ConcurrentHashMap<>();
    private final Map<String, Boolean> graySwitches = new ConcurrentHashMap<>();

    /** Every request, as "METHOD host/path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** History APIs that answer with a server error, as a server in trouble would. */
    public final java.util.Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Register reports, as "appId/pushType/regId/deviceId". */
    public final List<String> registerReports = new CopyOnWriteArrayList<>();

    public ApiServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 50);
        http.createContext("/", this::handle);
        http.start();
        https = sslContext().getServerSocketFactory().createServerSocket(443, 50, loopback);
        Thread acceptor = new Thread(this::acceptTls, "api-standin-tls");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptTls() {
        try {
            while (true) {
                Socket outer = https.accept();
                Thread pipe = new Thread(() -> pipe(outer), "api-standin-tls-pipe");
                pipe.setDaemon(true);
                pipe.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private static void pipe(Socket outer) {
        try (Socket tls = outer; Socket inner = new Socket(InetAddress.getLoopbackAddress(), 80)) {
            Thread back = new Thread(() -> copy(inner, tls));
            back.setDaemon(true);
            back.start();
            copy(tls, inner);
            back.join();
        } catch (IOException | InterruptedException e) {
            // either side went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side went away
        }
    }

    /** A history user known by the token the app logs in with. */
    public void addHistoryUser(String token) {
        historyUsers.put(token, new HistoryUser());
    }

    /** A message in the user's session with typeId; the session's current store id follows it. */
    public void addHistoryMessage(String token, long typeId, long storeId, String body) {
        HistoryUser user = historyUsers.get(token);
        user.messages.computeIfAbsent(typeId, k -> new TreeMap<>()).put(storeId, body);
        user.current.merge(typeId, storeId, Math::max);
    }

    public void setViewed(String token, long typeId, long storeId) {
        historyUsers.get(token).viewed.put(typeId, storeId);
    }

    public Map<Long, Long> viewed(String token) {
        return new HashMap<>(historyUsers.get(token).viewed);
    }

    /** A command kept for the IM user uid with token until pulled: type 2 revokes, 3 kicks off. */
    public void addCommand(String uid, String token, int type, String cmdId, String content, long time) throws JSONException {
        commands.computeIfAbsent(uid + "/" + token, k -> new CopyOnWriteArrayList<>())
                .add(new JSONObject().put("type", type).put("cmdId", cmdId).put("content", content).put("time", time));
    }

    /** A push app: its id, the key its requests are signed with, and the channels (flags) it gets. */
    public void addPushApp(int appId, String signKey, int channelFlags) {
        pushAppKeys.put(String.valueOf(appId), signKey);
        pushAppChannels.put(String.valueOf(appId), channelFlags);
    }

    public void setGraySwitch(String deviceId, boolean on) {
        graySwitches.put(deviceId, on);
    }

    public long count(String pathEnd) {
        return requests.stream().filter(r -> r.endsWith(pathEnd)).count();
    }

    @Override
    public void close() {
        http.stop(0);
        try {
            https.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin-keystore.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        // Under Robolectric, Conscrypt comes first and the JDK's own TLS cannot start there.
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + host + path);
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String answer;
        try {
            answer = answer(host, path, params);
        } catch (JSONException | RuntimeException e) {
            answer = null;
        }
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String host, String path, Map<String, String> params) throws JSONException {
        if (path.equals("/t")) {
            return new JSONObject().put("t", String.valueOf(System.currentTimeMillis() / 1000)).toString();
        }
        if (path.equals("/v5/ypt/im")) {
            return "{}";
        }
        if (host.equals("hist.im.example") && path.startsWith("/apis/")) {
            return history(path.substring(path.lastIndexOf('/') + 1), params);
        }
        if (host.equals("api.push-service.example")) {
            return push(path, params);
        }
        if (path.equals("/apis/msg/command/pull")) {
            return pullCommands(params);
        }
        return null;
    }

    private String history(String api, Map<String, String> params) throws JSONException {
        HistoryUser user = historyUsers.get(String.valueOf(params.get("authcookie")));
        if (user == null) {
            return envelope("A00101", null);
        }
        if (failing.contains(api)) {
            return envelope("A00500", null);
        }
        switch (api) {
            case "getPrivateCurrent": {
                JSONObject current = new JSONObject();
                JSONArray uids = new JSONArray(params.get("uids"));
                for (int i = 0; i < uids.length(); i++) {
                    long uid = uids.getLong(i);
                    if (user.current.containsKey(uid)) { // a session with no message has no current id
                        current.put(String.valueOf(uid), user.current.get(uid));
                    }
                }
                return envelope("A00000", new JSONObject().put("privateCurrent", current));
            }
            case "getPrivateViewed": {
                JSONObject viewed = new JSONObject();
                for (Map.Entry<Long, Long> entry : user.viewed.entrySet()) {
                    viewed.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                return envelope("A00000", new JSONObject().put("privateViewed", viewed));
            }
            case "setPrivateViewed": {
                JSONObject storeIds = new JSONObject(params.get("storeids"));
                for (java.util.Iterator<String> keys = storeIds.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    user.viewed.put(Long.parseLong(key), storeIds.getLong(key));
                }
                return envelope("A00000", null);
            }
            case "getPrivateMessage": {
                boolean qim = "qim".equals(params.get("protocol"));
                JSONArray sessions = new JSONArray();
                JSONArray asked = new JSONArray(params.get("storeids"));
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject param = asked.getJSONObject(i);
                    sessions.put(session(user, param.getLong("uid"), param.getLong("start"), param.getLong("num"), qim));
                }
                return envelope("A00000", new JSONObject().put("protocol", qim ? "qim" : "xmpp").put("messages", sessions));
            }
            default:
                return null;
        }
    }

    /** The commands kept for the user after the command time since (-1: all of them). */
    private String pullCommands(Map<String, String> params) throws JSONException {
        List<JSONObject> kept = commands.getOrDefault(params.get("uid") + "/" + params.get("atoken"), List.of());
        long since = Long.parseLong(params.get("since"));
        JSONArray pulled = new JSONArray();
        for (JSONObject command : kept) {
            if (since == -1 || command.getLong("time") > since) {
                pulled.put(command);
            }
        }
        return envelope("A00000", pulled);
    }

    /** Up to num messages of the session after store id start, oldest first. */
    private static JSONObject session(HistoryUser user, long uid, long start, long num, boolean qim) throws JSONException {
        JSONArray messages = new JSONArray();
        TreeMap<Long, String> stored = user.messages.getOrDefault(uid, new TreeMap<>());
        for (Map.Entry<Long, String> entry : stored.tailMap(start, false).entrySet()) {
            if (messages.length() == num) {
                break;
            }
            String content = qim ? qimContent(uid, entry.getKey(), entry.getValue()) : entry.getValue();
            messages.put(new JSONObject().put("content", content).put("uid", uid).put("storeId", entry.getKey())
                    .put("messageId", uid + "-" + entry.getKey()).put("type", "chat"));
        }
        return new JSONObject().put("uid", uid).put("messages", messages);
    }

    private static String qimContent(long from, long storeId, String body) {
        ProtoPackets.QMessage message = new ProtoPackets.QMessage();
        message.messageId = from + "-" + storeId;
        message.bodyContent = body;
        message.storeId = storeId;
        message.from = new ProtoPackets.QUID();
        message.from.user = String.valueOf(from);
        message.msgTypeInfo = new ProtoPackets.QMessageTypeInfo();
        message.msgTypeInfo.messageType = 2;
        byte[] bytes = MessageNano.toByteArray(new ProtoPackets.QYOneMessage().setMsg(message));
        return Base64.getEncoder().withoutPadding().encodeToString(bytes);
    }

    private String push(String path, Map<String, String> params) {
        String key = pushAppKeys.get(params.get("appId"));
        if (key == null || !String.valueOf(params.get("sign")).equals(SignUtils.signMap(params, key))) {
            return null;
        }
        switch (path) {
            case "/apis/public/push/gray/switch":
                return String.valueOf(graySwitches.getOrDefault(params.get("deviceId"), false));
            case "/apis/public/push/register":
                return String.valueOf(pushAppChannels.get(params.get("appId")));
            case "/apis/public/push/register/report":
                registerReports.add(params.get("appId") + "/" + params.get("pushType") + "/"
                        + params.get("regId") + "/" + params.get("deviceId"));
                return "true";
            default:
                return null;
        }
    }

    private static String envelope(String code, Object data) throws JSONException {
        JSONObject envelope = new JSONObject().put("code", code).put("msg", "A00000".equals(code) ? "ok" : "refused");
        if (data != null) {
            envelope.put("data", data);
        }
        return envelope.toString();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static class HistoryUser {
        final Map<Long, Long> current = new ConcurrentHashMap<>();
        final Map<Long, Long> viewed = new ConcurrentHashMap<>();
        final Map<Long, TreeMap<Long, String>> messages = new ConcurrentHashMap<>();
    }
}
