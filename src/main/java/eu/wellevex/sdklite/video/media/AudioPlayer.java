/*
 * Plays audio from URLs through one MediaPlayer on the voice-call stream. The constructor switches
 * the AudioManager to communication mode with the speakerphone on, and release() puts back the
 * saved mode and speaker state. play() wraps one playback request in a Completable. The audioReady
 * flag lets only one request start at a time, and other requests complete without playing. A URL
 * equal to the one last loaded is replayed from the start without being prepared again.
 */
package eu.wellevex.sdklite.video.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import app.media.errors.MediaErrorCompleter;

import io.reactivex.Completable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The {@code AudioPlayer} manages a {@code MediaPlayer} instance to play incoming audio.
 * A single instance is created with a context.
 * The same instance manages multiple audio file sources.
 * For each incoming audio, its url is set and it is played.
 */
public class AudioPlayer {

  public static final String TAG = AudioPlayer.class.getName();

  public boolean audioEnabled = true;
  /**
   * True means the player is free. play() clears it with compareAndSet, and it is set again on
   * prepare, error, replay or failure.
   */
  public AtomicBoolean audioReady = new AtomicBoolean(true);

  public MediaPlayer audioPlayer;
  public AudioManager audioManager;
  public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
    focusChange -> Log.d(TAG, "Audio focus change: " + focusChange);
  /**
   * The URL currently loaded, compared to skip reset and prepare.
   */
  public String lastAudio = "";
  public int savedAudioMode;
  public boolean savedIsSpeakerPhoneOn;

  public boolean isAudioEnabled() {
    return audioEnabled;
  }

  public AudioPlayer(Context context) {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    savedAudioMode = audioManager.getMode();
    savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    // The speaker is switched only if it was off, and release() switches it back only in that
    // case.
    if (!savedIsSpeakerPhoneOn) audioManager.setSpeakerphoneOn(true);
    audioPlayer = new MediaPlayer();
    audioPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
    audioPlayer.setOnPreparedListener(mediaPlayer -> {
      audioReady.set(true);
      mediaPlayer.start();
    });
    audioPlayer.setOnErrorListener((mp, what, extra) -> {
      Log.e(TAG, "Audio player could not play file: " + what + ", " + extra);
      audioReady.set(true);
      // Returning false makes MediaPlayer call its completion listener after the error.
      return false;
    });
  }

  public Completable play(final String audioUrl, final Runnable onCompletion) {
    // Completes without playing when the URL is null, audio is disabled, or another request holds
    // audioReady.
    return Completable.create(emitter -> {
      if (audioUrl == null) {
        emitter.onComplete();
        return;
      }
      if (audioEnabled && audioReady.compareAndSet(true, false)) {
        // If audio focus is refused, the flag is freed and the request completes without playing.
        if (audioManager.requestAudioFocus(audioFocusChangeListener,
          AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
          != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
          audioReady.set(true);
          emitter.onComplete();
          return;
        }
        if (onCompletion != null) {
          // On playback end, focus is given back before the caller's callback runs.
          audioPlayer.setOnCompletionListener(mediaPlayer -> {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
            onCompletion.run();
          });
        }
        try {
          if (!lastAudio.equals(audioUrl)) {
            audioPlayer.reset();
            audioPlayer.setDataSource(audioUrl);
            audioPlayer.setOnBufferingUpdateListener((mp, percent) -> {
              // Completion signals that buffering is full, not that playback has ended.
              if (percent == 100) {
                emitter.onComplete();
              }
            });
            final MediaPlayer.OnErrorListener errorCompleter = new MediaErrorCompleter(emitter);
            audioPlayer.setOnErrorListener((mp, what, extra) -> {
              audioReady.set(true);
              return errorCompleter.onError(mp, what, extra);
            });
            audioPlayer.prepareAsync();
            // Recorded once preparing has started, so a later call with the same URL takes the
            // replay branch.
            lastAudio = audioUrl;
          } else {
            // Replay path: the source is already loaded, so playback restarts at the beginning and
            // completes at once.
            audioPlayer.seekTo(0);
            audioReady.set(true);
            audioPlayer.start();
            emitter.onComplete();
          }
        } catch (IOException | IllegalStateException ise) {
          // A failed reset, source or prepare frees the flag, and the request still completes.
          audioReady.set(true);
          emitter.onComplete();
        }
      } else {
        emitter.onComplete();
      }
    });
  }

  /**
   * Restores the saved audio state. The player cannot be used afterwards.
   */
  public void release() {
    audioPlayer.release();
    if (!savedIsSpeakerPhoneOn) {
      audioManager.setSpeakerphoneOn(false);
    }
    audioManager.setMode(savedAudioMode);
  }

  /**
   * Mutes or unmutes with volume 0 or 1. audioEnabled changes only if setVolume does not throw,
   * and the return value says whether it did not.
   */
  public boolean setAudio(boolean enabled) {
    float volume = enabled ? 1f : 0f;
    try {
      audioPlayer.setVolume(volume, volume);
      audioEnabled = enabled;
      return true;
    } catch (Exception ignored) {
      //Nothing to do!
    }
    return false;
  }
}
