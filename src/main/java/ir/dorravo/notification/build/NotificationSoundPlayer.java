/*
 * Plays a notification sound from a data source for at most a set duration, exposed as an RxJava
 * Completable that completes once playback starts. The MediaPlayer is created when prepare is
 * called, then configured and prepared asynchronously when the Completable is subscribed. It is
 * released on a prepare error, on disposal before preparation ends, or when the stop timer fires
 * after completion.
 */
package ir.dorravo.notification.build;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import ir.dorravo.notification.config.Schedulers;
import ir.dorravo.notification.push.NotificationBuildException;
import ir.dorravo.notification.push.NotificationSoundException;
import ir.dorravo.utils.common.rx.RxUtilsKt;
import ir.dorravo.utils.common.Time;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public final class NotificationSoundPlayer {
    public final String source;
    public final Time maxSoundDuration;

    public NotificationSoundPlayer(String source, Time maxSoundDuration) {
        this.source = source;
        this.maxSoundDuration = maxSoundDuration;
    }

    public final Completable prepare() throws NotificationBuildException {
        // One MediaPlayer, created here rather than at subscription, is shared by the create block
        // and the completion timer.
        MediaPlayer mediaPlayer = new MediaPlayer();
        Completable completable = Completable.create(emitter -> {
            mediaPlayer.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .build()
            );

            try {
                mediaPlayer.setDataSource(source);
            } catch (Exception e) {
                // If the source cannot be set, the player is released before the exception is
                // rethrown, which Completable.create turns into an onError.
                mediaPlayer.release();
                throw e;
            }
            mediaPlayer.setOnPreparedListener(mp -> onPrepared(emitter, mediaPlayer));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // A prepare error is reported with the player's what and extra codes, and
                // returning true marks the error as handled.
                emitter.onError(
                        new NotificationSoundException(
                                "Preparing notification sound failed with error code " + what + ":" + extra, null)
                );
                mediaPlayer.release();
                return true;
            });
            // Preparation runs asynchronously; the Completable finishes only from onPrepared or
            // from the error listener.
            mediaPlayer.prepareAsync();
        });

        // The stop timer starts only on completion, that is after start has been called in
        // onPrepared.
        return completable.doOnComplete(() -> {
            // Stops the sound once the maximum duration has passed
            Completable timer = Completable.timer(
                    maxSoundDuration.toMillis(),
                    TimeUnit.MILLISECONDS,
                    Schedulers.computationScheduler
            );
            RxUtilsKt.justDo(timer, new String[]{"Notification"}, () -> {
                // stop is called only while playing, since a sound shorter than the limit may
                // already have ended; release runs in either case.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                return Unit.INSTANCE;
            });
        });
    }

    private static void onPrepared(CompletableEmitter emitter, MediaPlayer mediaPlayer) {
        // If the subscriber disposed before preparation ended, the sound is not played and the
        // player is released instead of completing.
        if (!emitter.isDisposed()) {
            mediaPlayer.start();
            emitter.onComplete();
        } else {
            mediaPlayer.release();
        }
    }
}
