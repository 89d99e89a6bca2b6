/*
 * Turns a MediaPlayer error into normal completion of the stored Rx emitter, so subscribers see
 * completion rather than an error.
 */
package app.media.errors;

import android.media.MediaPlayer;

import io.reactivex.CompletableEmitter;

public final class MediaErrorCompleter implements MediaPlayer.OnErrorListener {

  private final CompletableEmitter emitter;

  public MediaErrorCompleter(CompletableEmitter emitter) {
    this.emitter = emitter;
  }

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    emitter.onComplete();
    // Returning false marks the error unhandled, so MediaPlayer also calls its completion
    // listener.
    return false;
  }
}
