/*
 * Overlay layout for the capture screen that inflates its children from a layout resource and
 * configures them from several configuration objects. It then exposes methods to animate a
 * region-of-interest box, a face box, a scanning indicator, a tick and timed notifications.
 * Screen-space quads are passed in by callers, and the notification label's margins follow the
 * ROI. Notification timing runs through one Handler, with at most one acknowledgement callback
 * pending at a time.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.ui.animation.ResizeAndMoveAnimation;
import eu.wellevex.sdklite.video.ui.animation.RunnableAnimation;
import eu.wellevex.sdklite.video.ui.config.AudioButtonConfiguration;
import eu.wellevex.sdklite.video.ui.config.FaceDetectionConfiguration;
import eu.wellevex.sdklite.video.ui.config.NotificationConfiguration;
import eu.wellevex.sdklite.video.ui.config.RoiConfiguration;

/**
 * Default view group that shows the ROI, notifications, face detection and tick overlays.
 */
public class DefaultUIViewGroup extends ConstraintLayout {

    /**
     * Pixel margin kept between the notification label and the ROI edges, or the screen edges when
     * no ROI is shown.
     */
    public static final int NOTIFICATION_MARGIN = 30;
    /**
     * Acknowledgement for the notification currently shown. It runs once, either when that
     * notification times out or when a newer one replaces it.
     */
    public Runnable pendingNotificationAck = null;
    /**
     * Bound to the looper of the thread that constructs the view, so delayed hides run on that
     * thread.
     */
    public final Handler notificationsHandler = new Handler();
    
    public View faceDetectionView;
    public View roiView;
    public MKLoader scanningView;
    public TickView tickView;

    public ToggleButton audioSwitch;
    public TextView notificationView;
    public Animation notificationAnimationIn;
    public RunnableAnimation notificationAnimationOut;

    public Quad roiQuad;
    public Size screenSize;
    public boolean showRoi = true;
    public boolean showNotification = true;
    public boolean showFaceDetection = true;
    public boolean showScanning = true;
    public ConstraintLayout.LayoutParams notificationViewLayout;
    public Drawable notificationInfoDrawable;
    public Drawable notificationWarningDrawable;

    public float previewRatio = 0;

    public DefaultUIViewGroup(Context context) {
        super(context);
        init(context);
    }

    public DefaultUIViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultUIViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Touches the bound child views, so it must run after the findViewById calls in init. Each
     * custom drawable is applied only when it differs from the default id, so otherwise the
     * layout's own background stays.
     */
    private void config(Context context) {
        //Set ROI drawable
        RoiConfiguration roiConfig = new RoiConfiguration(context);
        showRoi = roiConfig.isShow();
        if(roiConfig.getDrawableRoiId() != RoiConfiguration.DEFAULT_ROI_DRAWABLE) {
            roiView.setBackground(ContextCompat.getDrawable(context, roiConfig.getDrawableRoiId()));
        }
        showScanning = roiConfig.isShowScanning();

        // Set Face detection drawable
        FaceDetectionConfiguration faceDetectionConfig = new FaceDetectionConfiguration(context);
        showFaceDetection = faceDetectionConfig.isShow();
        if(faceDetectionConfig.getDrawableId() != FaceDetectionConfiguration.DEFAULT_DRAWABLE) {
            faceDetectionView.setBackground(ContextCompat.getDrawable(context, faceDetectionConfig.getDrawableId()));
        }

        //Set notification properties
        //Configure notification background drawables
        NotificationConfiguration notificationConfig = new NotificationConfiguration(context);
        showNotification = notificationConfig.isShow();
        notificationInfoDrawable = ContextCompat.getDrawable(context, notificationConfig.getDrawableInfoId());
        notificationWarningDrawable = ContextCompat.getDrawable(context, notificationConfig.getDrawableWarningId());
        //Set notification text size and color
        notificationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, notificationConfig.getTextSize());
        notificationView.setTextColor(notificationConfig.getTextColor());
        if(notificationConfig.getTypeface() != null) {
            notificationView.setTypeface(notificationConfig.getTypeface());
        }

        AudioButtonConfiguration audioConfig = new AudioButtonConfiguration(context);
        if(audioConfig.isShow()) {
            if(audioConfig.getDrawableId() != AudioButtonConfiguration.DEFAULT_DRAWABLE) {
                audioSwitch.setBackground(ContextCompat.getDrawable(context, audioConfig.getDrawableId()));
            }
        }else{
            // When the audio button is disabled it stays in the layout but is invisible.
            audioSwitch.setVisibility(INVISIBLE);
        }

    }

    /**
     * Inflates the layout into this group before binding the children and building the animations,
     * then applies configuration last.
     */
    private void init(Context context) {
        inflate(getContext(), R.layout.default_uiview, this);

        audioSwitch = findViewById(R.id.audioToggleButton);

        roiView = findViewById(R.id.roiView);
        faceDetectionView = findViewById(R.id.faceDetectionView);
        tickView = findViewById(R.id.tickView);
        notificationView = findViewById(R.id.notificationLabel);

        scanningView = findViewById(R.id.scanningView);
        // Hidden at start, so scanning appears only when showDocumentDetection(true) is called.
        scanningView.setVisibility(GONE);
        // Kept by reference, so later margin edits take effect once requestLayout is called.
        notificationViewLayout = (LayoutParams) notificationView.getLayoutParams();

        // Animations
        notificationAnimationIn = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);
        notificationAnimationOut = new RunnableAnimation(notificationView, R.anim.bounce_animation);
        // The interpolator maps 0 to 1 and 1 to 0, so the same bounce resource plays backwards for
        // the exit.
        notificationAnimationOut.getAnimation().setInterpolator( input -> Math.abs(input - 1f));

        config(context);
    }

    public void setScreenSize(Size screenSize){
        this.screenSize = screenSize;
    }

    /**
     * Must be called before showRoi, which reads roiQuad's corner and size.
     */
    public void initRoi(Quad quad) {
        this.roiQuad = quad;
    }

    /**
     * Hides the ROI, the notification and the scanning view.
     */
    public void hideRoi() {

        // Runs before roiView becomes invisible, because showDocumentDetection ignores requests
        // while an enabled ROI is invisible.
        showDocumentDetection(false);

        notificationView.setVisibility(View.INVISIBLE);
        if(showRoi) {
            roiView.setVisibility(View.INVISIBLE);
            // A zero size means the ROI starts from nothing the next time showRoi animates it.
            roiView.getLayoutParams().width = 0;
            roiView.getLayoutParams().height = 0;
            roiView.requestLayout();
            //Reset notification label margins
            notificationViewLayout.leftMargin = NOTIFICATION_MARGIN;
            notificationViewLayout.rightMargin = NOTIFICATION_MARGIN;
            notificationView.requestLayout();
        }
    }

    /**
     * Draws the ROI into the screen.
     */
    public void showRoi() {
        showDocumentDetection(false);

        if(showRoi) {
            // The animation is driven by the quad's P1 corner, width and height, with each value
            // paired with a zero start.
            roiView.startAnimation(new ResizeAndMoveAnimation(roiView,
                    0, roiQuad.getP1().getX(),
                    0, roiQuad.getP1().getY(),
                    0, roiQuad.getWidth(),
                    0, roiQuad.getHeight(),
                    200));

            //Move notification label
            notificationViewLayout.bottomMargin = roiQuad.getP1().getY() + NOTIFICATION_MARGIN;
            notificationViewLayout.leftMargin = roiQuad.getP1().getX() + NOTIFICATION_MARGIN;
            notificationViewLayout.rightMargin = notificationViewLayout.leftMargin;
            notificationView.requestLayout();

            roiView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows or hides the scanning animation.
     */
    public void showDocumentDetection(boolean show){
        // Scanning is toggled only when it is enabled, and only while the ROI is either disabled
        // or not invisible.
        if(showScanning && (!showRoi || roiView.getVisibility() != View.INVISIBLE)) {
            if (show) {
                scanningView.setVisibility(View.VISIBLE);
            } else {
                scanningView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws the rectangle around the detected face.
     */
    public void showFaceDetection(Quad faceDetected) {
        // A null quad or a disabled face overlay is ignored and leaves the current box untouched.
        if(showFaceDetection && faceDetected != null) {
            faceDetectionView.setVisibility(View.VISIBLE);
            faceDetectionView.startAnimation(new ResizeAndMoveAnimation(faceDetectionView,
                    faceDetected.getP1().getX(), faceDetected.getP1().getY(),
                    faceDetected.getWidth(), faceDetected.getHeight(), 200));
        }
    }

    public void hideFaceDetection(){
        if(showFaceDetection) {
            faceDetectionView.setVisibility(View.INVISIBLE);
        }
    }
    
    public void hideNotification(){
        // Only a visible label gets the exit animation, so repeated hides on a hidden label do
        // nothing.
        if(notificationView.getVisibility() == View.VISIBLE) {
            notificationView.startAnimation(notificationAnimationOut.getAnimation());
        }
    }

    private void executeNotificationAck() {
        if(pendingNotificationAck != null) {
            pendingNotificationAck.run();
            // Cleared after running so the same callback can never fire twice.
            pendingNotificationAck = null;
        }
    }

    public void showNotification(String text, Notification.NotificationAction notificationAction, Runnable notificationAck, int timeShowingMillis){
        if(!showNotification) return;

        // Any previous acknowledgement runs before being replaced, so superseded notifications are
        // still acknowledged.
        executeNotificationAck();
        this.pendingNotificationAck = notificationAck;

        // Cancels the previous notification's pending timeout so it cannot hide this one early.
        notificationsHandler.removeCallbacksAndMessages(null);
        notificationView.setText(text);
        notificationView.setBackground(notificationAction == Notification.NotificationAction.WARNING ? notificationWarningDrawable : notificationInfoDrawable);
        if(notificationView.getVisibility() != VISIBLE) {
            notificationView.setVisibility(View.VISIBLE);
        }
        notificationView.startAnimation(notificationAnimationIn);

        // A duration of zero or less keeps the notification up, and its acknowledgement waits for
        // the next notification.
        if(timeShowingMillis > 0) {
            notificationsHandler.postDelayed(() -> {
                hideNotification();
                executeNotificationAck();
            }, timeShowingMillis);
        }
    }

    /**
     * Draws a tick on the screen, or runs the callback directly when the tick is disabled.
     * @param runnable Callback to be executed once the animation ends.
     */
    public void showTick(Runnable runnable) {
        // isEnabled here reflects the tick configuration's show flag, so a disabled tick still
        // runs the callback immediately.
        if(tickView.isEnabled()) {
            tickView.setVisibility(VISIBLE);
            tickView.startAnimation(runnable);
        }else
            runnable.run();
    }

    public void disableAudioButton() {
        audioSwitch.setVisibility(INVISIBLE);
    }

    public ToggleButton getAudioSwitch() {
        return audioSwitch;
    }
}
