/*
 * Runs the screen side of a video identification. onCreate reads the intent extras, inflates the
 * layout, adds the full-screen and picture-in-picture video views from IVideoSurfaces, builds the
 * RestClient, then asks the subclass for its service and has it load the configuration. The
 * service then calls back into the public methods here, and onConfigurationLoaded is what starts
 * the connection. Each callback moves its work onto the UI thread with runOnUiThread, and the
 * finishing paths check isFinishing so that only the first result or error is set. onDestroy
 * disposes the audio subscriptions, then destroys the service and releases the player.
 */
package eu.wellevex.sdklite.video.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.config.Environment;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.control.Messages;
import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.domain.model.ReportError;
import eu.wellevex.sdklite.video.lite.IVideoSurfaces;
import eu.wellevex.sdklite.video.media.AudioPlayer;
import eu.wellevex.sdklite.video.network.RestClient;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;
import eu.wellevex.sdklite.video.service.model.HighLightModelView;
import eu.wellevex.sdklite.video.ui.config.MediaNotificationConfiguration;
import eu.wellevex.sdklite.video.ui.fragment.MediaNotificationFragment;
import eu.wellevex.sdklite.video.ui.view.DefaultUIViewGroup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * The screen of a video identification. It reads the environment, document type and language
 * from the intent, shows the camera video with the overlays of DefaultUIViewGroup, and lets the
 * service of its subclass drive the session. The session ends with RESULT_OK and the video id in
 * RESULT, or with RESULT_CANCELED and the error code in RESULT_ERROR_CODE ("User.Aborted" when the
 * user leaves). Every callback may come from a background thread.
 */
public abstract class VideoBaseActivity extends AppCompatActivity implements IVideoSurfaces {

    /**
     * The caller sets the first three keys on the starting intent and reads the last two from the
     * result intent.
     */
    public static final String ENVIRONMENT = "eu.wellevex.sdk.videoid.ENVIRONMENT";
    public static final String INTENT_DOCUMENT_TYPE = "eu.wellevex.sdk.videoid.INTENT_DOCUMENT_TYPE";
    public static final String INTENT_LANGUAGE = "eu.wellevex.sdk.videoid.INTENT_LANGUAGE";
    public static final String RESULT = "eu.wellevex.sdk.videoid.RESULT";
    public static final String RESULT_ERROR_CODE = "eu.wellevex.sdk.videoid.RESULT_ERROR_CODE";

    public Environment environment;
    /**
     * Document type id from INTENT_DOCUMENT_TYPE, or 0 when that extra is missing.
     */
    public int docucmentType;
    /**
     * Not set here: SmileIDActivity assigns it before calling super.onCreate, so it is already in
     * place when getVideoIDService runs.
     */
    public VideoService videoService;
    public String language;
    public RestClient restClient;
    public ImageView imageViewAux;

    public VideoIDBaseService videoIDService;
    public DefaultUIViewGroup uiView;
    public ImageView highLightsView;
    public AudioPlayer audioPlayer;
    /**
     * Holds the playback subscriptions started by onNotification, so that onDestroy can cancel
     * them.
     */
    public final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * A new service for this screen, built with the fields read in onCreate.
     */
    public abstract VideoIDBaseService getVideoIDService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The environment extra is required, since it is dereferenced below when the RestClient is
        // built.
        environment = (Environment) getIntent().getSerializableExtra(ENVIRONMENT);
        docucmentType = getIntent().getIntExtra(INTENT_DOCUMENT_TYPE, 0);
        language = getIntent().getStringExtra(INTENT_LANGUAGE);

        // The layout has to be set before the video containers and overlay views below are looked
        // up.
        setContentView(R.layout.video_activity);
        ((ViewGroup) findViewById(R.id.fullscreen_video_view)).addView(getFullVideo());
        ((ViewGroup) findViewById(R.id.video_pip_container)).addView(getPipVideo());
        imageViewAux = findViewById(R.id.imageViewAux);
        highLightsView = findViewById(R.id.video_highlights);
        uiView = findViewById(R.id.video_ui_view);

        audioPlayer = new AudioPlayer(this);
        // Sound starts on and the switch toggles the player; onConfigurationLoaded may later turn
        // it off and disable the button.
        uiView.getAudioSwitch().setChecked(true);
        uiView.getAudioSwitch().setOnCheckedChangeListener((button, checked) -> audioPlayer.setAudio(checked));

        restClient = new RestClient(environment.getRestURL(), environment.getAuthorizationToken(), null);
        // The service is built only after the intent fields and restClient are set, because
        // getVideoIDService builds it from them.
        videoIDService = getVideoIDService();
        // The configuration is loaded first; its callback, onConfigurationLoaded, is what opens
        // the connection.
        videoIDService.loadConfiguration(language);
    }

    @Override
    public void onBackPressed() {
        // Leaving gives the USER_ABORTED code with a null message, so no toast is shown.
        finishWithError(ReportError.USER_ABORTED.getError(), null);
    }

    @Override
    public void onDestroy() {
        // The subscriptions are disposed before the player they use is released; the null checks
        // cover an onCreate that stopped before these were set.
        disposable.dispose();
        if (videoIDService != null) videoIDService.destroy();
        if (audioPlayer != null) audioPlayer.release();
        super.onDestroy();
    }

    // Session results

    public void onConfigurationLoaded(boolean enableSounds) {
        runOnUiThread(() -> {
            if (!enableSounds) {
                audioPlayer.setAudio(false);
                uiView.disableAudioButton();
            }
            // The connection starts only after the sound setting from the configuration has been
            // applied.
            videoIDService.startConnection();
        });
    }

    public void onCompleted(String videoId) {
        runOnUiThread(() -> {
            // Once a result has been set and finish called, a late completion or error is ignored,
            // so the first outcome wins.
            if (isFinishing()) return;
            setResult(RESULT_OK, new Intent().putExtra(RESULT, videoId));
            finish();
        });
    }

    /**
     * Ends the session with the error code; a message, when there is one, is shown to the user.
     */
    public void onError(String error, String message) {
        finishWithError(error, message);
    }

    /**
     * Handled the same way as onError.
     */
    public void onErrorApiCall(String error, String message) {
        finishWithError(error, message);
    }

    public void onErrorReportedByBack(String error, String message) {
        finishWithError(error, message);
    }

    private void finishWithError(String error, String message) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            // A toast appears only for a non-empty message; for example, the back press passes
            // null and shows none.
            if (message != null && !message.isEmpty()) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
            setResult(RESULT_CANCELED, new Intent().putExtra(RESULT_ERROR_CODE, error));
            finish();
        });
    }

    // Phases

    public void onStarted(Quad roi) {
        // The region of interest that the server sent is placed on the overlay before any phase
        // shows it.
        runOnUiThread(() -> uiView.initRoi(roi));
    }

    /**
     * The next phase is about to start; it starts on the server once resume runs.
     */
    public void onPhaseStarting(Phase phase, Runnable resume) {
        runOnUiThread(() -> {
            uiView.hideRoi();
            uiView.hideFaceDetection();
            // resume runs on the UI thread after the ROI and face box are hidden, so the server's
            // phase only starts once the overlay is cleared.
            resume.run();
        });
    }

    public void onPhaseStarted(Phase phase) {
        runOnUiThread(() -> {
            // Only the document phases show the ROI; the face phase relies on the face box drawn
            // by onDetection.
            if (phase != Phase.FACE) {
                uiView.showRoi();
                uiView.showDocumentDetection(true);
            }
        });
    }

    /**
     * A null quad means nothing fit was detected.
     */
    public void onDetection(Phase phase, Quad quad) {
        runOnUiThread(() -> {
            if (phase == Phase.FACE) {
                if (quad != null) uiView.showFaceDetection(quad);
                else uiView.hideFaceDetection();
            } else {
                // For a document, only whether something was detected matters, not the shape of
                // the quad.
                uiView.showDocumentDetection(quad != null);
            }
        });
    }

    /**
     * Shows the tick, then runs the callback, which may be null.
     */
    public void onPhaseFinished(Phase phase, Runnable callback) {
        runOnUiThread(() -> {
            uiView.hideRoi();
            uiView.hideFaceDetection();
            // The callback runs only after the tick has been shown.
            uiView.showTick(() -> {
                if (callback != null) callback.run();
            });
        });
    }

    public void onVideoSaving(int percent) {
        // For example, 42 shows the saving message followed by " 42%", with no ack callback and a
        // ttl of 0.
        runOnUiThread(() -> uiView.showNotification(
                Messages.getNotificationMessage(Messages.NOTIFICATION_SAVING) + " " + percent + "%",
                Notification.NotificationAction.INFO, null, 0));
    }

    // Agent

    public void setCustomWaitingNotification() {
        // Shows the same waiting notice as onAgentConnecting.
        onAgentConnecting();
    }

    public void onAgentConnecting() {
        runOnUiThread(() -> uiView.showNotification(
                Messages.getNotificationMessage(Messages.NOTIFICATION_WAITING_AGENT),
                Notification.NotificationAction.INFO, null, 0));
    }

    public void onAgentConnected() {
        runOnUiThread(() -> uiView.hideNotification());
    }

    // Notifications and highlights

    /**
     * Plain text notifications go to the label over the video; media, feedback and input ones get
     * their own screen. Either way the notification is acknowledged when it goes away.
     */
    public void onNotification(Notification notification) {
        runOnUiThread(() -> {
            // A missing ttl becomes 0, which is passed to the label or to the fragment.
            final int ttl = notification.getTtl() != null ? notification.getTtl() : 0;
            final Notification.NotificationAction action = notification.getAction();
            // For example, a null type with action INFO goes to the label, while type TEXT with
            // action INPUT goes to a fragment.
            final boolean plainText = (notification.getType() == null || notification.getType() == Notification.NotificationType.TEXT)
                    && action != Notification.NotificationAction.FEEDBACK && action != Notification.NotificationAction.INPUT;
            if (plainText) {
                final Notification.Message message = notification.getMessage();
                // The notification's ack is the callback run when the label goes away; a null
                // message shows empty text.
                uiView.showNotification(message != null ? message.getText() : "", action, notification::ack, ttl);
                if (message != null && message.getAudio() != null) {
                    // The subscription is kept so that onDestroy can stop the playback.
                    disposable.add(audioPlayer.play(message.getAudio(), null).subscribe());
                }
            } else {
                final MediaNotificationFragment fragment =
                        MediaNotificationFragment.newInstance(new MediaNotificationConfiguration(this), audioPlayer);
                fragment.setData(notification);
                fragment.setAudioEnabled(audioPlayer.isAudioEnabled());
                fragment.setTimeToShow(ttl);
                // The fragment replaces any earlier one in the container and is added to the back
                // stack.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, R.anim.slide_out_right,
                                android.R.anim.fade_in, R.anim.slide_out_right)
                        .replace(R.id.video_notification_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    /**
     * Draws each highlight as the line segments of its points.
     */
    public void drawHighLights(List<HighLightModelView> highLights) {
        runOnUiThread(() -> {
            // Before layout the view can measure 0, and createBitmap rejects a zero width or
            // height, so each side is at least 1.
            final int width = Math.max(highLightsView.getWidth(), 1);
            final int height = Math.max(highLightsView.getHeight(), 1);
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorCivitana));
            paint.setStrokeWidth(getResources().getDimension(R.dimen.linesWidth));
            for (HighLightModelView highLight : highLights) {
                // drawLines reads the floats in groups of four per segment, so 8 floats draw 2
                // separate segments.
                canvas.drawLines(highLight.getPoints(), paint);
            }
            // Each call draws onto a new bitmap, so it replaces the earlier highlights instead of
            // adding to them.
            highLightsView.setImageBitmap(bitmap);
        });
    }

    public void clearHighLights() {
        runOnUiThread(() -> highLightsView.setImageDrawable(null));
    }

    // Video transitions

    public void fadeOutAnimation(Runnable onEnd) {
        fadeVideo(0f, onEnd);
    }

    public void fadeInAnimation(Runnable onEnd) {
        fadeVideo(1f, onEnd);
    }

    private void fadeVideo(float alpha, Runnable onEnd) {
        runOnUiThread(() -> {
            final View video = findViewById(R.id.fullscreen_video_view);
            // Alpha 0 hides the video and 1 shows it over 300 ms; onEnd, when not null, runs once
            // the animation ends.
            video.animate().alpha(alpha).setDuration(300).withEndAction(() -> {
                if (onEnd != null) onEnd.run();
            }).start();
        });
    }
}
