/*
 * Listens for MediaPlayer errors and passes the stored Rx emitter, the player and both error codes
 * to a static helper on MediaNotificationFragment.
 */
package app.media.notification;

import android.media.MediaPlayer;

import eu.wellevex.sdklite.video.ui.fragment.MediaNotificationFragment;

import io.reactivex.CompletableEmitter;

public final class MediaErrorNotifier implements MediaPlayer.OnErrorListener {

  private final CompletableEmitter emitter;

  public MediaErrorNotifier(CompletableEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    MediaNotificationFragment.completeOnVideoError(emitter, mediaPlayer, what, extra);
    // Returning false marks the error unhandled, so MediaPlayer goes on to call its completion
    // listener.
    return false;
  }
}
