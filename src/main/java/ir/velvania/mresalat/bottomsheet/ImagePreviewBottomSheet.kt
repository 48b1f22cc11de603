/*
 * Shows a full-screen image preview dialog. When it is opened with type "SEND", it also shows a
 * caption footer that hands the image to the hosting chat screen. onCreateView reads every input
 * from the fragment arguments, picks one of three Glide load paths for the image, and for "SEND"
 * inflates the footer stub and wires the send and edit buttons. Both buttons route by conType to a
 * method on the host activity, so the host must be the activity class matching that value, and
 * both dismiss the dialog afterwards. onAttach registers a back-press callback, and onStart
 * stretches the dialog window to fill the screen.
 */
package ir.velvania.mresalat.bottomsheet

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import app.binding.PhotoViewerBinding

import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.LocationData

import java.io.File

class ImagePreviewBottomSheet : DialogFragment() {
    companion object {

    }

    private var _binding: PhotoViewerBinding? = null
    /**
     * Valid only after onCreateView assigns _binding; reading it while _binding is null throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    var mycontext: Context? = null

    /**
     * Stub for the caption and send footer. It is inflated only in the "SEND" case, and the footer
     * view fields below are assigned only when that inflation happens.
     */
    private lateinit var included_footer_manage: ViewStub
    private lateinit var send_button: AppCompatImageButton
    private lateinit var mesageText: TextInputEditText
    private lateinit var recordOrSend: AppCompatImageView
    private lateinit var recordOrSendPlaceHolder: CardView
    private lateinit var linearOpenGallary: LinearLayoutCompat
    private lateinit var mainImage: PhotoView
    private lateinit var backButton: AppCompatImageButton
    private lateinit var editButton: AppCompatImageButton
    private lateinit var thumbnailLayout: LinearLayoutCompat

    private var startPoint = PointF()
    private var endPoint = PointF()
    private var minScale = 1f

    /**
     * Selects which host activity receives the send and edit actions, and is overwritten from the
     * "conType" argument in onCreateView. Any value other than "PERSONAL", "STORAGE" and
     * "SUPPORTADMIN" falls through to the group chat path.
     */
    var conType: String = "PERSONAL"

    /**
     * Acts on the host activity's window rather than the dialog window.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for statusBarColor to take effect.
     */
    private fun configureStatusBar() {
        requireActivity().window.apply {
            // ADD DRAWABLE BACKGROUND FLAG
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // Set Background
            statusBarColor = resources.getColor(R.color.color16)
        }
    }

    override fun onStart() {
        super.onStart()
        super.onStart()
        // Dialog windows wrap their content by default. Setting both dimensions to MATCH_PARENT
        // once the dialog exists makes the preview cover the screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureStatusBar()

    }

    override fun getTheme(): Int {
        return R.style.roundedCornersBottomSheetDialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mycontext = context
        // An enabled callback with an empty body: while this fragment is at least STARTED, the
        // system back press is consumed and does nothing, so only the on-screen back button closes
        // the preview. Tying it to this fragment's lifecycle removes it when the fragment is
        // destroyed.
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

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)


        _binding = PhotoViewerBinding.inflate(inflater, container, false)
        val view: View = binding.root

        // Calling toString() on a null String? yields the text "null", so a missing "url", "type",
        // "fileData" or "conType" argument becomes "null" rather than empty. A missing "type"
        // therefore hides the edit button, and a missing "conType" routes to the group chat.
        var url: String = arguments?.getString("url").toString()
        var type: String = arguments?.getString("type").toString()
        var fileData: String = arguments?.getString("fileData").toString()
        var localUrlS: String? = arguments?.getString("localUrl")
        var messageId: String = arguments?.getString("messageId") ?: ""
        var attachmentThumbnailId: String? = arguments?.getString("attachmentThumbnailId")
        var attachmentThumbnailUrl: String = arguments?.getString("attachmentThumbnailUrl") ?: ""
        var localUrlThumbNail: String = arguments?.getString("LocalUrlThumbNail") ?: ""
        var conTypeInputAarguments: String = arguments?.getString("conType").toString()
        conType = conTypeInputAarguments
        included_footer_manage = view.findViewById(R.id.includedFooterBottomSheet)
        backButton = view.findViewById(R.id.buttonHeadRight)
        var window = dialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        editButton = view.findViewById(R.id.copymessageIcon)
        mainImage = view.findViewById(R.id.mainImage1)
        thumbnailLayout = view.findViewById(R.id.thulmbnailLayout)

        // Three load paths, and the first match wins. A non-empty local path is loaded directly;
        // otherwise an empty messageId loads url plainly; otherwise url is loaded with a thumbnail
        // request shown until it arrives.
        if (localUrlS != null && localUrlS.toString().isNotEmpty())
            Glide.with(requireContext()).load(localUrlS)
                .placeholder(R.drawable.mresalatloading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mainImage)
        else if (messageId.isEmpty()) {
            Glide.with(requireContext()).load(url)
                .into(mainImage)
        } else {
            var urlThumbNailReq = attachmentThumbnailUrl
            // Uses the on-disk thumbnail only if that file still exists; otherwise it falls back
            // to attachmentThumbnailUrl, which may be empty.
            if (localUrlThumbNail.isNotEmpty() && File(localUrlThumbNail).exists()) {
                urlThumbNailReq = localUrlThumbNail
            }
            // The ObjectKey signature makes the cache key depend on the message: messageId "42"
            // gives "42mainImage", so two messages sharing one url still get separate cache
            // entries. DiskCacheStrategy.ALL keeps both the source and the transformed results on
            // disk.
            Glide.with(requireContext())
                .load(url)
                .thumbnail(
                    Glide.with(requireContext()).load(urlThumbNailReq)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .signature(
                    ObjectKey(
                        messageId + "mainImage"
                    )
                )
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.mresalatloading)
                .error(R.drawable.mresalatloading)
                .into(mainImage)

        }

        if (type == "SEND") {
            // A ViewStub has a parent only until inflate() replaces it in the hierarchy. This
            // branch therefore runs on the first inflation, and inflate() returns the inflated
            // footer from which the fields are looked up.
            if (included_footer_manage.parent != null) {
                val includedLayoutWrapper: View = included_footer_manage.inflate()
                send_button = includedLayoutWrapper.findViewById<AppCompatImageButton>(R.id.sendButton)
                mesageText = includedLayoutWrapper.findViewById(R.id.typeMessage)
                recordOrSend = includedLayoutWrapper.findViewById(R.id.recordOrSendImageView)
                recordOrSendPlaceHolder = includedLayoutWrapper.findViewById(R.id.recordOrSendPlaceHolder)
                linearOpenGallary = includedLayoutWrapper.findViewById(R.id.linearOpenGallery)
                // Hides the footer's record, placeholder and gallery controls so that only the
                // text field and the send button remain visible.
                recordOrSend.visibility = View.GONE
                recordOrSendPlaceHolder.visibility = View.GONE
                linearOpenGallary.visibility = View.GONE
                send_button.visibility = View.VISIBLE
                mesageText.visibility = View.VISIBLE
            } else
                included_footer_manage.visibility = View.VISIBLE
            send_button.setOnClickListener {
                var messageToServer: String = mesageText.text.toString()
                // fileData is the JSON string passed in the arguments, which Gson maps onto
                // FileData.
                var fileDataReceive: FileData =
                    Gson().fromJson(fileData, FileData::class.java)
                // An image message carries a location with both coordinates empty.
                var attachmentData = LocationData(
                    latitude = "",
                    longitude = ""
                )
                var timestamp = System.currentTimeMillis()
                // The local file name is derived from the send time, so a timestamp of 1000 gives
                // "1000.png". The same timestamp is passed alongside it.
                var localUrl: String = timestamp.toString() + ".png"


                // Routes by conType. The cast plus !! throws if the host is a different activity
                // or the fragment is detached. Group chats receive the same arguments through
                // sendMessage rather than sendMediaMessage.
                if (conType == "PERSONAL")
                    (activity as PvChatActivity?)!!.sendMediaMessage(
                        url, localUrl,
                        "IMAGE",
                        timestamp,
                        messageToServer,
                        fileDataReceive,
                        attachmentData
                    )

                else if (conType == "STORAGE")
                    (activity as PersonalStorageChatActivity?)!!.sendMediaMessage(
                        url, localUrl,
                        "IMAGE",
                        timestamp,
                        messageToServer,
                        fileDataReceive,
                        attachmentData
                    )

                else if (conType == "SUPPORTADMIN")
                    (activity as AdminSupportChatActivity?)!!.sendMediaMessage(
                        url, localUrl,
                        "IMAGE",
                        timestamp,
                        messageToServer,
                        fileDataReceive,
                        attachmentData
                    )
                else
                    (activity as GroupChatActivity?)!!.sendMessage(
                        url, localUrl,
                        "IMAGE",
                        timestamp,
                        messageToServer,
                        fileDataReceive,
                        attachmentData
                    )
                // Closes the preview once the host has been handed the message.
                this@ImagePreviewBottomSheet.dismiss()
            }
            // Sends the remote url to the host's drawing screen with the fixed arguments "IMAGE"
            // and "STRING". It is routed by conType exactly as send is, and the preview then
            // closes.
            editButton.setOnClickListener {
                var textMessage = mesageText.text
                if (conType == "PERSONAL")
                    (activity as PvChatActivity?)!!.openInstantDraw(
                        url,
                        "IMAGE",
                        "STRING")

                else if (conType == "STORAGE")
                    (activity as PersonalStorageChatActivity?)!!.openInstantDraw(
                        url,
                        "IMAGE",
                        "STRING")

                else if (conType == "SUPPORTADMIN")
                    (activity as AdminSupportChatActivity?)!!.openInstantDraw(
                        url,
                        "IMAGE",
                        "STRING")

                else
                    (activity as GroupChatActivity?)!!.openInstantDraw(
                        url,
                        "IMAGE",
                        "STRING")

                this@ImagePreviewBottomSheet.dismiss()
            }
        } else {
            // Non-send previews are view-only: the edit button is hidden and the footer stub stays
            // uninflated.
            editButton.visibility = View.GONE
        }


        backButton.setOnClickListener {
            this@ImagePreviewBottomSheet.dismiss()
        }

        return binding.root
    }
}
