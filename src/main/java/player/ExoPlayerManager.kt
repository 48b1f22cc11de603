/*
 * A single player is built on first use and reattached to whichever PlayerView asks to play. It
 * keeps the playing URL, the playing post id and the set of URLs that reached their end. The query
 * methods compare a holder's URL with that state to decide its play or pause icon. releaseVideo
 * keeps the player for reuse, while releaseAll frees it, and a later playVideo then builds a new
 * one.
 */
package player

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.chat3.ApiConfig
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl

/**
 * One ExoPlayer shared by every video page of the feed: only one post video plays at a time. The
 * player is moved to the PlayerView of the page that asks to play, and the playing URL and post id
 * tell the holders whether the playback is theirs.
 */
class ExoPlayerManager(private val context: Context) {

    /**
     * Created on demand by obtainPlayer and set back to null only by releaseAll.
     */
    private var player: ExoPlayer? = null
    private var currentUrl: String? = null
    private var currentPlayerView: PlayerView? = null
    /**
     * URLs whose playback reached STATE_ENDED; the next play of such a URL restarts it from the
     * beginning.
     */
    private val endedUrls = mutableSetOf<String>()

    /** Post id of the video last started, or null once released. */
    var currentPlayingPostId: String? = null
        private set

    /** Called with the media URL when a video reaches its end. */
    var onVideoEndedCallback: ((String) -> Unit)? = null

    /**
     * The listener is added once, when the player is built, so it survives later media changes.
     */
    private fun obtainPlayer(): ExoPlayer = player ?: ExoPlayer.Builder(context).build().also { p ->
        p.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // Nothing is recorded when no URL is current, for example after releaseVideo.
                    currentUrl?.let { url ->
                        endedUrls.add(url)
                        onVideoEndedCallback?.invoke(url)
                    }
                }
            }
        })
        player = p
    }

    /** Plays the attachment in the given view; the same URL resumes, another URL starts over. */
    fun playVideo(playerView: PlayerView?, url: String?, postId: String) {
        if (playerView == null || url == null) return
        val p = obtainPlayer()
        // Compared by identity; switchTargetView moves the player's output from the old view to
        // the new one, and the old one may be null.
        if (currentPlayerView !== playerView) {
            PlayerView.switchTargetView(p, currentPlayerView, playerView)
            currentPlayerView = playerView
        }
        // Example: the same URL that has not ended only resumes. The same URL after its end is
        // removed from endedUrls and prepared again from the start, and any other URL replaces the
        // media item.
        if (currentUrl != url || endedUrls.remove(url)) {
            p.setMediaItem(MediaItem.fromUri(fullUrl(url)))
            p.prepare()
            currentUrl = url
        }
        currentPlayingPostId = postId
        // Starts playback once the player is ready, or resumes it at once if it was paused.
        p.playWhenReady = true
    }

    /**
     * Keeps the URL and position, so playVideo with the same URL resumes.
     */
    fun pauseVideo() {
        player?.pause()
    }

    /**
     * Same as pauseVideo.
     */
    fun pause() = pauseVideo()

    /**
     * Same as pauseVideo.
     */
    fun pauseAll() = pauseVideo()

    /**
     * Reads the play intent rather than the playback state, so a video that is still buffering
     * counts as playing.
     */
    fun isPlayingUrl(url: String?): Boolean =
        url != null && url == currentUrl && player?.playWhenReady == true && !endedUrls.contains(url)

    /**
     * Same as isPlayingUrl.
     */
    fun isVideoPlaying(url: String?): Boolean = isPlayingUrl(url)

    fun isPaused(url: String?): Boolean =
        url != null && url == currentUrl && player?.playWhenReady == false

    /**
     * Stays true until the URL is played again or releaseAll runs.
     */
    fun isVideoEnded(url: String?): Boolean = url != null && endedUrls.contains(url)

    /** Stops the current video and frees its view; the player itself is kept for the next video. */
    fun releaseVideo() {
        // Stop and clear leave the player idle with no media, so the next playVideo sets a new
        // item.
        player?.stop()
        player?.clearMediaItems()
        // Detaches the view so it shows no frame from the shared player.
        currentPlayerView?.player = null
        currentPlayerView = null
        currentUrl = null
        currentPlayingPostId = null
    }

    /**
     * endedUrls is cleared only here; releaseVideo keeps it.
     */
    fun releaseAll() {
        releaseVideo()
        player?.release()
        player = null
        endedUrls.clear()
    }

    /**
     * "VIDEO" or "IMAGE" for an attachment of a post: its entry in the post's extra (the files'
     * metadata sent with the post), found by attachment id, else by position; "UNKNOWN" when
     * neither is there.
     */
    fun getFileType(extra: String?, attachments: List<IdUrl>, attachmentId: String, position: Int): String {
        // A null extra, malformed JSON or a missing file list all give UNKNOWN.
        val files = try {
            Gson().fromJson(extra ?: return "UNKNOWN", ExtraDataSend::class.java)?.albumOrPostFilesData
        } catch (e: Exception) {
            null
        } ?: return "UNKNOWN"
        // An empty attachmentId never matches, so the position in the file list is used instead.
        val file = files.firstOrNull { it.attachmentId == attachmentId && attachmentId.isNotEmpty() }
            ?: files.getOrNull(position)
            ?: return "UNKNOWN"
        // Example: fileType empty with mime video/mp4 gives VIDEO. fileType audio with no matching
        // mime is returned as AUDIO, in upper case.
        val type = file.fileType.orEmpty().uppercase()
        return when {
            type.contains("VIDEO") || file.fileMimeType.orEmpty().startsWith("video") -> "VIDEO"
            type.contains("IMAGE") || file.fileMimeType.orEmpty().startsWith("image") -> "IMAGE"
            else -> type.ifEmpty { "UNKNOWN" }
        }
    }

    /**
     * Same as getFileType.
     */
    fun getAttachmentType(extra: String?, attachments: List<IdUrl>, attachmentId: String, position: Int): String =
        getFileType(extra, attachments, attachmentId, position)

    /**
     * Same as getFileType.
     */
    fun resolveFileType(extra: String?, attachments: List<IdUrl>, attachmentId: String, position: Int): String =
        getFileType(extra, attachments, attachmentId, position)

    /**
     * Any URL starting with http, https included, is used as it is; a relative path gets
     * DOWNLOAD_URL put before it.
     */
    private fun fullUrl(url: String): String =
        if (url.startsWith("http")) url else ApiConfig.DOWNLOAD_URL + url
}
