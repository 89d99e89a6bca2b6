/*
 * Stand-in for the STOMP client library ua.naiksoftware.stomp (not served by any registry): one STOMP
 * frame, "COMMAND\nkey:value\n...\n\nbody\0".
 */
package ua.naiksoftware.stomp.dto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StompMessage {
    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final byte[] body;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, byte[] body) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders;
        this.body = body == null ? new byte[0] : body;
    }

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this(stompCommand, stompHeaders, payload == null ? null : payload.getBytes(StandardCharsets.UTF_8));
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return stompHeaders;
    }

    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    /**
     * A null payload was stored as an empty body, so this gives an empty string, where the library
     * returns null.
     */
    public String getPayload() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] compile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder head = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            head.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        head.append('\n');
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(headBytes, 0, headBytes.length);
        out.write(body, 0, body.length);
        out.write(0);
        return out.toByteArray();
    }

    /**
     * Takes bytes where the library's from takes a String; a null frame throws here, while the
     * library returns an UNKNOWN-command message.
     */
    public static StompMessage from(byte[] frame) {
        int end = frame.length;
        while (end > 0 && (frame[end - 1] == 0 || frame[end - 1] == '\n' || frame[end - 1] == '\r')) end--;
        int headEnd = -1;
        for (int i = 0; i + 1 < frame.length; i++) {
            if (frame[i] == '\n' && frame[i + 1] == '\n') {
                headEnd = i;
                break;
            }
        }
        String head = new String(frame, 0, headEnd < 0 ? end : headEnd, StandardCharsets.UTF_8);
        String[] lines = head.split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.add(new StompHeader(lines[i].substring(0, colon), lines[i].substring(colon + 1)));
        }
        byte[] body = new byte[0];
        if (headEnd >= 0 && headEnd + 2 <= end) {
            body = new byte[end - headEnd - 2];
            System.arraycopy(frame, headEnd + 2, body, 0, body.length);
        }
        return new StompMessage(lines[0].trim(), headers, body);
    }
}
