/*
 * Opens a local video in a trimming editor inside a full-screen dialog and, once the trimmed copy
 * is saved, passes it on to the host screen. onCreateView inflates the layout and calls
 * initVideoEditor, which reads the "url" and "conType" arguments, registers this fragment as the
 * editor's save listener and sets the duration limits. Pressing play starts the save. The editor
 * then calls onSaveSuccess, which builds and serializes a FileData for the new file and routes it
 * by conType to a host activity, or onError, which only logs.
 */
package ir.velvania.mresalat.bottomsheet

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment

import app.chat3.MessageType

import app.binding.VideoEditorBinding

import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.GramNewStoryMedia
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.utils.JsonSerializer

import java.io.File

import com.redevrx.video_trimmer.event.VideoSaveListener

class VideoTrimBottomSheet : DialogFragment(), VideoSaveListener {
    companion object {
    }

    private var _binding: VideoEditorBinding? = null
    private val binding get() = _binding!!
    /**
     * Holds the cache directory until a save succeeds, then the saved video file.
     */
    lateinit var fileFinal: File

    var mycontext: Context? = null

    /**
     * Decides both the editor's maximum duration and which host activity receives the saved clip;
     * it is set from the "conType" argument.
     */
    var conType: String = "PERSONAL"

    private fun initVideoEditor(rootView: View) {
        val timestamp = System.currentTimeMillis()
        val fileName = "$timestamp" + ".mp4"
        val directoryPath: String =
            requireContext().cacheDir.absolutePath // You can change this to a different directory
        fileFinal = File(directoryPath)
        val downloadDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        var url: String = arguments?.getString("url").toString()
        var conTypeInputAarguments: String = arguments?.getString("conType").toString()
        conType = conTypeInputAarguments
        // url is treated as a local file path and wrapped as a file Uri for the editor.
        var uriVideo = Uri.fromFile(File(url))

        // Trimmed output is written into the app cache directory, and the resulting Uri arrives in
        // onSaveSuccess.
        val videoEditor = binding.editor
        //set background color
        videoEditor.setVideoBackgroundColor(videoEditor.resources.getColor(R.color.color1))

        //callback for file
        videoEditor.setOnTrimVideoListener(this)

        //set video information
        videoEditor.setVideoURI(uriVideo)
        //->path where video will be saved at storage
        videoEditor.setDestinationPath(directoryPath)
        videoEditor.setVideoInformationVisibility(true)
        // stories get a shorter limit than chat videos
        if (conType == "STORY")
            videoEditor.setMaxDuration(20)
        else
            videoEditor.setMaxDuration(300)
        videoEditor.setVideoInformationVisibility(false)
        videoEditor.isSaveEnabled()
        videoEditor.setMinDuration(0)

        // The play button acts as the save trigger: it hides itself and asks the editor to write
        // the trimmed clip, which reports back through onSaveSuccess or onError.
        binding.playButton.setOnClickListener {
            binding.playButton.visibility = View.INVISIBLE
            videoEditor.onSaveClicked()
        }
    }

    override fun onStart() {
        super.onStart()
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


    }

    override fun getTheme(): Int {
        return R.style.roundedCornersBottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mycontext = context
        // An enabled, empty callback consumes back presses while this fragment is started, so only
        // the stop button closes the trimmer.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.roundedCornersBottomSheetDialog)
    }

    /**
     * Builds metadata from the saved file: the size comes from File.length(), so a 2048-byte clip
     * gives fileSize "2048". The name is taken from the path, and the type is fixed to VIDEO with
     * an mp4 extension and MIME type.
     */
    @SuppressLint("SuspiciousIndentation")

    override fun onSaveSuccess(uri: Uri) {
        println("Save video success")
        println(uri.path)
        fileFinal = File(uri.path.toString())
        var messageType = MessageType.VIDEO
        var fileDataReceive = FileData(
            fileType = messageType.toString(),
            fileSize = fileFinal.length().toString(),
            fileName = fileFinal.name,
            fileExtension = "mp4",
            fileMimeType = "video/mp4",
        )
        // The metadata is passed on in serialized string form, not as a FileData object.
        var serializerFileData =
            JsonSerializer().serialize(fileDataReceive)
        var localUrl = uri.path
        // Every branch passes the saved path twice together with "SEND". Story mode goes to
        // GramNewStoryMedia.showFileSheet instead of a chat's openMediaViewer, and unmatched
        // conType values reach GroupChatActivity. Each cast throws if the host is a different
        // activity.
        if (conType == "PERSONAL")
            (activity as PvChatActivity).openMediaViewer(
                uri.path.toString(),
                uri.path.toString(),
                messageType.toString(),
                "SEND",
                serializerFileData
            )
        else if (conType == "STORAGE")
            (activity as PersonalStorageChatActivity).openMediaViewer(
                uri.path.toString(),
                uri.path.toString(),
                messageType.toString(),
                "SEND",
                serializerFileData
            )
        else if (conType == "SUPPORTADMIN")
            (activity as AdminSupportChatActivity).openMediaViewer(
                uri.path.toString(),
                uri.path.toString(),
                messageType.toString(),
                "SEND",
                serializerFileData
            )
        else if (conType == "STORY") {
            (activity as GramNewStoryMedia).showFileSheet(
                uri.path.toString(),
                uri.path.toString(),
                messageType.toString(),
                "SEND",
                serializerFileData
            )
            this@VideoTrimBottomSheet.dismiss()
        }
        else
            (activity as GroupChatActivity).openMediaViewer(
                uri.path.toString(),
                uri.path.toString(),
                messageType.toString(),
                "SEND",
                serializerFileData
            )
        // Closes the trimmer once the result has been handed on.
        this@VideoTrimBottomSheet.dismiss()
    }

    /**
     * A failed save is only printed to standard output.
     */
    override fun onError(message: String) {
        println("Save video error :$message")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = VideoEditorBinding.inflate(inflater, container, false)
        var root: LinearLayout = binding.root

        // The stop button closes the trimmer without saving anything.
        _binding!!.stopButton.setOnClickListener {
            this@VideoTrimBottomSheet.dismiss()
        }

        // This call must follow the inflate above, because initVideoEditor reads binding.
        initVideoEditor(root)
        return binding.root
    }
}
