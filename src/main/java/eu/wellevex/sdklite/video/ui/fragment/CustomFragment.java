/*
 * Turns the Notification given through setNotificationData into display strings with empty-string
 * fallbacks, and sorts it into an InputType and a NotificationType for subclasses to use. When the
 * fragment is destroyed it acknowledges the notification, sending ackData as the reply for input
 * notifications. setNotificationData must be called before any getter or onDestroy runs, because
 * they dereference notificationData without a null check. getPhase likewise needs setVideoService
 * first.
 */
package eu.wellevex.sdklite.video.ui.fragment;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;

public abstract class CustomFragment extends Fragment {

    public Notification notificationData;
    /**
     * Reply sent in onDestroy for INPUT notifications other than the audio captcha; it keeps this
     * default unless setAckData is called.
     */
    public String ackData = "";
    public VideoIDBaseService videoIDService;


    public String getMessage() {
        return notificationData.getMessage() != null ? notificationData.getMessage().getText() : "";
    }

    public String getActionTitle() {
        return notificationData.getMessage() != null ? notificationData.getMessage().getAction() : "";
    }

    public String getTitle() {
        return notificationData.getTitle() != null ? notificationData.getTitle() : "";
    }

    public String getImageURL() {
        return notificationData.getMessage() != null && notificationData.getMessage().getImage() != null
                ? notificationData.getMessage().getImage() : "";
    }

    public String getVideoURL(){
        return notificationData.getMessage() != null && notificationData.getMessage().getVideo() != null
                ? notificationData.getMessage().getVideo() : "";
    }

    public String getAudioURL(){
        return notificationData.getMessage() != null && notificationData.getMessage().getAudio() != null
                ? notificationData.getMessage().getAudio() : "";
    }

    /**
     * A missing input block counts as STRING, so it maps to TEXT; every other input type maps to
     * NUMBER. Non-INPUT actions give NONE.
     */
    public InputType getInputType(){
        if(notificationData.getAction() == Notification.NotificationAction.INPUT){
            Notification.InputType inputType = notificationData.getInput () != null ? notificationData.getInput().getType() : Notification.InputType.STRING;

            if (inputType == Notification.InputType.STRING)
                return InputType.TEXT;
            else
                return InputType.NUMBER;
        }else
            return InputType.NONE;
    }

    /**
     * Name checks come before action checks, so an "AudioCaptcha.Validate" notification whose
     * action is INPUT yields AUDIO_CAPTCHA and not CAPTCHA. getName() is called without a null
     * check.
     */
    public NotificationType getNotificationType(){
        if (notificationData.getName().equals("AudioCaptcha.Validate")) {
            return NotificationType.AUDIO_CAPTCHA;
        }

        else if(notificationData.getName().equals("Hologram.Help"))
            return NotificationType.HOLOGRAM;
        else if (notificationData.getAction() == Notification.NotificationAction.FEEDBACK) {
            return NotificationType.FEEDBACK;
        } else if(notificationData.getAction() == Notification.NotificationAction.INPUT)
            return NotificationType.CAPTCHA;
        else
            return NotificationType.VIEW;
    }

    public int getTtl(){
        // A missing TTL is reported as -1.
        return notificationData.getTtl() != null ? notificationData.getTtl() : -1;
    }

    public Phase getPhase(){
        return videoIDService.getPhase();
    }


    public void finish(){
        // Pops the top back-stack entry asynchronously, only while the activity is alive, and
        // ignores any exception from the fragment manager.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            try {
                getActivity().getSupportFragmentManager().popBackStack();
            } catch (Exception ignored) {

            }
        }
    }


    @Override
    public void onDestroy() {
        // A null action sends no ack. INPUT, except the audio captcha, replies with ackData. Every
        // other action sends a bare ack.
        if (notificationData.getAction() != null) {
            if (notificationData.getAction() == Notification.NotificationAction.INPUT && !notificationData.getName().equals("AudioCaptcha.Validate"))
                notificationData.ack(ackData);
            else
                notificationData.ack();
        }
        super.onDestroy();
    }

    public void setAckData(String ackData) {
        this.ackData = ackData;
    }

    public void setNotificationData(Notification notificationData) {
        this.notificationData = notificationData;
    }

    public void setVideoService(VideoIDBaseService videoIDService) {
        this.videoIDService = videoIDService;
    }


    @Keep
    public enum InputType {
        TEXT, NUMBER, NONE
    }

    @Keep
    public enum NotificationType {
        FEEDBACK, CAPTCHA, AUDIO_CAPTCHA, HOLOGRAM, VIEW
    }
}
