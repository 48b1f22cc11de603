/*
 * Shows one video in a full-screen dialog and, when opened in "SEND" mode, lets the user add a
 * caption and send the video or go back to edit it. onCreateView reads the arguments and builds a
 * single ExoPlayer. It uses localPlayer for an existing local file and streamPlayer with small
 * buffers for a URL. In "SEND" mode the send and edit buttons cast the host activity according to
 * conType and hand it the video. onPause remembers which player was playing and onResume restarts
 * it. onDismiss and onDestroyView release both players and null them, so any later safe calls on
 * them do nothing.
 */
package ir.velvania.mresalat.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import app.binding.VideoPlayerBinding2

import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.GramNewStoryMedia
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData

import java.io.File

class VideoPlayerSheet : DialogFragment(){
    private var _binding: VideoPlayerBinding2? = null
    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    private lateinit var playerView: PlayerView
    /**
     * At most one of these two players exists per view. If localUrl is non-empty but the file is
     * missing, neither is created.
     */
    private var streamPlayer: ExoPlayer? = null
    private var localPlayer: ExoPlayer? = null
    var mycontext: Context? = null

    private lateinit var progressBar: ProgressBar
    private lateinit var footerStub: ViewStub
    private lateinit var backButton: AppCompatImageButton
    private lateinit var editButton: AppCompatImageButton
    private lateinit var mainVideo: VideoView
    private lateinit var sendButton: AppCompatImageButton
    private lateinit var messageText: TextInputEditText
    private lateinit var recordOrSend: AppCompatImageView
    private lateinit var recordOrSendPlaceHolder: CardView
    private lateinit var linearOpenGallery: LinearLayoutCompat

    var mediaControls: MediaController? = null
    /**
     * Selects the host activity class for the send and edit buttons. Any value other than
     * PERSONAL, STORAGE, SUPPORTADMIN or STORY falls through to GroupChatActivity.
     */
    var conType: String = "PERSONAL"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // theme here resolves through the getTheme override below to CustomBottomSheetDialog.
        setStyle(STYLE_NO_FRAME, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = VideoPlayerBinding2.inflate(inflater, container, false)
        val app = binding.root

        // toString on a missing String? argument yields the literal text "null", not null. A
        // missing type therefore never equals "SEND", and a missing conType takes the group
        // branch.
        var url = arguments?.getString("url").toString()
        var type = arguments?.getString("type").toString()
        var fileData = arguments?.getString("fileData").toString()
        // Kept nullable so that isNullOrEmpty alone decides between local and streamed playback.
        val localUrl = arguments?.getString("localUrl")
        conType = arguments?.getString("conType").toString()

        footerStub = app.findViewById<ViewStub>(ResourceIds.footerStub)
        backButton = app.findViewById<AppCompatImageButton>(ResourceIds.backButton)
        editButton = app.findViewById<AppCompatImageButton>(ResourceIds.editButton)
        mainVideo = app.findViewById<VideoView>(ResourceIds.mainVideo)

        backButton.setOnClickListener {
            dismiss()
        }

        progressBar = app.findViewById<ProgressBar>(ResourceIds.progressBar)
        playerView = app.findViewById<PlayerView>(ResourceIds.playerView)

        // The controller is built only once per fragment instance and is anchored to the
        // VideoView.
        if (mediaControls == null) {
            mediaControls = MediaController(requireContext())
            mediaControls!!.setAnchorView(mainVideo)
        }
        mainVideo.setMediaController(mediaControls)
        // Local branch: playback happens only if the path points to an existing file.
        if (!localUrl.isNullOrEmpty()) {
            val localFile = File(localUrl)
            if (localFile.exists()) {
                val exoPlayer = ExoPlayer.Builder(requireContext()).build()
                playerView.player = exoPlayer
                val mediaItem = MediaItem.fromUri(Uri.parse(localFile.absolutePath))
                exoPlayer.setMediaItem(mediaItem)
                // Shows the spinner while buffering and hides it once ready. Idle and ended states
                // leave it as it was.
                exoPlayer.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                            Player.STATE_READY -> progressBar.visibility = View.GONE
                        }
                    }
                })
                // Only prepares the media. playWhenReady is not set here, so playback starts from
                // the PlayerView controls.
                exoPlayer.prepare()
                localPlayer = exoPlayer
            }
        }
        else {
            // Arguments are min buffer 3000 ms, max buffer 5000 ms, 2000 ms buffered before first
            // playback, and 2500 ms before resuming after a rebuffer.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(3000, 5000, 2000, 2500)
                .build()
            streamPlayer = ExoPlayer.Builder(requireContext()).setLoadControl(loadControl).build()
            playerView.player = streamPlayer
            val mediaItem = MediaItem.fromUri(Uri.parse(url))
            streamPlayer!!.setMediaItem(mediaItem)
            streamPlayer!!.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_BUFFERING -> progressBar.visibility = View.VISIBLE
                        Player.STATE_READY -> progressBar.visibility = View.GONE
                    }
                }
            })
            streamPlayer!!.prepare()
        }

        mainVideo.setOnCompletionListener { mp ->
        }

        mainVideo.setOnErrorListener { _, _, _ ->
            false
        }

        if (type.equals("SEND")) {
            // A ViewStub loses its parent once inflated, so the footer can be inflated only once.
            // Its views are looked up only in that first pass.
            if (footerStub.parent != null) {
                val footerView = footerStub.inflate()
                sendButton = footerView.findViewById<AppCompatImageButton>(ResourceIds.sendButton)
                messageText = footerView.findViewById<TextInputEditText>(ResourceIds.messageText)
                recordOrSend = footerView.findViewById<AppCompatImageView>(ResourceIds.recordOrSend)
                recordOrSendPlaceHolder = footerView.findViewById<CardView>(ResourceIds.recordOrSendPlaceHolder)
                linearOpenGallery = footerView.findViewById<LinearLayoutCompat>(ResourceIds.linearOpenGallery)

                // Hides the recording and gallery controls and shows only the caption field and
                // send button.
                recordOrSend.visibility = View.GONE
                recordOrSendPlaceHolder.visibility = View.GONE
                linearOpenGallery.visibility = View.GONE
                sendButton.visibility = View.VISIBLE
                messageText.visibility = View.VISIBLE

            } else {
                footerStub.visibility = View.VISIBLE
            }

            // Parses the fileData JSON into FileData and names the file after the current time.
            // For example, 1700000000000 with extension "mp4" gives "1700000000000.mp4". The
            // dialog is dismissed before the host is called. Each cast throws ClassCastException
            // if the host activity does not match conType.
            sendButton.setOnClickListener {
                val messageText = messageText.text.toString()
                var dataJson = Gson().fromJson(fileData, FileData::class.java)
                // The video is sent with an empty location.
                val loc = LocationData("", "")
                val timestamp = System.currentTimeMillis()
                val fullPath = timestamp.toString() + "." +dataJson.fileExtension
                if (conType.equals("PERSONAL")) {
                    dismiss()
                    val sendActivity = activity as PvChatActivity
                    sendActivity.sendMediaMessage(url, fullPath, "VIDEO", timestamp, messageText, dataJson, loc)
                }
                else if (conType.equals("STORAGE")) {
                    dismiss()
                    val sendActivity = activity as PersonalStorageChatActivity
                    sendActivity.sendMediaMessage(url, fullPath, "VIDEO", timestamp, messageText, dataJson, loc)
                }
                else if (conType.equals("SUPPORTADMIN")) {
                    dismiss()
                    val sendActivity = activity as AdminSupportChatActivity
                    sendActivity.sendMediaMessage(url, fullPath, "VIDEO", timestamp, messageText, dataJson, loc)
                }
                else if (conType.equals("STORY")) {
                    dismiss()
                    val sendActivity = activity as GramNewStoryMedia
                    sendActivity.submitStory(url, fullPath, "VIDEO", timestamp, messageText, dataJson, loc)
                }
                else {
                    dismiss()
                    val sendActivity = activity as GroupChatActivity
                    sendActivity.sendMessage(url, fullPath, "VIDEO", timestamp, messageText, dataJson, loc)
                }


            }
            // Returns the original url to the host for previewing or editing. Unlike the send
            // path, dismiss runs only after the host call.
            editButton.setOnClickListener {
                var messageText = messageText.text
                if (conType.equals("PERSONAL")) {
                    val sendActivity = activity as PvChatActivity
                    sendActivity.openMediaPreview(url, "VIDEO", "STRING")
                }
                else if (conType.equals("STORAGE")) {
                    val sendActivity = activity as PersonalStorageChatActivity
                    sendActivity.openMediaPreview(url, "VIDEO", "STRING")
                }
                else if (conType.equals("SUPPORTADMIN")) {
                    val sendActivity = activity as AdminSupportChatActivity
                    sendActivity.openAttachment(url, "VIDEO", "STRING")
                }
                else if (conType.equals("STORY")) {
                    val sendActivity = activity as GramNewStoryMedia
                    sendActivity.showPathSheet(url)
                }
                else {
                    val sendActivity = activity as GroupChatActivity
                    sendActivity.openMediaPreview(url, "VIDEO", "STRING")
                }
                 dismiss()

            }
        }
        else {
            // Outside "SEND" mode there is nothing to edit, so the edit button is hidden.
            editButton.visibility = View.GONE
        }
        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mycontext = context
        // Registered with this fragment as the lifecycle owner, so the callback stops intercepting
        // back presses once the fragment is destroyed. While active, back closes the dialog
        // instead of the activity.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismiss()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onStart() {
        super.onStart()
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // MATCH_PARENT for both dimensions stretches the dialog window to fill the screen.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    /**
     * Supplies the style that onCreate passes to setStyle.
     */
    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resizes the window when the keyboard opens so the caption field stays visible. This
        // throws if the fragment is used without a dialog.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    }

    /**
     * Records playing state at pause so onResume restarts only the player that was actually
     * running.
     */
    private var wasStreamPlaying = false
    private var wasLocalPlaying = false
    /**
     * Pauses both players when the fragment leaves the foreground, after saving whether each was
     * playing.
     */
    override fun onPause() {
        super.onPause()
        wasStreamPlaying = streamPlayer?.isPlaying ?: false
        wasLocalPlaying = localPlayer?.isPlaying ?: false
        streamPlayer?.pause()
        localPlayer?.pause()
    }

    /**
     * Releases and nulls each player, then calls releasePlayers, which finds both fields null and
     * does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        streamPlayer?.release()
        streamPlayer = null
        localPlayer?.release()
        localPlayer = null
        mediaControls?.hide()
        mediaControls = null
        releasePlayers()
    }

    /**
     * Stops and releases each player, then nulls it. A repeat call is a no-op, so the dismiss and
     * view-destruction paths can both run it in either order.
     */
    private fun releasePlayers() {
        localPlayer?.apply {
            stop()
            release()
        }
        localPlayer = null

        streamPlayer?.apply {
            stop()
            release()
        }
        streamPlayer = null
    }

    /**
     * Dismissal may come before onDestroyView, so the players are freed here as soon as the dialog
     * closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releasePlayers()
    }

    /**
     * After release the fields are null, so a resume following dismissal starts nothing.
     */
    override fun onResume() {
        super.onResume()
        if (wasStreamPlaying) streamPlayer?.play()
        if (wasLocalPlaying) localPlayer?.play()
    }

    companion object

}
