/*
 * Stand-in for the STOMP client library ua.naiksoftware.stomp (not served by any registry): a small
 * STOMP 1.2 client over OkHttp's WebSocket. connect sends CONNECT with the given headers once the
 * socket opens; OPENED is reported when the server answers CONNECTED, ERROR on an ERROR frame or a
 * socket failure, CLOSED when the socket closes. Frames sent before CONNECTED wait for it. After each
 * send, the objects given to addChannelListener are notified, so a thread waiting on one of them
 * learns that its frame has gone. Heart-beats are offered as configured; none are sent.
 */
package ua.naiksoftware.stomp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

/**
 * This stub only puts the heart-beat intervals into the CONNECT header and never watches for the
 * server's heart-beats, so FAILED_SERVER_HEARTBEAT is never emitted here; the real library checks
 * the server's heart-beats and reports that event when they stop arriving.
 */
public class StompClient {
    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private final OkHttpClient okHttpClient;
    private int serverHeartbeat = 0;
    private int clientHeartbeat = 0;
    private WebSocket webSocket;
    private volatile boolean connected = false;
    private final List<byte[]> waitingFrames = new ArrayList<>();
    private final AtomicInteger subscriptionIds = new AtomicInteger();
    private final List<Object> channelListeners = new CopyOnWriteArrayList<>();
    private final BehaviorSubject<LifecycleEvent> lifecycle = BehaviorSubject.create();
    private final PublishSubject<StompMessage> messages = PublishSubject.create();

    public StompClient(String uri) {
        this(uri, null, new OkHttpClient());
    }

    StompClient(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders == null ? Collections.emptyMap() : connectHttpHeaders;
        this.okHttpClient = okHttpClient;
    }

    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    public void connect(List<StompHeader> headers) {
        List<StompHeader> connectHeaders = new ArrayList<>(headers);
        connectHeaders.add(new StompHeader("accept-version", "1.1,1.2"));
        connectHeaders.add(new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat));
        Request request = new Request.Builder().url(uri.replaceFirst("^ws", "http")).headers(Headers.of(connectHttpHeaders)).build();
        webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send(ByteString.of(new StompMessage("CONNECT", connectHeaders, (byte[]) null).compile()));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                onFrame(StompMessage.from(text.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                onFrame(StompMessage.from(bytes.toByteArray()));
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                connected = false;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null, reason));
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                connected = false;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t), t.getMessage()));
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null, t.getMessage()));
            }
        });
    }

    private void onFrame(StompMessage frame) {
        switch (frame.getStompCommand()) {
            case "CONNECTED":
                List<byte[]> frames;
                synchronized (waitingFrames) {
                    connected = true;
                    frames = new ArrayList<>(waitingFrames);
                    waitingFrames.clear();
                }
                for (byte[] waiting : frames) webSocket.send(ByteString.of(waiting));
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null, null));
                break;
            case "MESSAGE":
                messages.onNext(frame);
                break;
            case "ERROR":
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        new Exception(frame.findHeader("message")), frame.getPayload()));
                break;
            default:
                break;
        }
    }

    private void sendFrame(byte[] frame) {
        synchronized (waitingFrames) {
            if (!connected) {
                waitingFrames.add(frame);
                return;
            }
        }
        webSocket.send(ByteString.of(frame));
    }

    private void notifyChannelListeners() {
        for (Object listener : channelListeners) {
            synchronized (listener) {
                listener.notifyAll();
            }
        }
    }

    public void addChannelListener(Object listener) {
        channelListeners.add(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.toFlowable(BackpressureStrategy.BUFFER);
    }

    /**
     * Subscribes to the destination; the messages come as they arrive.
     */
    public Flowable<StompMessage> topic(String destination) {
        // This stub queues or sends SUBSCRIBE as soon as topic is called, takes a new id on every
        // call even for the same destination, and never sends UNSUBSCRIBE; the real library sends
        // SUBSCRIBE only when the returned Flowable is subscribed and UNSUBSCRIBE when that
        // subscription ends.
        String id = String.valueOf(subscriptionIds.incrementAndGet());
        sendFrame(new StompMessage("SUBSCRIBE", Arrays.asList(
                new StompHeader("id", id), new StompHeader("destination", destination)), (byte[]) null).compile());
        return messages.filter(message -> id.equals(message.findHeader("subscription")))
                .toFlowable(BackpressureStrategy.BUFFER);
    }

    public Completable send(String destination, String data) {
        return sendBinary(new StompMessage("SEND", Arrays.asList(
                new StompHeader("destination", destination),
                new StompHeader("content-type", "application/json")), data));
    }

    public Completable send(String destination, byte[] data) {
        return sendBinary(new StompMessage("SEND", Arrays.asList(
                new StompHeader("destination", destination),
                new StompHeader("content-type", "application/octet-stream"),
                new StompHeader("content-length", String.valueOf(data.length))), data));
    }

    public Completable sendBinary(StompMessage message) {
        return Completable.fromAction(() -> sendFrame(message.compile()))
                .doFinally(this::notifyChannelListeners);
    }
}
