/*
 * Wraps one SoundPool holding a single loaded sample. The two play methods differ only in volume,
 * and release() must be the last call.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import ir.velvania.mresalat.R

/**
 * The short chat sounds: a sent or deleted message plays [play], a message that arrives while the
 * chat is open plays [playReceived]. [release] frees the pool when the screen goes.
 */
class SoundManager(context: Context) {

    /**
     * Two streams let a sent sound and a received sound overlap; a third request takes over an
     * existing stream.
     */
    private val pool: SoundPool = SoundPool.Builder()
        .setMaxStreams(2)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    /**
     * SoundPool loads the sample asynchronously, so a play() before loading finishes makes no
     * sound.
     */
    private val ding: Int = pool.load(context, R.raw.ding, 1)

    fun play() {
        // Played at 60 percent volume, so the user's own actions sound quieter than incoming
        // messages.
        pool.play(ding, 0.6f, 0.6f, 1, 0, 1f)
    }

    fun playReceived() {
        // Full volume, no loop, normal rate.
        pool.play(ding, 1f, 1f, 1, 0, 1f)
    }

    fun release() {
        pool.release()
    }
}
