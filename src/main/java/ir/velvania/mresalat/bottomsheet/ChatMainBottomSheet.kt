/*
 * Collects what the user wants to attach in a chat and turns it into messages on the hosting chat
 * activity. Tabs are child fragments swapped into one container, and they report back through
 * setSelectedItems, resetFooter or setLocation. The footer's send button then takes one route: a
 * location message, an album upload when several photos or videos are chosen, or one message per
 * file. A single gallery tap goes through sendFileItem instead, with photos and videos going to
 * preview screens. Files from the system picker are copied into the cache on a worker thread
 * before being sent the same way.
 */
package ir.velvania.mresalat.bottomsheet

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.chat3.MessageType
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.services.ChatFileUpload
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.FileUploadBatch
import java.io.File

/**
 * The chat screen's attach sheet: gallery and file tabs (each a child fragment that calls back
 * here), a footer that sends what is selected, and the system picker for a file from elsewhere.
 * What is picked goes to the chat screen that opened the sheet, as a file to send.
 */
class ChatMainBottomSheet : BottomSheetDialogFragment() {

    /**
     * selectedFiles and location exclude each other: each setter clears the other one, and
     * sendSelected checks location first.
     */
    private var selectedFiles: List<FileModel> = emptyList()
    private var location: LocationData? = null
    private lateinit var footer: View
    private lateinit var countText: TextView
    /**
     * Kept between launching the picker and its result, because the GetContent callback receives
     * only the Uri.
     */
    private var pickedType: MessageType = MessageType.FILE
    private lateinit var pickDocument: ActivityResultLauncher<String>
    private lateinit var askPermissions: ActivityResultLauncher<Array<String>>
    /**
     * The action waiting on a permission request. It is cleared after every result, so a later
     * grant cannot run a stale action.
     */
    private var onGranted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both launchers are registered in onCreate because the Activity Result API requires
        // registration before the fragment is started.
        pickDocument = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) sendPickedUri(uri, pickedType)
        }
        askPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.any { it }) onGranted?.invoke()
            onGranted = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.chat_main_bottom_sheet, container, false)
        footer = view.findViewById(R.id.attachSendFooter)
        countText = view.findViewById(R.id.attachSendCount)
        view.findViewById<View>(R.id.attachSend).setOnClickListener { sendSelected() }
        view.findViewById<View>(R.id.attachTabGallery).setOnClickListener { showTab(GalleryFragment()) }
        view.findViewById<View>(R.id.attachTabFile).setOnClickListener { showTab(FileBrowserFragment()) }
        view.findViewById<View>(R.id.attachTabMusic).setOnClickListener { showTab(FilePickerBottomSheet()) }
        view.findViewById<View>(R.id.attachTabLocation).setOnClickListener {
            ask(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) { showTab(MapFragment()) }
        }
        // This runs only on first creation. After a recreation, the tab restored by the child
        // fragment manager is left as it is.
        if (savedInstanceState == null) showTab(GalleryFragment())
        return view
    }

    private fun showTab(tab: Fragment) {
        // Switching tabs drops the previous tab's file selection. A location chosen earlier stays
        // and keeps the footer showing.
        resetFooter(0)
        // commitNow runs the replacement synchronously, so the new tab is attached by the time
        // showTab returns.
        childFragmentManager.beginTransaction().replace(R.id.attachTabContainer, tab).commitNow()
    }

    /** Runs [then] once one of [permissions] is held, asking for them first; a refusal runs nothing. */
    private fun ask(vararg permissions: String, then: () -> Unit) {
        // If any one permission is already held, then runs immediately and nothing is asked.
        if (permissions.any { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) return then()
        onGranted = then
        askPermissions.launch(arrayOf(*permissions))
    }

    /** A tap on one gallery file sends it at once; a photo opens in the preview first (caption, edit, send), a video in the video preview (original or compressed), the camera tile the camera for this chat once CAMERA is held. */
    fun sendFileItem(fileModel: FileModel) {
        val path = fileModel.path
        // The early return skips the dismiss at the end. The sheet therefore stays open while
        // CAMERA is requested and closes only inside the callback.
        if (fileModel.type == MessageType.CAMERA.toString()) return ask(Manifest.permission.CAMERA) {
            CameraBottomSheet().apply { arguments = bundleOf("conType" to this@ChatMainBottomSheet.requireActivity().mediaConType()) }.show(parentFragmentManager, "CameraBottomSheet")
            dismiss()
        }
        // A photo or video without a path falls through to send, which filters it out. Such a tap
        // sends nothing but still closes the sheet.
        if (fileModel.type == MessageType.IMAGE.toString() && !path.isNullOrEmpty()) preview(fileModel)
        else if (fileModel.type == MessageType.VIDEO.toString() && !path.isNullOrEmpty()) requireActivity().openVideoPreview(path, fileModel.name ?: File(path).name)
        else send(listOf(fileModel))
        dismiss()
    }

    private fun preview(file: FileModel) {
        // Non-null here because sendFileItem calls this only after checking that the path is
        // non-empty.
        val path = file.path!!
        val name = file.name ?: File(path).name
        // The size falls back to the file's length on disk, and the format to the text after the
        // last dot. For example, "a.jpg" gives "jpg", and a name with no dot gives "".
        val fileData = FileData(file.size ?: File(path).length().toString(), MessageType.IMAGE.toString(), name, file.format ?: name.substringAfterLast('.', ""), file.mimetype ?: "")
        ImagePreviewBottomSheet().apply {
            // The FileData travels to the preview as a JSON string inside its arguments.
            arguments = bundleOf("url" to path, "type" to "SEND", "conType" to this@ChatMainBottomSheet.requireActivity().mediaConType(), "fileData" to Gson().toJson(fileData))
        }.show(parentFragmentManager, "ImagePreviewBottomSheet")
    }

    /** The tab's selection changed to [count] files: the footer offers to send them. */
    fun setSelectedItems(files: List<FileModel>, count: Int, previousCount: Int) {
        // Choosing files discards any pending location, so the next send takes a file route.
        selectedFiles = files
        location = null
        countText.text = count.toString()
        footer.visibility = View.VISIBLE
    }

    fun resetFooter(count: Int) {
        selectedFiles = emptyList()
        // The footer stays visible while a location is set, so clearing a file selection does not
        // hide a location that can still be sent.
        if (location == null) footer.visibility = View.GONE
    }

    /** The location tab found where the user is: the footer offers to send it. */
    fun setLocation(latitude: Double, longitude: Double) {
        // Coordinates are stored as their decimal string forms.
        location = LocationData(latitude.toString(), longitude.toString())
        selectedFiles = emptyList()
        // A location has no count, so the count text is emptied.
        countText.text = ""
        footer.visibility = View.VISIBLE
    }

    /** A file of [type] from outside the lists: the system picker chooses it. */
    fun onMessageTypeSelected(type: MessageType) {
        pickedType = type
        // AUDIO narrows the picker to audio MIME types, and every other type accepts anything. The
        // result arrives in the pickDocument callback with pickedType.
        pickDocument.launch(if (type == MessageType.AUDIO) "audio/*" else "*/*")
    }

    private fun sendSelected() {
        val place = location
        if (place != null) {
            toHost("", "", MessageType.LOCATION.toString(), System.currentTimeMillis(), FileData("", "", "", "", ""), place)
        } else if (selectedFiles.size > 1 && selectedFiles.all { it.type == MessageType.IMAGE.toString() || it.type == MessageType.VIDEO.toString() }) {
            sendAlbum(selectedFiles)
        } else {
            send(selectedFiles)
        }
        // The sheet closes after every route, including an empty selection.
        dismiss()
    }

    private fun send(files: List<FileModel>) {
        // Each message gets one shared base time plus its index, so times stay distinct and in
        // order. For example, three files at base 1000 get 1000, 1001 and 1002.
        val now = System.currentTimeMillis()
        // Camera tiles and entries without a path are skipped, so they produce no message.
        files.filter { it.type != MessageType.CAMERA.toString() && !it.path.isNullOrEmpty() }.forEachIndexed { i, file ->
            val path = file.path!!
            val name = file.name ?: File(path).name
            val extension = file.format ?: name.substringAfterLast('.', "")
            val type = file.type ?: MessageType.FILE.toString()
            val size = file.size ?: File(path).length().toString()
            // File messages carry an empty LocationData.
            toHost(path, name, type, now + i, FileData(size, type, name, extension, file.mimetype ?: ""), LocationData("", ""))
        }
    }

    /** Photos and videos picked together go up as one album message (FileUploadBatch, typeOfSend "ALBUM"), shown at once as a waiting row. */
    private fun sendAlbum(files: List<FileModel>) {
        val host = activity
        // The host activity decides the recipient. Under any other activity the album is dropped
        // and nothing is stored or uploaded.
        val (to, conversationId) = when (host) {
            is PvChatActivity -> host.targetId.ifEmpty { host.conversationId } to host.conversationId
            is GroupChatActivity -> host.conversationId to host.conversationId
            else -> return
        }
        // The operation id ties the waiting row to the upload batch. Each attachment id is the
        // operation id plus its index, for example "123-0" and "123-1".
        val operationId = System.currentTimeMillis().toString()
        val fileData = files.mapIndexed { i, file ->
            val path = file.path!!
            val name = file.name ?: File(path).name
            FileData(file.size ?: File(path).length().toString(), file.type, name, file.format ?: name.substringAfterLast('.', ""), file.mimetype ?: "").apply { attachmentId = "$operationId-$i" }
        }
        // The waiting row is stored before the uploads are queued, with each path zipped to its
        // FileData in the same order.
        ChatFileUpload.storeWaitingRow(to, conversationId, "", MessageType.ALBUM.toString(), operationId, "", FileData("", "", "", "", ""), files.map { it.path!! }.zip(fileData))
        // Each Attachment uses the attachment id for both of its arguments.
        FileUploadBatch(requireContext(), operationId, files.map { it.path!! }, "ALBUM", "",
            fileData.map { Attachment(it.attachmentId!!, it.attachmentId!!) }, fileData, to).enqueueUploads()
        // The host then redraws so that the waiting row appears.
        if (host is PvChatActivity) host.showLocalMessages() else if (host is GroupChatActivity) host.refreshChat()
    }

    /** Copies a picked document into the cache (the upload reads a file) and sends it. */
    private fun sendPickedUri(uri: Uri, type: MessageType) {
        // The activity and context are captured on the main thread before the worker starts. The
        // worker then never calls requireActivity, which would throw once the sheet is detached.
        val host = requireActivity()
        val context = requireContext()
        val resolver = context.contentResolver
        // The stream copy runs on a plain thread to keep the I/O off the main thread.
        Thread {
            // The name defaults to the Uri's last path segment, or to "file" when there is none.
            // The provider's display name replaces it when present.
            var name = uri.lastPathSegment ?: "file"
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
            }
            // The time prefix keeps repeated picks of the same name from overwriting each other,
            // for example "picked_123_doc.pdf".
            val target = File(context.cacheDir, "picked_" + System.currentTimeMillis() + "_" + name)
            // If the stream cannot be opened, the thread ends with nothing sent and the sheet left
            // open.
            resolver.openInputStream(uri)?.use { input -> target.outputStream().use { input.copyTo(it) } } ?: return@Thread
            val file = FileModel(path = target.absolutePath, name = name, size = target.length().toString(),
                type = type.toString(), mimetype = resolver.getType(uri), format = name.substringAfterLast('.', ""))
            host.runOnUiThread {
                // The sheet may have been dismissed while the copy ran. In that case the copied
                // file is not sent.
                if (isAdded) {
                    send(listOf(file))
                    dismiss()
                }
            }
        }.start()
    }

    private fun toHost(url: String, localUrl: String, messageType: String, time: Long, fileData: FileData, locationData: LocationData) {
        // Under any other activity this call does nothing.
        when (val host = activity) {
            is PvChatActivity -> host.sendMediaMessage(url, localUrl, messageType, time, "", fileData, locationData)
            is GroupChatActivity -> host.sendMessage(url, localUrl, messageType, time, "", fileData, locationData)
        }
    }
}
