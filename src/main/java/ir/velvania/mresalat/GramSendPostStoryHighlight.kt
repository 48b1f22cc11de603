/*
 * Lets the user pick images or videos from a gallery fragment or open a camera sheet, then sends
 * the chosen files as JSON to a final-step activity. onCreate sets up the views, back handling,
 * view model, permission manager and listeners, then asks for gallery access and starts listening
 * to a shared message stream. The activity binds a camera preview in onResume. It unbinds the
 * preview before the camera sheet opens and binds it again when a "camera_full_closed" message
 * arrives. The three footer tabs set currentSendState, which is passed on to the final step.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.chat3.TokenKeys
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import app.dialogs.SimpleDialog
import ir.velvania.mresalat.bottomsheet.CameraBottomSheet
import ir.velvania.mresalat.bottomsheet.GalleryFileFragment
import ir.velvania.mresalat.bottomsheet.VideoTrimBottomSheet
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ToastHelper
import permission.PermissionManager
import app.posting.PostViewModel
import ir.velvania.mresalat.bottomsheet.ImagePreviewBottomSheet

/**
 * Activity responsible for handling the post sending flow.
 * Includes gallery, camera, and file selection for posts, stories, and highlights.
 */
class GramSendPostStoryHighlight : BaseActivity() {

    /**
     * Created in onCreate before requestGalleryPermission runs, because that call uses it straight
     * away.
     */
    private lateinit var permissionManager: PermissionManager

    private lateinit var cameraMainLayout: LinearLayoutCompat
    private lateinit var viewFinder: PreviewView

    /**
     * Assigned only in showGalleryFragment, so every method that reads it must run after gallery
     * access has been granted; otherwise lateinit throws.
     */
    private lateinit var gramGallaryFragment: GalleryFileFragment
    private var observer: Observer<ChatPageLiveDataModel>? = null

    private lateinit var includedCommonHeader: LinearLayoutCompat
    private lateinit var footerSelection: LinearLayoutCompat
    private lateinit var nextStep: MaterialButton

    private lateinit var postViewModel: PostViewModel
    /**
     * Holds one of "RESA", "RESAN_NAMA" or "RESANAK", set by updateSelectionState and sent as the
     * "currentSendState" extra. It starts as "RESA".
     */
    private var currentSendState: String = "RESA"

    private val simpleDialog = SimpleDialog()

    // ---------------- PERMISSION HANDLING ----------------

    private fun requestGalleryPermission() {

        // Asks for image and video access together. If access is granted, the gallery opens at
        // once; if not, a dialog explains the need and its confirm action starts the runtime
        // request.
        permissionManager.checkMediaAccess(
            arrayOf(
                PermissionManager.MediaType.IMAGES,
                PermissionManager.MediaType.VIDEO
            )
        ) { granted ->

            if (granted) {
                showGalleryFragment()
            } else {

                simpleDialog.show(
                    this,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به رسانه\u200cها ابتدا باید مجوز را تایید نمایید.",
                    DrawableIds.dialogIcon
                ) {

                    // From Android 13 (TIRAMISU), images and videos have separate permissions.
                    // Below that version, both entries resolve to READ_EXTERNAL_STORAGE, so the
                    // array holds the same permission twice.
                    val permissions = arrayOf(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            Manifest.permission.READ_MEDIA_IMAGES
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            Manifest.permission.READ_MEDIA_VIDEO
                        else
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )

                    // A denial here has no else branch, so the gallery and footer stay hidden
                    // until the activity is created again.
                    permissionManager.requestPermissionsWithCallback(
                        listOf(*permissions)
                    ) { isGranted ->
                        if (isGranted) showGalleryFragment()
                    }
                }
            }
        }
    }

    // ---------------- GALLERY ----------------

    private fun submitGalleryFiles() {
        gramGallaryFragment.submitFileList()
    }

    private fun showVideosOnly() {
        gramGallaryFragment.showVideosOnly()
    }

    private fun openNewStoryMedia() {
        startActivity(Intent(this, GramNewStoryMedia::class.java))
    }

    private fun showGalleryFragment() {

        // The footer with the tabs and the next button is shown only once media access exists.
        footerSelection.visibility = View.VISIBLE

        // Each call builds a new fragment and replaces the container contents, so any selection
        // made in an earlier instance is lost.
        gramGallaryFragment = GalleryFileFragment()
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.galleryContainer, gramGallaryFragment)
            .commit()
    }

    // ---------------- UI SETUP ----------------

    private fun initViews() {

        includedCommonHeader = findViewById(ViewIds.includedCommonHeader)
        footerSelection = findViewById(ViewIds.footerSelection)
        nextStep = findViewById(ViewIds.nextStep)

        cameraMainLayout = findViewById(ViewIds.cameraMainLayout)
        viewFinder = findViewById(ViewIds.viewFinder)

        includedCommonHeader.findViewById<TextView>(ViewIds.headerTitle).text = "ارسال پست"
    }

    // ---------------- CAMERA ----------------

    private fun requestCameraPermission() {

        permissionManager.checkPermissions(
            arrayOf(Manifest.permission.CAMERA)
        ) { isGranted ->

            if (isGranted) {

                // The sheet receives "conType" set to "POST" as its argument.
                val bundle = Bundle().apply { putString("conType", "POST") }

                CameraBottomSheet()
                    .apply { arguments = bundle }
                    .show(supportFragmentManager, "MainChatdialogSheet6")

            } else {

                simpleDialog.show(
                    this,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به دوربین ابتدا باید مجوز را تایید نمایید.",
                    DrawableIds.dialogIcon
                ) {
                    // This request has no callback, so after a grant the sheet does not open until
                    // the camera area is tapped again.
                    permissionManager.requestPermissions(
                        listOf(Manifest.permission.CAMERA)
                    )
                }
            }
        }
    }

    // ---------------- NAVIGATION ----------------

    private fun proceedWithFiles(fileData: List<FileModel>) {
        // The whole list is turned into one JSON string so it can travel as a single string extra.
        val jsonString = Gson().toJson(fileData)
        openFinalStep(jsonString)
    }

    private fun observeMessages() {

        // Only the "camera_full_closed" type is handled. It rebinds the preview that
        // onCameraClicked released. Because the activity is the lifecycle owner, observation ends
        // when it is destroyed.
        observer = Observer<ChatPageLiveDataModel> { message ->
            if (message.type == "camera_full_closed") {
                startCamera()
            }
        }.also {
            MessageSchemas.messageLiveData().observe(this, it)
        }
    }

    /**
     * The system back action finishes with the same close transition as the header back button.
     */
    private fun setupBackPressHandler() =
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                overridePendingTransition(
                    AttrRes.closeEnter,
                    AttrRes.closeExit
                )
            }
        })

    private fun setupClickListeners() {

        includedCommonHeader.findViewById<Button>(ViewIds.backButton)
            .setOnClickListener(::onCloseClicked)

        cameraMainLayout.setOnClickListener(::onCameraClicked)
        nextStep.setOnClickListener(::onNextClicked)

        val resaText = footerSelection.findViewById<TextView>(ViewIds.resaText)
        val resanamaText = footerSelection.findViewById<TextView>(ViewIds.resanamaText)
        val resanakText = footerSelection.findViewById<TextView>(ViewIds.resanakText)

        // Each tab passes itself as the first TextView, so updateSelectionState marks it selected
        // and clears the other two.
        resaText.setOnClickListener { onResaClick(resaText, resanamaText, resanakText, it) }
        resanamaText.setOnClickListener { onResanamaClick(resanamaText, resaText, resanakText, it) }
        resanakText.setOnClickListener { onResanakClick(resanakText, resaText, resanamaText, it) }
    }

    // ---------------- CLICK EVENTS ----------------

    private fun onCloseClicked(view: View) {

        finish()
        overridePendingTransition(
            AttrRes.closeEnter, AttrRes.closeExit
        )
    }

    private fun onCameraClicked(view: View) {
        // Releases the preview binding before the camera sheet is shown. The message observer
        // binds it again once the sheet reports it has fully closed.
        unbindCamera()
        requestCameraPermission()
    }

    private fun onNextClicked(view: View) {

        // An empty selection only shows a toast and stays on this screen.
        val selectedFiles = gramGallaryFragment.getSelectedFileUrl()

        if (selectedFiles.isEmpty()) {
            ToastHelper.show(
                this,
                "موردی انتخاب نشده است",
                null,
                null
            )
        } else {
            proceedWithFiles(selectedFiles)
        }
    }

    private fun onResaClick(resaText: TextView, resanamaText: TextView, resanakText: TextView, view: View) {

        // Sets the state to "RESA" and tells the gallery fragment to submit its file list.
        updateSelectionState(resaText, resanamaText, resanakText, "RESA")
        submitGalleryFiles()
    }

    private fun onResanamaClick(resanamaText: TextView, resaText: TextView, resanakText: TextView, view: View) {

        // Sets the state to "RESAN_NAMA" and limits the gallery to videos.
        updateSelectionState(resanamaText, resaText, resanakText, "RESAN_NAMA")
        showVideosOnly()
    }

    private fun onResanakClick(resanakText: TextView, resaText: TextView, resanamaText: TextView, view: View) {

        // Sets the state to "RESANAK", then leaves for a separate activity instead of going
        // through openFinalStep.
        updateSelectionState(resanakText, resaText, resanamaText, "RESANAK")
        openNewStoryMedia()
    }

    // ---------------- UTILS ----------------

    private fun initPermissionManager() {
        permissionManager = PermissionManager(this)
    }

    private fun initPostViewModel() {

        // If no token is stored, the fallback "0" is used, giving the header value "Bearer 0".
        val token = AppPreferences.getPreferences()
            .getString(TokenKeys.getAccessToken(), "0") as String

        postViewModel = PostViewModel("Bearer $token", this)
    }

    private fun startCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // The listener runs on the main thread once the provider future completes, so get()
        // returns without blocking there.
        cameraProviderFuture.addListener({

            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(viewFinder.surfaceProvider)

            val imageAnalyzer = ImageAnalysis.Builder().build()
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Everything is unbound before binding, so repeated onResume calls do not stack
                // use cases. Any bind exception is swallowed, which leaves the preview blank.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer)
            } catch (_: Exception) {}

        }, ContextCompat.getMainExecutor(this))
    }

    private fun unbindCamera() {

        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            cameraProviderFuture.get().unbindAll()
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Exactly one of the three tabs ends up selected, and the stored state always matches the tab
     * that was tapped last.
     */
    private fun updateSelectionState(selected: TextView, unselected1: TextView, unselected2: TextView, state: String) {

        selected.isSelected = true
        unselected1.isSelected = false
        unselected2.isSelected = false
        currentSendState = state
    }

    /**
     * INVISIBLE keeps the button's space in the layout. Turning off clickability together with
     * hiding it means a hidden button ignores taps.
     */
    fun setSendEnabled(enable: Boolean) {

        if (enable) {
            nextStep.visibility = View.VISIBLE
            nextStep.text = "مرحله بعد"
            nextStep.isClickable = true
        } else {
            nextStep.visibility = View.INVISIBLE
            nextStep.text = "انتخاب"
            nextStep.isClickable = false
        }
    }

    /**
     * "postDetail" is always empty and "type" is always "SEND" from this screen; only the files
     * and the send state vary.
     */
    fun openFinalStep(jsonString: String) {

        val intent = Intent(this, GramSendPostStoryHighlightFinalStep::class.java)
        intent.putExtra("fileDataString", jsonString)
        intent.putExtra("currentSendState", currentSendState)
        intent.putExtra("postDetail", "")
        intent.putExtra("type", "SEND")

        startActivity(intent)
    }

    fun openFile(item: FileModel) {

        // Only an exact "VIDEO" type opens the trim sheet; any other type opens the image preview.
        // Each sheet gets the item path as "url" and its own fragment tag.
        val bottomSheet = if (item.type == "VIDEO") {
            VideoTrimBottomSheet().apply {
                arguments = Bundle().apply { putString("url", item.path) }
            }
        } else {
            ImagePreviewBottomSheet().apply {
                arguments = Bundle().apply { putString("url", item.path) }
            }
        }

        bottomSheet.show(
            supportFragmentManager,
            if (item.type == "VIDEO") "MainChatdialogSheet2" else "MainChatdialogSheet3"
        )
    }

    // ---------------- LIFECYCLE ----------------

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.sendPostStoryHighlight)

        // initViews must come before setupClickListeners, because the listeners read the lateinit
        // views. initPermissionManager must come before requestGalleryPermission.
        initViews()
        setupBackPressHandler()
        initPostViewModel()
        initPermissionManager()
        setupClickListeners()
        requestGalleryPermission()
        observeMessages()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first launch and on every return to this screen, so the preview is bound
        // again after other activities or sheets have used the camera.
        startCamera()
    }
}
