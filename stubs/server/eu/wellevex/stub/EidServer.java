/*
 * Stand-in for the WelleVex eID server that the video identification SDK (eu.wellevex) talks to (not
 * part of the app): a small HTTP server on a loopback port with the SDK's REST calls (EidApi: settings,
 * id types, error reports) under /v2/, and its STOMP-over-WebSocket endpoint /v2/videoid_stream, where
 * each connection runs a VideoSession from this server's state. Tokens are issued here (the bank's
 * backend hands them to the app); the SDK reaches the server through the Environment URL that the app
 * builds, which WelleVexUtil takes from the CUSTOM_DEV_WELLEVEX_URL setting.
 */
package eu.wellevex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ServerSocketFactory;

public class EidServer {
    public static final Gson GSON = new Gson();

    /** What a token allows: the identification it was issued for, with an agent or not. */
    public static final class Token {
        public final String token;
        public final boolean attended;
        Token(String token, boolean attended) {
            this.token = token;
            this.attended = attended;
        }
    }

    /** A document type as EidApi.getVideoIDType returns it (IDType). */
    public static final class IdType {
        public int id;
        public String country, countryName, type, name;
        public Integer scanWidth;
        IdType(int id, String country, String countryName, String type, String name, Integer scanWidth) {
            this.id = id; this.country = country; this.countryName = countryName; this.type = type;
            this.name = name; this.scanWidth = scanWidth;
        }
    }

    public final Map<String, Token> tokens = new ConcurrentHashMap<>();
    public final Map<Integer, IdType> idTypes = new LinkedHashMap<>();
    /** Every session, in the order the SDK connected. */
    public final List<VideoSession> sessions = Collections.synchronizedList(new ArrayList<>());
    /** The error reports the SDK posted, with their service. */
    public final List<JsonObject> errorReports = Collections.synchronizedList(new ArrayList<>());
    /** EidApi.getSdkSettings: whether to stream ad hoc, whether sounds play, and the messages. */
    public boolean forceAdhoc = true;
    public boolean audioEnabled = true;
    public final Map<String, Map<String, Map<String, String>>> messages = new LinkedHashMap<>();

    private ServerSocket serverSocket;
    private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<>());

    public EidServer() {
        idTypes.put(62, new IdType(62, "ES", "Spain", "IdCard", "DNI", 1280));
        idTypes.put(111, new IdType(111, "LV", "Latvia", "Passport", "Passport", 1280));
        idTypes.put(112, new IdType(112, "LV", "Latvia", "IdCard", "ID card", 1280));
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put("Connection.Lost", "The connection to the identification service was lost.");
        errors.put("Camera.InvalidRequeriments", "The cameras of this device cannot be used for the identification.");
        errors.put("RTCConnection.Error", "The video call could not be set up.");
        errors.put("Scan.Failed", "The document could not be read. Please try again.");
        errors.put("Session.Incomplete", "The identification ended before every side was scanned.");
        Map<String, String> notifications = new LinkedHashMap<>();
        notifications.put("VideoID.Finishing", "Saving the video");
        notifications.put("User.WaitingAgent", "Waiting for an agent");
        notifications.put("Front.Instructions", "Show the front of your document inside the frame");
        notifications.put("Back.Instructions", "Now show the back of your document");
        notifications.put("Face.Instructions", "Look at the camera");
        notifications.put("Scan.Retry", "Hold the document still inside the frame");
        Map<String, Map<String, String>> english = new LinkedHashMap<>();
        english.put("errors", errors);
        english.put("notifications", notifications);
        messages.put("en", english);
    }

    /** A new token for one identification, as the bank's backend asks for it. */
    public String issueToken(boolean attended) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Token(token, attended));
        return token;
    }

    /** The completed session with this video id, or null: what the bank checks a result against. */
    public VideoSession completedSession(String videoId) {
        synchronized (sessions) {
            for (VideoSession session : sessions) {
                if ("COMPLETED".equals(session.status) && videoId != null && videoId.equals(session.videoId)) return session;
            }
        }
        return null;
    }

    public String message(String language, String group, String key) {
        Map<String, Map<String, String>> dictionary = messages.getOrDefault(language, messages.get("en"));
        return dictionary.get(group).getOrDefault(key, key);
    }

    // Transport

    public EidServer start() throws IOException {
        return start(ServerSocketFactory.getDefault());
    }

    /** With an SSLServerSocketFactory, the same server over TLS (https and wss on url()'s port). */
    public EidServer start(ServerSocketFactory factory) throws IOException {
        serverSocket = factory.createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    sockets.add(socket);
                    Thread connection = new Thread(() -> serve(socket), "eid-connection");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "eid-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    /** The REST URL that the app puts in the SDK's Environment. */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/v2";
    }

    public void stop() throws IOException {
        serverSocket.close();
        synchronized (sockets) {
            for (Socket socket : sockets) socket.close();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                // A blank line ahead of a request ends the connection here, whereas HTTP/1.1
                // servers should skip at least one such line and read the request after it.
                if (requestLine == null || requestLine.isEmpty()) return;
                String[] parts = requestLine.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
                String path = parts[1];
                // The upgrade is accepted without checking Sec-WebSocket-Version and with no
                // subprotocol in the answer, unlike a WebSocket server, which must refuse a
                // version it does not support with 426.
                if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.equals("/v2/videoid_stream")) {
                    String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                            (headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    new WebSocket(in, out).run(new VideoSession(this));
                    return;
                }
                // Only a Content-Length body is read; a chunked body, which HTTP/1.1 servers must
                // accept, stays in the stream and is taken as the next request line.
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                Object[] answer = answer(parts[0], path, headers.get("authorization"), body);
                byte[] bytes = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 " + answer[0] + " X\r\nContent-Type: application/json\r\nContent-Length: "
                        + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(bytes);
                out.flush();
            }
        } catch (Exception e) {
            // the connection ends
        }
    }

    /** {status, body} of a REST call; every call needs a token that this server issued. */
    Object[] answer(String method, String path, String authorization, String body) {
        if (authorization == null || !tokens.containsKey(authorization)) {
            return new Object[]{401, "{\"error\":\"Unauthorized\"}"};
        }
        if (method.equals("GET") && path.equals("/v2/sdk/settings")) {
            Map<String, Object> settings = new LinkedHashMap<>();
            settings.put("audio", Collections.singletonMap("enabled", audioEnabled));
            settings.put("messages", messages);
            settings.put("forceAdhoc", forceAdhoc);
            return new Object[]{200, GSON.toJson(settings)};
        }
        if (method.equals("GET") && path.startsWith("/v2/idTypes/")) {
            IdType idType = idTypes.get(Integer.parseInt(path.substring("/v2/idTypes/".length())));
            return idType == null ? new Object[]{404, "{\"error\":\"Unknown document type\"}"} : new Object[]{200, GSON.toJson(idType)};
        }
        if (method.equals("POST") && path.endsWith("/errors")) {
            JsonObject report = GSON.fromJson(body, JsonObject.class);
            report.addProperty("service", path.substring("/v2/".length(), path.length() - "/errors".length()));
            errorReports.add(report);
            return new Object[]{200, "{}"};
        }
        return new Object[]{404, "{\"error\":\"Not found\"}"};
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** One WebSocket connection (RFC 6455): client frames are masked, this server's are not. */
    static final class WebSocket {
        private final InputStream in;
        private final OutputStream out;

        WebSocket(InputStream in, OutputStream out) {
            this.in = in;
            this.out = out;
        }

        void run(VideoSession session) throws IOException {
            session.open(this);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                int opcode = b0 & 0x0f;
                long length = b1 & 0x7f;
                if (length == 126) length = (in.read() << 8) | in.read();
                else if (length == 127) length = new java.math.BigInteger(1, in.readNBytes(8)).longValue();
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                // A close frame is answered with an empty close frame, not with the status code
                // that WebSocket endpoints usually echo back.
                if (opcode == 8) {
                    send(8, new byte[0]);
                    break;
                } else if (opcode == 9) {
                    send(10, payload);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        session.onFrame(message.toByteArray());
                        message.reset();
                    }
                }
            }
            session.closed();
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
            out.write(payload);
            out.flush();
        }

        void close() throws IOException {
            send(8, new byte[0]);
        }
    }
}
