/*
 * Runs the screen that creates a new channel or group from members chosen on an earlier screen,
 * along with a name, a description, a private or public type and an optional image. onCreate reads
 * the "type" and "selectedUsers" extras, sets the labels and defaults, and fills the member list.
 * On submit with no image, createGroup is called at once with empty attachments. With an image,
 * startUploadWork enqueues an upload worker, and handleUploadMessage calls createGroup when the
 * done message arrives on the MessageSchemas upload LiveData. After a 200 response the
 * conversation list is refreshed and MainActivity is shown; any other outcome calls
 * onCreateGroupFailed, which re-enables the submit button.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.chat.media.ForwardListAdapter
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.binding.FilterPanelBinding
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonParser
import app.dialogs.SimpleDialog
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
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import api.service.ApiClient
import api.service.MessengerApi
import permission.PermissionManager

class CreateNewGroupAndChannelDetails : BaseActivity() {
    private lateinit var binding: FilterPanelBinding
    private lateinit var permissionManager: PermissionManager
    /**
     * Kept so observeUploadMessages can remove the previous observer before adding a new one, so
     * repeated submits do not stack handlers that would each call createGroup.
     */
    private var messageObserver: Observer<SingleUploadLiveDataModel>? = null
    lateinit var adapterUser: ForwardListAdapter
    /**
     * These start with channel values; onCreate switches pageTitle and groupOrChannel to group
     * values when the "type" extra is "new_group". The chip handlers change groupType, which is
     * only read when the request is built.
     */
    var pageTitle: String = "کانال"
    var groupOrChannel = "CHANNEL"
    var groupType = "PRIVATE"
    /**
     * An empty string means no image was picked. onSubmitClick uses its length to choose between
     * the upload path and the direct create path.
     */
    var gallaryFilaPath: String = ""
    val finalCustomDialog = SimpleDialog()
    /**
     * Filled from the "selectedUsers" JSON in onCreate and shrunk by removeClick. The targetId of
     * each entry becomes the member list of the create request.
     */
    val finalSelectedUsers: MutableList<FullForwardListSchema> = mutableListOf()
    var removeInProgress: Boolean = false

    /**
     * Fetches page 0 of up to 100 conversations of the given type and hands them to
     * LocalSyncManager. If the list is non-empty, it posts a CONVERSATION_UPDATE with the first
     * conversation's id so observers of MessageSchemas refresh. The coroutine catches only
     * IOException, and the outer try covers only building the API and launching the coroutine.
     */
    fun searchConversations(type: String) {
        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val prefs = AppPreferences.preferences
                    // "0" is the default when no token is stored, and it is the value written on a
                    // 401. In that case the header becomes "Bearer 0".
                    val token = prefs.getString(TokenKeys.accessToken, "0") as String
                    val response = api.getConversations("Bearer $token", 0, type, 100, false)
                    if (response != null) {
                        val code = response.code()
                        if (code == 200) {
                            val checker = LocalSyncManager()
                            val conversations = response.body()?.conversations
                            val content = conversations!!.content

                            var processed: Boolean? = null
                            if (content != null) {
                                processed = checker.processContentList(content, true)
                            }
                            // The update needs a conversation id, so it is posted only when at
                            // least one conversation came back. It uses content[0] as the id.
                            if (content != null && content.size > 0) {
                                val fileData = FileData("", "", "", "", "")
                                val update = ChatPageLiveDataModel(
                                    "0",
                                    content[0].conversationId,
                                    "CONVERSATION_UPDATE",
                                    0,
                                    "0",
                                    "0",
                                    "not",
                                    fileData
                                )
                                MessageSchemas.post(update)
                            }

                            processed == true
                        } else if (code == 401) {
                            // A 401 overwrites every stored token, the session token and the user
                            // id with "0", the same value the reads use as a default.
                            AppPreferences.putString(TokenKeys.accessToken, "0")
                            AppPreferences.putString(TokenKeys.refreshToken, "0")
                            AppPreferences.putString(TokenKeys.idToken, "0")
                            AppPreferences.putString(TokenKeys.tokenType, "0")
                            AppPreferences.putString(TokenKeys.expiresIn, "0")
                            AppPreferences.putString(SessionTokenKeys.RESAN_TOKEN, "0")
                            AppPreferences.putString(UserInfoKeys.user_id, "0")
                        }
                    }
                } catch (e: IOException) {
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * Called with the file picked in the gallery sheet. The `!!` requires a non-null path. The
     * path is stored for the later upload and previewed in imageView.
     */
    fun showSelectedFile(fileModel: FileModel) {

        gallaryFilaPath = fileModel.path!!
        Glide.with(this).load(fileModel.path).into(binding.imageView)
    }

    /**
     * Asks for image and video access. When access is granted, it opens GalleryPickerSheet with
     * conType "CREATE_GROUP". When access is denied, it shows a dialog whose action asks again,
     * using READ_EXTERNAL_STORAGE below API 33 (TIRAMISU) and READ_MEDIA_IMAGES plus
     * READ_MEDIA_VIDEO from 33 on.
     */
    fun openMediaPicker() {
        permissionManager.requestMediaPermissions(
            arrayOf(
                PermissionManager.MediaType.IMAGES,
                PermissionManager.MediaType.VIDEO
            )
        ) { hasAccess ->
            if (hasAccess) {
                val fragment = GalleryPickerSheet()
                val bundle = android.os.Bundle()
                bundle.putString("conType", "CREATE_GROUP")
                fragment.arguments = bundle
                fragment.show(supportFragmentManager, "onlyGalleryBottomSheet")
            } else {
                finalCustomDialog.show(
                    this,
                    true,
                    false,
                    "اعطای مجوز دسترسی",
                    "جهت دسترسی به رسانه\u200cها ابتدا باید مجوز را تایید نمایید.",
                    DrawableIds.permissionIcon,
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            permissionManager.requestPermissions(
                                listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                            )
                        } else {
                            permissionManager.requestPermissions(
                                listOf(
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VIDEO
                                )
                            )
                        }
                    })
            }
        }
    }

    /**
     * Matches members by userOrConversationId and removes the match from both the backing list and
     * the adapter. When no member is left, the activity finishes. For example, removing the only
     * remaining member closes the screen without creating anything.
     */
    fun removeClick(data: FullForwardListSchema) {
        val match = finalSelectedUsers.find { it.userOrConversationId == data.userOrConversationId }
        if (match != null) {
            val index = finalSelectedUsers.indexOfFirst { it.userOrConversationId == data.userOrConversationId }
            if (index != -1 && index < finalSelectedUsers.size) {
                finalSelectedUsers.remove(match)
                adapterUser.removeItem(data)
            }
        }
        if (finalSelectedUsers.size == 0) {
            finish()
        }
    }

    /**
     * Passed to ForwardListAdapter as its item-click callback; tapping a member does nothing here.
     */
    fun sampleClick(data: FullForwardListSchema) {}

    /**
     * Sends the request with the stored bearer token. A 200 response launches the conversation
     * refresh and, 200 ms later, hides the progress bar and opens MainActivity. A null response,
     * any other code, or an IOException calls onCreateGroupFailed.
     */
    private fun createGroup(input: CreateNewGroupPostModel, type: String) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val prefs = AppPreferences.preferences
                val token = prefs.getString(TokenKeys.accessToken, "0") as String
                val response = api.createGroup("Bearer $token", input)
                if (response != null) {
                    if (response.code() == 200) {
                        // The refresh below runs in its own coroutine, so the activity can finish
                        // before that refresh completes.
                        Handler().postDelayed({
                            hideLoadingAndFinish()
                        }, 200)
                        searchConversations("")
                    } else {
                        onCreateGroupFailed()
                    }
                } else {
                    onCreateGroupFailed()
                }
            } catch (e: IOException) {
                onCreateGroupFailed()
            }
        }
    }

    /**
     * Reverses what onSubmitClick did before sending: hides the progress bar, makes the submit
     * button usable again and shows an error popup, so the user can retry.
     */
    private fun onCreateGroupFailed() {
        binding.progressIndicator.visibility = View.GONE
        binding.actionButton.setClickable(true)
        binding.actionButton.setEnabled(true)
        AppUtils.showPopupMessage(
            this,
            DrawableIds.alertIcon,
            "خطا",
            "خطا در ایجاد گروه لطفا مجددا تلاش کنید"
        )
    }

    private fun hideLoadingAndFinish() {
        binding.progressIndicator.visibility = View.GONE
        navigateToMainActivity()
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity in the task and drops the
     * activities above it. The "conversation" extra of "1" is then delivered to that instance.
     */
    private fun navigateToMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("conversation", "1")
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }


    var sending = false
    /**
     * Starts the image upload. The outcome does not come from WorkInfo; it arrives as a message on
     * the MessageSchemas upload LiveData and is handled by handleUploadMessage.
     */
    fun startUploadWork() {
        // The observer is registered before the work is enqueued so that the upload's done or
        // error message is not missed. Each call replaces the previous observer.
        observeUploadMessages()
        val caption = binding.searchEditText.text!!.trim().toString()
        val prefs = AppPreferences.preferences
        prefs.getString(TokenKeys.accessToken, "0") as String
        val uploadWorkRequest: OneTimeWorkRequest =
            OneTimeWorkRequestBuilder<UploadHighLightAndSend>().apply {
                val builder = Data.Builder()
                val gson = Gson()
                // The thumbnail helper is initialized with this activity before use. The thumbnail
                // is made from the picked path with the size argument 400 while the request is
                // built, on the calling thread.
                MediaThumbnails.INSTANCE.initialize(this@CreateNewGroupAndChannelDetails)
                val thumbnail = MediaThumbnails.INSTANCE.createImageThumbnail(gallaryFilaPath, 400)
                // The worker receives the thumbnail, the original path and the upload type
                // "CREATE_GROUP" as its input keys.
                builder.putString("thumbnailUrl", thumbnail)
                builder.putString("url", gallaryFilaPath)
                builder.putString("uploadType", "CREATE_GROUP")
                setInputData(builder.build())
            }.build()
        val workManager = WorkManager.getInstance(applicationContext)
        workManager.enqueue(uploadWorkRequest)
        workManager.getWorkInfoByIdLiveData(uploadWorkRequest.id).observe(this) { workInfo ->
            emptyWorkCallback(workInfo)
        }
    }

    /**
     * The observer is bound to this activity's lifecycle, so LiveData also drops it when the
     * activity is destroyed.
     */
    private fun observeUploadMessages() {
        messageObserver?.let { MessageSchemas.getUploadLiveData().removeObserver(it) }
        messageObserver = Observer { message ->
            handleUploadMessage(message)
        }
        MessageSchemas.getUploadLiveData().observe(this, messageObserver!!)
    }

    /**
     * Reacts only to the two group-upload message types and ignores any other type. Either branch
     * ends by saving a neutral "not" message. A later observer that receives the stored value from
     * the LiveData then gets that neutral message rather than the stale done or error message, so
     * it does not act on it again.
     */
    private fun handleUploadMessage(message: SingleUploadLiveDataModel) {
        when (message.messageType) {
            "GROUP_ATTACHMENTS_UPLOAD_DONE" -> {
                val caption = binding.searchEditText.text
                val s = binding.editText.text


                // A fresh invite link is generated for each create request, on this path and on
                // the direct path in onSubmitClick alike.
                val str = InviteLinkGenerator.INSTANCE.generateInviteLink()

                val list = mutableListOf<String>()
                for (value: FullForwardListSchema in finalSelectedUsers) {
                    list.add(value.targetId)
                }
                val targetIds = ArrayList(list)
                val att = Attachment(message.attachmentId, "")

                // The thumbnail attachment is passed before the full image attachment, in the same
                // argument positions the direct path fills with two empty attachments.
                val att2 = Attachment(message.thumbnailAttachmentId, "")
                createGroup(
                    CreateNewGroupPostModel(
                        caption.toString(),
                        s.toString(),
                        str,
                        att2,
                        att,
                        groupOrChannel,
                        groupType,
                        "",
                        targetIds
                    ), pageTitle
                )
                // Resets the upload LiveData after the request has been started.
                val d = SingleUploadLiveDataModel(
                    "",
                    "",
                    "IMAGE",
                    0,
                    "",
                    "not"
                )
                MessageSchemas.saveUploadMessage(d)
            }

            "GROUP_ATTACHMENTS_UPLOAD_ERROR" -> {
                // Re-enables the submit button and shows the error popup, so a failed upload can
                // be retried with another submit.
                sending = false
                onCreateGroupFailed()

                val d = SingleUploadLiveDataModel(
                    "",
                    "",
                    "IMAGE",
                    0,
                    "",
                    "not"
                )
                MessageSchemas.saveUploadMessage(d)
            }
        }
    }

    private fun emptyWorkCallback(workInfo: WorkInfo) {
    }

    /**
     * Skipped once the activity is finishing or destroyed, because onSubmitClick posts this call
     * to run later, when the screen may already be gone.
     */
    private fun showUploadingNotice() {
        if (!isFinishing && !isDestroyed) {
            AppUtils.showPopupMessage(
                this,
                DrawableIds.alertIcon,
                "اعلان",
                "در حال ارسال اطلاعات، لطفا صبر کنید"
            )
        }
    }

    /**
     * Labels default to channel wording and are replaced with group wording for "new_group". The
     * "selectedUsers" extra is parsed as a JSON array, with each element becoming a
     * FullForwardListSchema in finalSelectedUsers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FilterPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        permissionManager = PermissionManager(this)
        val type = intent.getStringExtra("type")
        binding.searchEditText.hint = "نام کانال"
        binding.editText.hint = "درباره کانال"
        binding.titleText.text = "اعضای کانال"
        binding.actionButton.text = "ایجاد کانال"
        binding.subtitleText.text = "نوع کانال"
        if (type == "new_group") {
            pageTitle = "گروه"
            groupOrChannel = "GROUP"
            binding.searchEditText.hint = "نام گروه"
            binding.editText.hint = "درباره گروه"
            binding.titleText.text = "اعضای گروه"
            binding.actionButton.text = "ایجاد گروه"
            binding.subtitleText.text = "نوع گروه"
        }

        binding.firstChip.setOnClickListener { onPrivateSelected(it) }
        binding.button.setOnClickListener { onAttachClick(it) }
        binding.secondChip.setOnClickListener { onPublicSelected(it) }

        // Combines the page title with "new", giving for example "گروه جدید" for a group.
        binding.contentBinding.infoText.text = "$pageTitle جدید"
        val selectedUsersString = intent.getStringExtra("selectedUsers")
        val jsonArray = JsonParser.parseString(selectedUsersString).asJsonArray
        for (element in jsonArray) {
            val schema = Gson().fromJson(element, FullForwardListSchema::class.java)
            finalSelectedUsers.add(schema)
        }

        val factory = TimeDateFactory()
        val timeFormatter = factory.create()

        val userDivider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val dividerDrawable = ContextCompat.getDrawable(this, DrawableIds.dividerLine)
        if (dividerDrawable != null) {
            userDivider.setDrawable(dividerDrawable)
        }
        // The adapter calls back into sampleClick on item taps and into removeClick when a member
        // is removed.
        adapterUser = ForwardListAdapter(
            timeFormatter,
            ::sampleClick,
            ::removeClick)

        binding.recyclerView.setHasFixedSize(false)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.isNestedScrollingEnabled = false
        binding.recyclerView.adapter = adapterUser
        binding.recyclerView.addItemDecoration(userDivider)

        binding.contentBinding.actionButton.setOnClickListener { onBackClick(it) }
        // toList hands the adapter a separate snapshot, so later changes to finalSelectedUsers do
        // not alter the adapter's list; removals reach the adapter through removeItem instead.
        adapterUser.submitList(finalSelectedUsers.toList())

        binding.actionButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The two chips act as an exclusive pair: checking one clears the other and sets groupType for
     * the next request.
     */
    private fun onPrivateSelected(view: View) {
        binding.firstChip.isChecked = true
        binding.firstChip.isSelected = true
        binding.secondChip.isSelected = false
        binding.secondChip.isChecked = false
        groupType = "PRIVATE"
    }

    private fun onPublicSelected(view: View) {
        binding.secondChip.isChecked = true
        binding.secondChip.isSelected = true
        binding.firstChip.isSelected = false
        binding.firstChip.isChecked = false
        groupType = "PUBLIC"
    }

    private fun onAttachClick(view: View) {

        openMediaPicker()
    }

    /**
     * The enabled check, together with disabling the button at once, ignores further taps while a
     * request is in progress. An empty name re-enables the button and shows a toast, while an
     * empty description is allowed. Otherwise the progress bar is shown and the create request is
     * sent, either after the image upload or at once with empty attachments.
     */
    private fun onSubmitClick(view: View) {
        if (binding.actionButton.isEnabled) {
            binding.actionButton.setClickable(false)
            binding.actionButton.setEnabled(false)
            val caption = binding.searchEditText.text
            val s = binding.editText.text


            if (caption.isNullOrEmpty()) {
                binding.actionButton.setClickable(true)
                binding.actionButton.setEnabled(true)
                Toast.makeText(this, "نام نمی\u200cتواند خالی باشد", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // Posting to the decor view shows the notice after the current UI work.
                window.decorView.post {
                    showUploadingNotice()
                }
                binding.progressIndicator.visibility = View.VISIBLE

                // With a picked image the group is created after its upload finishes
                if (gallaryFilaPath.length != 0) {
                    startUploadWork()
                } else {

                    // Builds the same request as the upload-done branch in handleUploadMessage,
                    // but with an empty Attachment in both attachment slots.
                    val str = InviteLinkGenerator.INSTANCE.generateInviteLink()

                    val list = mutableListOf<String>()
                    for (value: FullForwardListSchema in finalSelectedUsers) {
                        list.add(value.targetId)
                    }
                    val targetIds = ArrayList(list)

                    val attachment = Attachment("", "")
                    createGroup(
                        CreateNewGroupPostModel(
                            caption.toString(),
                            s.toString(),
                            str,
                            attachment,
                            attachment,
                            groupOrChannel,
                            groupType,
                            "",
                            targetIds
                        ),
                        pageTitle
                    )
                }
            }
        }
    }


}
