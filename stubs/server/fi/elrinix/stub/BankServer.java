/*
 * Stand-in for the bank's backend (not part of the app): a small in-memory HTTP server on a loopback port that
 * answers the endpoints the app calls, from its own state. Tests and the start command run it in-process and point
 * the app at it through the app's own CUSTOM_DEV_BASE_URL setting (Networking.initService).
 *
 * Every request but the open ones must carry a live bearer token; every signed POST must carry an SX-SIG that
 * verifies with the installation key registered for its SX-IK-ID, over the challenge that this server gave last
 * (sent back in the SX-CH header of every answer); only the PIN reset, where a new phone starts, also takes a POST
 * from an installation whose key the bank has not learnt yet. Parts add their endpoints with on(...) in a class of
 * their own, listed in PARTS.
 */
package fi.elrinix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BankServer {
    /** Each part's endpoints: a class with a static register(BankServer) method, named here. */
    static final String[] PARTS = {
        "fi.elrinix.stub.AuthEndpoints",
        "fi.elrinix.stub.AccountEndpoints",
        "fi.elrinix.stub.PaymentEndpoints",
        "fi.elrinix.stub.CardEndpoints",
        "fi.elrinix.stub.CoreEndpoints",
        "fi.elrinix.stub.CreditEndpoints",
        "fi.elrinix.stub.EarnEndpoints",
        "fi.elrinix.stub.SignUpEndpoints",
        "fi.elrinix.stub.PinEndpoints",
    };

    public static final Gson GSON = new Gson();
    /** Seconds an access token lives (expires_in). */
    public long tokenLifetimeSeconds = 3600;
    /** Oldest app version (APP_VERSION header "ANDROID-<versionCode>") served; older ones get err.app.versionNotSupported. */
    public int minAppVersionCode;

    public final Bank bank = new Bank();
    /** Every request, in order: what the app sent (for tests). */
    public final List<Request> log = new ArrayList<>();
    /** Installation key id (SX-IK-ID) to its public key, and to the challenge this server gave last. */
    final Map<String, PublicKey> installationKeys = new ConcurrentHashMap<>();
    final Map<String, String> challenges = new ConcurrentHashMap<>();
    final Map<String, Bank.Customer> accessTokens = new ConcurrentHashMap<>();
    final Map<String, Long> accessTokenExpiry = new ConcurrentHashMap<>();
    final Map<String, Bank.Customer> refreshTokens = new ConcurrentHashMap<>();

    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private int port;

    public interface Handler { Response handle(Request r) throws Exception; }

    static final class Route {
        final String method; final Pattern pattern; final List<String> names = new ArrayList<>();
        final boolean open; final Handler handler;
        /** Also answers, unsigned, an installation whose key the bank does not know yet. */
        boolean newPhones;
        Route(String method, String path, boolean open, Handler handler) {
            this.method = method; this.open = open; this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder(); int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1)); last = m.end();
            }
            re.append(Pattern.quote(path.substring(last))).append("/?");
            pattern = Pattern.compile(re.toString());
        }
    }

    /** What the app sent. */
    public static final class Request {
        public String method, path, body;
        public final Map<String, String> params = new HashMap<>(), query = new HashMap<>(), headers = new HashMap<>();
        /** The customer of the bearer token (null on open endpoints without one). */
        public Bank.Customer customer;
        public JsonObject json() {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
        public String str(String field) {
            JsonElement e = json().get(field);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
        public <T> T as(Class<T> type) { return GSON.fromJson(body, type); }
        public String header(String name) { return headers.get(name.toLowerCase()); }
    }

    /** What the server answers: the app's envelope {"data": ..., "result": {"status": ...}}. */
    public static final class Response {
        public final int status; public final String body; public final String contentType;
        public Response(int status, String body, String contentType) {
            this.status = status; this.body = body; this.contentType = contentType;
        }
    }

    public static Response ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (data != null) m.put("data", data);
        m.put("result", Map.of("status", "OK"));
        return new Response(200, GSON.toJson(m), "application/json");
    }

    public static Response ok() { return ok(null); }

    /** A body that is not wrapped, such as NetworkCreds. */
    public static Response raw(Object body) { return new Response(200, GSON.toJson(body), "application/json"); }

    public static Response pdf(byte[] bytes) {
        return new Response(200, new String(bytes, StandardCharsets.ISO_8859_1), "application/pdf");
    }

    public static Response error(int status, String code, String message) {
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("code", code); err.put("type", "ERROR"); err.put("message", message);
        return new Response(status, GSON.toJson(Map.of("result", Map.of("status", "ERROR", "errors", List.of(err)))),
                "application/json");
    }

    /** Thrown by a handler to answer with an error. */
    public static final class Refused extends RuntimeException {
        final int status; final String code;
        public Refused(int status, String code, String message) { super(message); this.status = status; this.code = code; }
        public Refused(String code) { this(400, code, code); }
    }

    public BankServer() {
        for (String part : PARTS) {
            try {
                Class.forName(part).getMethod("register", BankServer.class).invoke(null, this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + part, e);
            }
        }
    }

    /** An endpoint that needs a bearer token. */
    public void on(String method, String path, Handler h) { routes.add(new Route(method, path, false, h)); }

    /** An endpoint that answers without a token (sign-up, login, token renewal, challenge). */
    public void open(String method, String path, Handler h) { routes.add(new Route(method, path, true, h)); }

    /**
     * An open endpoint of the PIN reset, where a new phone starts: no login or sign-up there has told the bank its
     * installation key, so a POST from an unknown key is taken unsigned (a known key's signature is checked).
     */
    public void openToNewPhones(String method, String path, Handler h) {
        Route route = new Route(method, path, true, h);
        route.newPhones = true;
        routes.add(route);
    }

    /** Starts on a free loopback port; started again after stop, on the same port and with the same state. */
    public BankServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() { if (http != null) http.stop(0); }

    /** Base URL of the running server, for Networking.initService. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    // ---- tokens -------------------------------------------------------------------------------------------

    /** New credentials for a customer, in the NetworkCreds shape. */
    public Map<String, Object> issueTokens(Bank.Customer c) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, c);
        accessTokenExpiry.put(access, System.currentTimeMillis() + tokenLifetimeSeconds * 1000);
        refreshTokens.put(refresh, c);
        Map<String, Object> creds = new LinkedHashMap<>();
        creds.put("access_token", access);
        creds.put("token_type", "bearer");
        creds.put("refresh_token", refresh);
        creds.put("expires_in", String.valueOf(tokenLifetimeSeconds));
        creds.put("scope", "app");
        return creds;
    }

    public Bank.Customer takeRefreshToken(String refresh) { return refresh == null ? null : refreshTokens.remove(refresh); }

    /** Ends every token of the customer (logout). */
    public void revokeTokens(Bank.Customer c) {
        accessTokens.values().removeIf(x -> x == c);
        refreshTokens.values().removeIf(x -> x == c);
    }

    /** Makes every access token expired, as after a long pause (tests of the 401 path). */
    public void expireAccessTokens() { accessTokenExpiry.replaceAll((k, v) -> 0L); }

    // ---- installation keys and signatures -----------------------------------------------------------------

    /** Registers the installation key that the app sends as "X509|base64(DER)"; returns its id. */
    public String registerInstallationKey(String value) {
        if (value == null || !value.startsWith("X509|")) throw new Refused("err.installationKey.invalid");
        String b64 = value.substring(5);
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
            String id = md5Hex(b64);
            installationKeys.put(id, key);
            return id;
        } catch (Exception e) {
            throw new Refused("err.installationKey.invalid");
        }
    }

    static String md5Hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** A new challenge for the installation; the next signed request must sign over it. */
    public String newChallenge(String installationKeyId) {
        String ch = freshChallenge();
        challenges.put(installationKeyId == null ? "" : installationKeyId.toLowerCase(), ch);
        return ch;
    }

    /** Replaces every challenge without telling the app, as a server restart would (the out-of-sync path). */
    public synchronized void resetChallenges() { challenges.replaceAll((k, v) -> freshChallenge()); }

    private static String freshChallenge() { return UUID.randomUUID().toString().replace("-", ""); }

    /** Checks SX-SIG = "RSASSA-PKCS1-V1_5|seconds|challenge|base64(SHA256withRSA(seconds+challenge+body))". */
    void checkSignature(Request r) {
        String sig = r.header("SX-SIG"), ikId = r.header("SX-IK-ID");
        if (sig == null || ikId == null) throw new Refused(400, "err.signature.missing", "request is not signed");
        PublicKey key = installationKeys.get(ikId.toLowerCase());
        if (key == null) throw new Refused(400, "err.installationKey.unknown", "unknown installation key");
        String[] p = sig.split("\\|", -1);
        if (p.length != 4 || !"RSASSA-PKCS1-V1_5".equals(p[0])) throw new Refused(400, "err.signature.invalid", "bad signature");
        String expected = challenges.get(ikId.toLowerCase());
        if (expected == null || !expected.equals(p[2])) throw new Refused(400, "err.challengeOutOfSync", "challenge out of sync");
        try {
            Signature v = Signature.getInstance("SHA256withRSA");
            v.initVerify(key);
            v.update((p[1] + p[2] + (r.body == null ? "" : r.body)).getBytes(StandardCharsets.UTF_8));
            if (!v.verify(Base64.getDecoder().decode(p[3]))) throw new Refused(400, "err.signature.invalid", "bad signature");
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(400, "err.signature.invalid", "bad signature");
        }
    }

    // ---- serving ------------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.get(0)));
        String q = ex.getRequestURI().getRawQuery();
        if (q != null)
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        synchronized (log) { log.add(r); }
        Response res;
        synchronized (this) { res = dispatch(r); }
        String ikId = r.header("SX-IK-ID");
        if (ikId != null && !ikId.isEmpty()) {
            String ch = challenges.get(ikId.toLowerCase());
            ex.getResponseHeaders().add("SX-CH", ch != null ? ch : newChallenge(ikId));
        }
        byte[] out = "application/pdf".equals(res.contentType) ? res.body.getBytes(StandardCharsets.ISO_8859_1)
                : res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    Response dispatch(Request r) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            for (int i = 0; i < route.names.size(); i++) r.params.put(route.names.get(i), dec(m.group(i + 1)));
            if (appVersionCode(r) < minAppVersionCode)
                return error(400, "err.app.versionNotSupported", "app version not supported");
            try {
                String auth = r.header("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
                Bank.Customer c = token == null ? null : accessTokens.get(token);
                if (c != null && accessTokenExpiry.getOrDefault(token, 0L) < System.currentTimeMillis()) c = null;
                if (!route.open && c == null) return error(401, "err.unauthorized", "token missing or expired");
                r.customer = c;
                String ikId = r.header("SX-IK-ID");
                boolean newPhone = route.newPhones && ikId != null && !installationKeys.containsKey(ikId.toLowerCase());
                if ("POST".equals(r.method) && !newPhone) checkSignatureAfterKeys(r);
                return route.handler.handle(r);
            } catch (Refused e) {
                return error(e.status, e.code, e.getMessage());
            } catch (Exception e) {
                return error(500, "err.technical", String.valueOf(e));
            }
        }
        return pathKnown ? error(405, "err.method", r.method + " " + r.path) : error(404, "err.notFound", r.path);
    }

    /** The versionCode of APP_VERSION "ANDROID-<versionCode>"; 0 when the header is missing or unreadable. */
    static int appVersionCode(Request r) {
        String v = r.header("APP_VERSION");
        try {
            return v == null ? 0 : Integer.parseInt(v.substring(v.lastIndexOf('-') + 1).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A POST that carries its own installation key (sign-up, login) registers it before its signature is checked. */
    private void checkSignatureAfterKeys(Request r) {
        JsonObject j;
        try { j = r.json(); } catch (RuntimeException e) { j = new JsonObject(); }
        for (String f : new String[] {"SX-IK", "installationKey"})
            if (j.has(f) && !j.get(f).isJsonNull()) registerInstallationKey(j.get(f).getAsString());
        checkSignature(r);
    }

    /** Runs something on the state under the server's lock (tests that set up or read state). */
    public synchronized void with(Consumer<Bank> f) { f.accept(bank); }
}
