/*
 * Shows one notification as a fragment: a title, text, an optional image or looping video, audio,
 * and an optional text or pin input. newInstance supplies the styling configuration and the audio
 * player. setData must run before the view is created, because onCreateView and the exit animation
 * read notification without null checks. onCreateView styles the views, sets up the input, and
 * subscribes a chain that loads the media, then plays the audio, then optionally pops the fragment
 * after timeToShow. Every dismissal pops the back stack, and the exit animation's end sends the
 * ack with whatever was typed.
 */
package eu.wellevex.sdklite.video.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chaos.view.PinView;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.media.AudioPlayer;
import eu.wellevex.sdklite.video.ui.config.MediaNotificationConfiguration;
import eu.wellevex.sdklite.video.ui.listener.OnSwipeTouchListener;
import eu.wellevex.sdklite.video.ui.view.MKLoader;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

public class MediaNotificationFragment extends Fragment {

    public static final String TAG = MediaNotificationFragment.class.getName();

    /**
     * Assigned by setData. It is read in onCreateView and again when the exit animation ends.
     */
    public Notification notification;

    public MediaNotificationConfiguration configuration;
    public AudioPlayer audioPlayer;

    /**
     * Copied from the notification in setData. The three URLs stay null when there is no message,
     * and a null title hides the title view.
     */
    public String title, message, action, imageURL, videoURL, audioURL;

    /**
     * True for FEEDBACK and INPUT actions. It turns off swipe dismissal and, together with the
     * input length, decides whether the close button shows.
     */
    public boolean feedbackRequired = false;

    /**
     * -1 picks slide_out_left and 1 picks slide_out_right for the exit. 0 means the transaction's
     * own animation is used.
     */
    public int animationDirection = 0;

    /**
     * Only sets the volume of the video player in prepareVideo. audioPlayer.play is called
     * whatever its value.
     */
    public boolean audioEnabled = true;

    /**
     * Holds the subscription to the media loading and audio playback
     */
    public CompositeDisposable disposable;

    public EditText inputText;
    public PinView pinView;

    public MKLoader loader;

    public VideoView videoView;

    /**
     * Runs the delayed auto-dismiss on the looper of the thread that constructed the fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Delay in milliseconds before the fragment pops itself once media and audio are done. Zero or
     * a negative value disables the auto-dismiss.
     */
    public long timeToShow;

    public void setTimeToShow(long timeToShow) {
        this.timeToShow = timeToShow;
    }

    /**
     * Assigns the fields directly. Both configuration and audioPlayer are dereferenced in
     * onCreateView, so neither may be null.
     */
    public static MediaNotificationFragment newInstance(MediaNotificationConfiguration configuration, AudioPlayer audioPlayer) {
        MediaNotificationFragment infoFragment = new MediaNotificationFragment();
        infoFragment.configuration = configuration;
        infoFragment.audioPlayer = audioPlayer;
        return infoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onCreateView adds the media chain to it. It is disposed
        // in onDestroy.
        disposable = new CompositeDisposable();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, final int nextAnim) {

        Animation a;

        // A swipe direction only replaces exit animations. Enter animations and an unswiped exit
        // use nextAnim.
        if (!enter && animationDirection == -1)
            a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        else if (!enter && animationDirection == 1)
            a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        else
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);

        if (enter) {
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            a.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Hides the video view as the exit starts, while the fragment slides out.
                    if (videoView != null)
                        videoView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The ack is tied to the end of the exit animation, so it is sent after a pop
                    // has animated the fragment out.
                    if (notification.getAction() == Notification.NotificationAction.INPUT) {

                        // Applies the same length rule as onCreateView to read the visible field.
                        // For example, length 4 reads the pin view, and length 0 or 8 reads the
                        // text field. getInput() is not null-checked here.
                        if (notification.getInput().getLength() == 0 || notification.getInput().getLength() > 6) {
                            notification.ack(inputText.getText().toString());
                            hideKeyboardFrom(inputText);
                        } else {
                            notification.ack(pinView.getText().toString());
                            hideKeyboardFrom(pinView);
                        }

                    } else
                        notification.ack();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        return a;

    }


    private void hideKeyboardFrom(View view) {
        // Uses the given view's window token to close the soft keyboard that was opened for it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.notification_uiview, container, false);

        // Swipes dismiss only plain notifications. Left and right pop the fragment, and up and
        // down do nothing.
        if (!feedbackRequired) {
            view.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                @Override
                public void onSwipeUp() {
                }

                @Override
                public void onSwipeRight() {
                    // Set before popBackStackImmediate because the pop runs synchronously and
                    // calls onCreateAnimation, which reads this field to choose slide_out_right.
                    animationDirection = 1;

                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        try {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        } catch (Exception ignored) {

                        }
                    }
                }

                @Override
                public void onSwipeLeft() {
                    animationDirection = -1;

                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                        try {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        } catch (Exception ignored) {

                        }
                    }

                }

                @Override
                public void onSwipeDown() {
                }

            });
        }

        TextView title_text = view.findViewById(R.id.notificationTitleView);
        TextView notificationText = view.findViewById(R.id.notificationTextView);
        inputText = view.findViewById(R.id.notificationInputTextView);
        pinView = view.findViewById(R.id.pinView);
        loader = view.findViewById(R.id.notificationViewLoader);
        Button closeBtn = view.findViewById(R.id.notificationCloseButton);
        LinearLayout layoutView = view.findViewById(R.id.layout_view);

        // An asynchronous pop with animationDirection left at 0, so the exit uses nextAnim and its
        // end sends the ack.
        closeBtn.setOnClickListener((v) -> getActivity().getSupportFragmentManager().popBackStack());

        // Configuration
        if (imageURL != null) {
            // The image colour is used whenever an image URL exists. Otherwise the video colour is
            // used, even when there is no video.
            view.setBackgroundColor(configuration.getImageBackgroundColor());
        } else {
            view.setBackgroundColor(configuration.getVideoBackgroundColor());
        }

        closeBtn.setBackground(ContextCompat.getDrawable(getContext(), configuration.getDrawableAcceptId()));
        title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getTitleTextSize());
        title_text.setTextColor(configuration.getTitleTextColor());
        if (configuration.getTitleTypeface() != null) {
            title_text.setTypeface(configuration.getTitleTypeface());
        }
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getMessageTextSize());
        notificationText.setTextColor(configuration.getMessageTextColor());
        if (configuration.getMessageTypeface() != null) {
            notificationText.setTypeface(configuration.getMessageTypeface());
        }
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getButtonTextSize());
        closeBtn.setTextColor(configuration.getButtonTextColor());
        if (configuration.getButtonTypeface() != null) {
            closeBtn.setTypeface(configuration.getButtonTypeface());
        }

        // Only null hides the title; an empty title is still shown.
        if (title == null) {
            title_text.setVisibility(View.GONE);
        } else {
            title_text.setText(title);
        }

        pinView.setCursorColor(configuration.getCaptchaCursorColor());
        pinView.setTextColor(configuration.getCaptchaTextColor());
        pinView.setLineColor(configuration.getCaptchaLineColor());


        // Stays 0 for non-INPUT actions, which the check before the close button treats like the
        // free-text case.
        int length = 0;

        if (notification.getAction() == Notification.NotificationAction.INPUT) {
            // A missing input block gives length 0 and STRING type, which means the free text
            // field.
            length = notification.getInput() != null ? notification.getInput().getLength() : 0;
            Notification.InputType inputType = notification.getInput() != null ? notification.getInput().getType() : Notification.InputType.STRING;

            if (inputType == Notification.InputType.STRING) {
                pinView.setInputType(InputType.TYPE_CLASS_TEXT);
                inputText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                pinView.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // Short inputs (1 to 6 characters) use the pin view, anything else the free text field
            if (length == 0 || length > 6) {
                layoutView.setGravity(Gravity.CENTER);
                pinView.setVisibility(View.GONE);
                inputText.setVisibility(View.VISIBLE);
                showSoftKeyboard(inputText);
            } else {
                layoutView.setGravity(Gravity.CENTER_HORIZONTAL);
                showSoftKeyboard(pinView);
                // The number of pin cells equals the expected length, and the keyboard request is
                // posted, so it runs after this setup.
                pinView.setItemCount(length);
                pinView.setVisibility(View.VISIBLE);
                inputText.setVisibility(View.GONE);

                // Copied into an effectively final local so the anonymous TextWatcher can capture
                // it.
                int finalInputLenght = length;
                pinView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Dismisses once exactly the expected number of characters is typed. With
                        // length 4, the fourth character schedules a pop 100 ms later, and the
                        // exit animation then acks the pin text.
                        if (s.toString().length() == finalInputLenght) {
                            new Handler().postDelayed(() -> getActivity().getSupportFragmentManager().popBackStack(), 100);
                        }
                    }
                });
            }

        } else
            inputText.setVisibility(View.GONE);

        notificationText.setText(message);

        // Shown for FEEDBACK, where length is 0, and for INPUT that uses the text field. Hidden
        // for pin input, which dismisses itself on completion, and for notifications that need no
        // feedback.
        if (feedbackRequired && (length == 0 || length > 6)) {
            closeBtn.setText(action);
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }

        // concatWith starts the audio only after loadResource completes. loadResource never
        // signals an error. The timer starts when the whole chain ends, whether it completes or
        // fails.
        disposable.add(loadResource(view)
                .concatWith(audioPlayer.play(audioURL, null))
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        if (timeToShow > 0) {
                            handler.postDelayed(() -> {
                                // Popped only while the activity is alive; exceptions from the
                                // fragment manager are ignored.
                                if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
                                    try {
                                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    }catch (Exception e){

                                    }

                            }, timeToShow);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (timeToShow > 0) {
                            handler.postDelayed(() -> {
                                // A failed audio step still starts the same timed dismissal as
                                // success.
                                if(getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing())
                                    try {
                                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                                    }catch (Exception exception){

                                    }
                            }, timeToShow);
                        }
                    }
                }));
        return view;
    }


    /**
     * Posted so focus and the keyboard request happen once the view is attached.
     */
    private void showSoftKeyboard(View view) {
        view.post(() -> {
            view.requestFocusFromTouch();
            InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            lManager.showSoftInput(view, 0);
        });
    }


    @Override
    public void onDestroy() {
        // Disposing the chain stops its completion and error callbacks from reaching a destroyed
        // fragment.
        if (!disposable.isDisposed())
            disposable.dispose();

        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Clears both inputs each time the fragment starts, and resets the direction so a previous
        // swipe cannot choose the exit animation.
        super.onStart();
        inputText.getText().clear();
        pinView.getText().clear();
        animationDirection = 0;
    }

    private Completable loadResource(View view) {
        // An image takes precedence over a video. The emitter completes on load success and on
        // failure, so the audio step always follows. With no media the loader is not hidden here.
        return Completable.create(emitter -> {
            if (imageURL != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.notificationImageView);
                imageView.setVisibility(View.VISIBLE);

                // The listener returns false, so Glide still puts the loaded image or the error
                // drawable into the ImageView.
                Glide.with(getContext()).load(imageURL)
                        .apply(new RequestOptions()
                                .error(R.drawable.ic_broken_image_black_24dp)
                                .fitCenter())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                MediaNotificationFragment.this.loader.setVisibility(View.INVISIBLE);
                                emitter.onComplete();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                MediaNotificationFragment.this.loader.setVisibility(View.INVISIBLE);
                                emitter.onComplete();
                                return false;
                            }

                        }).into(imageView);
            } else if (videoURL != null) {
                videoView = (VideoView) view.findViewById(R.id.notificationVideoView);
                videoView.setZOrderMediaOverlay(true);
                videoView.setBackgroundColor(configuration.getVideoBackgroundColor());
                videoView.setOnPreparedListener(mp -> emitter.onComplete());
                videoView.setOnErrorListener((mp, what, extra) -> {
                    emitter.onComplete();
                    return false;
                });
                videoView.setVisibility(View.VISIBLE);
                // Both callbacks hide the loader and complete the emitter, so a video that fails
                // does not block the audio.
                prepareVideo(videoURL, () -> {
                    MediaNotificationFragment.this.loader.setVisibility(View.INVISIBLE);
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoView.start();
                    emitter.onComplete();
                }, () -> {
                    MediaNotificationFragment.this.loader.setVisibility(View.INVISIBLE);
                    emitter.onComplete();
                });
            } else {
                emitter.onComplete();
            }
        });
    }


    /**
     * An invalid URL is logged and reported to onError, and setVideoURI is not called. A prepared video loops, and it
     * is muted when audioEnabled is false.
     */
    private void prepareVideo(String videoURL, Runnable onSuccess, Runnable onError) {
        if (URLUtil.isValidUrl(videoURL)) {
            videoView.setOnPreparedListener(mp -> {
                // Both channels are set to 0 when audio is disabled and to 1 otherwise.
                mp.setVolume(audioEnabled ? 1f : 0f, audioEnabled ? 1f : 0f);
                mp.setLooping(true);
                if (onSuccess != null)
                    onSuccess.run();
            });
            videoView.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "Video player could not play file: " + what + ", " + extra);
                if (onError != null)
                    onError.run();
                // Returns true when an error callback was given, which tells VideoView the error
                // is handled.
                return onError != null;
            });
            videoView.setVideoURI(Uri.parse(videoURL));
        } else {
            Log.e(TAG, "playVideo. URL not valid: " + videoURL);
            if (onError != null)
                onError.run();
        }
    }

    public void setData(Notification notification) {
        // Must run before onCreateView. message and action fall back to an empty string, while the
        // URLs fall back to null because loadResource and the background colour test for null.
        this.notification = notification;

        title = notification.getTitle();
        message = notification.getMessage() != null ? notification.getMessage().getText(): "";
        action = notification.getMessage() != null ? notification.getMessage().getAction(): "";
        imageURL = notification.getMessage() != null ? notification.getMessage().getImage() : null;
        videoURL = notification.getMessage() != null ? notification.getMessage().getVideo() : null;
        audioURL = notification.getMessage() != null ? notification.getMessage().getAudio() : null;
        feedbackRequired = notification.getAction() == Notification.NotificationAction.FEEDBACK || notification.getAction() == Notification.NotificationAction.INPUT;
    }

    /**
     * Read when the video is prepared, so it must be set before that happens.
     */
    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    /**
     * A video that cannot play ends the loading like one that has loaded, so the notification
     * still shows its text and goes on.
     */
    public static void completeOnVideoError(CompletableEmitter emitter, MediaPlayer mediaPlayer, int what, int extra) {
        // The player and the error codes are ignored; only the emitter is used.
        emitter.onComplete();
    }


}
