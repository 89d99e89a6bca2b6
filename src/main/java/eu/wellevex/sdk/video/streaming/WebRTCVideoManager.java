/*
 * Runs a one-to-one WebRTC call for an Android activity. It builds the peer connection parameters
 * from the camera data and routes local and remote frames through proxy renderers onto the
 * activity's fullscreen and picture-in-picture views. Signalling runs over the WebSocket client:
 * the local SDP and ICE candidates go out to STOMP destinations, and the remote answer and
 * candidates arrive through the IVideoManager callbacks. The peer connection is created only
 * inside a task the constructor posts to the UI thread, so it does not exist yet when the
 * constructor returns. ICE disconnection and peer errors tear down state and report a
 * WebRTC-not-available error to the activity.
 */
package eu.wellevex.sdk.video.streaming;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import eu.wellevex.sdk.video.model.IceCandidateRequest;
import eu.wellevex.sdk.video.model.NativeCamera;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionEvents;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionParameters;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.contract.control.Messages;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.ConnectUserRequest;
import eu.wellevex.sdklite.video.domain.model.ReportError;
import eu.wellevex.sdklite.video.lite.IVideoManager;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.webrtc.CameraEnumerator;
import org.webrtc.CustomCamera1CapturerKotlinBridge;
import org.webrtc.CustomCamera1Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

public class WebRTCVideoManager implements PeerConnectionEvents, IVideoManager {
    public static final String AUDIO_FORMAT = "OPUS";
    public static final String TAG = WebRTCVideoManager.class.getName();
    public static final String VIDEO_FORMAT = "VP8";

    public final VideoBaseActivity activity;
    public final WebSocketClient wsClient;

    /**
     * Released and set to null by disconnect, so code that runs after teardown must check it for
     * null.
     */
    public SurfaceViewRenderer fullscreenRenderer;
    /**
     * The proxies are the sinks handed to the peer connection, and their targets are switched to
     * the real views. Both proxies are set to null by disconnect.
     */
    public ProxyRenderer localProxyRenderer = new ProxyRenderer();
    public ProxyRenderer remoteProxyRenderer = new ProxyRenderer();
    public final List<VideoSink> remoteRenderers = new ArrayList<>();
    public final List<VideoSink> localRenderers = new ArrayList<>();
    public EglBase rootEglBase;
    public PeerConnectionParameters peerConnectionParameters;
    public WebRTCPeerConnectionClient peerConnectionClient;
    /**
     * Starts true for the front camera and is flipped on each camera switch. It controls only the
     * mirroring of the fullscreen view.
     */
    public boolean isSwappedFeeds;

    /**
     * Written inside the UI-thread task and read by getters that may run on other threads. It
     * stays null when video is disabled or no camera matches the requested side.
     */
    public volatile CustomCamera1CapturerKotlinBridge videoCapturer;

    /**
     * Assigned only when call controls are shown, and set back to null by either disconnect path.
     */
    public SurfaceViewRenderer pipRenderer = null;

    public WebRTCVideoManager(VideoBaseActivity activity,
                       List<IceServerInfo> iceServersInfo,
                       WebSocketClient wsClient,
                       CameraHelper.CameraData cameraData,
                       boolean showCallControls,
                       boolean videoCallEnabled) {

        this.activity = activity;
        this.wsClient = wsClient;
        rootEglBase = EglBase.create();

        fullscreenRenderer = (SurfaceViewRenderer) activity.getFullVideo();
        localRenderers.add(localProxyRenderer);
        remoteRenderers.add(remoteProxyRenderer);

        // Preview and output sizes come from the camera data, and the codec names come from the
        // constants above. The other positional values are fixed here.
        peerConnectionParameters =
                new PeerConnectionParameters(
                        true,
                        false,
                        cameraData.getPreviewSize().width,
                        cameraData.getPreviewSize().height,
                        0,
                        cameraData.getOutputSize().getWidth(),
                        cameraData.getOutputSize().getHeight(),
                        15,
                        0,
                        VIDEO_FORMAT,
                        AUDIO_FORMAT,
                        videoCallEnabled);

        peerConnectionClient =
                new WebRTCPeerConnectionClient(
                        activity.getApplicationContext(), rootEglBase, peerConnectionParameters, this, cameraData.getSide());

        // Each IceServerInfo becomes an IceServer with its URL and credentials; an empty input
        // list gives an empty server list.
        List<PeerConnection.IceServer> iceServerList = new ArrayList<>();
        for (IceServerInfo info : iceServersInfo) {
            iceServerList.add(new PeerConnection.IceServer(info.getUrl(), info.getUsername(), info.getPassword()));
        }

        isSwappedFeeds = cameraData.getSide() == CameraHelper.Side.FRONT;

        // Renderer initialisation and peer connection creation are deferred to the UI thread, in
        // this order.
        activity.runOnUiThread(() -> {
            if (fullscreenRenderer != null) {
                fullscreenRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                    @Override
                    public void onFirstFrameRendered() {
                        // The renderer callback does not run on the UI thread, so the visibility
                        // change is posted. The null check covers a disconnect that released the
                        // view in the meantime.
                        activity.runOnUiThread(() -> {
                            if (fullscreenRenderer != null)
                                fullscreenRenderer.setVisibility(View.VISIBLE);
                            activity.fadeInAnimation(null);
                        });
                    }

                    @Override
                    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                    }
                });
                fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                fullscreenRenderer.setEnableHardwareScaler(true);
                fullscreenRenderer.setMirror(isSwappedFeeds);
                fullscreenRenderer.setBackgroundColor(Color.TRANSPARENT);

                // With controls, local frames go to the fullscreen view and remote frames go to
                // the PiP view. Without controls, the remote proxy gets no target here.
                if (showCallControls) {
                    pipRenderer = (SurfaceViewRenderer) activity.getPipVideo();
                    pipRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents() {
                        @Override
                        public void onFirstFrameRendered() {
                            Log.d(TAG, "onFirstFrameRendered: agent connected");
                            activity.runOnUiThread(() -> {
                                // disconnect may null pipRenderer before this posted task runs.
                                SurfaceViewRenderer pip = pipRenderer;
                                if (pip != null)
                                    pip.setVisibility(View.VISIBLE);
                            });
                            // Called straight from the renderer callback, not posted to the UI
                            // thread like the visibility change above.
                            activity.onAgentConnected();
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

                        }
                    });

                    pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    pipRenderer.setZOrderMediaOverlay(true);
                    pipRenderer.setEnableHardwareScaler(true);
                    pipRenderer.setMirror(false);

                    localProxyRenderer.setTarget(fullscreenRenderer);
                    remoteProxyRenderer.setTarget(pipRenderer);

                } else {
                    localProxyRenderer.setTarget(fullscreenRenderer);
                }

                // The factory must exist before the capturer and the peer connection are created.
                // With video disabled, videoCapturer stays null and is passed as null.
                peerConnectionClient.createPeerConnectionFactory(null);
                if (peerConnectionParameters.videoCallEnabled)
                    videoCapturer = (CustomCamera1CapturerKotlinBridge) getVideoCapturer(cameraData.getSide());
                peerConnectionClient.createPeerConnection(localRenderers, remoteRenderers, videoCapturer, iceServerList);
            } else {
                activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error"));
            }
        });
    }

    /**
     * Renderers and the client are torn down before the EGL base they share is released. Release
     * exceptions are swallowed so teardown still completes.
     */
    private void destroy() {
        disconnect();
        try {
            rootEglBase.release();
        } catch (RuntimeException e) {
            // release failures are ignored
        }
    }

    /**
     * Full teardown. Proxies are detached before the client closes and the views are released, so
     * frames stop reaching views that are being freed. Each field is set to null, so a second call
     * does nothing.
     */
    private void disconnect() {
        if (remoteProxyRenderer != null) {
            remoteProxyRenderer.setTarget(null);
            remoteProxyRenderer = null;
        }
        if (localProxyRenderer != null) {
            localProxyRenderer.setTarget(null);
            localProxyRenderer = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }

        if (fullscreenRenderer != null) {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
    }

    /**
     * Partial teardown. The proxy objects, the local target and the fullscreen view stay in place,
     * the client closes only its local side through closeLocal, and only the PiP view is released.
     */
    private void disconnectLocal() {
        if (remoteProxyRenderer != null) {
            remoteProxyRenderer.setTarget(null);
        }

        if (peerConnectionClient != null) {
            peerConnectionClient.closeLocal();
        }

        if (pipRenderer != null) {
            pipRenderer.release();
            pipRenderer = null;
        }
    }

    /**
     * Returns null until a capturer exists, and for audio-only calls.
     */
    public NativeCamera getCamera() {
        return videoCapturer == null ? null : videoCapturer.getCamera();
    }

    public SurfaceViewRenderer getFullscreenRenderer() {
        return fullscreenRenderer;
    }

    public WebRTCPeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }

    public EglBase getRootEglBase() {
        return rootEglBase;
    }

    public CustomCamera1CapturerKotlinBridge getVideoCapturer() {
        return videoCapturer;
    }

    // -----Interaction with the peer connection client callbacks. -----
    @Override
    public void onPeerConnectionError(String description) {
        // Uses the partial teardown, so the fullscreen view survives a peer connection error,
        // unlike ICE disconnection.
        Log.e(TAG, "PeerConnectionError: " + description);
        disconnectLocal();
        activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error"));
    }

    @Override
    public void onLocalDescription(SessionDescription sdp) {
        // The local SDP is sent as the connectUser request. The bitrate cap is applied only when
        // the configured value is positive.
        wsClient.send("/conference.connectUser", new ConnectUserRequest(sdp.description));

        // Set video max bitrate when one is configured
        if (peerConnectionParameters.videoMaxBitrate > 0) {
            Log.d(TAG, "Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
            peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // Each locally gathered candidate is forwarded as soon as it is reported.
        wsClient.send("/conference.addIceCandidate", new IceCandidateRequest(candidate));
    }

    @Override
    public void onIceDisconnected() {
        // Full teardown, then the same error report as for peer errors.
        disconnect();
        activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error"));
    }

    @Override
    public void onRemoteDescription(@NotNull String sdpInfo) {
        // The client is null after disconnect, so late signalling is logged and dropped. The
        // remote SDP is always treated as an ANSWER because this side creates the offer.
        if (peerConnectionClient == null) {
            Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
            return;
        }

        // inject the answer sdp into the peer client
        peerConnectionClient.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdpInfo));
    }

    @Override
    public void onRemoteIceCandidate(@NotNull eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate candidateInfo) {
        if (peerConnectionClient == null) {
            Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }

        // Copies the DTO's mid, m-line index and candidate string into a WebRTC IceCandidate.
        peerConnectionClient.addRemoteIceCandidate(
                new org.webrtc.IceCandidate(
                        candidateInfo.getSdpMid(),
                        candidateInfo.getSdpMLineIndex(),
                        candidateInfo.getCandidate()));
    }

    @Override
    public void setCaptureRunning(boolean running) {
        // Only false has an effect, and it triggers the full destroy; true is ignored.
        if (!running) {
            destroy();
        }
    }

    @Override
    public void startCall() {
        peerConnectionClient.createOffer();
    }

    @Override
    public void switchCamera(Runnable callback){
        // Does nothing after disconnect. The mirror flag flips before the switch is requested, so
        // the fullscreen view follows the new camera's facing.
        if (peerConnectionClient != null) {
            isSwappedFeeds = !isSwappedFeeds;
            fullscreenRenderer.setMirror(isSwappedFeeds);
            peerConnectionClient.switchCamera(callback);
        }
    }

    /**
     * Returns a capturer for the first device whose facing matches the side, or null if none
     * matches. For devices [back, front] and side FRONT, index 0 is skipped, index 1 creates the
     * capturer, and the loop ends because videoCapturer is no longer null.
     */
    private VideoCapturer getVideoCapturer(CameraHelper.Side side) {
        CameraEnumerator enumerator = new CustomCamera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();
        VideoCapturer videoCapturer = null;
        for (int i = 0; videoCapturer == null && i < deviceNames.length; i++) {
            if (enumerator.isFrontFacing(deviceNames[i]) && side == CameraHelper.Side.FRONT) {
                videoCapturer = enumerator.createCapturer(deviceNames[i], null);
            } else if (enumerator.isBackFacing(deviceNames[i]) && side == CameraHelper.Side.BACK) {
                videoCapturer = enumerator.createCapturer(deviceNames[i], null);
            }
        }
        return videoCapturer;
    }

}
