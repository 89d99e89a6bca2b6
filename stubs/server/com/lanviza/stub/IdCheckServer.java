/*
 * Stand-in for the two outside services of the ID-document checker SDK (com.lanviza.sdk, com.zalmeto.sdk): the
 * ID-checking web service (".../SDKService.svc/": Settings, LoginUser, StartSession, InsertBWImage,
 * SendImage2IDchecker, FinishSession/{guid}/{bool}, FaceLinkEnrollPassPhoto, FaceLinkIdentifyLivePhoto) and the
 * AutoDoc service (Basic-auth check at /authentication/authenticate/sdk, SOAP identity search at
 * /autodoc-webservices-endpoint/webservices/Identity/). A small HTTP server on a loopback port with in-memory state:
 * developer accounts, users, sessions with their images, and searches. Documents are read from the uploaded images
 * (Mrz), faces are compared from the photos (SkinRegion). The SDK reaches it through its own setting:
 * Configuration.setServiceUrl(server.url()).
 */
package com.lanviza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdCheckServer {
    static final Gson GSON = new Gson();

    /** A developer account of the ID-checking service, with its display settings. */
    public static final class Account {
        public final long userId; public final String token;
        public boolean disableCustomLogo, disableBlackAndWhiteImage;
        Account(long userId, String token) { this.userId = userId; this.token = token; }
    }

    /** A web user (LoginUser). */
    public static final class User {
        public final String email, password; public final Account account; public final long webUserId;
        User(String email, String password, Account account, long webUserId) {
            this.email = email; this.password = password; this.account = account; this.webUserId = webUserId;
        }
    }

    public static final class Session {
        public final String guid, clientRef; public final long userId;
        public final List<byte[]> images = new CopyOnWriteArrayList<>();
        public volatile int expectedImages;
        public volatile Mrz document;
        public volatile boolean finished, processed;
        public volatile byte[] passPhoto;
        public volatile Integer matchType;
        Session(String guid, String clientRef, long userId) { this.guid = guid; this.clientRef = clientRef; this.userId = userId; }
    }

    /** An AutoDoc identity search. */
    public static final class Search {
        public String ourReference, yourReference, productCode, typeOfDocument, result, reason;
        public final Map<String, byte[]> images = new LinkedHashMap<>();
        public Mrz document;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, String> autoDocAccounts = new ConcurrentHashMap<>();
    public final List<Search> searches = new CopyOnWriteArrayList<>();
    /** Every request line ("POST /.../StartSession"), in order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private HttpServer http;

    public Account addAccount(long userId, String token) {
        Account a = new Account(userId, token);
        accounts.put(token, a);
        return a;
    }

    public User addUser(String email, String password, Account account) {
        User u = new User(email, password, account, users.size() + 1);
        users.put(email.toLowerCase(), u);
        return u;
    }

    public void addAutoDocAccount(String username, String password) { autoDocAccounts.put(username, password); }

    public IdCheckServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() { if (http != null) http.stop(0); }

    /** For Configuration.setServiceUrl. */
    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    static final class Reply {
        final int status; final String body; final String type;
        Reply(int status, String body, String type) { this.status = status; this.body = body; this.type = type; }
    }

    static Reply json(int status, Object body) { return new Reply(status, GSON.toJson(body), "application/json"); }

    /** The service's plain result shape (Success, Errorcode, ErrorDescription). */
    static Reply result(boolean success, long code, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", success); m.put("Errorcode", code); m.put("ErrorDescription", description);
        return json(200, m);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log.add(ex.getRequestMethod() + " " + path);
        Reply r;
        try {
            int svc = path.indexOf("/SDKService.svc/");
            if (svc >= 0) r = idService(path.substring(svc + 16), query, body);
            else if (path.equals("/authentication/authenticate/sdk")) r = autoDocAuth(ex.getRequestHeaders().getFirst("Authorization"));
            else if (path.equals("/autodoc-webservices-endpoint/webservices/Identity/")) r = autoDocSearch(body);
            else r = result(false, 404, "No such method");
        } catch (Exception e) {
            r = new Reply(400, result(false, 400, "Bad request: " + e).body, "application/json");
        }
        byte[] out = r.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- ID-checking web service ----------------------------------------------------------------------------

    private Reply idService(String method, String query, String body) {
        String[] parts = method.split("/");
        JsonObject in = body.isEmpty() || !body.trim().startsWith("{") ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        switch (parts[0]) {
            case "Settings": {
                Account a = accounts.get(str(in, "Token"));
                boolean ok = a != null && in.has("UserId") && a.userId == in.get("UserId").getAsLong();
                Map<String, Object> settings = new LinkedHashMap<>();
                if (ok) {
                    settings.put("DisableCustomLogo", a.disableCustomLogo);
                    settings.put("DisableBlackAndWhiteImage", a.disableBlackAndWhiteImage);
                }
                return json(200, Map.of("SuccesfullLogin", ok, "Settings", settings));
            }
            case "LoginUser": {
                String email = str(in, "EmailAddress");
                User u = email == null ? null : users.get(email.toLowerCase());
                Map<String, Object> m = new LinkedHashMap<>();
                boolean ok = u != null && u.password.equals(str(in, "Password"));
                m.put("SuccesfullLogin", ok);
                m.put("Userid", ok ? u.account.userId : 0);
                m.put("EmailAddress", email);
                if (ok) { m.put("Webuserid", u.webUserId); m.put("Token", u.account.token); }
                return json(200, m);
            }
            case "StartSession": {
                Account a = accounts.get(str(in, "DevApiToken"));
                if (a == null || !in.has("UserId") || a.userId != in.get("UserId").getAsLong())
                    return new Reply(401, result(false, 401, "Invalid developer token").body, "application/json");
                Session s = new Session(UUID.randomUUID().toString(), str(in, "Clientref"), a.userId);
                sessions.put(s.guid, s);
                return json(200, s.guid);
            }
            case "InsertBWImage": {
                Session s = sessions.get(str(in, "Guid"));
                if (s == null) return result(false, 404, "Unknown session");
                byte[] image = bytes(str(in, "ImageIn"));
                s.images.add(image);
                s.document = Mrz.read(image);
                s.processed = true;
                return json(200, document(s, image));
            }
            case "SendImage2IDchecker": {
                Session s = sessions.get(str(in, "Guid"));
                if (s == null) return result(false, 404, "Unknown session");
                if (s.finished) return result(false, 409, "Session already finished");
                byte[] image = bytes(str(in, "ImageIn"));
                if (Mrz.image(image) == null) return result(false, 422, "The image could not be read");
                s.images.add(image);
                s.expectedImages = in.get("NumberOfImages").getAsInt();
                return result(true, 0, "");
            }
            case "FinishSession": {
                Session s = parts.length == 3 ? sessions.get(parts[1]) : null;
                if (s == null) return result(false, 404, "Unknown session");
                if (s.finished) return result(false, 409, "Session already finished");
                if (s.expectedImages > s.images.size())
                    return result(false, 412, "Expected " + s.expectedImages + " images, got " + s.images.size());
                if (Boolean.parseBoolean(parts[2])) {
                    for (byte[] image : s.images) if (s.document == null) s.document = Mrz.read(image);
                    s.processed = true;
                }
                s.finished = true;
                return result(true, 0, "");
            }
            case "FaceLinkEnrollPassPhoto":
            case "FaceLinkIdentifyLivePhoto": {
                Session s = sessions.get(param(query, "id"));
                if (s == null) return result(false, 404, "Unknown session");
                byte[] photo = bytes(JsonParser.parseString(body).getAsString());
                BufferedImage img = Mrz.image(photo);
                int[] face = img == null ? null : facePattern(img);
                if (face == null) return result(false, 422, "No face found in the photo");
                if (parts[0].equals("FaceLinkEnrollPassPhoto")) {
                    s.passPhoto = photo;
                    return result(true, 0, "");
                }
                if (s.passPhoto == null) return result(false, 412, "No pass photo enrolled");
                boolean match = SkinRegion.similarity(facePattern(Mrz.image(s.passPhoto)), face) >= 0.9;
                s.matchType = match ? 1 : 0;
                return json(200, Map.of("MatchType", s.matchType, "MatchDescription", match ? "Match" : "No match"));
            }
            default:
                return result(false, 404, "No such method: " + parts[0]);
        }
    }

    /** The document reply of InsertBWImage (the SDK's IDCDocument fields). */
    private static Map<String, Object> document(Session s, byte[] image) {
        Mrz m = s.document;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("UniqueGUID", s.guid);
        d.put("ClientRef", s.clientRef);
        if (m == null) {
            d.put("Errorcode", Mrz.image(image) == null ? 2 : 1);
            d.put("ErrorMessage", Mrz.image(image) == null ? "The image could not be read" : "No machine readable zone found");
            return d;
        }
        d.put("DocType", m.docType);
        d.put("DocTypeDescription", m.docTypeDescription());
        d.put("DocumentNumber", m.documentNumber);
        d.put("CountryAbbreviation", m.country);
        d.put("CountryInEnglish", Mrz.countryInEnglish(m.country));
        d.put("Nationality", m.nationality);
        d.put("FirstName", m.givenNames);
        d.put("Lastname", m.surname);
        d.put("FullName", m.fullName());
        d.put("Gender", m.sex);
        d.put("PersonalNumber", m.personalNumber);
        d.put("DateOfBirth", m.dateOfBirth == null ? "" : "/Date(" + m.dateOfBirth.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + "+0000)/");
        d.put("ExpiryDate", m.expiryDate == null ? "" : "/Date(" + m.expiryDate.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() + "+0000)/");
        d.put("Address1", "");
        d.put("Address2", "");
        d.put("IssueDate", "");
        d.put("SocialSN", 0);
        d.put("Errorcode", 0);
        d.put("ErrorMessage", "");
        d.put("RejectReasonID", m.rejectReasonId);
        d.put("RejectReason", m.rejectReason == null ? "" : m.rejectReason);
        return d;
    }

    static int[] facePattern(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        SkinRegion face = SkinRegion.find(px, w, h);
        return face == null ? null : face.pattern(px, w);
    }

    // ---- AutoDoc ----------------------------------------------------------------------------------------------

    private Reply autoDocAuth(String authorization) {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] up = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            if (up.length == 2 && up[1].equals(autoDocAccounts.get(up[0]))) return new Reply(200, "{\"authenticated\":true}", "application/json");
        }
        return new Reply(401, "{\"authenticated\":false}", "application/json");
    }

    private Reply autoDocSearch(String body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document xml = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        String user = text(xml.getDocumentElement(), "Username"), password = text(xml.getDocumentElement(), "Password");
        if (user == null || password == null || !password.equals(autoDocAccounts.get(user))) return fault("Authentication failed");
        Search s = new Search();
        s.yourReference = text(xml.getDocumentElement(), "YourReference");
        s.productCode = text(xml.getDocumentElement(), "ProductCode");
        if (!List.of("DocID_Basic", "DocID_Full", "DocID_Upload").contains(s.productCode)) return fault("Unknown product code " + s.productCode);
        NodeList docs = xml.getElementsByTagNameNS("*", "IdentityDocument");
        if (docs.getLength() == 0) return fault("No identity document");
        s.typeOfDocument = ((Element) docs.item(0)).getAttribute("TypeOfDocument");
        NodeList imgs = xml.getElementsByTagNameNS("*", "DocumentImage");
        for (int i = 0; i < imgs.getLength(); i++) {
            Element e = (Element) imgs.item(i);
            s.images.put(e.getAttribute("TypeOfImage"), bytes(text(e, "Image")));
        }
        for (byte[] image : s.images.values()) if (s.document == null) s.document = Mrz.read(image);
        if (s.document == null) { s.result = "Refer"; s.reason = "No machine readable zone found"; }
        else if (s.document.rejectReason != null) { s.result = "Refer"; s.reason = s.document.rejectReason; }
        else if (!s.document.docType.equals(s.typeOfDocument)) { s.result = "Refer"; s.reason = "Document type does not match"; }
        else { s.result = "Pass"; s.reason = ""; }
        s.ourReference = "AD" + (1000 + searches.size());
        searches.add(s);
        StringBuilder out = new StringBuilder("<SearchResult><YourReference>").append(esc(s.yourReference))
                .append("</YourReference><OurReference>").append(s.ourReference).append("</OurReference><Result>")
                .append(s.result).append("</Result><Reason>").append(esc(s.reason)).append("</Reason>");
        if (s.document != null)
            out.append("<DocumentNumber>").append(esc(s.document.documentNumber)).append("</DocumentNumber><Surname>")
                    .append(esc(s.document.surname)).append("</Surname><Forenames>").append(esc(s.document.givenNames))
                    .append("</Forenames><DateOfBirth>").append(s.document.dateOfBirth).append("</DateOfBirth>");
        return soap(200, out.append("</SearchResult>").toString());
    }

    static Reply fault(String message) {
        return soap(500, "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(message) + "</faultstring></soapenv:Fault>");
    }

    static Reply soap(int status, String body) {
        return new Reply(status, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + body + "</soapenv:Body></soapenv:Envelope>", "text/xml");
    }

    // ---- helpers ----------------------------------------------------------------------------------------------

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    static byte[] bytes(String base64) { return base64 == null ? null : Base64.getMimeDecoder().decode(base64); }

    static String param(String query, String name) {
        if (query != null)
            for (String kv : query.split("&"))
                if (kv.startsWith(name + "=")) return java.net.URLDecoder.decode(kv.substring(name.length() + 1), StandardCharsets.UTF_8);
        return null;
    }

    static String text(Element parent, String localName) {
        NodeList n = parent.getElementsByTagNameNS("*", localName);
        return n.getLength() == 0 ? null : n.item(0).getTextContent().trim();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
