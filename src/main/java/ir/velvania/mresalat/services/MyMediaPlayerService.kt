/*
 * Plays locally stored voice-message audio in a started (unbound) service. One MediaPlayer serves
 * every request, and each request arrives as an intent action in onStartCommand. A start or resume
 * for a new message loads its metadata from the intent extras, asks ChatRepository whether
 * neighbouring voices exist, and prepares the file asynchronously. Once prepared, the player
 * starts, seeks and promotes the service to foreground with a media-style notification. A
 * coroutine then posts progress to MessageSchemas every 100 ms. The notification buttons,
 * next/previous and auto-advance all send intents back to this same service, so every state change
 * passes through onStartCommand.
 */
package ir.velvania.mresalat.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle

import app.chat2.ChatRepository
import app.chat3.PlayerAction
import app.chat3.UserInfoKeys

import com.google.gson.Gson

import icons.PlayerIcons

import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.PlayingVoiceLiveDataModel
import ir.velvania.mresalat.ui.utils.AppPreferences

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MyMediaPlayerService : Service() {

    /**
     * Created in onCreate; every other method assumes onCreate has already run.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * Metadata of the currently loaded voice, overwritten by START_FOREGROUND or by a
     * RESUME_FOREGROUND for a different message; the notification and every posted state record
     * read these fields.
     */
    private var sourceUrl: String? = null
    private var messageId: String? = null
    private var conversationId: String? = null
    private var authorUserId: String? = null
    private var authorUsername: String? = null
    private var extraJson: String? = null
    /**
     * Replaced only when an intent carries a non-null "extra", so a previous value survives an
     * intent without one.
     */
    private var extraData: ExtraDataSend? = null

    /**
     * Arrives from intents as a percent (0 to 100); prepareAndPlay and resumePlayback read it as a
     * percent, while seekTo may store milliseconds in it when paused.
     */
    private var seekPosition: Int = 0
    /**
     * Service-side flag that chooses the play or pause button in the notification; it must be
     * updated before the notification is rebuilt.
     */
    private var isPlaying = false
    /**
     * Set by checkAdjacentTracks; decides whether the next and previous buttons are added to the
     * notification.
     */
    private var hasNext = false
    private var hasPrevious = false

    /**
     * Built on first getScope call; the SupervisorJob keeps a failed child from cancelling the
     * scope itself.
     */
    @get:JvmName("scopeLazy")
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    /**
     * The single progress-polling coroutine; every place that starts or stops playback cancels it
     * first.
     */
    private var progressJob: Job? = null

    /**
     * Shared by startForeground and updateNotification, so notify replaces the foreground
     * notification instead of adding a second one.
     */
    private val notificationId = 1
    /**
     * Must match the channel registered in createNotificationChannel2 before any notification is
     * built.
     */
    private val channelId = "media_player_channel"

    // بررسی پیام‌های قبلی و بعدی
    private fun checkAdjacentTracks() {
        // Lookups use messageId.toString(), so a null id is sent as the text "null"; any exception
        // clears both flags, leaving the notification without next/previous buttons.
        try {
            val dao = ChatRepository.repository

            // پیام بعدی

            val nextVoice = dao.getNextVoice(messageId.toString())
            nextVoice.toString()
            hasNext = nextVoice != null

            // پیام قبلی
            var previousVoice = dao.getPreviousVoice(messageId.toString())
            hasPrevious = previousVoice != null

        } catch (e: Exception) {
            e.toString()
            "Error checking surrounding voices: ${e.message}"
            hasNext = false
            hasPrevious = false
        }
    }

    // تابع ساخت notification
    private fun buildNotification(): Notification {
        // Every button intent targets this service, so taps come back through onStartCommand;
        // resume captures the progress percent at build time as its seekTo extra.
        val pauseIntent = Intent(this, MyMediaPlayerService::class.java).apply { action = "com.example.musicplayer.action.PAUSE_FOREGROUND"; putExtra("messageId", messageId) }
        val resumeIntent = Intent(this, MyMediaPlayerService::class.java).apply { action = "com.example.musicplayer.action.RESUME_FOREGROUND"; putExtra("messageId", messageId); putExtra("seekTo", computeProgressPercent()) }
        val nextIntent = Intent(this, MyMediaPlayerService::class.java).apply { action = "com.example.musicplayer.action.PLAY_NEXT_ACTION" }
        val previousIntent = Intent(this, MyMediaPlayerService::class.java).apply { action = "com.example.musicplayer.action.PLAY_PREVIOUS_ACTION" }
        val stopIntent = Intent(this, MyMediaPlayerService::class.java).apply { action = "com.example.musicplayer.action.STOP_FOREGROUND" }

        // Distinct request codes 0 to 4 keep the five PendingIntents apart, and
        // FLAG_UPDATE_CURRENT refreshes the pause/resume extras on every rebuild.
        val pausePendingIntent = PendingIntent.getService(this, 0, pauseIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val resumePendingIntent = PendingIntent.getService(this, 1, resumeIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val nextPendingIntent = PendingIntent.getService(this, 2, nextIntent, PendingIntent.FLAG_IMMUTABLE)
        val previousPendingIntent = PendingIntent.getService(this, 3, previousIntent, PendingIntent.FLAG_IMMUTABLE)
        val stopPendingIntent = PendingIntent.getService(this, 4, stopIntent, PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle("در حال پخش وویس")
            .setContentText(authorUsername ?: "بدون عنوان")
            .setSmallIcon(DrawableIds.notificationIcon)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        // Records each added action's index so the compact view lists them all; with both
        // neighbours present the indices are 0,1,2,3, and with neither they are 0,1.
        val actionIndices = mutableListOf<Int>()
        var i = 0

        // دکمه‌های قبلی (در صورت موجود بودن)
        if (hasPrevious) {
            builder.addAction(PlayerIcons.previous, "قبلی", previousPendingIntent)
            actionIndices.add(i++)
        }

        // The middle button follows the isPlaying field, not mediaPlayer.isPlaying.
        builder.addAction(
            if (isPlaying) DrawableIds.pauseIcon else DrawableIds.playIcon,
            if (isPlaying) "توقف" else "پخش",
            if (isPlaying) pausePendingIntent else resumePendingIntent
        )
        actionIndices.add(i++)

        if (hasNext) {
            builder.addAction(PlayerIcons.next, "بعدی", nextPendingIntent)
            actionIndices.add(i++)
        }

        builder.addAction(DrawableIds.closeIcon, "خروج", stopPendingIntent)
        // The close button is always last, so the counter is not advanced again.
        actionIndices.add(i)

        builder.setStyle(
            MediaStyle()
                .setShowActionsInCompactView(*actionIndices.toIntArray())
        )

        return builder.build()
    }


    /**
     * Low importance keeps the channel quiet; it must exist before startForeground posts to it.
     */
    private fun createNotificationChannel2() {
        val channel = NotificationChannel(
            channelId, "مدیا پلیر", NotificationManager.IMPORTANCE_LOW
        )
        channel.description = "کانال برای پخش وویس"
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }


    /**
     * Runs once per service instance, before the first onStartCommand.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel2()
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
    }

    /**
     * Cancels polling before stopping and releasing the player.
     */
    override fun onDestroy() {
        super.onDestroy()
        // متوقف کردن آپدیت پیشرفت
        progressJob?.cancel()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.release()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Cancelling first keeps at most one loop running; the loop ends by itself once the player
     * stops playing, because its condition checks mediaPlayer.isPlaying.
     */
    private fun startProgressUpdates() {
        // جلوگیری از اجرای همزمان
        progressJob?.cancel()

        progressJob = getScope().launch {
            while (isActive && mediaPlayer.isPlaying) {
                // ارسال وضعیت پیشرفت پخش
                val progress = computeProgressPercent()
                recordPlaybackState(PlayerAction.Playing, progress, mediaPlayer.duration)

                delay(100) // آپدیت هر ۱۰۰ میلی‌ثانیه
            }
        }
    }

    /**
     * Integer percent; for example, position 4500 ms of 30000 ms gives 450000 / 30000 = 15. An
     * unknown duration (zero or less) or any player exception yields 0.
     */
    private fun computeProgressPercent(): Int {
        return try {
            val current = mediaPlayer.currentPosition
            val total = mediaPlayer.duration
            if (total > 0) ((current * 100) / total) else 0
        } catch (_: Exception) {
            0
        }
    }

    // متد مشترک برای ارسال پیام به UI
    private fun recordPlaybackState(type: PlayerAction, progress: Int, maxProgress: Int) {
        // A random five-digit value (10000 to 99999) attached to each posted record.
        val currentId = (10000..99999).random()

        // موقعیت فعلی پخش
        val currentPosition = mediaPlayer.currentPosition

        // Null metadata becomes empty strings; the time text is always "00:00", and the raw
        // position in milliseconds is passed alongside the percent.
        val playerData = PlayingVoiceLiveDataModel(
            conversationId ?: "",
            messageId ?: "",
            currentId,
            progress,
            maxProgress,
            "00:00",
            type,
            authorUserId ?: "",
            authorUsername ?: "",
            extraData,
            extraJson ?: "",
            "PlayerSeekbar",
            sourceUrl ?: "",
            currentPosition
        )

        MessageSchemas.postPlayingVoice(playerData)
    }

    /**
     * Converts a percent to milliseconds; for example, 25 of a 60000 ms track gives 15000. Values
     * outside 0 to 100 leave everything unchanged.
     */
    private fun seekTo() {

        val seekValue = seekPosition // مقدار 0 تا 100
        seekValue.toString()
        if (seekValue !in 0..100) return

        seekValue.toString()

        // MediaPlayer با میلی‌ثانیه کار می‌کند، پس درصد به میلی‌ثانیه تبدیل می‌شود
        val durationMs = mediaPlayer.duration
        val seekMs = durationMs * seekValue / 100
        if (mediaPlayer.isPlaying) {
            seekMs.toString()
            mediaPlayer.seekTo(seekMs)

        } else {
            seekMs.toString()
            // When paused, the millisecond value replaces the percent in seekPosition.
            seekPosition = seekMs
        }

    }


    /**
     * Any exception from the branches is swallowed; START_NOT_STICKY means the system does not
     * recreate the service on its own after killing it.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        try {
            when (intent.action) {

                "com.example.musicplayer.action.PAUSE_FOREGROUND" -> {
                    // متوقف شدن
                    val messageIdReceived = intent.getStringExtra("messageId")
                    // Ignores pause requests for a message other than the one currently loaded.
                    if (messageIdReceived == messageId)
                        pausePlayback()
                }

                "com.example.musicplayer.action.RESUME_FOREGROUND" -> {
                    // On resume, seekPosition is read as a percent from the caller, and
                    // resumePlayback converts it to milliseconds before seeking.
                    seekPosition = intent.getIntExtra("seekTo", 0)

                    seekPosition.toString()

                    // پلی دوباره
                    if (seekPosition == 100) {
                        seekPosition = 0
                    }

                    val messageIdRecieved = intent.getStringExtra("messageId")

                    // The same message resumes the existing player; a different one is treated as
                    // a fresh load with new metadata and a new prepare.
                    if (messageIdRecieved == messageId)
                        resumePlayback()
                    else {

                        sourceUrl = intent.getStringExtra("url")
                        messageId = intent.getStringExtra("messageId")
                        conversationId = intent.getStringExtra("conversationId")
                        authorUserId = intent.getStringExtra("authorUserId")
                        authorUsername = intent.getStringExtra("authorUsername")
                        extraJson = intent.getStringExtra("extra")
                        if (extraJson != null) {
                            extraData = Gson().fromJson<ExtraDataSend>(extraJson, ExtraDataSend::class.java)
                        }

                        seekPosition.toString()

                        // بررسی پیام‌های قبلی و بعدی قبل از شروع پخش
                        checkAdjacentTracks()

                        prepareAndPlay()

                    }
                }

                "com.example.musicplayer.action.SEEK_FOREGROUND" -> {
                    seekPosition = intent.getIntExtra("seekTo", 0)

                    seekTo()
                }


                "com.example.musicplayer.action.PLAY_NEXT_ACTION" -> {
                    playNext()
                }

                "com.example.musicplayer.action.PLAY_PREVIOUS_ACTION" -> {
                    playPrevious()
                }

                "com.example.musicplayer.action.STOP_FOREGROUND" -> {
                    stopPlayback()
                }

                "com.example.musicplayer.action.START_FOREGROUND" -> {

                    // If a voice was already loaded, records a PAUSE state for it before its
                    // fields are overwritten.
                    if (!messageId.isNullOrEmpty()) {
                        broadcastStopState()
                    }

                    // Stops the old loop, so it cannot post progress under the new message's
                    // fields.
                    progressJob?.cancel()

                    sourceUrl = intent.getStringExtra("url")
                    messageId = intent.getStringExtra("messageId")
                    conversationId = intent.getStringExtra("conversationId")
                    authorUserId = intent.getStringExtra("authorUserId")
                    authorUsername = intent.getStringExtra("authorUsername")
                    extraJson = intent.getStringExtra("extra")
                    if (extraJson != null) {
                        extraData = Gson().fromJson<ExtraDataSend>(extraJson, ExtraDataSend::class.java)
                    }

                    // Percent to start from; unlike the resume path, 100 is not reset here, but
                    // prepareAndPlay maps it to 0.
                    seekPosition = intent.getIntExtra("seekTo", 0)


                    // بررسی پیام‌های قبلی و بعدی قبل از شروع پخش
                    checkAdjacentTracks()

                    prepareAndPlay()
                }
            }
            // اگر اکشن دیگه‌ای هم داری اینجا اضافه کن
        } catch (e: Exception) {
            "Error in onStartCommand: ${e.message}"

        }

        return START_NOT_STICKY
    }

    /**
     * Does nothing when sourceUrl is null and handles only local file paths. reset returns the
     * reused player to idle so setDataSource is allowed, and prepareAsync returns at once.
     */
    private fun prepareAndPlay() {
        sourceUrl?.let { filePath ->
            val file = File(filePath)
            if (file.exists()) {
                try {
                    mediaPlayer.reset()
                    mediaPlayer.setDataSource(this@MyMediaPlayerService, Uri.fromFile(file))
                    mediaPlayer.prepareAsync()

                    mediaPlayer.setOnPreparedListener {
                        // Start comes before the seek, and the percent is converted from the real
                        // duration; for example, 40 of 50000 ms seeks to 20000.
                        mediaPlayer.start()
                        if (seekPosition > 0) {
                            val duration = mediaPlayer.duration
                            val seekMillis =
                                if (seekPosition == 100) 0 else (duration * seekPosition) / 100
                            mediaPlayer.seekTo(seekMillis)
                        }
                        // Set before the notification is built so the pause button appears; the
                        // progress loop starts after start so its isPlaying check passes.
                        isPlaying = true
                        startForeground(notificationId, buildNotification())
                        startProgressUpdates()
                    }

                    // When playback finishes, onPlaybackCompleted records the stop and advances to
                    // the next voice.
                    mediaPlayer.setOnCompletionListener { onPlaybackCompleted() }
                } catch (e: Exception) {
                    "Error setting data source: ${e.message}"
                }
            } else {
                "File not found at $sourceUrl"
                // A missing file records STOP and ends the service.
                stopPlayback()
            }
        }
    }

    private fun getScope(): CoroutineScope {
        return scope
    }

    /**
     * Records a STOP state at 100 percent, then advances; playNext stops the service when no next
     * voice exists.
     */
    private fun onPlaybackCompleted() {
        progressJob?.cancel()

        // ارسال کامل شدن پخش
        recordPlaybackState(PlayerAction.STOP, 100, mediaPlayer.duration)

        playNext()
    }

    /**
     * When no previous voice exists, nothing happens, unlike playNext. The request goes through a
     * START_FOREGROUND intent to this service, so it follows the same path as an external start.
     */
    private fun playPrevious() {
        val dao = ChatRepository.repository
        val previousVoice = dao.getPreviousVoice(messageId.toString())

        previousVoice?.let { voice ->

            val intent = Intent(this@MyMediaPlayerService, MyMediaPlayerService::class.java)

            // Compared with the voice's author to label the user's own messages; the preference
            // falls back to "0".
            val currentUserId =
                AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String

            // This local shadows the field, and its display label is what gets sent as the
            // "authorUsername" extra.
            val authorUserId =
                if (currentUserId == voice.authorUserId) "شما" else dao.findUserByName(
                    voice.authorUserId.toString(),
                    voice.authorUsername.toString()
                )

            intent.action = "com.example.musicplayer.action.START_FOREGROUND"
            intent.putExtra("url", voice.localUrl)
            intent.putExtra("messageId", voice.messageId)
            intent.putExtra("conversationId", voice.conversationId)
            intent.putExtra("authorUserId", voice.authorUserId)
            intent.putExtra("authorUsername", authorUserId)
            intent.putExtra("extra", voice.extra)
            startService(intent)
        }
    }

    /**
     * Builds the same START_FOREGROUND intent as playPrevious for the following voice, or stops
     * playback entirely when none exists.
     */
    private fun playNext() {

        val dao = ChatRepository.repository
        // پیام بعدی
        val nextVoice = dao.getNextVoice(messageId.toString())
        if (nextVoice != null) {

            val intent = Intent(this, MyMediaPlayerService::class.java)
            val currentUserId =
                AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String

            val authorUserId =
                if (currentUserId == nextVoice.authorUserId) "شما" else dao.findUserByName(
                    nextVoice.authorUserId.toString(),
                    nextVoice.authorUsername.toString()
                )

            intent.action = "com.example.musicplayer.action.START_FOREGROUND"
            intent.putExtra("url", nextVoice.localUrl)
            intent.putExtra("messageId", nextVoice.messageId)
            intent.putExtra("conversationId", nextVoice.conversationId)
            intent.putExtra("authorUserId", nextVoice.authorUserId)
            intent.putExtra("authorUsername", authorUserId)
            intent.putExtra("extra", nextVoice.extra)
            startService(intent)

        } else {
            // اگر پیام بعدی وجود ندارد، پخش کاملا متوقف شود
            stopPlayback()
        }
    }

    /**
     * If the player is idle, it starts, seeks by percent, polls and shows the pause button. If it
     * is already playing, adjacent voices are checked again and the source is reloaded through
     * prepareAndPlay.
     */
    private fun resumePlayback() {
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
            if (seekPosition > 0) {
                mediaPlayer.seekTo(mediaPlayer.duration * seekPosition / 100)
            }
            startProgressUpdates()
            isPlaying = true
            updateNotification()
        } else {
            // بررسی مجدد دسترسی به فایل‌های قبلی و بعدی
            checkAdjacentTracks()
            prepareAndPlay()
        }
    }

    /**
     * Acts only while playing. The rebuilt notification's resume intent captures the current
     * percent, so a later resume returns to the same spot.
     */
    private fun pausePlayback() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            progressJob?.cancel()
            isPlaying = false
            updateNotification()
            // ارسال حالت pause
            recordPlaybackState(PlayerAction.PAUSE, computeProgressPercent(), mediaPlayer.duration)
        }
    }

    /**
     * Records STOP at 100 percent and removes the notification; stopSelf then ends the service,
     * and onDestroy releases the player.
     */
    private fun stopPlayback() {
        progressJob?.cancel()
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        // ارسال حالت stop
        recordPlaybackState(PlayerAction.STOP, 100, mediaPlayer.duration)
        stopForeground(true)
        stopSelf()
    }

    /**
     * Reuses notificationId, so the foreground notification is replaced in place.
     */
    private fun updateNotification() {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, buildNotification())
    }

    // ارسال وضعیت پخش قبلی پیش از شروع پخش جدید
    fun broadcastStopState() {

        val intent = Intent(this@MyMediaPlayerService, MyMediaPlayerService::class.java)
        intent.action = "com.example.musicplayer.action.STOP_FOREGROUND"
        intent.putExtra("url", sourceUrl)
        intent.putExtra("messageId", messageId)
        intent.putExtra("conversationId", conversationId)
        intent.putExtra("authorUserId", authorUserId)
        intent.putExtra("authorUsername", authorUsername)
        intent.putExtra("extra", extraJson)

        // ارسال حالت pause
        recordPlaybackState(PlayerAction.PAUSE, computeProgressPercent(), mediaPlayer.duration)
    }


}
