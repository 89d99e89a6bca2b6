/*
 * Stand-in for the WebRTC peer connection (a device: the served org.webrtc library needs its native
 * library, which cannot load on the JVM). It runs the local side that the SDK's code drives: the
 * camera capture into the local renderers, a local offer and host candidate handed to the
 * PeerConnectionEvents, the remote answer and candidates kept as they arrive, the camera switch and
 * the teardown. No media is encoded or sent.
 */
package eu.wellevex.sdk.video.streaming;

import android.content.Context;
import android.util.Log;

import eu.wellevex.sdk.video.streaming.utils.PeerConnectionEvents;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionParameters;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.network.NetworkInfo;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.CustomCamera1Capturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

import java.util.ArrayList;
import java.util.List;

public class WebRTCPeerConnectionClient {
    public static final String TAG = WebRTCPeerConnectionClient.class.getName();

    public final Context appContext;
    public final EglBase rootEglBase;
    public final PeerConnectionParameters parameters;
    public final PeerConnectionEvents events;
    public final CameraHelper.Side side;

    public List<VideoSink> localRenderers = new ArrayList<>();
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    public Integer videoMaxBitrate;
    public VideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;

    public WebRTCPeerConnectionClient(Context appContext, EglBase rootEglBase, PeerConnectionParameters parameters,
                                      PeerConnectionEvents events, CameraHelper.Side side) {
        this.appContext = appContext;
        this.rootEglBase = rootEglBase;
        this.parameters = parameters;
        this.events = events;
        this.side = side;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        // nothing to set up without the native factory
    }

    /**
     * Starts the camera capture, whose frames go to the local renderers.
     */
    public void createPeerConnection(List<VideoSink> localRenderers, List<VideoSink> remoteRenderers,
                                     VideoCapturer videoCapturer, List<PeerConnection.IceServer> iceServers) {
        this.localRenderers = localRenderers;
        this.iceServers = iceServers;
        this.videoCapturer = videoCapturer;
        if (videoCapturer == null) return;
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
        videoCapturer.initialize(surfaceTextureHelper, appContext, new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
                if (!success) events.onPeerConnectionError("Camera capture failed to start");
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                for (VideoSink sink : WebRTCPeerConnectionClient.this.localRenderers) sink.onFrame(frame);
            }
        });
        if (videoCapturer instanceof CustomCamera1Capturer) {
            // The source only adapts the output format; with no encoder there is nothing to adapt.
            VideoSource source = new VideoSource(0) {
                @Override
                public void adaptOutputFormat(int width, int height, int fps) {
                }
            };
            ((CustomCamera1Capturer) videoCapturer).startCapture(parameters.videoWidth, parameters.videoHeight,
                    parameters.outputFps, parameters.outputWidth, parameters.outputHeight, parameters.outputFps, source);
        } else {
            videoCapturer.startCapture(parameters.videoWidth, parameters.videoHeight, parameters.outputFps);
        }
    }

    /**
     * Describes the local media as an SDP offer and announces one host candidate.
     */
    public void createOffer() {
        String address = NetworkInfo.getNetworkAddress();
        if (address.isEmpty()) address = "127.0.0.1";
        StringBuilder sdp = new StringBuilder("v=0\r\no=- ").append(System.currentTimeMillis())
                .append(" 2 IN IP4 ").append(address).append("\r\ns=-\r\nt=0 0\r\n");
        if (parameters.audioCallEnabled) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendrecv\r\na=rtpmap:111 ")
                    .append(parameters.audioCodec).append("/48000/2\r\n");
        }
        if (parameters.videoCallEnabled) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendrecv\r\na=rtpmap:96 ")
                    .append(parameters.videoCodec).append("/90000\r\n");
        }
        localDescription = new SessionDescription(SessionDescription.Type.OFFER, sdp.toString());
        events.onLocalDescription(localDescription);
        events.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 " + address + " 9 typ host"));
    }

    public void setRemoteDescription(SessionDescription sdp) {
        remoteDescription = sdp;
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
    }

    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        videoMaxBitrate = maxBitrateKbps;
    }

    /**
     * Switches the capture to the next camera and runs the callback once it delivers.
     */
    public void switchCamera(Runnable callback) {
        if (!(videoCapturer instanceof CameraVideoCapturer)) {
            callback.run();
            return;
        }
        ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                callback.run();
            }

            @Override
            public void onCameraSwitchError(String error) {
                events.onPeerConnectionError(error);
            }
        });
    }

    /**
     * Drops the remote side only.
     */
    public void closeLocal() {
        remoteDescription = null;
        remoteCandidates.clear();
    }

    public void close() {
        closeLocal();
        if (videoCapturer != null) {
            try {
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted while stopping the capture");
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
    }
}
