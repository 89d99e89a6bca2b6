/*
 * Runs one identity-capture video session: it fetches the document type and SDK settings over
 * REST, opens a STOMP websocket, and steps through capture phases (front, back, face) as server
 * events arrive. startConnection fetches the id type, then initCamera sizes the scan frame and
 * opens the socket, and setPhases builds the phase list. Every server event goes through
 * onVideoEvent, which runs it on a dedicated handler thread; there it starts streaming, starts and
 * finishes phases, and drives detection overlays, notifications, scan-frame requests and flash
 * control. Subclasses supply the camera, the output width, the streaming manager and the protocol
 * choice. destroy sets a flag so later events are dropped, then releases threads, subscriptions
 * and the socket.
 */
package eu.wellevex.sdklite.video.service;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.DecodeHintType;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.config.Environment;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.api.stomp.VideoDestination;
import eu.wellevex.sdklite.video.contract.api.stomp.VideoEventType;
import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.domain.Fitness;
import eu.wellevex.sdklite.video.contract.dto.domain.IDType;
import eu.wellevex.sdklite.video.contract.dto.domain.Process;
import eu.wellevex.sdklite.video.contract.dto.domain.Protocol;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.MessagesDictionary;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.CompletedEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DetectionEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ErrorEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.FlashOn;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLights;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.NotificationEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoConnected;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoIDStarted;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.Ack;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.VideoStart;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Control;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Data;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Request;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Response;
import eu.wellevex.sdklite.video.control.Consumer;
import eu.wellevex.sdklite.video.control.Frame;
import eu.wellevex.sdklite.video.device.DeviceInfo;
import eu.wellevex.sdklite.video.domain.ICamera;
import eu.wellevex.sdklite.video.domain.IFlash;
import eu.wellevex.sdklite.video.domain.IPreviewImageListener;
import eu.wellevex.sdklite.video.domain.frame.IScanFrameManager;
import eu.wellevex.sdklite.video.domain.model.ReportError;
import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming;
import eu.wellevex.sdklite.video.exception.CameraRequerimentsException;
import eu.wellevex.sdklite.video.lite.IVideoManager;
import eu.wellevex.sdklite.video.lite.IVideoSurfaces;
import eu.wellevex.sdklite.video.model.PictureBitmapMapper;
import eu.wellevex.sdklite.video.model.PreviewBitmapMapper;
import eu.wellevex.sdklite.video.model.StreamPackageMapper;
import eu.wellevex.sdklite.video.network.NetworkInfo;
import eu.wellevex.sdklite.video.network.RestClient;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.service.mapper.HighLightsMapper;
import eu.wellevex.sdklite.video.service.mapper.PhaseMapper;
import eu.wellevex.sdklite.video.simulatemodules.ExtractAreaImp;
import eu.wellevex.sdklite.video.simulatemodules.ScaleScanFrameImp;
import eu.wellevex.sdklite.video.simulatemodules.decoder.BarcodeDecoderImp;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.ReaderMapper;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.ScanFrameManagerImp;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.ScanFrameRequestManagerImp;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper;
import eu.wellevex.sdklite.video.simulatemodules.streaming.PipeStreamingImp;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;
import eu.wellevex.sdklite.video.ui.logic.CoordinatesTranslator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import ua.naiksoftware.stomp.dto.StompHeader;

import static eu.wellevex.sdklite.video.contract.control.Messages.MESSAGES;
import static eu.wellevex.sdklite.video.contract.control.Messages.getErrorMessage;
import static eu.wellevex.sdklite.video.contract.control.Phase.BACK;
import static eu.wellevex.sdklite.video.contract.control.Phase.FACE;
import static eu.wellevex.sdklite.video.contract.control.Phase.FRONT;
import static eu.wellevex.sdklite.video.kotlin_utils.LogKt.debugLog;
import static eu.wellevex.sdklite.video.kotlin_utils.UtilKt.valueMapToList;

/**
 * Base service driving a VideoID session: camera, websocket events and capture phases.
 */
public abstract class VideoIDBaseService {

    /**
     * Log tag for the android.util.Log calls in this class.
     */
    public static final String TAG = VideoIDBaseService.class.getName();

    /**
     * Lower bound for the scan frame width in initCamera; a smaller width from the id type is
     * raised to this value.
     */
    public static final int VIDEO_OUTPUT_WIDTH = 640;

    /**
     * Platform field of the user environment sent in the video start message.
     */
    public static final String ENVIRONMENT = "ANDROID";
    public final VideoService serviceType;
    /**
     * Runs every event posted by onVideoEvent, one at a time, on eventsHandlerThread's looper.
     */
    public final Handler eventsHandler;
    public final HandlerThread eventsHandlerThread;
    /**
     * Decoding hints shared by all instances and passed to BarcodeDecoderImp; double-brace
     * initialization makes an anonymous HashMap subclass filled once at class load.
     */
    public static final Map<DecodeHintType, Object> hintsMap =  new HashMap<DecodeHintType, Object>() {{
        put(DecodeHintType.TRY_HARDER, true);
        put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
    }};
    /**
     * Unbounded queue handed to the Consumer in adhoc mode.
     */
    public final BlockingQueue<Frame> framesQueue;

    // Complex objects
    public final VideoBaseActivity activity;

    public final WebSocketClient wsClient;
    public final RestClient restClient;
    /**
     * Passed to scanFrameManager.management when the server requests a scan frame.
     */
    public ImageView imageView;

    // State variables
    public Quad roi;
    /**
     * Set only in adhoc mode by startStreamingManager; stays null on the WebRTC path.
     */
    public Consumer consumer;
    /**
     * Index into phases, advanced by onScanned; after the last phase it equals phases.size(),
     * which onDetection and resumeVideo guard against.
     */
    public int currentPhase = 0;
    /**
     * Holds the display's longer side as width and shorter side as height; set in initCamera.
     */
    public eu.wellevex.sdklite.video.domain.model.Size screenSize;
    /**
     * True between the Scanning and Scanned events; onDetection ignores detections while it is
     * false.
     */
    public boolean isProcessing = false;
    // API variables
    public boolean streamingAdhoc = true;
    /**
     * Document type from the REST call; stays null for SmileID sessions.
     */
    public IDType idType;

    /**
     * Built in startVideo with screen-to-output scale factors and used for HighlightShow events.
     */
    public HighLightsMapper highLightsMapper;

    // Resources
    public final Environment environment;
    /**
     * Holds the REST subscriptions; disposed in destroy.
     */
    public final CompositeDisposable compositeDisposable;
    public Thread consumerThread;
    /**
     * Built once by setPhases; currentPhase indexes into it.
     */
    public List<Phase> phases;
    /**
     * Set from the VideoConnected event; it decides camera side, orientation and phase-start
     * behaviour.
     */
    public boolean attended;

    public int docType;
    public String language;

    /**
     * Camera data for the side chosen by setOrientation.
     */
    public CameraHelper.CameraData currentCamera;
    public List<IceServerInfo> iceServerInfos;

    public ICamera cameraService;
    public IScanFrameManager scanFrameManager;
    public IVideoManager streamingManager;
    public IPipeStreaming pipeStreaming;

    /**
     * Volatile because destroy may run on another thread while the events thread reads it.
     */
    public volatile boolean destroyed = false;

    /**
     * Scan frame width computed in initCamera; never below VIDEO_OUTPUT_WIDTH.
     */
    public int scanFrame = 0;
    public IFlash flashService;
    /**
     * The running blink loop; disposed before a new blink or a flash-off starts.
     */
    public Disposable disposableFlash;
    /**
     * Holds the steady flash on/off subscriptions; disposed in destroy.
     */
    public final CompositeDisposable disposable  = new CompositeDisposable();

    /**
     * Counter for control message ids; getControlId pre-increments, so the first id is 1.
     */
    public AtomicInteger controId = new AtomicInteger(0);

    /**
     * Counts handled Scanned events; once it reaches phases.size(), further Scanned events are
     * ignored.
     */
    public int onScanned = 0;

    /**
     * @param environment Environment for the service.
     * @param activity Activity for show the UI and camera preview.
     */
    public VideoIDBaseService(VideoBaseActivity activity, Environment environment, int docType, VideoService service, ImageView imageView, RestClient client) {
        this.environment = environment;
        this.activity = activity;
        this.docType = docType;
        this.serviceType = service;
        this.imageView = imageView;
        this.compositeDisposable = new CompositeDisposable();
        this.eventsHandlerThread = new HandlerThread("eventsHandlerThread");
        this.framesQueue = new LinkedBlockingQueue<>();
        // The client receives this service so it can deliver events back to it.
        this.wsClient =  new WebSocketClient(environment.getWebSocketURL(), this);
        this.restClient = client;
        // Sends binary stream packages to /media.stream with an octet-stream content type over the
        // websocket's own STOMP client.
        pipeStreaming = new PipeStreamingImp(wsClient.getClient(), new StompHeader("content-type", "application/octet-stream"), new StompHeader("destination", "/media.stream"), new StreamPackageMapper(), true);
        // Sets the destination prefix for this service type before any destination is looked up.
        VideoDestination.updatePrefix(serviceType);
        // The thread must be started first; getLooper only returns a usable looper for a started
        // thread.
        eventsHandlerThread.start();
        eventsHandler = new Handler(eventsHandlerThread.getLooper());
    }

    // FOR DEVELOPERS

    /**
     * Start the connection to the server.
     */
    public void startConnection() {
        // SmileID needs no document type: the camera starts at once, and a null idType gives a
        // face-only phase list.
        if (serviceType != VideoService.SMILE_ID) {
            this.compositeDisposable.add(restClient.getEidApi().getVideoIDType(docType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(idType -> {
                        // Runs on the computation scheduler; any exception from camera setup or
                        // phase building is reported as unmet camera requirements.
                        try {
                            this.idType = idType;
                            initCamera();
                            setPhases(this.idType, serviceType);
                        } catch (Exception e) {
                            activity.onError(ReportError.CAMERA_REQUIREMENTS_NOT_SATISFIED.getError(), e.toString());
                        }

                    }, e -> activity.onErrorApiCall(ReportError.API_CALL_ERROR.getError(), e.toString())));
        } else {
            initCamera();
            setPhases(null, serviceType);
        }
    }

    /**
     * Delegates to consumer, which exists only in adhoc mode after streaming has started.
     */
    public int getQuality() {
        return consumer.getQuality();
    }

    public abstract ICamera buildCamera();

    public abstract int getOutputVideoWidth();

    public abstract IVideoManager getStreamingManager();

    public abstract boolean isStreamingAdhoc();

    public abstract boolean supportVideoConference();

    /**
     * Get the video surfaces reference
     */
    public IVideoSurfaces getVideoSurface() {
        return activity;
    }


    /**
     * Throws IndexOutOfBoundsException once currentPhase has passed the last phase.
     */
    public Phase getPhase() {
        return phases.get(currentPhase);
    }

    /**
     * Keeps the preview aspect ratio at the subclass output width; for example, width 640 and
     * preview 1280x720 give relation 0.5 and height 360, truncated by the int cast.
     */
    public Size getOutputVideoSize() {
        Size previewSize = cameraService.getPreviewSize();
        float relation = (float) getOutputVideoWidth() / previewSize.getWidth();
        int height = (int) (previewSize.getHeight() * relation);
        return new Size(getOutputVideoWidth(), height);
    }

    /**
     * Stop the capture, close the connection and release all resources.
     */
    public void destroy() {
        // Set first, so events already queued on the handler thread are rejected by the check in
        // onVideoEvent.
        destroyed = true;
        if (streamingManager != null) {
            streamingManager.setCaptureRunning(false);
        }
        // consumer and consumerThread are assigned together in startStreamingManager, so a
        // non-null consumer means the thread exists.
        if (consumer != null) {
            consumerThread.interrupt();
        }
        if (wsClient != null) {
            wsClient.disconnect();
        }
        // Quitting the looper also discards events posted but not yet handled.
        eventsHandlerThread.quit();
        compositeDisposable.dispose();
        disposable.dispose();
        if (disposableFlash != null) {
            disposableFlash.dispose();
        }
    }

    // FOR VIDEOID CONTROLLER

    public void loadConfiguration(String language) {
        // The settings are observed on the main thread, so the activity callback runs there.
        this.compositeDisposable.add(
                restClient.getEidApi().getSdkSettings()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sdkSettings -> {
                                    if (serviceType != VideoService.SMILE_ID) {
                                        // The server's forceAdhoc value is applied only for
                                        // non-SmileID services.
                                        streamingAdhoc = sdkSettings.forceAdhoc;
                                    }
                                    this.language = language;
                                    Map<String, MessagesDictionary> mapMessage = sdkSettings.getMessages();
                                    // Replaces the global message dictionary with the one for the
                                    // chosen language, or "en" when no language was given.
                                    MESSAGES = mapMessage.get(this.language != null ? this.language : "en");
                                    // Sounds stay on unless the audio settings explicitly say
                                    // false: a null audio block or null enabled flag gives true,
                                    // and enabled=false gives false.
                                    final boolean enableSounds = sdkSettings.getAudio() == null || sdkSettings.getAudio().getEnabled() == null || sdkSettings.getAudio().getEnabled();
                                    activity.onConfigurationLoaded(enableSounds);
                                },
                                e -> activity.onErrorApiCall(ReportError.API_CALL_ERROR.getError(), e.toString()))
        );
    }

    public void onWebsocketDisconnected() {
        // Reports the lost connection to the activity with the localized "Connection.Lost"
        // message.
        activity.onError(ReportError.CONNECTION_LOST.getError(), getErrorMessage("Connection.Lost"));
    }

    public void onVideoEvent(ProtocolEvent protocolEvent) {
        // Every event is handled on eventsHandlerThread in arrival order, so the state fields are
        // changed by one thread here.
        eventsHandler.post(() -> {
            String eventName = protocolEvent.getName();
            Log.d(TAG, "onVideoEvent: " + eventName);

            final VideoEventType event = VideoEventType.getValue(eventName);
            // Until startStreamingManager has set streamingManager, only VideoConnected,
            // VideoFailed and IceServers get through; after destroy every event is dropped.
            if ((
                    streamingManager == null
                            && event != VideoEventType.VideoConnected
                                && event != VideoEventType.VideoFailed
                                && event != VideoEventType.IceServers
                    )
                    || destroyed) {
                Log.w(TAG, "Not initialized or already destroyed");
                return;
            }

            switch (event) {
                case VideoConnected:
                    final VideoConnected videoConnected = (VideoConnected) protocolEvent.getData();
                    // An attended process needs video conference support, and without it an
                    // error is reported and the event is not handled further. When supported,
                    // streamingAdhoc is cleared so the WebRTC path is used.
                    attended = videoConnected.getProcess() == Process.Attended;
                    if (attended) {
                        activity.setCustomWaitingNotification();
                        if (!supportVideoConference()) {
                            activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), getErrorMessage("RTCConnection.Error"));
                            return;
                        } else {
                            streamingAdhoc = false;
                        }
                    }
                    // Adhoc streaming starts right away; otherwise the client asks for ICE
                    // servers, and the IceServers event later calls startStreamingManager with
                    // them.
                    if (this.isStreamingAdhoc()) {
                        // This device model needs a short delay before the streaming starts
                        if(android.os.Build.MODEL.contains("Mi 9T")) {
                            // A Handler built without a looper binds to the current thread's
                            // looper, here the events thread, so the delayed start also runs
                            // there.
                            Handler videoIDHandler = new Handler();
                            videoIDHandler.postDelayed(() -> startStreamingManager(null), 1500);
                        } else {
                            startStreamingManager(null);
                        }
                    } else {
                        // The request body is an empty object; the reply comes back as the
                        // IceServers event.
                        wsClient.send("/iceServer.list", new Object());
                    }
                    break;
                case VideoIDStarted:
                case VideoScanStarted:
                case SmileIDStarted:
                    final VideoIDStarted phaseStarted = (VideoIDStarted) protocolEvent.getData();
                    // Converts the server's ROI into output-video coordinates in landscape mode,
                    // using the screen size and getOutputVideoSize.
                    roi = CoordinatesTranslator.resizeQuad(phaseStarted.getRoi(), screenSize, getOutputVideoSize(), CoordinatesTranslator.TranslationMode.LANDSCAPE);
                    // In adhoc mode, capture starts and the start is reported at once; with WebRTC
                    // the call starts here and the start is reported on RTCConnectionEstablished.
                    if (isStreamingAdhoc()) {
                        streamingManager.setCaptureRunning(true);
                        notifyVideoStarted();
                    } else {
                        streamingManager.startCall();
                    }
                    break;
                case VideoIDCompleted:
                case VideoScanCompleted:
                case SmileIDCompleted:
                    final CompletedEvent completed = (CompletedEvent) protocolEvent.getData();
                    activity.onCompleted(completed.getVideoId());
                    break;
                case Scanning:
                    // Attended sessions open in portrait on the front camera (see setOrientation),
                    // so before the first document phase the camera and orientation are switched
                    // to landscape.
                    if (attended && currentPhase == 0) {
                        switchCameraAndOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, null);
                    }
                    activity.onPhaseStarted(getPhase(currentPhase));
                    if (isStreamingAdhoc()) {
                        // The consumer's processing flag exists only on the adhoc path.
                        consumer.setProcessing(true);
                    }
                    isProcessing = true;
                    break;
                case RectDetectionAttempted:
                case FaceDetectionAttempted:
                    onDetection(((DetectionEvent) protocolEvent.getData()));
                    break;
                case VideoFailed:
                    final ErrorEvent errorEvent = (ErrorEvent) protocolEvent.getData();
                    // Error code and message text come from the server's error event and are
                    // passed to the activity unchanged.
                    String errorCode = errorEvent.getError().getError();
                    String errorMsg = errorEvent.getNotification().getMessage().getText();
                    activity.onErrorReportedByBack(errorCode, errorMsg);
                    break;
                case Scanned:
                    // Caps handling at one Scanned event per phase, so extra events cannot push
                    // currentPhase further.
                    if(onScanned < phases.size()) {
                        onScanned++;
                        onScanned();
                    }
                    break;
                case Notification:
                    onNotification(protocolEvent);
                    break;
                case IceCandidateFound:
                    // WebRTC signalling: remote ICE candidates and the SDP answer are passed to
                    // the streaming manager.
                    streamingManager.onRemoteIceCandidate((IceCandidate) protocolEvent.getData());
                    break;
                case SdpAnswerGenerated:
                    streamingManager.onRemoteDescription((String) protocolEvent.getData());
                    break;
                case RTCConnectionEstablished:
                    notifyVideoStarted();
                    break;
                case IceServers:
                    // Unchecked cast; the IceServers payload is taken to be a list of server
                    // infos.
                    final List<IceServerInfo> iceServerInfos = (List<IceServerInfo>) protocolEvent.getData();
                    startStreamingManager(iceServerInfos);
                    break;
                case ScanFrameRequested:
                    ScanFrameRequested scanFrameRequested = (ScanFrameRequested) protocolEvent.getData();
                    // Each scan-frame request gets a new control id and the event id, so the reply
                    // can be matched to the request.
                    scanFrameManager.management(imageView, getPhase(), scanFrameRequested, protocolEvent.getId(), getControlId());
                    break;
                case FlashOn:
                    final FlashOn flashOn = (FlashOn) protocolEvent.getData();
                    final int feedBackIdOn = protocolEvent.getId();
                    // "Blinking" mode uses the given on/off durations in milliseconds; any other
                    // mode turns the flash on steadily. The event id is echoed back in the
                    // acknowledgement.
                    if (flashOn.getMode().equals("Blinking")) {
                        turnOnBlinking(flashOn.getBlinking().getOn(), flashOn.getBlinking().getOff(), feedBackIdOn);
                    } else {
                        turnOnFlash(feedBackIdOn);
                    }
                    break;
                case FlashOff:
                    final int feedBackIdOff = protocolEvent.getId();
                    turnOffFlash(feedBackIdOff);
                    break;
                case HighlightShow:
                    final HighLights highLights = (HighLights) protocolEvent.getData();
                    // Highlight values are turned into a list and scaled to screen coordinates by
                    // highLightsMapper.
                    activity.drawHighLights(highLightsMapper.map(valueMapToList(highLights.getHighlights())));
                    break;
                case HighlightClear:
                    activity.clearHighLights();
                    break;
                default:
                    break;
            }
        });

    }

    // Camera delegate

    public void consumerSaving(int value) {
        // Passes the saving progress value to the activity unchanged.
        activity.onVideoSaving(value);
    }

    // Utils

    public IPreviewImageListener getPreviewImageListener() {
        // Casts the camera built by buildCamera; a camera that does not implement
        // IPreviewImageListener throws ClassCastException.
        return (IPreviewImageListener) cameraService;
    }

    // PRIVATE METHODS

    private void initCamera() {
        // Missing id type or scan width defaults to 640. For example, a scan width of 480 is
        // raised to 640 below, and 1280 is kept.
        int scanWidth = this.idType != null && this.idType.getScanWidth() != null ? this.idType.getScanWidth() : 640;
        if (this.idType != null) {
            debugLog("SCAN  FRAME  IDTYPE  : " + this.idType.getScanWidth());
        }
        if (scanWidth < VIDEO_OUTPUT_WIDTH) {
            scanWidth = VIDEO_OUTPUT_WIDTH;
        }
        scanFrame = scanWidth;
        debugLog("SCAN  FRAME  WIDTH   : " + scanFrame);
        debugLog("VIDEO OUTPUT WIDHT   : " + VIDEO_OUTPUT_WIDTH);

        // Computed before CameraHelper.init, which receives it, and before any event uses it for
        // translation.
        screenSize = getScreenSize();
        try {
            // The websocket is opened only after camera init succeeds; on
            // CameraRequerimentsException the error is reported and no connection is made.
            CameraHelper.init(this.activity, scanFrame, screenSize);
            wsClient.createWebSocketConnection(environment.getAuthorizationToken(), "1.1", serviceType);
        } catch (CameraRequerimentsException e) {
            activity.onError(ReportError.CAMERA_REQUIREMENTS_NOT_SATISFIED.getError(), getErrorMessage("Camera.InvalidRequeriments"));
        }
    }

    /**
     * Always starts the first phase; startPhase does nothing for attended sessions.
     */
    private void notifyVideoStarted() {
        activity.onStarted(roi);
        if (attended) {
            activity.onAgentConnecting();
        }
        startPhase(getPhase(0));
    }

    private void startPhase(Phase side) {
        // Unattended sessions show the phase intro; the activity calls resumeVideo when the user
        // is ready, and that tells the server to continue.
        if (!this.attended) {
            activity.onPhaseStarting(side, this::resumeVideo);
        }
    }

    private void switchCameraAndOrientation(final int orientation, final Runnable runnable) {
        // Order: fade out, set orientation, hide the video view, switch camera, then show the
        // view, run the runnable and fade in. In adhoc mode the switch callback changes views
        // directly; on the WebRTC path it posts to the UI thread.
        activity.fadeOutAnimation(() -> {
            activity.setRequestedOrientation(orientation);
            activity.runOnUiThread(() -> activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.GONE));
            streamingManager.switchCamera(() -> {
                if (isStreamingAdhoc()) {
                    activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
                        if (runnable != null) {
                            runnable.run();
                        }
                    });
                }
                activity.fadeInAnimation(null);
            });
        });
    }

    private void startStreamingManager(List<IceServerInfo> iceServerInfos) {
        // Consumer and its thread exist only in adhoc mode; on the WebRTC path both stay null.
        consumer = this.isStreamingAdhoc() ? new Consumer(wsClient, framesQueue, this, pipeStreaming, false) : null;
        consumerThread = this.isStreamingAdhoc() ? new Thread(consumer) : null;
        if (consumerThread != null) {
            consumerThread.start();
        }
        // setOrientation also sets the activity's requested orientation as a side effect.
        currentCamera = CameraHelper.getCameraData(setOrientation());
        this.iceServerInfos = iceServerInfos;
        // cameraService must be set before getPreviewImageListener and getOutputVideoSize are
        // called on the next lines.
        cameraService = buildCamera();
        float scaleX = 0.17f;
        float scaleY = 0.17f;
        ScanFrameRequestManagerImp scanFrameRequestManager = new ScanFrameRequestManagerImp(cameraService, getPreviewImageListener(), getOutputVideoSize(),new ScaleScanFrameImp(new PictureBitmapMapper(), new PreviewBitmapMapper()), new ExtractAreaImp(), new BarcodeDecoderImp(hintsMap, new ReaderMapper(), new PictureResultMapper(scaleX), new PreviewResultMapper(scaleY), new PictureBinaryBitmapMapper(), new PreviewBinaryBitmapMapper()), TimeUnit.MILLISECONDS, isStreamingAdhoc(), (ImageView) activity.findViewById(R.id.imageViewAux));
        scanFrameManager = new ScanFrameManagerImp(scanFrameRequestManager, wsClient, new BarcodeFeatureMapper(), new PhaseMapper());
        // Setting streamingManager lifts the initialization gate in onVideoEvent, and startVideo
        // then asks the server to begin.
        streamingManager = getStreamingManager();
        startVideo();

        if (isStreamingAdhoc()) {
            // On the UI thread, the fullscreen video view is hidden and shown again.
            activity.runOnUiThread(() -> {
                activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.GONE);
                activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
            });
        }
    }

    private CameraHelper.Side setOrientation() {
        // Unattended document sessions use landscape with the back camera; attended or SmileID
        // sessions use portrait with the front camera.
        if (!this.attended && this.serviceType != VideoService.SMILE_ID) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return CameraHelper.Side.BACK;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return CameraHelper.Side.FRONT;
        }
    }

    private void startVideo() {
        // The device's ANDROID_ID identifies it in the start message's device section.
        final String androidId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final VideoStart.Device device = new VideoStart.Device(androidId, DeviceInfo.getDeviceInfo());
        final Size sizeScreen = screenSize;
        final VideoStart.UserEnvironment userEnvironment = new VideoStart.UserEnvironment("6.1.11", ENVIRONMENT, NetworkInfo.getNetworkAddress(), String.valueOf(Build.VERSION.SDK_INT), device);
        final Size visibleArea = calculateVisibleArea(getOutputVideoSize());
        debugLog("Size Video   Preview : " + CameraHelper.getCameraData(CameraHelper.Side.BACK).getPreviewSize().width + "x" + CameraHelper.getCameraData(CameraHelper.Side.BACK).getPreviewSize().height);
        debugLog("Size Picture Preview : " + CameraHelper.getCameraData(CameraHelper.Side.BACK).getPictureSize().width + "x" + CameraHelper.getCameraData(CameraHelper.Side.BACK).getPictureSize().height);
        debugLog("Size Video   Output  : " + getOutputVideoSize().getWidth() + "x" + getOutputVideoSize().getHeight());
        debugLog("Size Scan    Frame   : " + scanFrame + "x" + CameraHelper.getCameraData(CameraHelper.Side.BACK).getPreviewSize().height / ((float) CameraHelper.getCameraData(CameraHelper.Side.BACK).getPreviewSize().width / scanFrame));
        debugLog("Size Screen          : " + sizeScreen.getWidth() + "x" + sizeScreen.getHeight());
        debugLog("Size Video Visible   : " + visibleArea.getWidth() + "x" + visibleArea.getHeight());

        // Scale factors from output video to screen; for example, screen 2340x1080 and output
        // 640x360 give 3.65625 and 3.0.
        this.highLightsMapper = new HighLightsMapper((float) sizeScreen.getWidth() / (float) getOutputVideoSize().getWidth(), (float) sizeScreen.getHeight() / (float) getOutputVideoSize().getHeight());
        // Tells the server whether the device has a camera flash, using the platform feature
        // check.
        final VideoStart.Capabilities.Device device1 = new VideoStart.Capabilities.Device(activity.getPackageManager().hasSystemFeature("android.hardware.camera.flash"));
        final VideoStart.Capabilities videoStartCapabilities = new VideoStart.Capabilities(new VideoStart.Capabilities.Scan(true, false, true), new VideoStart.Capabilities.Screen(true), device1);
        // A null idType sends a null id; the protocol is Adhoc or WebRTC, following
        // isStreamingAdhoc.
        final VideoStart videoStart = new VideoStart(this.idType != null ? this.idType.getId() : null, getOutputVideoSize().getWidth(), getOutputVideoSize().getHeight(), false, this.isStreamingAdhoc() ? Protocol.Adhoc : Protocol.WebRTC, userEnvironment, this.language, visibleArea.getWidth(), visibleArea.getHeight(), videoStartCapabilities);
        wsClient.send(VideoDestination.getVideoStart(), videoStart);
    }

    private eu.wellevex.sdklite.video.domain.model.Size getScreenSize() {
        // Uses the real display size, so screenSize keeps the same values in either rotation.
        final Point point = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        // The longer side is always the width; for example, a portrait 1080x2340 display gives
        // 2340x1080.
        final int w = Math.max(point.x, point.y);
        final int h = Math.min(point.x, point.y);
        return new eu.wellevex.sdklite.video.domain.model.Size(w, h);
    }

    private Size calculateVisibleArea(Size outputVideoSize) {
        // Fits the screen aspect ratio inside the output video. Example: screen 2340x1080, output
        // 640x360 give ratios 3.656 and 3.0; width wins, 1080/3.656 truncates to 295, rounded up
        // to 296, so the result is 640x296. Screen 1920x1200 gives ratios 3.0 and 3.333, and
        // 1920/3.333 gives 576x360.
        Size size;
        float relationWidth = (float) screenSize.getWidth() / (float) outputVideoSize.getWidth();
        float relationHeight = (float) screenSize.getHeight() / (float) outputVideoSize.getHeight();

        // The scaled side is rounded up to an even value
        if (relationWidth > relationHeight) {
            int value = ((int) (screenSize.getHeight() / relationWidth));
            value = (value % 2 != 0) ? value + 1 : value;
            size = new Size(outputVideoSize.getWidth(), value);
        } else {
            int value = (int) (screenSize.getWidth() / relationHeight);
            value = (value % 2 != 0) ? value + 1 : value;
            size = new Size(value, outputVideoSize.getHeight());
        }

        return size;
    }

    private void onDetection(DetectionEvent detectionEvent) {
        // Ignores detections outside an active scan and after the last phase.
        if (!isProcessing || currentPhase >= phases.size()) {
            return;
        }
        final Phase phase = getPhase(currentPhase);
        Quad quad = null;
        final eu.wellevex.sdklite.video.domain.model.Size originalSize = detectionEvent.getImageSize();
        // The quad is built only when the event has both coordinates and an image size; it stays
        // null otherwise.
        if(detectionEvent.getCoordinates() != null && originalSize != null) {
            // Face detections are translated in portrait mode and then mirrored using the screen
            // height; document detections use landscape mode.
            if (phase == Phase.FACE) {
                quad = CoordinatesTranslator.resizeQuad(detectionEvent.getCoordinates(), screenSize, originalSize, CoordinatesTranslator.TranslationMode.PORTRAIT);
                quad.mirror(screenSize.getHeight());
                Log.d("Quad", quad.getWidth() + " " + quad.getHeight());
            } else {
                quad = CoordinatesTranslator.resizeQuad(detectionEvent.getCoordinates(), screenSize, originalSize, CoordinatesTranslator.TranslationMode.LANDSCAPE);
            }
        }
        // The quad is passed only when fitness is Ok, so the activity gets null for a poor or
        // missing detection.
        activity.onDetection(phase, detectionEvent.getFitness() == Fitness.Ok ? quad : null);
    }

    private void onNotification(final ProtocolEvent protocolEvent) {
        final NotificationEvent notificationEvent = ((NotificationEvent) protocolEvent.getData());
        // Notifications with no payload are dropped.
        if(notificationEvent != null && notificationEvent.getNotification() != null) {
            final Notification notification = notificationEvent.getNotification();
            // An acknowledge handler is attached only to FEEDBACK actions or notifications with
            // ack set true; a null id sends Ack.EMPTY.
            notification.setAcknowledge(
                    notification.getAction() == Notification.NotificationAction.FEEDBACK || (notification.getAck() != null && notification.getAck()) ?
                            new NotificationAcknowledge() {
                                @Override
                                public void ack(String id) {
                                    wsClient.send(VideoDestination.getVideoAck(), id != null ? new Ack(id) : Ack.EMPTY);
                                }
                            } :
                            null
            );
            activity.onNotification(notification);
        }
    }

    private void onScanned() {
        // Stops processing at once, so detections that arrive before the next Scanning event are
        // ignored.
        isProcessing = false;
        if (isStreamingAdhoc()) {
            consumer.setProcessing(false);
        }
        final Phase sideDone = getPhase(currentPhase);
        Runnable callback = null;
        // If another phase follows, the callback starts it, switching to portrait first when that
        // phase is FACE. After the last phase, adhoc mode stops capture and asks the consumer for
        // its last frame without a callback; unattended WebRTC sends finish; attended WebRTC gets
        // a no-op.
        if (currentPhase + 1 < phases.size()) {
            final Phase side = getPhase(currentPhase + 1);
            callback = (side == FACE) ? () -> switchCameraAndOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, () -> startPhase(side)) : () -> startPhase(side);
        } else if (isStreamingAdhoc()) {
            streamingManager.setCaptureRunning(false);
            consumer.setLastFrameRequested(true);
        } else if (!attended) {
            callback = this::finishVideo;
        } else {
            callback = () -> {};
        }
        // Advanced before onPhaseFinished, so a callback that reaches resumeVideo already sees the
        // new index.
        currentPhase++;
        activity.onPhaseFinished(sideDone, callback);
    }

    private void finishVideo() {
        // Sends an empty JSON body to the finish destination.
        wsClient.send(VideoDestination.getVideoFinish(), "{}");
    }

    private void resumeVideo() {
        // After the last phase no resume is sent.
        if (currentPhase < phases.size()) {
            wsClient.send(VideoDestination.getVideoResume(), "{}");
        }
    }

    private void setPhases(IDType idType, VideoService serviceType) {
        // Example: IdCard with VIDEO_ID gives FRONT, BACK, FACE; Passport with VIDEO_SCAN gives
        // only FRONT.
        phases = new ArrayList<>();
        if(serviceType != VideoService.SMILE_ID) {
            if(idType == null) {
                idType = new IDType();
            }
            // A missing type defaults to IdCard; the passed object is changed in place, so
            // this.idType sees the same change.
            if(idType.getType() == null) {
                idType.setType(IDType.DocumentType.IdCard);
            }
            // These two ids are always treated as passports, whatever type the server sent.
            if(idType.getId() == 191 || idType.getId() == 210) {
                idType.setType(IDType.DocumentType.Passport);
            }
            switch (idType.getType()) {
                case Passport:
                case Visa:
                    phases.add(FRONT);
                    break;
                case IdCard:
                default:
                    phases.add(FRONT);
                    phases.add(BACK);
                    break;
            }

            if (serviceType != VideoService.VIDEO_SCAN) {
                phases.add(FACE);
            }
        } else {
            // SmileID only captures the face
            phases.add(FACE);
        }
    }

    private void turnOnFlash(final int feedBackId) {
        // The request time is sent back in the acknowledgement along with the event id.
        final long requestTime = System.currentTimeMillis();
        disposable.add(flashService.on()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> successFlash(feedBackId, requestTime), throwable -> failureFlash(feedBackId, throwable.getMessage(), requestTime))
        );
    }

    private void turnOffFlash(final int feedBackId) {
        final long requestTime = System.currentTimeMillis();
        // A running blink loop is stopped before the flash is turned off, so it cannot turn the
        // flash on again.
        if (disposableFlash != null && !disposableFlash.isDisposed()) {
            disposableFlash.dispose();
        }
        disposable.add(flashService.off()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> successFlash(feedBackId, requestTime), throwable -> failureFlash(feedBackId, throwable.getMessage(), requestTime)));

    }

    private void turnOnBlinking(final int on, final int off, final int feedBackId) {
        // The loop turns the flash on, waits `on` ms, turns it off, waits `off` ms, and repeats
        // until disposed; for example, 500 and 500 give a one-second cycle.
        final long requestTime = System.currentTimeMillis();
        if (disposableFlash != null && !disposableFlash.isDisposed()) {
            disposableFlash.dispose();
        }
        final AtomicBoolean acked = new AtomicBoolean(false);
        disposableFlash = flashService.on()
                .doOnComplete(() -> {
                    // acked makes the first completed flash-on send one success acknowledgement,
                    // not one per cycle.
                    if (acked.compareAndSet(false, true)) {
                        successFlash(feedBackId, requestTime);
                    }
                })
                .delay(on, TimeUnit.MILLISECONDS)
                .concatWith(flashService.off().delay(off, TimeUnit.MILLISECONDS))
                .repeat()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> successFlash(feedBackId, requestTime),
                        throwable -> failureFlash(feedBackId, throwable.getMessage(), requestTime)
                );
    }

    private void successFlash(final int feedBackId, final long requestTime) {
        // Acknowledges the flash request with a success response, the original event id and the
        // request time.
        wsClient.send("/videoId.control", new Control(getControlId(), System.currentTimeMillis(), new Data(new Request(feedBackId, requestTime), new Response<>(true, null, null)), "Message.Ack"));
    }

    private void failureFlash(final int feedBackId, final String error, final long requestTime) {
        // The failure acknowledgement carries code 0 and the throwable's message as detail.
        wsClient.send("/videoId.control", new Control(getControlId(),
                                                    System.currentTimeMillis(),
                                                    new Data(new Request(feedBackId, requestTime), new Response<>(false, null, new eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Error(0, "Operation.ErrorReportDetail", error, null)))
                        , "Message.Ack")
        );
    }

    private Phase getPhase(int phase) {
        return phases.get(phase);
    }

    private int getControlId(){
        // Pre-increment gives ids 1, 2, 3 and so on; the atomic counter keeps ids unique across
        // threads.
        return controId.incrementAndGet();
    }

}
