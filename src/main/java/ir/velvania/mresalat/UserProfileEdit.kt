/*
 * Collects a note, a name, a private or public choice and an optional avatar image, then creates a
 * group through the messenger API. onCreate wires the chips, the attach button and the submit
 * button (cancelButton). Without an image, onSubmitClick builds a CreateNewGroupPostModel and
 * calls createGroupPost right away. With an image, startUploadWork enqueues an
 * UploadHighLightAndSend worker, and handleUploadMessage builds the same model from the attachment
 * ids that the worker reports through MessageSchemas.uploadLiveData. cancelButton's enabled state
 * is shared by every path: submit clears it, and each failure branch sets it back.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import permission.PermissionManager
import ir.velvania.mresalat.bottomsheet.GalleryPickerSheet
import ir.velvania.mresalat.services.UploadHighLightAndSend
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.CreateNewGroupPostModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.SingleUploadLiveDataModel
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.InviteLinkGenerator
import ir.velvania.mresalat.ui.utils.MediaThumbnails
import api.service.ApiClient
import api.service.MessengerApi
import app.binding.ProfileEditBinding
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.dialogs.SimpleDialog
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Activity that holds the form state in mutable fields and reads it at submit time or when the
 * upload finishes.
 */
class UserProfileEdit : BaseActivity() {
    var sending =false
    /**
     * Reused for the permission dialog shown when media access is refused.
     */
    val finalCustomDialog = SimpleDialog()
    private lateinit var binding: ProfileEditBinding
    /**
     * Never reassigned here, so every model is sent with this kind value.
     */
    var groupOrChannel:String = "CHANNEL"
    /**
     * Switched between PRIVATE and PUBLIC by the two chips and read only when the model is built.
     */
    var groupType:String = "PRIVATE"
    /**
     * An empty string means no avatar was picked, which sends onSubmitClick down the direct path;
     * showSelectedImage fills it.
     */
    var gallaryFilaPath:String = ""
    private lateinit var permissionManager: PermissionManager
    private var uploadObserver: Observer<SingleUploadLiveDataModel>? = null
    /**
     * Passed to createGroupPost as createType and put at the start of the success popup text.
     */
    var pageTitle = "کانال"
    /**
     * Only the targetId of each entry is used, copied into the last argument of every model.
     */
    val finalSelectedUsers = mutableListOf<FullForwardListSchema>()
    /**
     * Posts the model on the main dispatcher. A 200 opens MainActivity and refreshes
     * conversations; any other code, a null response or an IOException re-enables cancelButton,
     * hides the progress bar and shows the same error popup.
     */
    private fun createGroupPost(newGroup: CreateNewGroupPostModel,createType:String){
        val apiService = ApiClient.instance.create(MessengerApi::class.java)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // With no stored token the default "0" gives the header "Bearer 0".
                val accessToken = "Bearer ${AppPreferences.getString(TokenKeys.accessToken, "0") }"
                val response = apiService.createGroup(accessToken,newGroup)

                if (response != null) {
                    when (response.code()) {
                        200->{
                            binding.progressBar.visibility = View.VISIBLE
                            binding.progressBar.visibility = View.GONE
                            // The text is createType, then the current note, then a fixed suffix.
                            AppUtils.showPopupMessage(this@UserProfileEdit,DrawableRes.popupIcon,"اعلان", "$createType ${binding.noteInput.text} ایجاد شد")
                            openMainActivity()
                            // This launches its own CoroutineScope, so it still runs after
                            // openMainActivity has called finish().
                            searchConversations("")
                        }
                        else->{
                            // onSubmitClick checks isEnabled, so without this the form could not
                            // be submitted again.
                            binding.cancelButton.isClickable = true
                            binding.cancelButton.isEnabled = true
                            binding.progressBar.visibility = View.GONE
                            AppUtils.showPopupMessage(this@UserProfileEdit,DrawableRes.popupIcon,"خطا","خطا در ایجاد گروه لطفا مجددا تلاش کنید")
                        }
                    }
                }
                else{
                    binding.cancelButton.isClickable = true
                    binding.cancelButton.isEnabled = true
                    binding.progressBar.visibility = View.GONE
                    AppUtils.showPopupMessage(this@UserProfileEdit,DrawableRes.popupIcon,"خطا","خطا در ایجاد گروه لطفا مجددا تلاش کنید")
                }
            } catch (e: IOException) {
                binding.cancelButton.isClickable = true
                binding.cancelButton.isEnabled = true
                binding.progressBar.visibility = View.GONE
                AppUtils.showPopupMessage(this@UserProfileEdit,DrawableRes.popupIcon,"خطا","خطا در ایجاد گروه لطفا مجددا تلاش کنید")
            }
        }
    }
    /**
     * CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and drops the activities
     * above it; the extra "conversation" = "1" goes with it.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("conversation", "1")
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }
    /**
     * Checks and selects firstChip and clears secondChip, so only one chip shows as active,
     * matching groupType.
     */
    private fun onPrivateClick(view: View) {
        binding.firstChip.isChecked = true
        binding.firstChip.isSelected = true
        binding.secondChip.isSelected = false
        binding.secondChip.isChecked = false
        groupType = "PRIVATE"
    }
    /**
     * Reached from saveButton; the picker opens only after the permission callback.
     */
    private fun onAttachClick(view: View) {
        requestMediaPermission()
    }
    private fun onPublicClick(view: View) {
        binding.secondChip.isChecked = true
        binding.secondChip.isSelected = true
        binding.firstChip.isSelected = false
        binding.firstChip.isChecked = false
        groupType = "PUBLIC"
    }
    private fun onBackClick(view: View) {
        finish()
    }
    /**
     * The enabled state of cancelButton guards against double submission: a second tap while a
     * request is pending does nothing. The note must be non-empty, but the name may be empty. For
     * example, note "Team" with no image creates the group at once, while note "Team" with a
     * picked image waits for the upload.
     */
    private fun onSubmitClick(view: View) {
        if(binding.cancelButton.isEnabled){
            binding.cancelButton.isClickable = false
            binding.cancelButton.isEnabled = false

            val note = binding.noteInput.text
            val name = binding.nameInput.text

            if(!note.isNullOrEmpty()){
                // Posting to the decor view runs the popup on a later turn of the UI thread, after
                // this click has been handled.
                window.decorView.post { showSubmittingDialog() }

                binding.progressBar.visibility = View.VISIBLE
                if(gallaryFilaPath.isNotEmpty()){
                    startUploadWork()
                }
                else
                {
                    // A new invite link is generated on each submission, and again in the upload
                    // path.
                    val builtLink:String = InviteLinkGenerator.INSTANCE.generateInviteLink()
                    val targetIds = finalSelectedUsers.map { it.targetId }
                    // One empty Attachment fills both avatar slots when no image was picked.
                    val avatarAttach = Attachment("","")
                    val model = CreateNewGroupPostModel(note.toString(),name.toString(),builtLink,avatarAttach,avatarAttach, groupOrChannel, groupType,"", ArrayList(targetIds))
                    createGroupPost(model,pageTitle)
                }

            }
            else{
                // Validation failed, so the guard is reset before the toast asks for a note.
                binding.cancelButton.isClickable = true
                binding.cancelButton.isEnabled = true

                Toast.makeText(this, "نام نمی\u200cتواند خالی باشد", Toast.LENGTH_SHORT).show()

            }
        }

    }
    private fun showSubmittingDialog(){
        AppUtils.showPopupMessage(this@UserProfileEdit,DrawableRes.popupIcon,"اعلان", "در حال ارسال اطلاعات لطفا کمی صبر کنید")
    }
    /**
     * Observes with the activity as lifecycle owner, so delivery stops when the activity is
     * destroyed.
     */
    private fun observeUploadResults() {
        uploadObserver = Observer<SingleUploadLiveDataModel> { uploadMessage ->
            handleUploadMessage(uploadMessage)
        }
        // Register the observer with the LiveData
        MessageSchemas.uploadLiveData.observe(this, uploadObserver!!)
    }

    /**
     * Acts on two message types only. DONE builds and sends the model; ERROR restores the form.
     * All other types are ignored.
     */
    private fun handleUploadMessage(uploadMessage: SingleUploadLiveDataModel) {
        when {
            uploadMessage.messageType != "GROUP_ATTACHMENTS_UPLOAD_DONE" -> {
                if(uploadMessage.messageType != "GROUP_ATTACHMENTS_UPLOAD_ERROR"){
                    // Other message types are ignored
                } else {
                    // Handle uploading error
                    sending = false
                    binding.progressBar.visibility = View.GONE
                    binding.cancelButton.isClickable = true
                    binding.cancelButton.isEnabled = true
                    AppUtils.showPopupMessage(this,DrawableRes.popupIcon,"خطا","خطا در ایجاد گروه لطفا مجددا تلاش کنید")

                    // Because LiveData replays its latest value to new observers, this neutral
                    // value keeps a later observeUploadResults call from receiving this error
                    // again.
                    MessageSchemas.updateSingleUpload(SingleUploadLiveDataModel("","",
                        "IMAGE",0,"","not"))
                }

            }
            else -> {
                // Handle uploading done
                val note = binding.noteInput.text
                val name = binding.nameInput.text
                val builtLink:String = InviteLinkGenerator.INSTANCE.generateInviteLink()
                val targetIds = finalSelectedUsers.map { it.targetId }
                // The full image id goes in the fifth model argument and the thumbnail id in the
                // fourth, the reverse of the order in which they are declared here.
                val avatarAttach = Attachment(uploadMessage.attachmentId,"")
                val avatarAttach2 = Attachment(uploadMessage.thumbnailAttachmentId,"")
                val model = CreateNewGroupPostModel(note.toString(),name.toString(),builtLink,avatarAttach2,avatarAttach, groupOrChannel, groupType,"", ArrayList(targetIds))
                createGroupPost(model,pageTitle)
                // Cleared for the same reason as in the error branch, so a later observer does not
                // create the group a second time.
                MessageSchemas.updateSingleUpload(SingleUploadLiveDataModel("","",
                    "IMAGE",0,"","not"))
            }
        }
    }

    private fun onWorkResult(workInfo: WorkInfo) {
        // Work status is not reflected in the UI
    }
    /**
     * Requests page 0 with size 100 for the given type. On 200 it stores the content locally
     * through LocalSyncManager and, if any items came back, posts a CONVERSATION_UPDATE for the
     * first conversation. On 401 it resets the stored credentials.
     */
    fun searchConversations(type:String){
        try {
            val apiService = ApiClient.instance.create(MessengerApi::class.java)

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val accessToken = "Bearer ${AppPreferences.getString(TokenKeys.accessToken, "0") }"
                    val response = apiService.getConversations(accessToken,0,type,100,false)

                    if (response != null) {
                        when (response.code()) {
                            200->{
                                val result = LocalSyncManager()
                                val content = response.body()?.conversations!!.content
                                val oldSchemeList = content?.let { result.processContentList(it,true) }
                                oldSchemeList == true

                                // An empty page posts nothing, so observers get no update.
                                if(content.size>0){
                                    val model = ChatPageLiveDataModel("0",content[0].conversationId,"CONVERSATION_UPDATE",
                                        0,"0","0","not", FileData("","","","",""))
                                    MessageSchemas.post(model)
                                }

                            }
                            401->{
                                // Each key is set to "0", the same default the readers fall back
                                // to, so the stored token reads as absent.
                                AppPreferences.setString(TokenKeys.accessToken,"0")
                                AppPreferences.setString(TokenKeys.refreshToken,"0")
                                AppPreferences.setString(TokenKeys.idToken,"0")
                                AppPreferences.setString(TokenKeys.tokenType,"0")
                                AppPreferences.setString(TokenKeys.expiresIn,"0")
                                AppPreferences.setString(SessionTokenKeys.RESAN_TOKEN,"0")
                                AppPreferences.setString(UserInfoKeys.user_id,"0")
                            }
                            else->{
                            }
                        }
                    }
                } catch (e: IOException) {

                }
            }
        }
        catch (e:Exception){

            e.toString()
        }
    }
    /**
     * fileModel.path must be non-null or the !! throws. The path is stored for the submit step and
     * Glide shows it in avatarImage.
     */
    fun showSelectedImage(fileModel: FileModel) {
        gallaryFilaPath = fileModel.path!!
        val x= Glide
            .with(this)
            .load(fileModel.path)

       x.into(binding.avatarImage)

    }
    /**
     * Asks for image and video access together. Only if both are granted does it open
     * GalleryPickerSheet with conType CREATE_USER_PROFILE. Otherwise it shows a dialog whose
     * callback asks again.
     */
    fun requestMediaPermission() {
        permissionManager.requestMediaPermissions(
            mediaTypes = arrayOf(PermissionManager.MediaType.IMAGES, PermissionManager.MediaType.VIDEO)
        ) { allGranted ->
            if (allGranted) {
                // All media permissions granted
              val x =  GalleryPickerSheet()
                val arg = Bundle()
                val conType = "CREATE_USER_PROFILE"
                arg.putString("conType",conType)

                x.arguments = arg
                x.show(supportFragmentManager,"onlyGalleryBottomSheet")
            } else {
                finalCustomDialog.show(this,true,false,"اعطای مجوز دسترسی","جهت دسترسی به رسانه\u200cها ابتدا باید مجوز را تایید نمایید.", DrawableIds.permissionIcon) { _ ->
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) { // Below Android 13
                        permissionManager.requestPermissions(listOf(Manifest.permission.READ_EXTERNAL_STORAGE))
                    } else { // Android 13 or above
                        permissionManager.requestPermissions(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO))
                    }
                }
            }
        }

    }
    /**
     * MediaThumbnails is initialized before it makes a thumbnail from the picked path with the
     * argument 250. The worker gets thumbnailUrl, url and uploadType CREATE_GROUP, and the result
     * comes back through observeUploadResults rather than WorkInfo.
     */
    fun startUploadWork() {
        val text = binding.noteInput.text
        // onSubmitClick has already checked that the note is non-empty, so the !! holds on that
        // path.
        val messageContent = text!!.trim().toString()
        val role = AppPreferences.getString(TokenKeys.accessToken, "0")

        // Create input data for the worker
        val workRequestBuilder = OneTimeWorkRequest.Builder(UploadHighLightAndSend::class.java)
        val inputDataBuilder = Data.Builder()

        val dataAppender = Gson()
        MediaThumbnails.INSTANCE.initialize(this)
        // Runs on the calling thread, before the work is enqueued.
        inputDataBuilder.putString("thumbnailUrl",MediaThumbnails.INSTANCE.createImageThumbnail(gallaryFilaPath,250))
        // Add other necessary data
        inputDataBuilder.putString("url", gallaryFilaPath)
        inputDataBuilder.putString("uploadType","CREATE_GROUP")

        workRequestBuilder.setInputData(inputDataBuilder.build())

        // Create the work request
        val uploadWorkRequest = workRequestBuilder.build()

        // Get the work manager instance
        val workManager = WorkManager.getInstance(applicationContext)

        // Enqueue the work request
        workManager.enqueue(uploadWorkRequest)

        // Observe the work status
        workManager.getWorkInfoByIdLiveData(workRequestBuilder.build().id)
            .observe(this) { workInfo ->
                onWorkResult(workInfo)
            }

        // Start observing LiveData for upload results
        observeUploadResults()
    }
    /**
     * binding must be inflated before any listener touches it, and permissionManager must be set
     * before the first attach tap, since a lateinit read earlier would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        permissionManager = PermissionManager(this)

        intent.getStringExtra("type")
        binding.firstChip.setOnClickListener { view -> onPrivateClick(view) }
        // saveButton opens the media picker rather than saving.
        binding.saveButton.setOnClickListener { view -> onAttachClick(view) }
        binding.secondChip.setOnClickListener { view -> onPublicClick(view) }
        binding.headerBinding.infoText.text = "ویرایش اطلاعات کاربری"
        binding.headerBinding.actionButton.setOnClickListener { view -> onBackClick(view) }
        // cancelButton acts as the submit button, and its enabled flag is the guard checked in
        // onSubmitClick.
        binding.cancelButton.setOnClickListener { view -> onSubmitClick(view) }

    }
}
