/*
 * Lets the user turn a list of stories, passed in through the launching intent, into a named
 * highlight, with either the first story's thumbnail or a picked gallery image as its cover.
 * onCreate loads the stories into a three-column grid where items can be removed, and one button
 * opens a permission-gated gallery sheet. Submitting checks the title and then either posts the
 * highlight directly through PostSession or hands the picked cover to an UploadHighLightAndSend
 * worker. Both paths listen to MessageSchemas send results, which either move the app to
 * MainActivity or allow another attempt. The sending flag blocks repeated submissions while a send
 * is in progress.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.binding.FormBinding
import app.chat.media.StoriesGridAdapter
import app.chat3.TokenKeys
import app.dialogs.SimpleDialog
import api.service.PostSession
import com.bumptech.glide.Glide
import com.google.gson.Gson
import permission.PermissionManager
import ir.velvania.mresalat.bottomsheet.GalleryPickerSheet
import ir.velvania.mresalat.services.UploadHighLightAndSend
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel
import ir.velvania.mresalat.ui.api.postgetmodel.HighLightSendPostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.JsonSerializer
import ir.velvania.mresalat.ui.utils.MediaThumbnails
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.util.ArrayList

class GramNewHighlightFinalize : BaseActivity() {

    private lateinit var permissionManager: PermissionManager
    /**
     * Guards onSubmitClicked against overlapping sends; it is reset when the title is blank or
     * when a HIGHLIGHT_SENT_ERROR event arrives.
     */
    var sending = false

    private var sendObserver: Observer<ChatPageLiveDataModel>? = null

    var oldListSize = 0
    private lateinit var binding: FormBinding

    private lateinit var adapter: StoriesGridAdapter

    private val storyBuffer = ArrayList<Any>()
    /**
     * The stories that will form the highlight; element 0 supplies the default cover, and
     * deletefromList replaces this list with a shorter one.
     */
    var storiessData: List<GramUserStoryListResponseModel> = ArrayList()
    val finalCustomDialog = SimpleDialog()


    private fun setupStoriesGrid(stories: List<GramUserStoryListResponseModel>) {
        // محاسبه عرض آیتم برای 3 ستون
        val screenWidth = resources.displayMetrics.widthPixels
        // Integer division over three columns after subtracting 14 px, e.g. a 1080 px screen gives
        // (1080 - 14) / 3 = 355.
        val itemWidth = (screenWidth - 14) / 3

        // ایجاد آداپتر
        adapter = StoriesGridAdapter(stories, itemWidth,
                {
                    openFile(it)
                },
                {
                    deletefromList(it)
                })

        // تنظیم GridLayoutManager
        binding.optionList.apply {
            layoutManager = GridLayoutManager(this@GramNewHighlightFinalize, 3)
            setHasFixedSize(true)
            // اضافه کردن قابلیت اسکرول طبیعی
            isNestedScrollingEnabled = true
            // Keeps up to 20 off-screen item views bound so scrolling back does not rebind them.
            setItemViewCacheSize(20)
            this.adapter = this@GramNewHighlightFinalize.adapter
        }

    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onPickMediaClicked(view: View) {
        pickMedia()
    }

    private fun onSubmitClicked(view: View) {
        if (!sending) {
            sending = true
            // With no stories there is nothing to group, so only a toast is shown.
            if (storiessData.isEmpty()) {
                ToastHelper.show(
                    this,
                    "هیچ استوری ای برای ایجاد قاب وجود ندارد",
                    null,
                    null
                )
            } else {
                // The !! throws if the field has no text object; trimming means a title of only
                // spaces counts as empty.
                val title = binding.inputField.text!!.trim().toString()
                if (title.isNotEmpty()) {
                    // highlightFilaPath is set only by showSelectedFile, so a non-empty path means
                    // a gallery image was chosen and must be uploaded by the worker; otherwise the
                    // first story's attachment ids are reused as the cover.
                    if (highlightFilaPath.isNotEmpty()) {
                        //update cover
                        startUploadWork()

                    } else {
                        // use normal cover
                        submitHighlight()
                    }

                } else {
                    ToastHelper.show(
                        this,
                        "لطفا نام قاب را وارد کنید",
                        null,
                        null
                    )
                    sending = false
                }
            }
        }
    }

    private fun observeSendResults() {
        sendObserver = Observer { message ->
            handleSendEvent(message)
        }
        // The activity is the lifecycle owner, so events are delivered only while it is active and
        // the observer is dropped when it is destroyed.
        MessageSchemas.getSendResults().observe(this, sendObserver!!)
    }

    private fun handleSendEvent(message: ChatPageLiveDataModel) {
        if (message.type == "HIGHLIGHT_SENT") {
            // finish the activity
            val intent = Intent(this, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears the current task, leaving MainActivity as
            // its only activity, so Back cannot return to this screen.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("sendPostOrStory", true)
            startActivity(intent)

        } else if (message.type == "HIGHLIGHT_SENT_ERROR") {
            sending = false
        }
    }

    private fun onWorkStateChanged(workInfo: WorkInfo) {

    }

    fun deletefromList(data: GramUserStoryListResponseModel) {
        // Removes by storyId rather than by reference, e.g. ids [5, 7, 9] with 7 deleted leaves
        // [5, 9]; removing the last story closes the screen.
        storiessData = storiessData.filter { storiesData -> storiesData.storyId != data.storyId }.toMutableList()
        if (storiessData.isEmpty()) {
            finish()
        } else {
            adapter.setItems(storiessData)
        }
    }

    var highlightFilaPath: String = ""
    fun showSelectedFile(fileModel: FileModel) {
        // The !! throws on a FileModel with no path; the stored path later decides which send
        // route onSubmitClicked takes.
        highlightFilaPath = fileModel.path!!
        Glide.with(this)
            .load(fileModel.path)
            .into(binding.avatarImage)
    }

    fun openFile(data: GramUserStoryListResponseModel) {
    }

    fun pickMedia() {
        permissionManager
            .requestPermissions(
                arrayOf(
                    PermissionManager.MediaType.IMAGES,
                    PermissionManager.MediaType.VIDEO
                )
            ) { results ->
                if (results) {
                    val bottomSheet = GalleryPickerSheet()
                    val bundle = Bundle()
                    // Passes "FinilizeHighlight" under conType in the sheet's arguments.
                    bundle.putString("conType", "FinilizeHighlight")
                    bottomSheet.arguments = bundle
                    bottomSheet.show(supportFragmentManager, "onlyGalleryBottomSheet")
                } else {
                    finalCustomDialog.show(
                        this,
                        true,
                        false,
                        "اعطای مجوز دسترسی",
                        "جهت دسترسی به رسانه\u200cها ابتدا باید مجوز را تایید نمایید.",
                        R.drawable.permission_icon,
                        { result ->
                            if (Build.VERSION.SDK_INT < 33) {
                                permissionManager
                                    .requestPermissionList(
                                        listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    )
                            } else {
                                permissionManager
                                    .requestPermissionList(
                                        listOf(
                                            Manifest.permission.READ_MEDIA_IMAGES,
                                            Manifest.permission.READ_MEDIA_VIDEO
                                        )
                                    )
                            }


                        })

                    // به کاربر اطلاع بدهید که مجوز ضروری است
                }
            }
    }

    fun submitHighlight() {
        // Registers for results before sending so the outcome event is not missed.
        observeSendResults()
        val title = binding.inputField.text!!.trim().toString()
        // Ids are sent as strings in the grid's order, e.g. [5, 9] becomes ["5", "9"].
        val storyId = storiessData.map { (it.storyId).toString() }
        // Both cover attachments come from the first story and carry only ids, with an empty url;
        // the !! operators throw if that story lacks either attachment.
        val thumbnail = Attachment(
            id = (storiessData[0].attachmentThumbnail!!.id).toString(), url = ""
        )
        val attachement = Attachment(
            id = (storiessData[0].attachment!!.id).toString(), url = ""
        )
        val token =
            AppPreferences.get(TokenKeys.accessToken, "0")
        val highlightdata = HighLightSendPostModel(
            session = title,
            coverAddress = attachement,
            coverThumbnail = thumbnail,
            storyIds = storyId
        )
        val sender = PostSession
        // The Bearer header has to be set through init before sendHighlight is called.
        sender.init(this, "Bearer ${token}")
        sender.sendHighlight(highlightdata)

    }


    fun startUploadWork() {
        ToastHelper.show(
            this,
            "در حال ارسال اطلاعات لطفا کمی صبر کنید",
            null,
            null
        )
        val title = binding.inputField.text!!.trim().toString()
        val token = AppPreferences.get(TokenKeys.accessToken, "0")
        val storyId = storiessData.map { (it.storyId).toString() }
        val workRequest = OneTimeWorkRequestBuilder<UploadHighLightAndSend>()
        val dataBuilder = Data.Builder()
        val serializer = JsonSerializer()
        val gson = Gson()
        MediaThumbnails.INSTANCE.initialize(this)
        // The thumbnail is built from the picked file before the work is enqueued, with 300 passed
        // as the size argument, after MediaThumbnails is initialised with this context.
        dataBuilder.putString(
            "thumbnailUrl",
            MediaThumbnails.INSTANCE.createImageThumbnail(highlightFilaPath, 300)
        )
        dataBuilder.putString("url", highlightFilaPath)
        dataBuilder
            .putString("title", title)
            .putString("storiesId", gson.toJson(storyId))
        // The worker receives the full header value because it has no access to this activity.
        dataBuilder.putString("bearerToken", "Bearer ${token}")

        val inputData = dataBuilder.build()
        workRequest.setInputData(inputData)
        val workManager = WorkManager.getInstance(applicationContext)
        workManager.enqueue(workRequest.build())
        workManager.getWorkInfoByIdLiveData(workRequest.build().id)
            .observe(this) { workInfo ->
                workInfo?.let {
                    onWorkStateChanged(it)
                }
            }

        // A HIGHLIGHT_SENT event then opens MainActivity, and a HIGHLIGHT_SENT_ERROR event makes
        // submission possible again.
        observeSendResults()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        permissionManager = PermissionManager(this)
        binding.inputField.hint = "نام قاب"
        binding.itemLayout.actionButton.setOnClickListener { onBackClicked(it) }
        binding.itemLayout.infoText.text = "قاب جدید"
        val stais =
            intent.getParcelableArrayListExtra<GramUserStoryListResponseModel>("story_list_key")

        if (stais != null) {
            storiessData = stais
            // Indexing 0 throws on an empty list, and the !! throws if the first story has no
            // thumbnail.
            val staiess = storiessData[0].attachmentThumbnail!!
            Glide.with(this)
                .asDrawable()
                .load(staiess.url)
                .thumbnail(0.9f)
                .override(180, 180)
                .skipMemoryCache(true)
                .into(binding.avatarImage)
            setupStoriesGrid(stais)
        }
        // submitButton opens the media picker, while cancelButton is the one that runs
        // onSubmitClicked.
        binding.submitButton.setOnClickListener { onPickMediaClicked(it) }
        binding.cancelButton.setOnClickListener { onSubmitClicked(it) }
    }

}
