/*
 * Maps the video player's state changes onto the story timer and the spinner. Buffering pauses the
 * timer and ready resumes it. The end of playback, or an error, calls finishPlay so the story can
 * move on.
 */
package app.ui.stories

import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import ir.velvania.mresalat.ui.utils.ToastHelper

class StoryPlayerListener(
    private val progressBar: ProgressBar,
    private val pager: StoriesPagerAdapter
) : Player.Listener {

    // Playback states: 2 buffering, 3 ready, 4 ended
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            2 -> {
                progressBar.visibility = View.VISIBLE
                pager.stopTimer.invoke()
            }

            3 -> {
                progressBar.visibility = View.GONE
                pager.startTimer.invoke()
            }

            4 -> {
                progressBar.visibility = View.GONE
                // The timer is not restarted here; finishPlay decides what follows.
                pager.finishPlay.invoke()
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        error.toString()
        progressBar.visibility = View.GONE
        ToastHelper.showToast(pager.context, "خطا در نمایش آیتم",null,null)
        // After a toast, an error ends the story the same way a finished video does.
        pager.finishPlay.invoke()
    }
}
