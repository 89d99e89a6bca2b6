/*
 * Runs a STOMP session over a WebSocket and routes its traffic to a VideoIDBaseService. The
 * constructor picks the plain or the TLS-configured provider. createWebSocketConnection then
 * connects and watches the lifecycle: it subscribes to the event topic once the socket opens and
 * reports errors or unrequested closes to the service. Each payload is parsed into a ProtocolEvent
 * by the shared Gson, whose deserializer looks the event name up in two static maps. Sends go out
 * as JSON or raw bytes, and the blocking forms wait on the monitors registered with the client.
 */
package eu.wellevex.sdklite.video.network;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.CompletedEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DetectionEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ErrorEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.FlashOn;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLight;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLights;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.NotificationEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoConnected;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoIDStarted;
import eu.wellevex.sdklite.video.json.NotificationDeserializer;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;

import app.util.CommonUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompClient;
import ua.naiksoftware.stomp.dto.StompHeader;

public class WebSocketClient {

    public static final String TAG = WebSocketClient.class.getCanonicalName();
    public static final String WEBSOCKET_CONTEXT = "videoid_stream";
    public static final Gson gsonToObject;
    static {
        // Maps each event name to the class of its payload; several names share a class, such as
        // every Failed event using ErrorEvent, and Flash.Off maps to plain Object.
        Map<String, Class<?>> eventToObject = new HashMap<>();

        eventToObject.put("FaceDetection.Attempted", DetectionEvent.class);
        eventToObject.put("RectDetection.Attempted", DetectionEvent.class);
        eventToObject.put("IceCandidate.Found", IceCandidate.class);
        eventToObject.put("ScanFrame.Requested", ScanFrameRequested.class);

        eventToObject.put("VideoID.Started", VideoIDStarted.class);
        eventToObject.put("VideoID.Failed", ErrorEvent.class);
        eventToObject.put("VideoID.Completed", CompletedEvent.class);

        eventToObject.put("VideoScan.Started", VideoIDStarted.class);
        eventToObject.put("VideoScan.Failed", ErrorEvent.class);
        eventToObject.put("VideoScan.Completed", CompletedEvent.class);

        eventToObject.put("SmileID.Started", VideoIDStarted.class);
        eventToObject.put("SmileID.Failed", ErrorEvent.class);
        eventToObject.put("SmileID.Completed", CompletedEvent.class);

        eventToObject.put("Video.Connected", VideoConnected.class);
        eventToObject.put("Video.Failed", ErrorEvent.class);

        eventToObject.put("Notification.Show", NotificationEvent.class);
        eventToObject.put("Flash.On", FlashOn.class);
        eventToObject.put("Flash.Off", Object.class);
        eventToObject.put("Highlight.Show", HighLights.class);

        // Events with array payloads get a full generic type, which the anonymous TypeToken
        // subclasses keep despite erasure. Highlight.Show is in both maps, and
        // NotificationDeserializer decides which form applies.
        Map<String, Type> eventToListObject = new HashMap<>();

        eventToListObject.put("IceServer.List", new TypeToken<List<IceServerInfo>>(){}.getType());
        eventToListObject.put("Highlight.Show", new TypeToken<List<HighLight>>(){}.getType());

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ProtocolEvent.class, new NotificationDeserializer(eventToObject, eventToListObject));
        gsonToObject = gsonBuilder.create();
    }

    /**
     * Set by disconnect and read by the CLOSED handler, so a close after disconnect is not
     * reported to the service.
     */
    public boolean disconnectionRequested = false;
    /**
     * Text and binary blocking sends use separate monitors, so one kind of wait never holds up the
     * other.
     */
    public final Object waitingObject = new Object();
    public final Object waitingObjectBinary = new Object();
    /**
     * Disposed on CLOSED; RxJava then disposes anything added later at once, so calling
     * createWebSocketConnection again on the same instance leaves no live subscriptions.
     */
    public final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public final StompClient client;

    public final VideoIDBaseService service;

    public WebSocketClient(String wsURL, VideoIDBaseService service) {
        this(wsURL, null, service);
    }

    public WebSocketClient(String wsURL, SSLContext sslContext, VideoIDBaseService service) {
        this.service = service;
        String correctUrl = wsURL.endsWith("/") ? CommonUtils.concatStrings(wsURL, WEBSOCKET_CONTEXT) : CommonUtils.concatThreeStrings(wsURL, "/", WEBSOCKET_CONTEXT);

        // The JWS provider always uses the default trust, so a given context goes through OkHttp with
        // its socket factory. OkHttp takes the trust manager only to clean chains for certificate
        // pinning, which this client does not use; the handshake trusts what the context trusts.
        client = sslContext == null ? Stomp.over(Stomp.ConnectionProvider.JWS, correctUrl)
                : Stomp.over(Stomp.ConnectionProvider.OKHTTP, correctUrl, null, new OkHttpClient.Builder()
                        .sslSocketFactory(sslContext.getSocketFactory(), defaultTrustManager()).build());
    }

    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // A null KeyStore loads the platform's default trusted certificates, and OkHttp needs
            // the result typed as an X509TrustManager.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void createWebSocketConnection(String apiKey, String communicationProtocol, VideoService videoService) {
        // Both heartbeat intervals are 2000 ms and are set before connect. The connect headers
        // carry the API key, the protocol and the video service name, so a null videoService
        // throws here.
        client.withServerHeartbeat(2000).withClientHeartbeat(2000).connect(Arrays.asList(
                new StompHeader("authorization", apiKey),
                new StompHeader("communicationProtocol", communicationProtocol),
                new StompHeader("videoType", videoService.getName())));
        client.addChannelListener(waitingObject);
        client.addChannelListener(waitingObjectBinary);

        compositeDisposable.add(client.lifecycle().subscribe(lifecycleEvent -> {
            // Only OPENED starts the topic subscription, so no event arrives before the socket
            // opens. ERROR always notifies the service, CLOSED only without a requested
            // disconnect, and a failed server heartbeat is only logged.
            switch (lifecycleEvent.getType()) {
                case OPENED:
                    Log.d(TAG, "Stomp connection opened");
                    subscribe();
                    break;
                case ERROR:
                    Log.e(TAG, "ErrorReportDetail", lifecycleEvent.getException());
                    this.service.onWebsocketDisconnected();
                    break;
                case CLOSED:
                    Log.d(TAG, "Stomp connection closed");
                    if (!disconnectionRequested)
                        this.service.onWebsocketDisconnected();
                    // This ends the lifecycle subscription from inside its own callback, and the
                    // topic subscription with it.
                    compositeDisposable.dispose();
                    break;
                case FAILED_SERVER_HEARTBEAT:
                    Log.d(TAG, "Stomp FAILED_SERVER_HEARTBEAT closed " + lifecycleEvent.getMessage());
                    break;
            }
        }));
    }

    public void disconnect() {
        if (client != null && client.isConnected()) {
            // Only records that the next close is expected, and only while connected.
            disconnectionRequested = true;
        }
    }

    public StompClient getClient() {
        return client;
    }

    private void subscribe() {
        // Parsing runs inside map, so a single payload Gson cannot read ends the whole
        // subscription through the error handler, which reports it as a disconnect.
        compositeDisposable.add(client.topic("/user/videoId.event")
                .subscribeOn(Schedulers.io())
                .map(topicMessage -> gsonToObject.fromJson(topicMessage.getPayload(), ProtocolEvent.class))
                .subscribe(service::onVideoEvent,
                        subscribeError -> {
                            Log.d(TAG, "subscribe error: " + subscribeError.getMessage());
                            this.service.onWebsocketDisconnected();
                        }));
    }

    @SuppressLint("CheckResult")
    private void internalSend(String destination, Object event) {
        String msg = gsonToObject.toJson(event);
        // The send runs asynchronously on the io scheduler; failures are only logged and never
        // reach the caller.
        client.send(destination, msg)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { },
                        error -> Log.e(TAG, "Test sending message to: " + destination)
                );
        // Logged as soon as the send is scheduled, so it does not mean the frame was delivered.
        Log.d(TAG, "Send completed: " + destination);
    }

    public void send(String destination, Object event) {
        internalSend(destination, event);
    }

    public void blockingSend(String destination, Object event) {
        // The monitor is held through the send and released only by wait, so concurrent blocking
        // text sends run one at a time. The call returns on notify, on interrupt or on a spurious
        // wakeup, without checking that any reply arrived.
        synchronized (waitingObject) {
            internalSend(destination, event);
            Log.d(TAG, "waiting");
            try {
                waitingObject.wait();
            } catch (InterruptedException e) {
                // interruption just ends the wait
            }
            Log.d(TAG, "waiting finished");
        }
    }

    @SuppressLint("CheckResult")
    private void internalSend(String destination, byte[] event) {
        // Same asynchronous path as the text send, but the bytes go out unchanged with no Gson
        // step.
        client.send(destination, event)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { },
                        error -> Log.e(TAG, "Binary sending message to: " + destination)
                );
        Log.d(TAG, "Send Binary completed: " + destination);
    }

    public void send(String destination, byte[] event) {
        internalSend(destination, event);
    }

    public void blockingSend(String destination, byte[] event) {
        // Mirrors the text blockingSend, on waitingObjectBinary instead.
        synchronized (waitingObjectBinary) {
            internalSend(destination, event);
            Log.d(TAG, "waiting");
            try {
                waitingObjectBinary.wait();
            } catch (InterruptedException e) {
                // interruption just ends the wait
            }
            Log.d(TAG, "waiting finished");
        }
    }
}
