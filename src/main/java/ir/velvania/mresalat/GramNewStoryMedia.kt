/*
 * Runs a story capture screen on a CameraX preview that can use either the back or the front
 * camera. A tap on the record button takes a photo, and a long press records video until the
 * button is released or 20 seconds pass. Photos and picked non-video files go to
 * GramStoryTextEditorActivity by path, while finished recordings and picked videos go to
 * VideoTrimBottomSheet. startCamera must bind before takePhoto or startRecording can use
 * imageCapture, videoCapture or cameraInfo. startRecording, stopRecording and the two public
 * accessors near the end share the timer, the auto-stop runnable and the recordingManuallyStopped
 * flag.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaActionSound
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

import ir.velvania.mresalat.bottomsheet.GalleryPickerSheet
import ir.velvania.mresalat.bottomsheet.VideoTrimBottomSheet
import ir.velvania.mresalat.bottomsheet.VideoPlayerSheet
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.ToastHelper
import ir.velvania.mresalat.ui.utils.FileUploadBatch
import ir.velvania.mresalat.ui.utils.FileFinder

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import androidx.camera.lifecycle.ProcessCameraProvider

import androidx.camera.video.VideoCapture
import androidx.camera.video.Recorder
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.VideoRecordEvent
import androidx.camera.video.Recording
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector

import app.dialogs.SimpleDialog

import app.chat3.MessageType

import permission.PermissionManager

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview

/**
 * Most state is lateinit views set in onCreate and CameraX use cases set in startCamera, so
 * reading them before those run throws.
 */
class GramNewStoryMedia : BaseActivity() {

    private lateinit var writingButtonLayout: LinearLayoutCompat
    private lateinit var mediaButtonLayout: LinearLayoutCompat
    private lateinit var included_footer_writing_media: LinearLayoutCompat
    private lateinit var included_footer_camera: LinearLayoutCompat
    private lateinit var cancelButton: AppCompatImageButton
    private lateinit var refreshButton: AppCompatImageButton
    private lateinit var flashButton: AppCompatImageButton
    private lateinit var recordButton: AppCompatImageButton
    private lateinit var openGallery: ShapeableImageView
    private lateinit var permissionManager: PermissionManager
    /**
     * Set by startRecording and cleared by stopRecording; null means no recording is in progress.
     */
    private var activeRecording: Recording? = null
    /**
     * Holds the Camera returned by bindToLifecycle; every torch call goes through it with safe
     * calls, so they do nothing while it is null.
     */
    private var cameraInfo: Camera? = null
    /**
     * Rebuilt on every startCamera run together with imageCapture, so a new flash mode or camera
     * takes effect only after a rebind.
     */
    private lateinit var videoCapture: VideoCapture<Recorder>
    private lateinit var imageCapture: ImageCapture
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var cameraControl: CameraControl
    private lateinit var recordingCircle: FrameLayout
    private lateinit var previewView: PreviewView
    private lateinit var timerText: TextView
    /**
     * Compared with DEFAULT_BACK_CAMERA wherever the code decides whether the torch may be lit.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    // Flash mode of the image capture: 2 = off, 1 = on
    private var flashMode = 2
    /**
     * Both handlers post to the main thread, so their runnables can touch views directly.
     */
    private val timerHandler = Handler(Looper.getMainLooper())
    private val stopHandler = Handler(Looper.getMainLooper())
    val finalCustomDialog = SimpleDialog()

    private var recordingSeconds = 0
    /**
     * Set true by stopRecording so that a stopRecordingRunnable that still fires does nothing;
     * startRecording resets it.
     */
    private var recordingManuallyStopped = false
    private val timerRunnable = object : Runnable {
        override fun run() {
            // Counts whole seconds since recording started, and the runnable reschedules itself
            // every second; for example, 75 seconds gives min 1 and sec 15 and shows "01:15".
            recordingSeconds++
            val min = recordingSeconds / 60
            val sec = recordingSeconds % 60
            timerText.text = String.format("%02d:%02d", min, sec)
            timerHandler.postDelayed(this, 1000)
        }
    }
    /**
     * startRecording posts this with a 20000 ms delay, which caps a video at 20 seconds.
     */
    val stopRecordingRunnable = Runnable {
        if (!recordingManuallyStopped) {
            stopRecording()
        }
    }
    /**
     * Flips between the default back and front cameras, turns flash off, and rebinds so that the
     * new ImageCapture is built with flash off.
     */
    private fun switchCamera() {
        cameraSelector =
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
        flashMode = 2
        startCamera()
    }

    private fun takePhoto() {
        // Names the file in the cache directory from the current time down to milliseconds, so
        // quick successive shots get distinct names.
        val photoFile = File(
            cacheDir.absolutePath,
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                .format(System.currentTimeMillis()) + ".jpg"
        )

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        playShutterSound()

        val isBackCamera = cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA

        // The torch stands in for the flash only on the back camera; it is lit before the capture
        // and turned off once the file is saved.
        if (isBackCamera && flashMode == 1) {
            cameraInfo?.cameraControl?.enableTorch(true)
        }

        imageCapture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                // Runs on the main executor, so it can start the text editor directly with the
                // saved path.
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    openTextEditorWithPath(photoFile.path)
                    cameraInfo?.cameraControl?.enableTorch(false)
                }

                override fun onError(exception: ImageCaptureException) {
                    Toast.makeText(
                        this@GramNewStoryMedia,
                        "Error saving photo: ${exception.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }
    /**
     * Flips flashMode between 2 and 1 and lights or clears the torch to match; on the front camera
     * the mode is left unchanged and a toast is shown instead.
     */
    private fun toggleFlash() {
        val isBackCamera = cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA
        if (isBackCamera) {
            flashMode = if (flashMode == 2)
                1 else 2
            cameraInfo?.cameraControl?.enableTorch(flashMode == 1)
        } else {
            Toast.makeText(this, "فلش در دوربین جلو قابل استفاده نیست", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A new MediaActionSound is created for each sound played here and in playRecordStartSound.
     */
    private fun playShutterSound() {
        MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
    }

    private fun playRecordStartSound() {
        MediaActionSound().play(MediaActionSound.START_VIDEO_RECORDING)
    }
    /**
     * Gets the camera provider asynchronously; the listener runs on the main thread once the
     * provider is ready.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder()
                .build().also {
                    it.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
                }

            // Built with the current flashMode, which is why switchCamera resets the mode before
            // rebinding.
            imageCapture = ImageCapture.Builder()
                .setFlashMode(flashMode)
                .build()

            // Asks the Recorder for the highest video quality the camera offers.
            val recorder = Recorder.Builder().setQualitySelector(QualitySelector.from(Quality.HIGHEST)).build()
            videoCapture = VideoCapture.withOutput(recorder)

            // A failed bind is reported with a toast. cameraInfo and cameraControl then keep their
            // earlier values, or stay unset on the first run.
            try {
                // Unbinding first lets a rebind after switchCamera replace the earlier use cases
                // instead of adding to them.
                cameraProvider.unbindAll()
                cameraInfo = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture, videoCapture
                )
                cameraControl = cameraInfo!!.cameraControl
            } catch (e: Exception) {
                Toast.makeText(this, "Error starting camera: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }, ContextCompat.getMainExecutor(this))
    }
    /**
     * The recording indicator and timer start first, then the output file, sound and torch are set
     * up, then the permission check runs; the 20-second auto-stop is posted last.
     */
    private fun startRecording() {
        recordingManuallyStopped = false
        recordingCircle.visibility = View.VISIBLE
        timerText.visibility = View.VISIBLE
        val blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_effect)
        recordingCircle.startAnimation(blinkAnimation)
        timerHandler.postDelayed(timerRunnable, 1000)

        // Fails early when the camera has not been bound yet
        videoCapture

        val videoFile = File(
            cacheDir.absolutePath,
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                .format(System.currentTimeMillis()) + ".mp4"
        )

        val outputOptions = FileOutputOptions.Builder(videoFile).build()

        playRecordStartSound()

        val isBackCamera = cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA
        if (isBackCamera && flashMode == 1) {
            cameraInfo?.cameraControl?.enableTorch(true)
        }

        // Uses the Recorder that startCamera built into videoCapture.
        val pendingRecording = (videoCapture.output as Recorder).prepareRecording(this, outputOptions)

        // withAudioEnabled needs RECORD_AUDIO to be granted, so the check comes before it; without
        // the permission the indicator and timer are reset and no recording starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            stopRecording()
            Toast.makeText(this, "Microphone permission is required to record video", Toast.LENGTH_SHORT).show()
            return
        }

        pendingRecording.withAudioEnabled()

        // The listener runs on the main thread and handles only the Finalize event, which arrives
        // after the Recording is stopped.
        activeRecording = pendingRecording.start(
            ContextCompat.getMainExecutor(this)
        ) { event ->
            if (event is VideoRecordEvent.Finalize) {
                val error = event.hasError()
                // On success stopRecording runs again so the UI is reset however the recording
                // ended, and then the video opens in the trim sheet.
                if (!error) {
                    stopRecording()
                    showPathSheet(videoFile.path)
                } else {
                    Toast.makeText(
                        this,
                        "مشکلی در ضبط ویدیو وجود دارد",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                cameraInfo?.cameraControl?.enableTorch(false)
            }
        }

        // stopRecording removes this callback, and if it fires anyway the flag turns it into a
        // no-op.
        stopHandler.postDelayed(stopRecordingRunnable, 20000)
    }

    /**
     * Also runs with no active recording, in which case it only resets the indicator, timer text
     * and torch; stopping a Recording makes the recorder emit the Finalize event handled in
     * startRecording.
     */
    private fun stopRecording(playSound: Boolean? = true) {
        recordingManuallyStopped = true
        activeRecording?.stop()
        activeRecording = null
        timerHandler.removeCallbacks(timerRunnable)
        stopHandler.removeCallbacks(stopRecordingRunnable)
        recordingCircle.clearAnimation()
        recordingCircle.visibility = View.GONE
        timerText.visibility = View.GONE
        recordingSeconds = 0
        timerText.text = "00:00"
        cameraInfo?.cameraControl?.enableTorch(false)
    }
    /**
     * Opens VideoPlayerSheet for a story, passing path under "url" alongside the local path, the
     * type and the file data string.
     */
    fun showFileSheet(
        localUrl: String,
        path: String,
        filetype: String,
        type: String,
        fileData: String
    ) {
        val r2 = VideoPlayerSheet()
        val bundle = Bundle()
        bundle.putString("url", path)
        bundle.putString("type", type)
        bundle.putString("fileData", fileData)
        bundle.putString("localUrl", localUrl)
        bundle.putString("conType", "STORY")
        r2.arguments = bundle
        r2.show(
            supportFragmentManager,
            "MainvideoChatdialogSheet2"
        )
    }
    /**
     * Starts the story text editor with the media path in the "filePath" extra.
     */
    fun openTextEditorWithPath(path:String){
        val intent = Intent(this, GramStoryTextEditorActivity::class.java)
        intent.putExtra("filePath",path)
        startActivity(intent)
    }
    /**
     * Compares the model's type text with MessageType.VIDEO.toString(): videos go to the trim
     * sheet and anything else goes to the text editor.
     */
    fun onFileSelected(fileModel: FileModel) {
        if ("${fileModel.type}"== MessageType.VIDEO.toString()){
            showPathSheet("${fileModel.path}")
        }else{

            openTextEditorWithPath("${fileModel.path}")
        }
    }
    /**
     * Shows VideoTrimBottomSheet with the path under "url" and "STORY" as conType; finished
     * recordings and picked gallery videos both arrive here.
     */
    fun showPathSheet(path: String) {
        val r2 = VideoTrimBottomSheet()
        val bundle = Bundle()
        bundle.putString("url", path)
        bundle.putString("pathTYpe", "pathTYpe")
        bundle.putString("conType", "STORY")
        r2.arguments = bundle
        r2.show(
            supportFragmentManager,
            "MainChatdialogSheet2"
        )
    }
    /**
     * Opens the text editor with no media path.
     */
    fun openTextEditor() {
        startActivity(Intent(this, GramStoryTextEditorActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_story_camera_layout)

        previewView = findViewById(R.id.previewView)
        cancelButton = findViewById(R.id.cancel)
        included_footer_writing_media = findViewById(R.id.footerWriting)
        included_footer_camera = findViewById(R.id.footerCamera)
        writingButtonLayout = included_footer_writing_media.findViewById(R.id.writingButton)
        mediaButtonLayout = included_footer_writing_media.findViewById(R.id.mediaButton)
        refreshButton = included_footer_camera.findViewById(R.id.refreshbutton)
        flashButton = included_footer_camera.findViewById(R.id.flashbutton)
        recordButton = included_footer_camera.findViewById<AppCompatImageButton>(R.id.recordButton)
        openGallery = included_footer_camera.findViewById<ShapeableImageView>(R.id.openGallery)
        recordingCircle = findViewById(R.id.recordingCircle)
        timerText = findViewById(R.id.timerText)
        // Loads the newest image into the gallery button with Glide only when the image and video
        // permissions are granted.
        permissionManager= PermissionManager(this)
        permissionManager.checkMediaPermissions(arrayOf(
            PermissionManager.MediaType.IMAGES,
            PermissionManager.MediaType.VIDEO
        )){
            if (it){
                val fileFinder = FileFinder(this)
                val fileModel = fileFinder.getLastImage()
                fileModel?.let {
                    Glide.with(this)
                        .load(it.path)
                        .into(openGallery)
                }

            }
        }

        writingButtonLayout.setOnClickListener {
            openTextEditor()
        }
        mediaButtonLayout.setOnClickListener {  }
        refreshButton.setOnClickListener { switchCamera() }
        flashButton.setOnClickListener { toggleFlash() }
        openGallery.setOnClickListener { requestGalleryPermission() }
        cancelButton.setOnClickListener { finish() }
        startCamera()
        // A tap takes a photo, a long press starts a video, and releasing the button stops it.
        recordButton.setOnClickListener { takePhoto() }
        recordButton.setOnLongClickListener {
            startRecording()
            true
        }
        // Returns false so the view still delivers click and long-click; ACTION_UP fires on every
        // release, so after a plain tap stopRecording only resets the idle indicator and torch.
        recordButton.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                stopRecording()
            }
            false
        }

        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        // Stops any running recording and removes both pending runnables so nothing posts to the
        // closed screen.
        stopRecording(false)
        recordingCircle.visibility = View.GONE
        timerText.visibility = View.GONE
        recordingCircle.clearAnimation()
        recordingSeconds = 0
        timerText.text = "00:00"
    }

    /**
     * With permission the GalleryPickerSheet opens; without it a dialog asks, and its callback
     * requests READ_EXTERNAL_STORAGE below API 33 or READ_MEDIA_IMAGES and READ_MEDIA_VIDEO from
     * API 33 on.
     */
    fun requestGalleryPermission() {
        permissionManager.checkMediaPermissions(arrayOf(
            PermissionManager.MediaType.IMAGES,
            PermissionManager.MediaType.VIDEO)){
            if (it){
                val galleryPickerSheet= GalleryPickerSheet()
                galleryPickerSheet.show(supportFragmentManager,"onlyGalleryBottomSheet")

            }else{
                finalCustomDialog.show(
                    this,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به رسانه‌ها ابتدا باید مجوز را تایید نمایید.",
                    R.drawable.ic_permission
                ) {
                    if (Build.VERSION.SDK_INT < 33) {
                        permissionManager.requestPermissions(
                            listOf(
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                        )
                    } else {
                        permissionManager.requestPermissions(
                            listOf(
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO
                            )
                        )
                    }
                }
            }
        }
    }
    /**
     * Exposes stopHandler, which holds stopRecordingRunnable, so other code can remove the pending
     * 20-second stop.
     */
    fun getHandler2(): Handler {
        return stopHandler
    }
    /**
     * Setting this to true makes a pending stopRecordingRunnable do nothing when it fires.
     */
    fun setRecordingManuallyStopped(stopped: Boolean) {
        recordingManuallyStopped = stopped
    }
    fun submitStory(
        url: String,
        fileName: String,
        fileType: String,
        tempId: Long,
        text: String,
        fileData: FileData,
        locationData: LocationData
    ) {
        // The current time serves as both the attachment id and the file name base; for example,
        // batch 1234 with extension "mp4" gives "1234.mp4", and url becomes the only entry queued
        // by FileUploadBatch.
        val batchId=System.currentTimeMillis()
        val fileAttachmentList: ArrayList<FileData> = ArrayList()
        val strings: ArrayList<String> = ArrayList()
        fileData.attachmentUrl = url
        fileData.attachmentId = batchId.toString()
        fileData.fileName = "$batchId.${fileData.fileExtension}"
        strings.add(fileData.attachmentUrl.toString())
        fileAttachmentList.add(fileData)
        val fileUploadBatch =
            FileUploadBatch(
                this,
                fileData.attachmentId.toString(),
                strings,
                "RESANAK",
                "not",
                fileDataList = fileAttachmentList
            )
        fileUploadBatch.enqueueUploads()
        // Clears the task and restarts MainActivity with sendPostOrStory set, then shows a toast
        // that sending may take a while.
        val intent=Intent(this,MainActivity::class.java)
        intent.flags= Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("sendPostOrStory", true)
        startActivity(intent)
        ToastHelper.show(this,
            "در حال ارسال اطلاعات ، این پروسه ممکن است کمی زمان ببرد",
            null, null)
    }
    companion object {
        /**
         * Lists camera and microphone, and adds WRITE_EXTERNAL_STORAGE only on API 28 and below.
         */
        private val REQUIRED_PERMISSIONS = mutableListOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        ).apply {
            if (Build.VERSION.SDK_INT <= 28) {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }.toTypedArray()
    }

}
