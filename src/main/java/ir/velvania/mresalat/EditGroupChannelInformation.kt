/*
 * Lets the user edit an existing group or channel's name, description, privacy and avatar,
 * starting from values passed in the launching Intent. On submit, a newly picked image is first
 * handed to a WorkManager upload worker, and the activity listens on the MessageSchemas upload
 * LiveData; when it reports success, the returned attachment ids are stored and sendGroupUpdate
 * runs. Without a new image, sendGroupUpdate runs directly. A 200 reply to the edit leads to
 * fetchGroupsByType, which refreshes conversations into the local store before openMainActivity
 * restarts MainActivity in a fresh task. Fields such as groupType, gallaryFilaPath and the two
 * avatar ids are shared state: the chips, the picker and the upload callback write them, and the
 * request is built from them.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson

import app.chat3.ApiConfig
import app.chat3.TokenKeys

import app.binding.ChipPanelBinding

import app.dialogs.SimpleDialog

import api.service.ApiClient
import api.service.MessengerApi

import permission.PermissionManager

import ir.velvania.mresalat.bottomsheet.GalleryPickerSheet
import ir.velvania.mresalat.services.UploadHighLightAndSend
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.EditGroupPostModel
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.SingleUploadLiveDataModel
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.MediaThumbnails

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.IOException

/**
 * Keeps the form's state in mutable fields. onCreate must run before any handler, because it
 * initializes binding and permissionManager, which every handler uses.
 */
class EditGroupChannelInformation : BaseActivity() {
    private lateinit var binding: ChipPanelBinding
    var sending = false
    /**
     * Set in onCreate from targetType. "GROUP" gives GROUP; any other value, including a missing
     * extra, gives CHANNEL.
     */
    var groupOrChannel = "CHANNEL"
    /**
     * Privacy value sent in the edit request. It is overwritten in onCreate from the intent extra,
     * then by the two chip handlers with "PRIVATE" or "PUBLIC".
     */
    var groupType: String = "PRIVATE"
    var creationType = "گروه"
    var groupDescriptionText = ""
    var groupId = ""
    var targetType = ""
    var groupname=""
    var link=""
    /**
     * Local path of the image chosen in the picker. While it stays empty, onSubmitClicked skips
     * the upload and sends the edit at once.
     */
    var gallaryFilaPath=""
    /**
     * Id of the full-size uploaded image. It stays empty until an upload succeeds and is sent as
     * the second Attachment of the edit request.
     */
    var groupAvatarAddressId=""
    val finalCustomDialog = SimpleDialog()
    var avatarThumbnailUrl=""
    var avatarThumbnailUrlId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChipPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        permissionManager = PermissionManager(this)
        // getStringExtra returns null for a missing key, and Kotlin's toString on a null gives the
        // text "null", not an empty string. A missing extra therefore counts as non-empty in the
        // checks below.
        groupId = intent.getStringExtra("groupId").toString()
        avatarThumbnailUrl = intent.getStringExtra("avatarThumbnailUrl").toString()
        avatarThumbnailUrlId = intent.getStringExtra("avatarThumbnailUrlId").toString()
        if (avatarThumbnailUrlId.isNotEmpty()) {
            // The cache signature combines the thumbnail id with a suffix, so a new avatar id
            // loads fresh even if the URL path stays the same. The image is decoded at 52 by 52
            // and kept in both memory and disk caches.
            Glide.with(this)
                .load(ApiConfig.DOWNLOAD_URL + avatarThumbnailUrl)
                .signature(ObjectKey(avatarThumbnailUrlId + "thumbnail"))
                .override(52, 52)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.imageView)
        }
        // Any value other than "PUBLIC", including a missing extra, selects the first (private)
        // chip below.
        groupType = intent.getStringExtra("groupPrivacy").toString()
        groupname = intent.getStringExtra("groupname").toString()
        targetType = intent.getStringExtra("targetType").toString()
        groupDescriptionText = intent.getStringExtra("groupDescriptionText").toString()
        link = intent.getStringExtra("inviteLink").toString()

        binding.contentBinding.infoText.text = "ویرایش"
        binding.searchEditText.hint = "نام کانال"
        if (targetType == "GROUP") {
            binding.contentBinding.infoText.text = "ویرایش گروه"
            creationType = "گروه"
            binding.searchEditText.hint = "نام گروه"
            groupOrChannel = "GROUP"
        } else {
            binding.contentBinding.infoText.text = "ویرایش کانال"
            creationType = "کانال"
            binding.searchEditText.hint = "نام کانال"
            groupOrChannel = "CHANNEL"
            binding.searchEditText.hint = "نام کانال"
        }

        binding.searchEditText.setText(groupname)
        binding.editText.setText(groupDescriptionText)

        // isSelected and isChecked are set together so that exactly one chip of the pair looks
        // active. The click handlers repeat the same four writes.
        if (groupType.equals("PUBLIC")) {
            binding.secondChip.isSelected = true
            binding.secondChip.isChecked = true
            binding.firstChip.isSelected = false
            binding.firstChip.isChecked = false
        } else {
            binding.firstChip.isSelected = true
            binding.firstChip.isChecked = true
            binding.secondChip.isSelected = false
            binding.secondChip.isChecked = false
        }

        binding.firstChip.setOnClickListener { view -> onPrivateChecked(view) }
        binding.secondChip.setOnClickListener { view -> onPublicChecked(view) }
        binding.contentBinding.actionButton.setOnClickListener { view -> onCloseClicked(view) }
        binding.actionButton.setOnClickListener { view -> onSubmitClicked(view) }
        binding.button.setOnClickListener { view -> onAvatarClicked(view) }
    }

    private fun onPrivateChecked(view: View) {

        binding.firstChip.isChecked = true
        binding.firstChip.isSelected = true
        binding.secondChip.isSelected = false
        binding.secondChip.isChecked = false
        groupType = "PRIVATE"
    }

    private fun onPublicChecked(view: View) {
        binding.secondChip.isChecked = true
        binding.secondChip.isSelected = true
        binding.firstChip.isSelected = false
        binding.firstChip.isChecked = false
        groupType = "PUBLIC"
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onSubmitClicked(view: View) {
        // Blocks a second submit while one is running. The failure paths turn it back on.
        binding.actionButton.isClickable = false

        // Posting to the decor view defers the popup until the current UI message has been
        // handled.
        window.decorView.post {
            this@EditGroupChannelInformation.showUploadNotice()
        }
        binding.progressIndicator.visibility = View.VISIBLE

        // A picked image is uploaded first; the edit request follows once the upload is done
        if (gallaryFilaPath.isNotEmpty()) {
            // The upload finishes asynchronously. Its outcome reaches handleMessage, which calls
            // sendGroupUpdate on success.
            uploadAvatar()
        } else {
            sendGroupUpdate()
        }


    }

    private fun showUploadNotice() {
        AppUtils.showPopupMessage(
            this,
            R.drawable.ic_popup_message,
            "اعلان",
            "در حال ارسال اطلاعات لطفا کمی صبر کنید"
        )
    }


    private fun onAvatarClicked(view: View) {


        requestMediaPermission()



    }

  fun sendGroupUpdate()
  {
      // Name and description are read at send time, so text typed while an upload was running is
      // included.
      val descriptions = binding.editText.getText()

      val name = binding.searchEditText.getText()

      // The thumbnail slot carries the thumbnail's id, the full-size slot the full image's id
      // (empty, which keeps the current one, unless a new image was uploaded).
      val attachment = Attachment(avatarThumbnailUrlId, "")

      // Arguments in order: group id, name, description, invite link, privacy, an empty string,
      // the thumbnail Attachment and the full-size Attachment.
      val editGroupModel = EditGroupPostModel(
          groupId,
          name.toString(),
          descriptions.toString(),
          link,
          groupType,
          "",
          attachment,
          Attachment(groupAvatarAddressId, "")
      )



      // Make API call when user submits
      val api = ApiClient.instance.create(
          MessengerApi::class.java
      )

      // Runs on the main dispatcher, so the code after the suspending call can touch views
      // directly.
      CoroutineScope(Dispatchers.Main).launch {
          try {
              // If no access token is stored, the header is sent as "Bearer 0".
              val response = api.editGroup(
                  "Bearer ${AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String}",
                  editGroupModel
              )

              if (response != null) {
                  // Only status 200 counts as success. Any other code just makes the submit button
                  // clickable again for a retry.
                  if (response.code() == 200) {
                      binding.progressIndicator.visibility = View.GONE

                      fetchGroupsByType("")

                  } else {

                      binding.actionButton.isClickable = true

                  }
              }

          } catch (e: IOException) {
              e.toString()
              binding.progressIndicator.visibility = View.GONE
              binding.actionButton.isClickable = true
              AppUtils.showPopupMessage(
                  this@EditGroupChannelInformation,
                  R.drawable.ic_popup_message,
                  "خطا",
                  "خطا در ویرایش  گروه لطفا مجددا تلاش کنید"
              )
          }
      }
  }

    /**
     * The observer is bound to this activity's lifecycle, so it stops receiving updates once the
     * activity is destroyed.
     */
    private fun observeMessages() {
        messageObserver = Observer { message -> handleMessage(message) }
        MessageSchemas.getUploadLiveData()
            .observe(this, messageObserver!!)
    }

    /**
     * Only the two upload outcome types are acted on; any other messageType is ignored.
     */
    private fun handleMessage(message: SingleUploadLiveDataModel) {
        val uploadType = message.messageType

        when (uploadType) {

            "GROUP_ATTACHMENTS_UPLOAD_DONE" -> {
                // The uploaded ids replace the current avatar's, so the following
                // sendGroupUpdate sends the new image and its thumbnail.
                avatarThumbnailUrlId=message.thumbnailAttachmentId
                groupAvatarAddressId=message.attachmentId

                // Runs only after both ids are assigned, so the edit request carries the new
                // avatar.
                sendGroupUpdate()

                // Replaces the LiveData's held value with a neutral "not" message. LiveData
                // replays its last value to new observers, so a later observer would otherwise see
                // DONE again and send the edit a second time.
                val messageToSend = SingleUploadLiveDataModel(
                    "",
                    "",
                    "IMAGE",
                    0,
                    "",
                    "not"
                )
                MessageSchemas.postUploadMessage(messageToSend)

            }

            "GROUP_ATTACHMENTS_UPLOAD_ERROR" ->{
                // Undoes everything onSubmitClicked set up: it clears sending, hides progress and
                // makes submit usable again.
                sending = false
                binding.progressIndicator.visibility = View.GONE

                binding.actionButton.isClickable = true

                binding.actionButton.isEnabled = true
                AppUtils.showPopupMessage(
                    this,
                    R.drawable.ic_popup_message,
                    "خطا",
                    "خطا در ویرایش  گروه لطفا مجددا تلاش کنید"
                )
                // Clears the held ERROR message for the same reason the DONE branch clears its
                // message.
                val messageToSend = SingleUploadLiveDataModel(
                    "",
                    "",
                    "IMAGE",
                    0,
                    "",
                    "not"
                )
                MessageSchemas.postUploadMessage(messageToSend)


            }
            }
        }








    /**
     * Kept in a field so that observeMessages has a reference to the observer it registers.
     */
    private var messageObserver: Observer<SingleUploadLiveDataModel>? = null



    private fun onWorkInfo(workInfo: WorkInfo?) {
    }


    /**
     * Requests page 0 with up to 100 conversations of the given type. sendGroupUpdate passes an
     * empty type. The list is stored through LocalSyncManager, and a 200 reply, any other code and
     * an IOException each end in openMainActivity.
     */
    fun fetchGroupsByType(type: String) {
        try {

            val api = ApiClient.instance.create(
                MessengerApi::class.java
            )
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = api.getConversations(
                        "Bearer ${AppPreferences.getPreferences().getString(TokenKeys.accessToken, "0") as String}",
                        0,
                        type,
                        100,
                        false
                    )


                    if (response != null) {
                        if (response.code() == 200) {
                            binding.progressIndicator.visibility = View.GONE


                            val locaSmanager = LocalSyncManager()
                            // The !! throws if the body or its conversations field is null. A null
                            // content list leaves resultList null, and both outcomes then open the
                            // main screen.
                            val resultList = response.body()?.conversations!!.content?.let {
                                locaSmanager.processContentList(it, true)
                            }

                            if (resultList==true)
                                openMainActivity()
                            else
                                openMainActivity()




                        } else {

                            openMainActivity()

                        }
                    }


                } catch (e: IOException) {
                    openMainActivity()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }

    }


    /**
     * Called with the picked file. Storing its path switches onSubmitClicked to the upload route,
     * and Glide previews the image in place of the current avatar. A null path makes !! throw.
     */
    fun onFileSelected(fileModel: FileModel) {
        gallaryFilaPath = fileModel.path!!
        Glide.with(this)
            .load(fileModel.path)
            .into(binding.imageView)
    }


    /**
     * NEW_TASK together with CLEAR_TASK discards the existing task, so MainActivity starts as the
     * new root with "conversation" set to "1". finishAffinity then finishes this activity and any
     * activities below it in the task.
     */
    fun openMainActivity() {
        val intent = Intent(
            this@EditGroupChannelInformation,
            MainActivity::class.java
        )
        intent.putExtra("conversation", "1")


        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
        )


        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        startActivity(intent)
        finishAffinity()
    }

    private lateinit var permissionManager: PermissionManager

    /**
     * Asks for image and video access. If it is granted, the gallery sheet opens with conType
     * "EDIT_GROUP". If it is refused, a dialog's confirm action requests the storage permission
     * that fits the platform level.
     */
    private fun requestMediaPermission() {
        permissionManager.requestMediaPermissions(
            arrayOf(
                PermissionManager.MediaType.IMAGES,
                PermissionManager.MediaType.VIDEO
            )
        ) { isGranted ->
            if (isGranted) {


                val bottomSheet = GalleryPickerSheet()
                val bundle = Bundle()
                bundle.putString("conType", "EDIT_GROUP")
                bottomSheet.arguments = bundle


                bottomSheet.show(supportFragmentManager, "onlyGalleryBottomSheet")


            } else {
                finalCustomDialog.show(
                    this,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به رسانه\u200cها ابتدا باید مجوز را تایید نمایید.",

                    R.drawable.ic_permission
                ) {
                    // Below Android 13 (TIRAMISU), media access comes from READ_EXTERNAL_STORAGE.
                    // From 13 on, it comes from the separate image and video read permissions.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        permissionManager
                            .requestPermissions(
                                listOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                            )
                    } else {
                        permissionManager
                            .requestPermissions(
                                listOf(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO
                                ),
                            )
                    }


                }
            }
        }
    }

/**
 * Registers the upload observer, then queues a one-time upload worker with the picked path and a
 * generated thumbnail. Completion is read in handleMessage from the MessageSchemas LiveData, not
 * from WorkInfo.
 */
private fun uploadAvatar()
{
    observeMessages()

    binding.searchEditText.text!!.trim().toString()

    val token = AppPreferences.getPreferences()
        .getString(TokenKeys.accessToken, "0") as String

    // Create a one-time work request
    val uploadWorkRequest: WorkRequest.Builder<*, *> =
        OneTimeWorkRequest.Builder(UploadHighLightAndSend::class.java)

    // Create input data for the upload worker
    val builder = Data.Builder()
    val gson = Gson()
    // MediaThumbnails is initialized with this context before createImageThumbnail is called on
    // the next line.
    MediaThumbnails.INSTANCE.initialize(this)
    // 200 is passed as the size argument for the thumbnail made from the picked image.
    builder.putString("thumbnailUrl", MediaThumbnails.INSTANCE.createImageThumbnail(gallaryFilaPath, 200))
    builder.putString("url", gallaryFilaPath)
    builder.putString("uploadType", "CREATE_GROUP")

    val inputData: Data = builder.build()
    // The worker reads its inputs from this Data under the keys "thumbnailUrl", "url" and
    // "uploadType".
    uploadWorkRequest.setInputData(inputData)

    val workManager = WorkManager.getInstance(applicationContext)

    // Enqueue the work request
    workManager.enqueue(uploadWorkRequest.build())

    // Observe the work status
    workManager
        .getWorkInfoByIdLiveData((uploadWorkRequest.build() as OneTimeWorkRequest).id)
        .observe(this) { workInfo -> onWorkInfo(workInfo) }

}

}
