package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2
import app.chat.media.PostMediaAdapter
import app.chat3.ChatVisibility
import app.chat3.MessageType
import app.chat3.TokenKeys
import app.posting.PostViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import ir.velvania.mresalat.bottomsheet.ImagePreviewBottomSheet
import ir.velvania.mresalat.bottomsheet.VideoPlayerSheet
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.GramUpdatePostModel
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl
import ir.velvania.mresalat.ui.api.postgetmodel.PostDetail
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.FileUploadBatch
import ir.velvania.mresalat.ui.utils.ToastHelper

/**
 * Final step of posting: in "SEND" mode it uploads the files passed in as JSON, otherwise it edits
 * the post passed in as the "postDetail" parcelable.
 */
class GramSendPostStoryHighlightFinalStep : BaseActivity() {
    lateinit var postText: EditText
    var filePathsData: MutableList<FileModel> = ArrayList()
    lateinit var privatePost: Chip
    lateinit var publicPost: Chip
    lateinit var securePost: Chip
    lateinit var postDetailForUpdate: PostDetail
    /**
     * Read from the extras in SEND mode but not used anywhere else in this class.
     */
    var currentSendState: String = ""
    /**
     * Holds the string form of a ChatVisibility value; the chip listeners and the edit-mode
     * preload keep it in step with the checked chip.
     */
    var privacyType = ChatVisibility.PUBLIC.toString()
    /**
     * Anything other than "EDIT" is sent as a new post by the send button, yet onCreate takes the
     * edit branch for anything other than "SEND".
     */
    var actionType = "SEND"


    /**
     * Needs postDetailForUpdate to be initialized, which only happens in the non-"SEND" branch of
     * onCreate.
     */
    fun submitEditedPost() {
        val editableText = postText.text

        // With no stored token the header becomes "Bearer 0".
        val authToken = "Bearer " + AppPreferences.get(
            TokenKeys.accessToken,"0"
        )

        // Gets one entry per existing attachment, so its size always matches
        // postDetailForUpdate.attachment.
        val sendPostHashtagsNeedToSend = mutableListOf<String>()
        val pvm = PostViewModel(authToken, this)

        for ((hashtagIndex, currentHashtag) in postDetailForUpdate.attachment.withIndex()) {

            sendPostHashtagsNeedToSend.add("tstHashtag")

        }

        // The !! on extra throws if the post being edited has no extra.
        pvm.updateGramPost(
            GramUpdatePostModel(
                editableText.toString(),
                sendPostHashtagsNeedToSend,
                postDetailForUpdate.extra!!,
                privacyType
            ),
            "RESA",
            postDetailForUpdate.postId
        )


        // The activity moves on at once; updateGramPost is not awaited here.
        val intent = Intent(
            this@GramSendPostStoryHighlightFinalStep,
            MainActivity::class.java
        )
        // Clearing the task drops this screen and the earlier steps, so back does not return to
        // the form.
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("sendPostOrStory", true)
        startActivity(intent)
    }


    /**
     * Files are queued with FileUploadBatch and the user goes back to MainActivity without waiting
     * for the uploads.
     */
    fun submitNewPost() {

        // The millisecond time serves as the post id and as the base for per-file ids.
        val currentPostId = System.currentTimeMillis()
        val attachments = ArrayList<Attachment>()
        val postDataFilesInfo: MutableList<FileData> = mutableListOf()
        val filePathsInsideArray = arrayListOf<String>()

        for ((index, postFile) in filePathsData.withIndex()) {
            // Ids are base+1, base+2, and so on, so they never equal the post id itself. With base
            // 1000 and three files the ids are 1001, 1002 and 1003.
            val powerfulRandomNumber = currentPostId + (index + 1)

            postDataFilesInfo.add(
                FileData(
                    postFile.size.toString(),
                    postFile.type.toString(),
                    postFile.name.toString(),
                    postFile.format.toString(),
                    postFile.mimetype.toString(),
                    null,
                    null,
                    "",
                    postFile.path.toString(),
                    powerfulRandomNumber.toString(),
                    null
                )
            )

            // Both Attachment fields hold the same id as the matching FileData entry, which links
            // the two lists by position and by value.
            attachments.add(
                Attachment(
                    powerfulRandomNumber.toString(),
                    powerfulRandomNumber.toString()
                )
            )
            // The path list stays in the same order as attachments and postDataFilesInfo.
            filePathsInsideArray.add(postFile.path.toString())
        }

        val editableText = postText.text




        val data = FileUploadBatch(
            this,
            currentPostId.toString(),
            filePathsInsideArray,
            "RESA",
            editableText.toString(),attachments,postDataFilesInfo,null,privacyType

        )
        data.enqueueUploads()

    val intent = Intent(
        this@GramSendPostStoryHighlightFinalStep,
        MainActivity::class.java
    )
        intent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("sendPostOrStory", true)
        startActivity(intent)
        ToastHelper.show(this, "در حال ارسال اطلاعات ، این پروسه ممکن است کمی زمان ببرد", null, null);

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_send_post_story_highlight_final_step)

        postText = findViewById(R.id.emptyEditText)

        publicPost = findViewById(R.id.publicPost)
        privatePost = findViewById(R.id.privatePost)
        securePost = findViewById(R.id.securePost)

        // The three chips act as a single choice: each listener sets its own chip and clears the
        // other two.
        publicPost.setOnClickListener {
                publicPost.isChecked = true
                publicPost.isSelected = true
                privatePost.isSelected = false
                privatePost.isChecked = false
                securePost.isSelected = false
                securePost.isChecked = false
                privacyType = ChatVisibility.PUBLIC.toString()
        }
        privatePost.setOnClickListener {
                publicPost.isChecked = false
                publicPost.isSelected = false
                privatePost.isSelected = true
                privatePost.isChecked = true
                securePost.isSelected = false
                securePost.isChecked = false
                privacyType = ChatVisibility.PRIVATE.toString()
        }
        securePost.setOnClickListener {
                publicPost.isChecked = false
                publicPost.isSelected = false
                privatePost.isSelected = false
                privatePost.isChecked = false
                securePost.isSelected = true
                securePost.isChecked = true
                privacyType = ChatVisibility.SECRET.toString()
        }

        val receivedBundle = intent.extras
        if(receivedBundle != null) {
            // A missing "type" extra turns into the string "null", which takes the edit branch.
            actionType = receivedBundle.getString("type").toString()
            if(actionType == "SEND") {
                val fileDataString = receivedBundle.getString("fileDataString").toString()
                currentSendState = receivedBundle.getString("currentSendState").toString()
                val listType = object : TypeToken<List<FileModel>>() {}.type
                // filePathsData is only filled in SEND mode; in edit mode it stays the empty list.
                filePathsData = Gson().fromJson(fileDataString, listType)
            }else{
                // The !! throws if the edit intent has no "postDetail".
                postDetailForUpdate = intent.getParcelableExtra("postDetail")!!
                postText.setText(postDetailForUpdate.text)
                // If the stored privacy matches none of the three values, the default PUBLIC stays
                // set and no chip is checked.
                if(postDetailForUpdate.postPrivacy == ChatVisibility.PUBLIC.toString() ){
                    publicPost.isChecked = true
                    publicPost.isSelected = true
                    privatePost.isSelected = false
                    privatePost.isChecked = false
                    securePost.isSelected = false
                    securePost.isChecked = false
                    privacyType = ChatVisibility.PUBLIC.toString()
                }else if(postDetailForUpdate.postPrivacy == ChatVisibility.PRIVATE.toString() ){
                    publicPost.isChecked = false
                    publicPost.isSelected = false
                    privatePost.isSelected = true
                    privatePost.isChecked = true
                    securePost.isSelected = false
                    securePost.isChecked = false
                    privacyType = ChatVisibility.PRIVATE.toString()
                }else if(postDetailForUpdate.postPrivacy == ChatVisibility.SECRET.toString() ){
                    publicPost.isChecked = false
                    publicPost.isSelected = false
                    privatePost.isSelected = false
                    privatePost.isChecked = false
                    securePost.isSelected = true
                    securePost.isChecked = true
                    privacyType = ChatVisibility.SECRET.toString()
                }

            }
        }

        val postImagesViewPager = findViewById<LinearLayoutCompat>(R.id.postImagesViewPager)
        val postImagesViewPagerAdapter = postImagesViewPager.findViewById<ViewPager2>(R.id.viewPager)
        val wormDotsIndicator = findViewById<WormDotsIndicator>(R.id.worm_dots_indicator)
        var attachmentThumbnails:List<IdUrl> = mutableListOf()

        // With nothing to edit there are no server thumbnails, so a single blank IdUrl is passed
        // to the adapter.
        if(!this::postDetailForUpdate.isInitialized) {
            attachmentThumbnails = mutableListOf(IdUrl("",""))
        }else{
            attachmentThumbnails = postDetailForUpdate.attachmentThumbnail.toMutableList()
        }

        val adapter = PostMediaAdapter(filePathsData,attachmentThumbnails,actionType) { item ->

            if(item.type.toString() == MessageType.VIDEO.toString())
            {
                val videoChatBottomSheet =  VideoPlayerSheet()
                val bundle = Bundle()
                bundle.putString("url", item.path)
                bundle.putString("type", "VIEW")
                bundle.putString("localUrl", item.path)
                bundle.putString("conType", "GRAM")
                videoChatBottomSheet.arguments = bundle
                videoChatBottomSheet.show(supportFragmentManager, "MainvideoChatdialogSheet2")
            }else{

            val data = Bundle()
            data.putString("url", item.path)
            data.putString("type", "VIEW")
            data.putString("localUrl", item.path)
            data.putString("conType", "GRAM")

            val chatBottomSheet = ImagePreviewBottomSheet()
            chatBottomSheet.arguments = data
            chatBottomSheet.show(
                supportFragmentManager,
                "MainChatdialogSheet4"
            )
        }

        }
        postImagesViewPagerAdapter.adapter = adapter
        // The dots are only attached and shown when there is more than one page.
        if (adapter.itemCount > 1) {
            wormDotsIndicator.attachTo(postImagesViewPagerAdapter)
            wormDotsIndicator.visibility = View.VISIBLE
        } else {
            wormDotsIndicator.visibility = View.GONE
        }


        val topBack = findViewById<LinearLayoutCompat>(R.id.topBackParent)
        val topTextView = topBack.findViewById<TextView>(R.id.topTextView)
        val IcBackBtn = topBack.findViewById<Button>(R.id.IcBackBtn)
        val sendPostBtn = findViewById<MaterialButton>(R.id.sendPostBtn)

        if(actionType == "SEND") {
            topTextView.text = "ارسال پست"
        }else{
            // In edit mode the pager is hidden when the post has no thumbnails.
            if(postDetailForUpdate.attachmentThumbnail.size == 0){
                postImagesViewPager.visibility = View.GONE
            }
            sendPostBtn.text = "ویرایش"
            topTextView.text = "ویرایش پست"
        }

        IcBackBtn.setOnClickListener { finish() }


        sendPostBtn.setOnClickListener {

            if(actionType == "EDIT")
            {
                submitEditedPost()
            }else{
                submitNewPost()
            }

        }

    }
    }
