/*
 * Shows chat media full screen in a swipeable pager inside a frameless dialog. onCreate reads the
 * arguments, then onViewCreated picks the data source. An album list passed through newInstance
 * goes to MediaPagerAdapter2; otherwise the conversation's media is loaded from ChatRepository
 * into MediaPagerAdapter. A page-change callback pauses the player of the page being left and
 * passes the new position to the adapters. onDestroyView asks both adapters to release their
 * players.
 */
package ir.velvania.mresalat.bottomsheet

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import app.chat.media.MediaPagerAdapter
import app.chat.media.MediaPagerAdapter2
import app.chat2.ChatRepository
import ir.velvania.mresalat.Dimens
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.Styles
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData
import ir.velvania.mresalat.ui.utils.SpacingItemDecoration

class MediaPreviewBottomSheet : DialogFragment() {

    private lateinit var viewPager: ViewPager2
    private lateinit var adapter: MediaPagerAdapter
    /**
     * Set only in album mode and null otherwise, so every call on it below is skipped for
     * conversation media.
     */
    private var albumAdapter: MediaPagerAdapter2? = null
    /**
     * Filled in onCreate through toString(), so a missing argument becomes the text "null" rather
     * than a null reference.
     */
    private var messageId: String? = null
    private var conversationId: String? = null
    private lateinit var included_footer_manage: ViewStub
    private lateinit var backButton: AppCompatImageButton
    lateinit var storeInGallery: LinearLayout
    var itemType: String = "SEND"
    var conType: String = "PERSONAL"
    companion object
    {
        /** The album viewer: the album's files (their download urls set), opened at the first. */
        fun newInstance(mediaList: List<AlbumFileData>, type: String, chatType: String, messageId: String) = MediaPreviewBottomSheet().apply {
            // No conversationId is stored here, so onCreate reads it as "null". Album mode never
            // queries the repository, so it does not need one.
            arguments = Bundle().apply { putParcelableArrayList("mediaList", ArrayList(mediaList)); putString("type", type); putString("chatType", chatType); putString("messageId", messageId) }
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Stretches the dialog window over the whole screen; done in onStart, once the dialog and
        // its window exist.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val albumList = arguments?.getParcelableArrayList<AlbumFileData>("mediaList")
        // The repository is queried only when no album list was passed. In album mode this list
        // stays empty but still feeds the MediaPagerAdapter created below.
        val mediaList = if (albumList == null) ChatRepository.getConversationMedia(messageId.toString(), conversationId.toString()) else emptyList()

        viewPager = view.findViewById(ResourceIds.viewPager)
        storeInGallery = view.findViewById(ResourceIds.storeInGallery)

        storeInGallery.visibility = View.GONE
        // Created in both modes so the lateinit adapter is initialized before setCurrentPosition
        // and onDestroyView use it. In album mode it holds an empty list and is never attached to
        // the pager.
        adapter = MediaPagerAdapter(mediaList)
        viewPager.adapter = if (albumList == null) adapter else MediaPagerAdapter2(albumList).also { albumAdapter = it }

        // Keeps up to three pages on each side of the current one laid out, so neighbouring pages
        // stay bound while swiping.
        viewPager.setOffscreenPageLimit(3)

        // Finds the page whose message matches messageId. In album mode mediaList is empty, so
        // this gives -1 and the pager stays on page 0.
        val startIndex = mediaList.indexOfFirst { it.messageId == messageId.toString() }
        if (startIndex != -1) {
            viewPager.setCurrentItem(startIndex, false)
            adapter.setCurrentPosition(startIndex)
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so the first selection pauses nothing.
            private var previousPosition = -1

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // صفحه قبلی را به آداپتور اطلاع بده اگر عوض شده
                if (previousPosition != -1 && previousPosition != position) {
                    // Only a MediaPagerAdapter attached to the pager is paused here; in album mode
                    // the pause goes through albumAdapter on the following line.
                    val adapter = viewPager.adapter
                    if (adapter is MediaPagerAdapter) {
                        adapter.pausePlayerAt(previousPosition)
                    }
                    albumAdapter?.pausePlayer(previousPosition)
                }

                // ست کردن پوزیشن فعلی
                this@MediaPreviewBottomSheet.adapter.setCurrentPosition(position)
                albumAdapter?.setCurrentPosition(position)

                // ذخیره برای دفعه بعد
                previousPosition = position
            }
        })

        val spacing = resources.getDimensionPixelSize(Dimens.nextItemVisibleWidth)
        // Items are spaced by the same dimension that the transformer below shifts pages by.
        viewPager.addItemDecoration(SpacingItemDecoration(spacing))

        val nextItemVisibleWidth = resources.getDimensionPixelOffset(Dimens.nextItemVisibleWidth)
        val viewPagerPaddingHorizontal = resources.getDimensionPixelOffset(Dimens.viewPagerPaddingHorizontal)

        // Each page is shifted left in proportion to its offset from the current page. With
        // nextItemVisibleWidth at 20px, the next page (position 1) moves 20px left and a
        // half-swiped page (0.5) moves 10px, so the neighbour's edge shows. The padding is
        // reapplied with the same values on every call.
        viewPager.setPageTransformer { page, position ->
            page.translationX = -nextItemVisibleWidth * position
            viewPager.setPadding(
                viewPagerPaddingHorizontal,
                0,
                viewPagerPaddingHorizontal,
                0
            )
        }
        included_footer_manage = view.findViewById(ResourceIds.includedFooterManage)
        backButton = view.findViewById<AppCompatImageButton>(ResourceIds.backButton)
        dialog!!.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        included_footer_manage.visibility = View.GONE
        backButton.setOnClickListener {
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_FRAME, Styles.fullScreenDialog
        )

        messageId = arguments?.getString("messageId").toString()
        conversationId = arguments?.getString("conversationId").toString()
        itemType =  arguments?.getString("type").toString()
        conType = arguments?.getString("chatType").toString()

        setCancelable(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setStyle(
            STYLE_NO_FRAME,
            android.R.style.Theme_Holo_Light
        )
        val dialog = dialog
        // The back key is handled on release: ACTION_UP dismisses the dialog and consumes the
        // event, while key-down and all other keys pass through.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Handle the back button press
                dismiss()
                true // Indicate that the event was handled
            } else {
                false // Let the system handle the event
            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutRes2.mediaPreview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // adapter is always initialized in onViewCreated, so this call is valid even in album
        // mode, where it holds no media.
        adapter.releaseAllPlayers()
        albumAdapter?.releaseAllPlayers()
    }

}
