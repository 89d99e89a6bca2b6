/*
 * Part of the stand-in for the WelleVex eID server (see EidServer): one identification over one STOMP
 * connection, following the SDK's protocol. CONNECT must carry a token the server issued. On SUBSCRIBE
 * to /user/videoId.event the session sends Video.Connected (attended when the token says so). The
 * start request fixes the phases from the service and the document type (SmileID: Face; a passport or
 * visa: Front; any other document: Front, Back; VideoID adds Face) and is answered with
 * <Service>.Started and the region of interest. Each phase starts on resume (or, with an agent, right
 * away): instructions, <Phase>.Scanning.Started and a ScanFrame.Requested. A frame that comes back as a
 * readable JPEG is kept and the phase ends with a detection and <Phase>.Scanned; a failed or unreadable
 * one is asked again twice with a warning, then the session fails. On a document's back the request also
 * asks for the MRZ barcode (PDF417), which the SDK decodes and sends with the frame (kept as mrz); a back
 * without one (Barcode.NotDetected) is asked for its frame alone. The last streamed frame (ad hoc),
 * stopScanning (WebRTC) or the agent (after the last phase) completes the session with a new video id,
 * once every phase has its frame. WebRTC signalling: the ICE server list, an SDP answer for the offer,
 * a host candidate and RTCConnection.Established.
 */
package eu.wellevex.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class VideoSession {
    public static final int SCAN_WIDTH = 1280;
    public static final int SCAN_ATTEMPTS = 3;

    private final EidServer server;
    private EidServer.WebSocket socket;
    private String subscription;
    private int eventIds = 0;

    public EidServer.Token token;
    /** VideoID, VideoScan or SmileID, from the CONNECT header videoType. */
    public String service;
    public String language = "en";
    /** What the start request said (VideoStart). */
    public JsonObject start;
    public final List<String> phases = new ArrayList<>();
    public int phase = 0;
    /** The JPEG frame kept for each phase. */
    public final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<>());
    public int attempts = 0;
    public Integer pendingScanFrame;
    /** Whether the scan frame requests of this phase also ask for the MRZ barcode; what the SDK read from it. */
    public boolean askBarcode;
    public volatile String mrz;
    /** Streamed frames received, and whether the last one came. */
    public int frames = 0;
    public boolean lastFrame = false;
    public String sdpOffer;
    public final List<JsonObject> iceCandidates = Collections.synchronizedList(new ArrayList<>());
    /** Everything the SDK sent, as destination and body, in order. */
    public final List<String[]> received = Collections.synchronizedList(new ArrayList<>());
    /** CONNECTED, STARTED, COMPLETED or FAILED. */
    public volatile String status = "CONNECTED";
    public volatile String videoId;
    public volatile String error;

    VideoSession(EidServer server) {
        this.server = server;
    }

    void open(EidServer.WebSocket socket) {
        this.socket = socket;
    }

    void closed() {
        // the SDK went away; the state stays for the bank and the tests
    }

    /** One STOMP frame: COMMAND, headers, a blank line, the body and a NUL. */
    synchronized void onFrame(byte[] frame) throws IOException {
        int headEnd = indexOf(frame, "\n\n".getBytes(StandardCharsets.UTF_8));
        String head = new String(frame, 0, headEnd < 0 ? frame.length : headEnd, StandardCharsets.UTF_8);
        String[] lines = head.split("\n");
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
        }
        int end = frame.length;
        while (end > headEnd + 2 && frame[end - 1] == 0) end--;
        byte[] body = headEnd < 0 ? new byte[0] : java.util.Arrays.copyOfRange(frame, headEnd + 2, end);
        switch (lines[0].trim()) {
            case "CONNECT":
            case "STOMP":
                token = server.tokens.get(headers.get("authorization"));
                if (token == null) {
                    sendFrame("ERROR\nmessage:Unauthorized\n\nThe token is not valid");
                    socket.close();
                    return;
                }
                service = headers.getOrDefault("videoType", "VideoID");
                server.sessions.add(this);
                sendFrame("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n");
                break;
            case "SUBSCRIBE":
                if ("/user/videoId.event".equals(headers.get("destination"))) {
                    subscription = headers.get("id");
                    JsonObject connected = new JsonObject();
                    connected.addProperty("process", token.attended ? "Attended" : "Unattended");
                    event("Video.Connected", connected);
                }
                break;
            case "SEND":
                String destination = headers.get("destination");
                String text = new String(body, StandardCharsets.UTF_8);
                received.add(new String[]{destination, text});
                onSend(destination, text);
                break;
            default:
                break;
        }
    }

    private void onSend(String destination, String body) throws IOException {
        String action = destination.substring(destination.indexOf('.') + 1);
        if (destination.equals("/iceServer.list")) {
            JsonObject ice = new JsonObject();
            ice.addProperty("url", "stun:127.0.0.1:3478");
            event("IceServer.List", Collections.singletonList(ice));
        } else if (destination.equals("/conference.connectUser")) {
            sdpOffer = json(body).get("sdpOffer").getAsString();
            event("SdpAnswer.Generated", answerFor(sdpOffer));
            JsonObject candidate = new JsonObject();
            candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host");
            candidate.addProperty("sdpMid", "0");
            candidate.addProperty("sdpMLineIndex", 0);
            event("IceCandidate.Found", candidate);
            event("RTCConnection.Established", null);
            if (token.attended) startPhase();
        } else if (destination.equals("/conference.addIceCandidate")) {
            iceCandidates.add(json(body));
        } else if (action.equals("startScanning")) {
            start = json(body);
            if (start.has("language") && !start.get("language").isJsonNull()) language = start.get("language").getAsString();
            setPhases();
            status = "STARTED";
            JsonObject started = new JsonObject();
            started.add("roi", roi(start.get("width").getAsInt(), start.get("height").getAsInt()));
            event(service + ".Started", started);
        } else if (action.equals("resume")) {
            if (phase < phases.size()) startPhase();
        } else if (destination.equals("/videoId.control")) {
            onControl(json(body));
        } else if (destination.equals("/videoId.frame")) {
            frames++;
            if (json(body).get("lastFrame").getAsBoolean()) {
                lastFrame = true;
                complete();
            }
        } else if (action.equals("stopScanning")) {
            complete();
        }
    }

    /** Documents: Front, and Back unless a passport or visa; VideoID also the face; SmileID only it. */
    private void setPhases() {
        phases.clear();
        if (!service.equals("SmileID")) {
            JsonElement idTypeId = start.get("idType");
            EidServer.IdType idType = idTypeId == null || idTypeId.isJsonNull() ? null : server.idTypes.get(idTypeId.getAsInt());
            phases.add("Front");
            if (idType == null || !(idType.type.equals("Passport") || idType.type.equals("Visa"))) phases.add("Back");
            if (service.equals("VideoID")) phases.add("Face");
        } else {
            phases.add("Face");
        }
    }

    private void startPhase() throws IOException {
        String name = phases.get(phase);
        JsonObject notification = new JsonObject();
        notification.addProperty("name", name + ".Instructions");
        notification.addProperty("action", "info");
        notification.addProperty("type", "text");
        notification.addProperty("ttl", 3000);
        JsonObject message = new JsonObject();
        message.addProperty("text", server.message(language, "notifications", name + ".Instructions"));
        notification.add("message", message);
        JsonObject notificationEvent = new JsonObject();
        notificationEvent.add("notification", notification);
        event("Notification.Show", notificationEvent);
        event(name + ".Scanning.Started", null);
        attempts = 0;
        askBarcode = name.equals("Back");
        requestScanFrame();
    }

    private void requestScanFrame() throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("flash", false);
        request.addProperty("grayscale", false);
        request.addProperty("timeout", 5000);
        request.addProperty("width", SCAN_WIDTH);
        request.addProperty("quality", 90);
        if (askBarcode) {
            JsonObject mrzFeature = new JsonObject();
            mrzFeature.addProperty("type", "PDF_417");
            JsonObject features = new JsonObject();
            features.add("mrz", mrzFeature);
            JsonObject scan = new JsonObject();
            scan.addProperty("interval", 500);
            scan.addProperty("attempts", 4);
            scan.add("features", features);
            request.add("scan", scan);
        }
        pendingScanFrame = event("ScanFrame.Requested", request);
    }

    /** A Message.Ack answering the pending scan frame request. */
    private void onControl(JsonObject control) throws IOException {
        JsonObject data = control.getAsJsonObject("data");
        if (pendingScanFrame == null || data == null
                || data.getAsJsonObject("request").get("id").getAsInt() != pendingScanFrame) return;
        pendingScanFrame = null;
        JsonObject response = data.getAsJsonObject("response");
        if (askBarcode && !response.get("succeeded").getAsBoolean()) {
            askBarcode = false;
            requestScanFrame();
            return;
        }
        BufferedImage image = null;
        byte[] jpeg = null;
        if (response.get("succeeded").getAsBoolean() && response.has("result") && response.get("result").isJsonObject()) {
            jpeg = Base64.getMimeDecoder().decode(response.getAsJsonObject("result").get("image").getAsString());
            image = ImageIO.read(new ByteArrayInputStream(jpeg));
        }
        String name = phases.get(phase);
        if (image == null) {
            if (++attempts < SCAN_ATTEMPTS) {
                JsonObject notification = new JsonObject();
                notification.addProperty("name", "Scan.Retry");
                notification.addProperty("action", "warning");
                notification.addProperty("type", "text");
                JsonObject message = new JsonObject();
                message.addProperty("text", server.message(language, "notifications", "Scan.Retry"));
                notification.add("message", message);
                JsonObject notificationEvent = new JsonObject();
                notificationEvent.add("notification", notification);
                event("Notification.Show", notificationEvent);
                requestScanFrame();
            } else {
                fail("Scan.Failed");
            }
            return;
        }
        images.put(name, jpeg);
        if (askBarcode) mrz = response.getAsJsonObject("result").getAsJsonObject("scans").getAsJsonObject("features")
                .getAsJsonObject("mrz").getAsJsonObject("data").get("text").getAsString();
        JsonObject detection = new JsonObject();
        JsonObject size = new JsonObject();
        size.addProperty("width", image.getWidth());
        size.addProperty("height", image.getHeight());
        detection.add("imageSize", size);
        detection.add("coordinates", quad(0, 0, image.getWidth(), image.getHeight()));
        detection.addProperty("fitness", "Ok");
        event(name.equals("Face") ? "FaceDetection.Attempted" : "RectDetection.Attempted", detection);
        event(name + ".Scanned", null);
        phase++;
        if (token.attended) {
            if (phase < phases.size()) startPhase();
            else complete();
        }
    }

    private void complete() throws IOException {
        if (!"STARTED".equals(status)) return;
        if (images.size() < phases.size()) {
            fail("Session.Incomplete");
            return;
        }
        videoId = UUID.randomUUID().toString();
        status = "COMPLETED";
        JsonObject completed = new JsonObject();
        completed.addProperty("videoId", videoId);
        event(service + ".Completed", completed);
    }

    private void fail(String code) throws IOException {
        status = "FAILED";
        error = code;
        JsonObject failure = new JsonObject();
        JsonObject errorObject = new JsonObject();
        errorObject.addProperty("error", code);
        failure.add("error", errorObject);
        JsonObject notification = new JsonObject();
        JsonObject message = new JsonObject();
        message.addProperty("text", server.message(language, "errors", code));
        notification.add("message", message);
        failure.add("notification", notification);
        event(service + ".Failed", failure);
    }

    /** The answer keeps the offer's media lines, received by the agent's side. */
    private static String answerFor(String offer) {
        StringBuilder answer = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("m=") || line.startsWith("a=mid:") || line.startsWith("a=rtpmap:")) answer.append(line).append("\r\n");
            if (line.equals("a=sendrecv")) answer.append("a=sendrecv\r\n");
        }
        return answer.toString();
    }

    /** A card-shaped region (ID-1, 85.6 x 54) centred in the video, at most 80% of either side. */
    private static JsonObject roi(int width, int height) {
        int w = width * 8 / 10;
        int h = (int) (w / 1.585);
        if (h > height * 8 / 10) {
            h = height * 8 / 10;
            w = (int) (h * 1.585);
        }
        int x = (width - w) / 2, y = (height - h) / 2;
        return quad(x, y, x + w, y + h);
    }

    private static JsonObject quad(int left, int top, int right, int bottom) {
        JsonObject quad = new JsonObject();
        quad.add("p1", point(left, top));
        quad.add("p2", point(right, top));
        quad.add("p3", point(right, bottom));
        quad.add("p4", point(left, bottom));
        return quad;
    }

    private static JsonObject point(int x, int y) {
        JsonObject point = new JsonObject();
        point.addProperty("x", x);
        point.addProperty("y", y);
        return point;
    }

    /** Sends an event to /user/videoId.event and returns its id. */
    private int event(String name, Object data) throws IOException {
        int id = ++eventIds;
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", id);
        event.put("name", name);
        event.put("time", System.currentTimeMillis());
        event.put("ack", false);
        if (data != null) event.put("data", data);
        sendFrame("MESSAGE\ndestination:/user/videoId.event\nsubscription:" + subscription
                + "\nmessage-id:" + id + "\ncontent-type:application/json\n\n" + EidServer.GSON.toJson(event));
        return id;
    }

    private void sendFrame(String frame) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(frame.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        socket.send(1, out.toByteArray());
    }

    private static JsonObject json(String body) {
        JsonElement element = JsonParser.parseString(body);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++) {
            boolean match = true;
            for (int j = 0; j < pattern.length && match; j++) match = data[i + j] == pattern[j];
            if (match) return i;
        }
        return -1;
    }
}
