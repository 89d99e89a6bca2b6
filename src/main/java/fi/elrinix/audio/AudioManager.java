/*
 * Plays short sound resources on the music stream, briefly raised to the current notification
 * volume, and restores the music volume afterwards. playAudio is the single entry point and does
 * nothing unless the sound preference is on. It also drops any call made within audioLockTimeout
 * of the last accepted one. The static fields are shared across all calls: lastPlayTime drives
 * that throttle, while activePlayers and savedMusicVolume let overlapping playbacks restore the
 * original volume only once.
 */
package fi.elrinix.audio;

import android.content.Context;
import android.media.MediaPlayer;

import fi.elrinix.R;
import fi.elrinix.util.SharedPrefHelper;

import java.util.Date;

public class AudioManager {

    /**
     * Time in milliseconds of the last accepted play; with a 1000 ms timeout, a play at t=0 blocks
     * a call at t=800 but lets one at t=1200 through.
     */
    public static long lastPlayTime;

    /**
     * Number of started playbacks whose completion listener has not yet run.
     */
    private static int activePlayers;
    /**
     * Music volume captured when activePlayers went from 0 to 1, so later overlapping sounds don't
     * capture the already-raised value.
     */
    private static int savedMusicVolume;

    public static final long audioLockTimeout = 1000;

    public static final int AUDIO_OK = R.raw.p_done;
    public static final int AUDIO_REQUEST = R.raw.p_request;
    public static final int AUDIO_REQUEST_IN = R.raw.p_request_in;

    public static final int AUDIO_MONEY_IN = R.raw.p_money_in;
    public static final int AUDIO_MONEY_OUT = R.raw.p_money_out_final;

    public static void playAudio(final Context context, final int audioId) {
        long time = new Date().getTime();
        if (SharedPrefHelper.getPlaySounds(context)) {
            // The comparison is strict, so a call exactly 1000 ms after the last play is still
            // dropped.
            if (time - lastPlayTime > audioLockTimeout) {
                lastPlayTime = new Date().getTime();
                final android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService
                        (Context.AUDIO_SERVICE);
                // Play on the music stream at the notification volume, then restore the music volume
                final int alarm__notificationVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_NOTIFICATION);
                // If two sounds overlap and the music volume was 5, only the first call saves 5;
                // the second would otherwise save the notification volume and restore the wrong
                // level.
                if (activePlayers++ == 0) {
                    savedMusicVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                }
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, alarm__notificationVolume, 8);
                MediaPlayer mediaPlayer = MediaPlayer.create(context, audioId);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        // The music volume saved before playback is restored only here, once
                        // the last overlapping playback completes.
                        mp.release();
                        if (--activePlayers == 0) {
                            audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, savedMusicVolume, 8);
                        }
                    }
                });
                mediaPlayer.start();
            }
        }
    }
}
