/*
 * Shows a full-screen camera dialog that previews the back camera, captures one photo into the app
 * cache, and then lets the user edit it, send it with a caption, or accept it, depending on the
 * conType argument. onCreateView reads conType and builds filePath from the cache directory and
 * the timestamp file name. onViewCreated starts the camera asynchronously, and bindCameraUseCases
 * stores the ImageCapture use case in cameraController, which takePhoto needs before it can
 * capture. When a photo is saved, ImageCaptureCallback moves state from "CAMERA" to "IMAGE",
 * replaces the preview with the still image and shows either the message footer or the accept
 * button; the back button reverses that or dismisses. Dismissal posts a "camera_full_closed"
 * live-data event, and onDestroyView unbinds the camera.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.binding.CameraPreviewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import io.realm.kotlin.internal.RealmInitializer
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.GramSendPostStoryHighlight
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PluralsRes
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.StringRes
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.models.FileModel
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The edit, send and accept paths each cast activity straight to one host type, so the hosting
 * activity must be the type that matches conType: PvChatActivity, AdminSupportChatActivity or
 * GroupChatActivity for chats, and GramSendPostStoryHighlight for "POST".
 */
class CameraBottomSheet : DialogFragment () {

    companion object {

    }

    private lateinit var binding: CameraPreviewBinding
    /**
     * Stays null until bindCameraUseCases runs on the main executor, so a capture tap before then
     * returns without doing anything.
     */
    private var cameraController: ImageCapture? = null
    var mycontext: Context?=null

    private lateinit var outputDirectory: File
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var sendButton: AppCompatImageButton
    private lateinit var messageText: TextInputEditText
    private lateinit var recordOrSend: AppCompatImageView
    private lateinit var recordOrSendPlaceHolder: CardView
    private lateinit var linearOpenGallery: LinearLayoutCompat

    private lateinit var includedFooterManage: ViewStub
    private lateinit var mainImage: ImageView
    private lateinit var backButton: AppCompatImageButton
    private lateinit var editButton: AppCompatImageButton
    private lateinit var acceptButton: AppCompatImageButton
    /**
     * Holds "CAMERA" while the live preview is shown and "IMAGE" after a photo is saved;
     * onBackClick uses it to choose between going back to the preview and dismissing.
     */
    var state: String = "CAMERA"
    /**
     * Replaced in onCreateView from the arguments; the code compares it with "PERSONAL",
     * "SUPPORTADMIN" and "POST", and any other value takes the group-chat branch.
     */
    var conType: String="PESRONAL"
    /**
     * Fixed when the fragment is constructed, so every capture in one dialog writes to the same
     * file, and the same value is sent as the message time.
     */
    val currentTime: Long = System.currentTimeMillis()
    val filename: String = "${currentTime}.jpg"
    /**
     * Starts as "/" plus filename, for example "/1234.jpg" when currentTime is 1234, and is
     * appended to the cache directory to form filePath; after a capture it is replaced by the file
     * URI string that onEditClick passes on.
     */
    var path: String = "/${filename}"
    var filePath: String = ""

    /**
     * get() would block on an unfinished future, but it is only called from a listener on that
     * future, so the provider is already available.
     */
    private fun unbindCameraProvider(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>){
        val cameraProvider = cameraProviderFuture.get()
        cameraProvider.unbindAll()
    }


    /**
     * The dialog window only exists by onStart, so the full-screen layout is applied here rather
     * than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        super.onStart()
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window = dialog.getWindow()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }

    }


    /**
     * startCamera only queues a listener, so the camera binds some time after this method returns;
     * the gallery button is wired to capture a photo, not to open a gallery.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatusBar()
        startCamera()
        binding.galleryButton.setOnClickListener { onCaptureClick(this,it) }

        outputDirectory = getOrCreateOutputDirectory()

        cameraExecutor = Executors.newSingleThreadExecutor()

    }

    override fun getTheme(): Int {
        return PluralsRes.plural3
    }
    /**
     * The callback is tied to this fragment's lifecycle, so the activity's back handling is
     * replaced by a no-op only while the fragment is at least started.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mycontext = context
        val callback = BackPressedCallback()
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, PluralsRes.plural3)
    }

    /**
     * Posts an event with empty file data so observers of MessageSchemas learn that the camera
     * closed, whether a photo was sent or not.
     */
    override fun onDismiss(dialog: DialogInterface){
        super.onDismiss(dialog)
        val dpostData = FileData("","","","","")
        val emptyLiveData = ChatPageLiveDataModel("it","it1",
            "camera_full_closed",0,"","","not",dpostData
        )
        MessageSchemas.postLiveData(emptyLiveData)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  {
        var mTheme = android.R.style.Theme_Holo_Light
        setStyle(STYLE_NO_FRAME, mTheme)
        // binding must be set before startCamera and the capture callback run, since both reach
        // previewView and galleryButton through it.
        binding = CameraPreviewBinding.inflate(inflater, container, false)
        val view = requireBinding().root
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // If the argument is missing, toString() turns the null into the text "null", which falls
        // through to the group-chat branch.
        conType = arguments?.getString("conType").toString()
        // With the cache directory at C and path "/1234.jpg", filePath becomes C plus "/1234.jpg";
        // it is computed before path is replaced by a URI, so it stays a plain file path.
        filePath = "${requireContext().cacheDir.absolutePath}$path"
        backButton = view.findViewById(ResourceIds.resIdM)
        includedFooterManage = view.findViewById(ResourceIds.resIdJ5)
        editButton = view.findViewById(ResourceIds.resIdn2)
        // Hidden until a capture succeeds for a non-"POST" conType, so onEditClick only runs once
        // path holds the saved file's URI.
        editButton.visibility = View.GONE
        mainImage = view.findViewById(ResourceIds.resIdq7)
        acceptButton = view.findViewById(ResourceIds.resIdj)
        editButton.setOnClickListener { onEditClick(this,it) }
        acceptButton.setOnClickListener { onAcceptClick(this,it) }
        backButton.setOnClickListener { onBackClick(this,it) }
        return view
    }


    private fun requireBinding() = binding

    /**
     * Uses a folder, named by a string resource, inside the first external media directory,
     * creating it if needed; falls back to RealmInitializer.filesDir when no media directory
     * exists or the folder could not be created.
     */
    private fun getOrCreateOutputDirectory(): File {

        val mediaDir = requireContext().externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(StringRes.string1)).apply { mkdirs() }
        }

        return if (mediaDir != null && mediaDir.exists())
            mediaDir else RealmInitializer.filesDir
    }


    /**
     * Hands the saved image's URI string to the host activity with the "IMAGE" and "URI" tags and
     * then closes the camera; only the support-admin host uses openAttachment instead of
     * openMediaPreview.
     */
    private fun onEditClick(dialog: CameraBottomSheet, view: View) {
        if (dialog.conType == "PERSONAL") {
            val activity: PvChatActivity = dialog.activity as PvChatActivity
            activity.openMediaPreview(dialog.path,"IMAGE","URI")
        }
        else if (dialog.conType == "SUPPORTADMIN") {
            val activity: AdminSupportChatActivity = dialog.activity as AdminSupportChatActivity
            activity.openAttachment(dialog.path,"IMAGE","URI")
        }
        else {
            val activity: GroupChatActivity = dialog.activity as GroupChatActivity
            activity.openMediaPreview(dialog.path,"IMAGE","URI")
        }
        dialog.dismiss()
    }

    /**
     * Wraps the captured file in a one-element list and passes it as a JSON array to
     * GramSendPostStoryHighlight.openFinalStep; the accept button only appears when conType is
     * "POST".
     */
    private fun onAcceptClick(dialog: CameraBottomSheet, view: View) {
        val fileData = FileModel(
            name = dialog.filename,
            path = dialog.filePath,
            type = "IMAGE",
            mimetype = "image/jpg"
        )

        val dataModelPostList = mutableListOf<FileModel>()

        // Add the fileData to the list
        dataModelPostList.add(fileData)

        // Convert the list to JSON
        val json = Gson().toJson(dataModelPostList)
        val activity: GramSendPostStoryHighlight = dialog.activity as GramSendPostStoryHighlight
        activity.openFinalStep(json)
        dialog.dismiss()
    }

    /**
     * In "IMAGE" state this undoes what onImageSaved showed and returns to the live preview, so
     * the next capture overwrites the same cache file; in "CAMERA" state it closes the dialog.
     */
    private fun onBackClick(dialog: CameraBottomSheet, view: View) {
        if (dialog.state == "IMAGE") {
            dialog.binding.previewView.visibility = View.VISIBLE
            dialog.mainImage.visibility = View.GONE
            dialog.editButton.visibility = View.GONE
            dialog.binding.galleryButton.visibility = View.VISIBLE
            // Once the stub has been inflated, setting its visibility is forwarded to the inflated
            // footer, so this hides the caption bar.
            dialog.includedFooterManage.visibility = View.GONE
            dialog.state = "CAMERA"
        }
        else {
            dialog.dismiss()}
    }

    private fun onCaptureClick(dialog: CameraBottomSheet, view: View) {
        dialog.takePhoto()
    }



    /**
     * The listener runs on the main thread once the camera provider is ready, and only then can
     * use cases be bound.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        cameraProviderFuture.addListener(Runnable {
            // Used to bind the lifecycle of cameras to the lifecycle owner
            bindCameraUseCases(cameraProviderFuture, this)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Each capture writes to the same filePath and overwrites the previous photo; the callback is
     * delivered on the main thread, so it can touch views directly.
     */
    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCapture = cameraController ?: return
        // Create timestamped output file to hold the image
        val photoFile =
            File(filePath)

        // Create output options object which contains file + metadata
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()




        // Set up image capture listener, which is triggered after photo has
        // been taken
        imageCapture.takePicture(
            outputOptions, ContextCompat.getMainExecutor(requireContext()),
            ImageCaptureCallback(photoFile,this)

        )
    }
    /**
     * Runs on the main thread after the photo is written, and switches the fragment's views from
     * the live preview to the captured still image.
     */
    private class ImageCaptureCallback(val file: File,val fragment: CameraBottomSheet) :
        ImageCapture.OnImageSavedCallback {
        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
            val fileUri = Uri.fromFile(file)
            fragment.state = "IMAGE"
            fragment.path = fileUri.toString()
            fragment.binding.previewView.visibility = View.GONE
            fragment.mainImage.visibility = View.VISIBLE
            // Clearing first matters because ImageView ignores a URI equal to the current one, and
            // every capture reuses the same file URI, so without it a retaken photo would not
            // reload.
            fragment.mainImage.setImageURI(null)
            fragment.mainImage.setImageURI(fileUri)
            fragment.binding.galleryButton.visibility = View.GONE
            if (fragment.conType != "POST") {
                fragment.editButton.visibility = View.VISIBLE
                // A ViewStub still has a parent only before its first inflation, so the first
                // capture inflates the footer and assigns the lateinit footer fields, and later
                // captures just show it again.
                if (fragment.includedFooterManage.parent != null) {
                    val includedLayout: View = (fragment.includedFooterManage)!!.inflate()
                    fragment.sendButton = includedLayout.findViewById(ResourceIds.resIdTb)
                    fragment.messageText = includedLayout.findViewById(ResourceIds.resIdH7)
                    fragment.recordOrSend = includedLayout.findViewById(ResourceIds.resIdEa)
                    fragment.recordOrSendPlaceHolder = includedLayout.findViewById(ResourceIds.resIdFa)
                    fragment.linearOpenGallery = includedLayout.findViewById(ResourceIds.resIdM6)

                    fragment.recordOrSend.visibility = View.GONE
                    fragment.recordOrSendPlaceHolder.visibility = View.GONE
                    fragment.linearOpenGallery.visibility = View.GONE
                    fragment.sendButton.visibility = View.VISIBLE
                    fragment.messageText.visibility = View.VISIBLE
                } else {
                    fragment.includedFooterManage.visibility = View.VISIBLE
                }
                // Set again on every non-"POST" capture; it relies on the footer fields assigned
                // during the first inflation.
                fragment.sendButton.setOnClickListener { sendImageMessage(fragment,it) }
            } else {
                fragment.acceptButton.visibility = View.VISIBLE
            }
        }

        override fun onError(exc: ImageCaptureException) {
            val message = "Photo capture failed: ${exc.message}"
        }

        /**
         * Sends the cached file with the typed caption through the host activity chosen by
         * conType, then closes the dialog; the group host uses sendMessage, while the other two
         * use sendMediaMessage.
         */
        private fun sendImageMessage(fragment: CameraBottomSheet,view: View) {
            val messageCaption = fragment.messageText.text.toString()
            val videoData = FileData("", "IMAGE", "name", "jpg", "")
            val videoLocation = LocationData("", "")
            val fileUri = fragment.filePath
            if (fragment.conType == "PERSONAL") {
                val activity: PvChatActivity = fragment.activity as PvChatActivity
                activity.sendMediaMessage(
                    fragment.filePath,
                    fragment.filename,
                    "IMAGE",
                    fragment.currentTime,
                    messageCaption,
                    videoData,
                    videoLocation
                )
            }
            else if (fragment.conType == "SUPPORTADMIN") {
                val activity: AdminSupportChatActivity = fragment.activity as AdminSupportChatActivity
                activity.sendMediaMessage(
                    fragment.filePath,
                    fragment.filename,
                    "IMAGE",
                    fragment.currentTime,
                    messageCaption,
                    videoData,
                    videoLocation
                )
            }
            else {
                val activity: GroupChatActivity = fragment.activity as GroupChatActivity
                activity.sendMessage(
                    fragment.filePath,
                    fragment.filename,
                    "IMAGE",
                    fragment.currentTime,
                    messageCaption,
                    videoData,
                    videoLocation
                )
            }

            fragment.dismiss()
        }
    }



    /**
     * Builds a fresh Preview and ImageCapture each time and unbinds any earlier use cases first,
     * because binding the same use cases twice would fail; the camera then follows this fragment's
     * lifecycle.
     */
    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        fragment: CameraBottomSheet
    ) {


        val cameraProvider = cameraProviderFuture.get()

        // Preview
        val preview = Preview.Builder()

            .build()
        preview.setSurfaceProvider(fragment.binding.previewView.surfaceProvider)

        fragment.cameraController = ImageCapture.Builder()

            .build()
        // Select back camera as a default
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA


        try {
            cameraProvider.unbindAll()
            // Attach use cases to the camera with the same lifecycle owner
            cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, fragment.cameraController!!)
        } catch (exc: Exception) {
            // Binding failures are ignored
        }


    }
/**
 * Gets the provider again and unbinds all use cases once it is ready, so the camera is released
 * when the view is destroyed.
 */
private fun unbindCamera() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
    cameraProviderFuture.addListener(Runnable {

        unbindCameraProvider(cameraProviderFuture)
    }, ContextCompat.getMainExecutor(requireContext()))
}

    /**
     * Changes the hosting activity's window, not the dialog's, so the status bar color stays set
     * after the dialog closes.
     */
    private fun setupStatusBar() {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        requireActivity().window.statusBarColor = resources.getColor(ColorRes.color7)
    }
/**
 * Enabled from creation, so while it is registered it takes every back press that reaches the
 * activity's dispatcher and does nothing with it.
 */
private class BackPressedCallback :
    OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Back presses are swallowed while the dialog is shown
    }
}


override fun onDestroyView() {
        super.onDestroyView()
    unbindCamera()
}

}
