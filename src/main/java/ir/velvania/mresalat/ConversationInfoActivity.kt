/*
 * Shows the info screen of one private conversation, or of the personal storage space: a header, a
 * notification switch, a username row, a paged media area with four tab titles, and an overflow
 * menu. onCreate reads the conversation id, user id, title and personal-storage flag from the
 * intent, then builds the views, tabs and menu, and starts observing the shared voice-player
 * state. Menu choices pass through confirmation dialogs into coroutines that call the messenger
 * API with a bearer header built from the stored access token. Media taps arrive through the
 * overridden onMediaClick and onDownloadClick. openMedia looks for a stored or cached file and
 * either opens it by message type or schedules a unique download work named by the message id,
 * which onDownloadClick cancels by that same name.
 */
package ir.velvania.mresalat

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson

import app.conversation.ConversationPagerAdapter
import callbacks.ChatHost
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.PlayerAction
import app.chat3.TokenKeys
import app.binding.ConversationInfoScreenBinding as ConversationInfoBinding
import app.dialogs.CheckableDialog
import app.dialogs.InputDialog
import app.dialogs.ReportBottomSheet as InputDialogReportOptions
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatRepositoryImpl
import app.posting.ChatViewModel

import ir.velvania.mresalat.bottomsheet.ImagePreviewBottomSheet
import ir.velvania.mresalat.bottomsheet.VideoPlayerSheet
import ir.velvania.mresalat.services.DownloadWorker
import ir.velvania.mresalat.services.MyMediaPlayerService
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.NewContact
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.PostReportModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.PlayingVoiceLiveDataModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.MediaFileSaver
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.VoicePlayerController

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Response

class ConversationInfoActivity : BaseActivity(), ChatHost {
    lateinit var binding: ConversationInfoBinding
    private var adapter: ConversationPagerAdapter? = null
    lateinit var mainModel: ChatPageViewModel2
    private var conversationController: ChatViewModel? = null
    /**
     * Reasons last passed to showReportDialog. reportWithFlags maps a checkbox position to the key
     * at the same index, so this must be the list the sheet was built from.
     */
    private var reports: List<ir.velvania.mresalat.ui.api.dataclass.PublicReport> = emptyList()

    var conversationId: String = ""
    var bio: String = ""
    private var title: String = ""
    /**
     * Read only once, by setupViews, which shows it under the name. It is not filled from the
     * intent here.
     */
    var subtitle: String = ""
    private var userId: String = ""
    /**
     * Filled by setupViews from the contact-name lookup, except in personal storage. openPvChat
     * and the remove-contact dialog read it later, so in personal storage it stays empty.
     */
    private var displayName: String = ""

    //persionati storange chat
    private var isPersonalStorage = false

    /**
     * True when notifications for this conversation are off. The switch shows the inverse, so
     * checked means notifications are on.
     */
    var isMuted = false
    var isInContacts: Boolean = false


    /**
     * The JvmName annotation names the Java getter getIsRestricted. createPopupMenu chooses
     * between block and unblock from isBlocked, not from this field.
     */
    @get:JvmName("getIsRestricted") var isRestricted: Boolean = false
    var isBlocked: Boolean = false

    //showare audio
    private var voiceStateObserver: Observer<PlayingVoiceLiveDataModel>? = null
    private var voicePlayerShare: VoicePlayerController? = null
    /**
     * Found by setupViews. showVoicePlayer dereferences it with !!, so voice events must not be
     * handled before setupViews runs, which is why onCreate registers the observer last.
     */
    private var subHeaderPlayer: LinearLayoutCompat? = null

    /**
     * Resolves the tapped row by its visible title through ChatMenuAction.findByTitle. A title
     * that matches no entry reaches the null branch and nothing is run. Report fetches the report
     * reasons on the main dispatcher, using a new API instance and the current bearer header.
     */
    private fun handleMenuAction(menuItem: String) {
        when (ChatMenuAction.findByTitle(menuItem)) {
            ChatMenuAction.CLEAR_CHAT -> confirmClearChat()
            ChatMenuAction.DELETE_CHAT -> confirmDeleteChat()
            ChatMenuAction.REMOVE_CONTACT -> confirmRemoveContact(
                displayName,
                userId
            )

            ChatMenuAction.ADD_CONTACT -> showAddContactDialog(userId)
            ChatMenuAction.REPORT_CHAT -> CoroutineScope(Dispatchers.Main).launch {
                loadReportData(ApiClient.instance.create(MessengerApi::class.java), buildAuthHeader(), this@ConversationInfoActivity, userId)
            }
            ChatMenuAction.UNBLOCK_USER -> leaveChat()
            ChatMenuAction.BLOCK_USER -> confirmBlockUser()
            null -> "گزینه نامعتبر: $menuItem"
        }

    }

    // ---- توابع قابل استفاده مجدد ----
    private fun openPvChat() {
        // Opens the private chat for userId, with the conversation id, the avatar ids and the
        // target id all sent as empty strings. The title is displayName, so setupViews must have
        // run first. The created and updated extras are fixed strings, not values from this
        // conversation.
        val i = Intent(
            this,
            PvChatActivity::class.java
        )

        // activity خودت را با intent پر کن
        i.putExtra("conversationId", "")
        i.putExtra("avatarThumbnailUrl", "")
        i.putExtra("avatarThumbnailUrlId", "")
        i.putExtra("userId", userId)
        i.putExtra("targetId", "")
        i.putExtra("title", displayName)
        i.putExtra("isMuted", isMuted)

        i.putExtra("targetType", "Personal")
        i.putExtra("createdYear", "1403")
        i.putExtra("createdMonth", "11")
        i.putExtra("createdDay", "5")
        i.putExtra("createdHour", "13")
        i.putExtra("createdMinuts", "32")
        i.putExtra("createdSecond", "12")
        i.putExtra("updatedYear", "1403")
        i.putExtra("updatedMonth", "11")
        i.putExtra("updatedDay", "5")
        i.putExtra("updatedHour", "13")
        i.putExtra("updatedMinuts", "32")
        i.putExtra("updatedSecond", "12")


        startActivity(i)
    }

    private fun openGramProfile() {
        val i = Intent(
            this,
            GramProfileActivity::class.java
        )
        // The key here is userID with a capital ID, unlike the userId key sent to the chat screen.
        i.putExtra(
            "userID",
            userId
        )
        i.putExtra(
            "myProfile",
            false
        ) // مشخص کردن اینکه این پروفایل متعلق به کاربر فعلی نیست
        startActivity(i)
    }

    private fun confirmClearChat() {
        // Passes clearChat as the dialog's callback, together with the title, message, alert icon
        // and button labels the dialog shows.
        CheckableDialog().show(
            this,
            true,
            false,
            false,
            "پاک\u200cسازی گفتگو",
            "آیا این گفتگو پاک\u200cسازی شود؟",
            R.drawable.ic_alert,
            "بله", "", "انصراف", true,
            { clearChat() })

    }

    /**
     * Finishes this screen right after starting the chat, so going back from the chat does not
     * return to the info screen.
     */
    private fun openChatAndFinish() {
        openPvChat()
        finish()
    }

    private fun confirmBlockUser() {
        CheckableDialog().show(
            this,
            true,
            false,
            false,
            "مسدود کردن گفتگو",
            "آیا این گفتگو مسدود شود؟",
            R.drawable.ic_alert,
            "بله", "", "انصراف", true,
            { leaveChat() })
    }

    /**
     * ClearChatCoroutine runs on the main dispatcher and receives this activity. No conversation
     * id is passed to it from here.
     */
    private fun clearChat() {
        val bearerToken = buildAuthHeader()
        try {
            val api = ApiClient.instance.create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch { ClearChatCoroutine(api, bearerToken, this@ConversationInfoActivity) }
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun confirmDeleteChat() {
        CheckableDialog().show(
            this,
            true,
            false,
            false,
            "حذف گفتگو",
            "آیا از حذف این گفتگو اطمینان دارید؟",
            R.drawable.ic_delete_chat,
            "حذف", "", "انصراف", true,
            { deleteChatRequest("Personal", conversationId) }
        )

    }

    /**
     * Stores reportData in reports before opening the sheet, so the five flags the sheet returns
     * can later be mapped back to report keys by their position.
     */
    fun showReportDialog(reportData: List<ir.velvania.mresalat.ui.api.dataclass.PublicReport>, userId: String) {
        reports = reportData
        InputDialogReportOptions().show(
            this,
            true,
            true,
            false,
            false,
            false,
            reportData,
            "چرا این کاربر را گزارش می\u200cکنید؟"
        ) { spamState, nudityState, deceptionState, violentState, illegalSalesState, description ->
            invokeSendReport(spamState, nudityState, deceptionState, violentState, illegalSalesState, description)
        }
    }

    /**
     * name only appears in the dialog's message. g is the id passed to removeContact when the
     * dialog's callback runs.
     */
    private fun confirmRemoveContact(name: String, g: String) {
        CheckableDialog().show(
            this,
            true,
            false,
            false,
            "حذف مخاطب",
            "آیا از حذف $name از فهرست مخاطبین خود اطمینان دارید؟ ",
            R.drawable.ic_alert,
            "بله", "", "انصراف", true,
            { removeContact(g) })
    }

    /**
     * Runs ContactUploadCoroutine on the IO dispatcher, whereas the clear, delete and report
     * requests launch on Main.
     */
    private fun addContact(contact: NewContact) {
        // Handle the backend API call to add the user
        val bearerToken = buildAuthHeader()
        val api =
            ApiClient.instance.create(MessengerApi::class.java)
        CoroutineScope(Dispatchers.IO).launch {
            ContactUploadCoroutine(api, bearerToken, contact, this@ConversationInfoActivity)
        }
    }

    /**
     * A blank first name shows a toast and returns without sending a request. Otherwise the last
     * name is forced non-null with !!, so the dialog must not pass null for it.
     */
    private fun showAddContactDialog(userId: String) {
        InputDialog().show(
            this,
            false,
            userId
        ) { firstName, lastName ->
            if (firstName.isBlank()) {
                Toast.makeText(
                    this,
                    "لطفاً مقادیر خواسته شده را کامل کنید!",
                    Toast.LENGTH_SHORT
                ).show()
                return@show
            }
            addContact(NewContact(lastName!!, firstName))

        }
    }

    /**
     * Each call builds a new ChatViewModel with the current bearer header and keeps it in
     * conversationController, then asks it to block this user in this conversation.
     */
    fun leaveChat() {
        val bearerToken = buildAuthHeader()

        conversationController = ChatViewModel(bearerToken, this)
        conversationController!!.blockUser(userId, conversationId)


    }

    /**
     * The clipboard service is looked up as nullable. If it is absent, nothing is copied, but the
     * toast still appears.
     */
    private fun copyToClipboard(text: String, message: String) {
        val clipboard = ContextCompat.getSystemService(this, ClipboardManager::class.java)
        val clip = ClipData.newPlainText("CopiedText", text)
        clipboard?.setPrimaryClip(clip)
        Toast.makeText(
            this,
            message,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * deleteChatCoroutine runs on the main dispatcher with the conversationId argument, which
     * confirmDeleteChat fills from the field.
     */
    private fun deleteChatRequest(type: String, conversationId: String) {
        val bearerToken = buildAuthHeader()
        try {
            val api =
                ApiClient.instance.create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {
                deleteChatCoroutine(
                    api,
                    bearerToken,
                    this@ConversationInfoActivity,
                    conversationId
                )
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    /**
     * The toggle request runs on the IO dispatcher while its result is handled back on Main, so
     * the switch, the toast and the published event are touched only on the UI thread. A checkable
     * switch flips itself before its click listener runs, which is why each failure path resets it
     * from isMuted.
     */
    private fun toggleMuteRequest() {
        val bearerToken = buildAuthHeader()

        try {
            val api =
                ApiClient.instance.create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {

                try {
                    val response: Response<*> = withContext(Dispatchers.IO) {
                        ir.velvania.mresalat.toggleMuteRequest(api, bearerToken, this@ConversationInfoActivity)
                    }
                    // The local mute flag, the switch and the published event change only on 200.
                    // Any other code, or an exception, leaves isMuted as it was and puts the switch back.
                    when (response.code()) {
                        200 -> {
                            // inverse
                            isMuted = !isMuted
                            // Checked means notifications on, so the switch takes the new value of
                            // !isMuted.
                            binding.notificationRow.notificationSwitch.isChecked = !isMuted

                            val text = if (!isMuted) "دریافت اعلان گفتگو" else "عدم دریافت اعلان گفتگو"
                            Toast.makeText(
                                this@ConversationInfoActivity,
                                text,
                                Toast.LENGTH_LONG
                            ).show()

                            // publish the mute change of this conversation
                            val receiveContent = ChatPageLiveDataModel(
                                "0",
                                conversationId,
                                if (!isMuted) "UNMUTE_CONVERSATION" else "MUTE_CONVERSATION",
                                0,
                                "",
                                "",
                                "not",
                                FileData("", "", "", "", "")
                            )
                            // The event type, either UNMUTE_CONVERSATION or MUTE_CONVERSATION, is
                            // chosen from the already flipped isMuted, so it describes the new
                            // state. The event carries this conversation's id.
                            MessageSchemas.publishChatPageChange(receiveContent)
                        }

                        in 400..500 -> {
                            "Error Code: ${response.code()}"
                            binding.notificationRow.notificationSwitch.isChecked = !isMuted
                            return@launch
                        }

                        else -> binding.notificationRow.notificationSwitch.isChecked = !isMuted
                    }
                } catch (e: IOException) {
                    "Network Error: ${e.message}"
                    binding.notificationRow.notificationSwitch.isChecked = !isMuted
                    return@launch
                } catch (e: Exception) {
                    "Unexpected Error: ${e.message}"
                    binding.notificationRow.notificationSwitch.isChecked = !isMuted
                    return@launch
                }

            }
        } catch (e: Exception) {
            "Initialization Error: ${e.message}"
        }
    }

    /**
     * deleteContactsFlow runs on the IO dispatcher with the id given by the confirmation dialog.
     */
    private fun removeContact(userId: String) {
        val bearerToken = buildAuthHeader()
        val api =
            ApiClient.instance.create(MessengerApi::class.java)
        CoroutineScope(Dispatchers.IO).launch {
            deleteContactsFlow(api, bearerToken, userId, this@ConversationInfoActivity)
        }
    }

    /**
     * Builds a report whose target is userId, with target type USER, the chosen reason key and the
     * description, then posts it on the main dispatcher.
     */
    private fun reportUser(reason: String, description: String) {
        val bearerToken = buildAuthHeader()
        try {
            val mResponse = PostReportModel(
                userId,
                "USER",
                reason,
                description
            )
            val api =
                ApiClient.instance.create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {
                reportPostFlow(api, bearerToken, mResponse, this@ConversationInfoActivity)
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    fun reportWithFlags(
        spamState: Boolean,
        nudityState: Boolean,
        deceptionState: Boolean,
        violentState: Boolean,
        illegalSalesState: Boolean,
        bootomsheetDescription: String
    ) {
        // The key of the first reason whose flag is set, in the order the sheet lists them; "" when none is.
        val state = reports.getOrNull(listOf(spamState, nudityState, deceptionState, violentState, illegalSalesState).indexOf(true))?.key ?: ""

        // Example: the flags false, true, false, false, false give index 1, so reports[1].key is
        // sent. Two set flags send only the first, and no set flag sends an empty reason.
        reportUser(state, bootomsheetDescription)
    }

    /**
     * A new popup is built on every menu tap, so the contact and block rows follow isInContacts
     * and isBlocked as they are at that moment. The list always has five rows: three fixed rows,
     * then add or remove contact, then block or unblock.
     */
    private fun createPopupMenu(): PopupWindow {
        val inflater = LayoutInflater.from(this)
        val popupView = inflater.inflate(R.layout.popup_menu, null)
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        popupWindow.isFocusable = true

        // هر آیتم: title + icon
        val glidIsInContact = isInContacts
        val isRestricted = isBlocked

        val items = mutableListOf<Pair<String, Int>>(
            ChatMenuAction.CLEAR_CHAT.title to R.drawable.ic_clear_chat,
            ChatMenuAction.REPORT_CHAT.title to R.drawable.ic_report,
            ChatMenuAction.DELETE_CHAT.title to R.drawable.ic_delete_chat
        )

        if (glidIsInContact) {
            items.add(ChatMenuAction.REMOVE_CONTACT.title to R.drawable.ic_remove_contact)
        } else {
            items.add(ChatMenuAction.ADD_CONTACT.title to R.drawable.ic_add_contact)
        }

        if (isRestricted) {
            items.add(ChatMenuAction.UNBLOCK_USER.title to R.drawable.ic_unblock)
        } else {
            items.add(ChatMenuAction.BLOCK_USER.title to R.drawable.ic_block)
        }

        val container = popupView.findViewById<LinearLayout>(R.id.row248)
        items.forEach { (title, iconRes) ->
            val itemView = inflater.inflate(R.layout.popup_menu_item, container, false)

            val ax10 = itemView.findViewById<LinearLayout>(R.id.ax10)
            val imageView = itemView.findViewById<ImageView>(R.id.imageView200)
            val textView = itemView.findViewById<TextView>(R.id.textView200)

            val dp = resources.displayMetrics.density
            // Converts the minimum row width from dp to pixels. For example, at density 2.75 the
            // 100 dp minimum becomes 275 px, so short titles do not make narrow rows.
            val minWidthPx = (100 * dp).toInt()


            ax10.minimumWidth = minWidthPx

            imageView.setImageResource(iconRes)
            textView.text = title

            // وقتی روی آیتم کلیک شد
            itemView.setOnClickListener { onPopupItemClick(title, popupWindow, it) }

            container.addView(itemView)
        }

        return popupWindow
    }

    private fun onPopupItemClick(
        title: String,
        popupWindow: PopupWindow,
        anchorView: View
    ) {
        // The title comes from the row, which came from ChatMenuAction, so the lookup finds the
        // entry. The popup is dismissed after the action has started.
        handleMenuAction(title)
        popupWindow.dismiss()
    }

    private fun onWorkStateChanged(workInfo: WorkInfo?) {
        workInfo?.let { info ->
            when (info.state) {
                WorkInfo.State.RUNNING -> {
                }

                WorkInfo.State.SUCCEEDED -> {
                }

                WorkInfo.State.CANCELLED -> {
                    // دانلود لغو شده
                }

                WorkInfo.State.FAILED -> {
                    // دانلود شکست خورده
                }

                else -> {
                    // حالت‌های دیگر مثل BLOCKED یا ENQUEUED
                }
            }
        }
    }

    /**
     * Falls back to "0" when no token is stored, which gives "Bearer 0". Each API call in this
     * class builds its header here at the moment of the call.
     */
    private fun buildAuthHeader(): String {

        val accessToken =
            AppPreferences.get(TokenKeys.accessToken, "0")
        return "Bearer $accessToken"
    }

    /**
     * Called from onCreate before the views are set up. fetchUserProfile then runs on IO alongside
     * the setup that follows.
     */
    private fun loadUserInfo(userId: String) {
        val api =
            ApiClient.instance.create(MessengerApi::class.java)
        val bearer = buildAuthHeader()

        CoroutineScope(Dispatchers.IO).launch {
            fetchUserProfile(api, bearer, userId, this@ConversationInfoActivity)
        }
    }

    /**
     * Personal storage gets no menu at all. For other chats the button opens a freshly built
     * popup.
     */
    private fun setupMenuButton() {
        if(isPersonalStorage)
        binding.toolbar.menuButton.visibility= View.GONE
        else {
            binding.toolbar.menuButton.setOnClickListener {
                showPopupMenu()
            }
        }
    }

    private fun showPopupMenu() {
        val popup = createPopupMenu()
        val location = IntArray(2)
        binding.toolbar.menuButton.getLocationOnScreen(location)

        // x is the button's left edge plus 2 dp, for example 100 + 6 = 106 px at density 3. The
        // popup's y below is the button's bottom edge minus 10 px, so it slightly overlaps the
        // button.
        val x = location[0] + (2 * resources.displayMetrics.density).toInt()
        val y = location[1] + binding.toolbar.menuButton.height

        popup.showAtLocation(
            binding.toolbar.menuButton, Gravity.TOP or Gravity.LEFT,
            x, y - 10
        )
        popup.update()
    }

    private fun setupTabs() {
        // Titles follow page positions 0 to 3: media, files, voice, links. The mediator calls
        // configureTab for each page the adapter reports.
        val tabTitles = listOf(
            R.string.tab_media,
            R.string.tab_files,
            R.string.tab_voice,
            R.string.tab_links
        )

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager
        ) { tab: TabLayout.Tab, i: Int ->
            configureTab(tabTitles, tab, i)
        }.attach()
    }

    private fun configureTab(
        tabTitles: List<Int>,
        tab: TabLayout.Tab,
        i: Int
    ) {
        // An index outside 0 to 3, for example 4, falls back to the media title instead of
        // throwing.
        val title =
            if (i >= 0 && i < tabTitles.size) getString(tabTitles[i]) else getString(
                R.string.tab_media
            )
        tab.text = title
        // The custom view replaces the default tab view, so the title is written again into its
        // tabTitle view, and its counter is hidden.
        tab.setCustomView(R.layout.custom_tab)

        val customView = tab.customView
        if (customView != null) {
            val tabTitle = customView.findViewById<TextView>(R.id.tabTitle)
            if (tabTitle != null) {
                tabTitle.text =
                    if (i >= 0 && i < tabTitles.size) getString(tabTitles[i]) else getString(
                        R.string.tab_media
                    )
            }

            val myCounter = customView.findViewById<TextView>(R.id.tabCounter)
            if (myCounter != null) {
                myCounter.visibility = TextView.GONE
            }
        }
    }

    /**
     * Must run after the extras and mainModel are set in onCreate, because it reads
     * isPersonalStorage, userId and title and calls mainModel.
     */
    private fun setupViews() {
        subHeaderPlayer = findViewById(R.id.included_sub_header_player)

        // رویداد دکمه mute
        binding.notificationRow.notificationSwitch.isChecked = !isMuted
        binding.notificationRow.notificationSwitch.setOnClickListener { view -> toggleMuteRequest() }

        // personal storage has a fixed title and avatar
        if (isPersonalStorage) {
            binding.header.avatarLetter.text = ""
            binding.header.nameText.text = "فضای شخصی"
            binding.header.avatarImage.setBackgroundColor(
                ContextCompat.getColor(this,
                    R.color.personal_storage_background
                )
            )

            Glide.with(this)
                .load(R.drawable.ic_personal_storage)
                .signature(ObjectKey("12345thumbnail"))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.header.avatarImage)
        } else {
            // The name comes from getContactName2 with userId and title, and the avatar colour is
            // picked from that name. The avatar letter is the first character, for example A for
            // "Ali", or nothing when the name is empty.
            displayName = mainModel.getContactName2(userId, title)
            val colors = NameColorPalette()
            val colorList = colors.pickColor(displayName)

            binding.header.avatarImage.setBackgroundColor(colorList)
            binding.header.avatarLetter.text = displayName.firstOrNull()?.toString().orEmpty()
            binding.header.nameText.text = displayName

        }


        binding.header.subtitleText.text = subtitle

        // copyUsername copies this displayed text, so the @ is included in the copy.
        binding.usernameRow.usernameText.text = "@$userId"

        binding.toolbar.actionButton.visibility = View.GONE
        // A limit of 4 keeps all four tabs (pictures, videos, voice, files) alive once they are
        // created.
        binding.viewPager.offscreenPageLimit = 4

        // Setup ViewPager
        adapter = ConversationPagerAdapter(
            this,
            conversationId
        )
        // The pager adapter receives only this activity and conversationId.
        binding.viewPager.adapter = adapter

        // Setup listeners
        binding.toolbar.backButton.setOnClickListener { view -> finish() }
        binding.messageButton.setOnClickListener { view -> openChatAndFinish() }
        binding.profileButton.setOnClickListener { view -> openGramProfile() }

        // These rows are hidden after their listeners were attached, so in personal storage the
        // listeners stay set but cannot be reached.
        if (isPersonalStorage) {
            binding.profileButton.visibility = View.GONE
            binding.usernameRow.root.visibility = View.GONE
            binding.notificationRow.root.visibility = View.GONE
            binding.detailsRow.root.visibility = View.GONE

        }
        binding.usernameRow.copyButton.setOnClickListener { view -> copyUsername() }
    }

    /**
     * Copies the username row's text, @ included, and shows a confirmation toast.
     */
    private fun copyUsername() {
        copyToClipboard(
            binding.usernameRow.usernameText.text.toString(),
            "رونوشت نام\u200cکاربری انجام شد!"
        )
    }

    fun showVoicePlayer(message: PlayingVoiceLiveDataModel) {
        // The controller is created on the first event and reused afterwards. Each call rebinds it
        // to subHeaderPlayer with the latest message.
        if (voicePlayerShare != null) {
            //if other controller is exist
            voicePlayerShare!!.bind(this, subHeaderPlayer!!, message)
        } else {
            voicePlayerShare = VoicePlayerController()
            voicePlayerShare!!.bind(this, subHeaderPlayer!!, message)
        }
    }

    private fun handleVoiceState(message: PlayingVoiceLiveDataModel) {
        // States are compared by identity. Each handled state first binds the message, then makes
        // one controller call. States not listed, such as PLAY or RESUME, do nothing here.
        when {
            message.state === PlayerAction.STOP -> {
                showVoicePlayer(message)
                voicePlayerShare!!.hideVoicePlayer()
            }

            message.state === PlayerAction.PAUSE -> {
                showVoicePlayer(message)
                voicePlayerShare!!.resetPlayButton()
            }

            message.state === PlayerAction.SEEKTO -> {
                showVoicePlayer(message)
                voicePlayerShare!!.setSeekBar(message)
            }

            message.state === PlayerAction.EXIST -> {
                showVoicePlayer(message)
                voicePlayerShare!!.hide()
            }

            message.state === PlayerAction.Playing -> {
                showVoicePlayer(message)
                voicePlayerShare!!.setSeekBar(message)
            }

            message.state === PlayerAction.PauseOtherVoice -> {
                showVoicePlayer(message)
                voicePlayerShare!!.release()
            }
        }
    }

    private fun observeVoicePlayer() {
        // The observer is tied to this activity's lifecycle and also kept in voiceStateObserver.
        voiceStateObserver = Observer { message: PlayingVoiceLiveDataModel ->
            handleVoiceState(message)
        }
        MessageSchemas.getPlayingVoiceLiveData().observe(this, voiceStateObserver!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConversationInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //  دریافت داده‌های ارسالی
        mainModel = ChatPageViewModel2()
        // A missing string extra becomes an empty string, and a missing isPersonalStorage becomes
        // false.
        intent?.extras?.let { extras ->
            conversationId = extras.getString("conversationId") ?: ""
            userId = extras.getString("userId") ?: ""
            title = extras.getString("title") ?: ""
            isPersonalStorage = extras.getBoolean("isPersonalStorage")
        }

        //------------------------------------------------------
        // داده های برای دریافت عکس ها از لوکال درایو
        //------------------------------------------------------

        MediaFileSaver.INSTANCE.initialize(this)
        // بارگذاری اولیه داده‌ها
        loadUserInfo(userId)


        // setupViews needs the extras and mainModel set above, and setupMenuButton reads the same
        // flag. observeVoicePlayer comes last because voice events use subHeaderPlayer, which
        // setupViews finds.
        setupViews()
        setupTabs()
        setupMenuButton()
        // شروع گوش دادن به تغییرات از خارج
        observeVoicePlayer()

    }


    // شروع دانلود عکس و صوت و ویدیو و فیله پوشه ای
    fun startDownloadWorker(data: ContentChatPage, doDataBaseUpdate: Boolean) {

        val gson = Gson()
        // extra is parsed as ExtraDataSend only to read the file extension. attachment must be
        // non-null, since both its url and id are read with !!. The download URL is
        // ApiConfig.DOWNLOAD_URL followed by the attachment's url. downloadType is autoDownload
        // when the caller asks for a record update, otherwise noUpdate.
        val extraData = gson.fromJson(
            data.extra.toString(),
            ExtraDataSend::class.java
        )

        // داده‌های ورودی (url, ids, type, ...)
        val inputData = Data.Builder()
            .putString("url", ApiConfig.DOWNLOAD_URL + data.attachment!!.url)

            .putString(
                "tepmId",
                data.messageId.toString()
            )
            .putString("index", "0")
            .putString("extenstion", extraData.fileData?.fileExtension)

            .putString("extra", data.extra)
            .putString(
                "downloadType",
                if (doDataBaseUpdate) {
                    "autoDownload"
                } else {
                    "noUpdate"
                }
            )
            .putString("conversationOrUserId", data.conversationId)
            .putString("attachmentId", data.attachment!!.id)
            .build()


        // ایجاد Worker یک‌بار
        val workRequest = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(inputData)
            .build()

        val workManager = WorkManager.getInstance(applicationContext)
        // The unique work is named by the message id with REPLACE, so a second request for the
        // same message replaces the earlier one, and onDownloadClick cancels it by this name.
        workManager.beginUniqueWork(data.messageId.toString(),
            ExistingWorkPolicy.REPLACE,
            workRequest).enqueue()


        // Records the WorkRequest id against the message id before the state is observed with this
        // activity's lifecycle.
        ChatRepositoryImpl.updateW(data.messageId.toString(), workRequest.id)


        // نظارت بر وضعیت Worker
        workManager.getWorkInfoByIdLiveData(workRequest.id)
            .observe(
                this
            ) { workInfo: WorkInfo? ->
                onWorkStateChanged(
                    workInfo
                )
            }
    }


    fun handleAttachmentClick(
        localUrl: String,
        data: ContentChatPage
    ) {

        // Dispatches on the message type string. AUDIO is opened only when its mime type is known.
        // FILE and AUDIO open through MediaFileSaver, IMAGE and VIDEO open a preview sheet,
        // I_VOICE starts playback from 0, and any other type is ignored.
        val gson = Gson()
        val extraData = gson.fromJson(
            data.extra.toString(),
            ExtraDataSend::class.java
        )


        if (data.messageType ==


            MessageType.AUDIO.toString()
        ) {
            val fileMimeType = extraData.fileData?.fileMimeType
            if (fileMimeType != null) {
                MediaFileSaver.INSTANCE.openFileByExtension(
                    localUrl,
                    fileMimeType, extraData.fileData!!.fileExtension.toString()
                )
            }
            return
        } else if (data.messageType ==
            MessageType.FILE.toString()
        ) {
            MediaFileSaver.INSTANCE.openFileByExtension(
                localUrl,
                extraData.fileData?.fileMimeType.toString(), extraData.fileData!!.fileExtension.toString()
            )
            return
        } else if (data.messageType ==
            MessageType.IMAGE.toString()
        ) {
            // Only images pass the message id and the thumbnail id and url on to the preview. The
            // local thumbnail path is sent empty.
            showMediaDialog(
                localUrl,
                data.attachment!!.url.toString(),
                data.messageType.toString(),
                "VIEW",
                data.extra.toString(),
                    data.messageId,
                data.attachmentThumbnail.id.toString(),
                data.attachmentThumbnail.url.toString(),
                ""
            )
            return
        } else if (data.messageType ==
            MessageType.VIDEO.toString()
        ) {
            showMediaDialog(
                localUrl.toString(),
                data.attachment!!.url.toString(),
                data.messageType.toString(),
                "VIEW",
                data.extra.toString()
            )
            return

        } else if (data.messageType ==
            MessageType.I_VOICE.toString()
        ) {
            // PLAY event,
            startMediaService(
                data, 0,

                PlayerAction.PLAY,
                localUrl
            )
            return
        } else
            return
    }

    /**
     * Both branches check both fragment tags, so while either preview is visible no new preview of
     * either kind opens. A filetype other than VIDEO or IMAGE shows nothing. The optional ids are
     * only put into the image sheet's arguments.
     */
    fun showMediaDialog(
        localUrl: String,
        path: String,
        filetype: String,
        type: String,
        fileData: String,
        messageId: String?=null,
        attachmentThumbnailId: String?=null,
        attachmentThumbnailUrl: String?=null,
        localUrlThumbNail: String?=null
    ) {
if (filetype== "VIDEO"){
        // جلوگیری از ساخت دیالوگ تکراری
        val existingVideoDialog = supportFragmentManager.findFragmentByTag("MainvideoChatdialogShowVideoDialog")
        val existingImageDialog = supportFragmentManager.findFragmentByTag("MainvideoChatdialogShowImageDialog")

        val isVideoDialogVisible = existingVideoDialog?.isVisible == true
        val isImageDialogVisible = existingImageDialog?.isVisible == true

        if (!isVideoDialogVisible && !isImageDialogVisible) {

            val dialog = VideoPlayerSheet()

            // سازمان‌دهی داده‌ها در Bundle
            val bundle = Bundle().apply {
                putString("url", path)
                putString("type", type)
                putString("fileData", fileData)
                putString("localUrl", localUrl)
                putString("conType", "ConversationInfoActivity")
            }

            dialog.arguments = bundle

            dialog.show(supportFragmentManager,
                "MainvideoChatdialogShowVideoDialog")



        }
}else if(filetype=="IMAGE"){
    // جلوگیری از ساخت دیالوگ تکراری
    val existingVideoDialog = supportFragmentManager.findFragmentByTag("MainvideoChatdialogShowVideoDialog")
    val existingImageDialog = supportFragmentManager.findFragmentByTag("MainvideoChatdialogShowImageDialog")

    val isVideoDialogVisible = existingVideoDialog?.isVisible == true
    val isImageDialogVisible = existingImageDialog?.isVisible == true

    if (!isVideoDialogVisible && !isImageDialogVisible) {

        val dialog = ImagePreviewBottomSheet()

        // سازمان‌دهی داده‌ها در Bundle
        val bundle = Bundle().apply {
            putString("url", path)
            putString("type", type)
            putString("fileData", fileData)
            putString("localUrl", localUrl)
            putString("conType", "ConversationInfoActivity")
            putString("messageId", messageId)
            putString("attachmentThumbnailId", attachmentThumbnailId)
            putString("attachmentThumbnailUrl", attachmentThumbnailUrl)
            putString("LocalUrlThumbNail", localUrlThumbNail)
        }

        dialog.arguments = bundle

        dialog.show(supportFragmentManager,
            "MainvideoChatdialogShowImageDialog")


    }
}

    }

    override fun onDownloadClick(item: ContentChatPage) {
        val extraData: ExtraDataSend = Gson().fromJson(
            item.extra,
            ExtraDataSend::class.java
        )
        // DownloadWorker.cancel gets the message id, the conversation id and the parsed extra
        // before the unique work itself is cancelled.
        DownloadWorker.cancel(
           item.messageId.toString(), item.conversationId,
            extraData
        )
        // same unique work name as in startDownloadWorker
        WorkManager.getInstance(this)
            .cancelUniqueWork(item.messageId.toString())
    }

    override fun onMediaClick(item: ContentChatPage) {
        openMedia(item)
    }

    /**
     * Maps the player action to the service's intent action. Any other action, such as EXIST,
     * leaves the action unset, but the extras are still added and the service is still started.
     */
    fun startMediaService(
        data: ContentChatPage,
        seekto: Int,
        type: PlayerAction,
        localUrl: String
    ) {
        val intent = Intent(
            this,
            MyMediaPlayerService::class.java
        )
        when (type) {
            PlayerAction.PLAY -> {
                intent.action =
                    "com.example.musicplayer.action.START_FOREGROUND"
            }

            PlayerAction.STOP -> {
                intent.action =
                    "com.example.musicplayer.action.STOP_FOREGROUND"
            }

            PlayerAction.PAUSE -> {
                intent.action =
                    "com.example.musicplayer.action.PAUSE_FOREGROUND"
            }

            PlayerAction.SEEKTO -> {
                intent.action =
                    "com.example.musicplayer.action.SEEK_FOREGROUND"
            }

            PlayerAction.RESUME -> {
                intent.action =
                    "com.example.musicplayer.action.RESUME_FOREGROUND"
            }

            else -> {}
        }
        intent.putExtra("url", localUrl)
        intent.putExtra("messageId", data.messageId)
        intent.putExtra("conversationId", data.conversationId)
        intent.putExtra("authorUserId", data.authorUserId)
        intent.putExtra("authorUsername", data.authorNickname)
        intent.putExtra("extra", data.extra)
        intent.putExtra("seekTo", seekto)

        startService(intent)
    }

    /**
     * Example traces: if a record exists and its own file is present, that path is opened. If that
     * file is missing but the cache holds a file named by the attachment id, the cache file is
     * opened, and the record, if any, is pointed at it. If neither file exists, a download starts.
     */
    fun openMedia(data: ContentChatPage) {
        var filealreadyExitDatabase = false
        var localUrl: String? = null
        //check database for this record
        val mData: ChatPageSchema? =
            ChatRepositoryImpl.findMessageById(data.messageId)
        val file = mData?.localUrl?.let { File(it) }
        val localFileExist: Boolean = (file != null && file.exists())
        //if the stored file exists use that
        if (localFileExist) {
            localUrl = mData?.localUrl

        } else {
            //stored file does not exist, but the file may exist in the cache
            var fileLocalUrl = ""
            if (File(
                    ApiConfig.cachePath,
                    data.attachment!!.id
                )
                    .exists()
            ) {
                fileLocalUrl = File(
                    ApiConfig.cachePath,
                    data.attachment!!.id
                )
                    .getAbsolutePath()
                localUrl = fileLocalUrl
                // True only when a record exists but its own file is missing, so only then is its
                // stored path replaced by the cache path.
                filealreadyExitDatabase = mData != null
            } else {
                localUrl = ""
            }
        }
        // With no usable file, the download asks for a record update only when a record exists.
        if (localUrl.isNullOrEmpty()) {
            //update record in table if need
            startDownloadWorker(
                data, mData != null
            )
        } else {
            if (filealreadyExitDatabase) {
                ChatRepositoryImpl.updateThumbnailUrl(data.messageId, localUrl)
            }

            handleAttachmentClick(localUrl, data)
        }

    }


    /**
     * setupViews and setupMenuButton read this flag once during onCreate, so setting it later does
     * not change what is already shown.
     */
    fun setPersonalStorage(boolean: Boolean) {
        isPersonalStorage= boolean

    }

    /**
     * Each title is both the row text and the lookup key for findByTitle. Titles must stay unique,
     * because firstOrNull returns only the first match.
     */
    private enum class ChatMenuAction(val title: String) {
        CLEAR_CHAT("پاکسازی گفتگو"),
        DELETE_CHAT("حذف گفتگو"),
        REMOVE_CONTACT("حذف از مخاطبین"),
        ADD_CONTACT("افزودن به مخاطبین"),
        REPORT_CHAT("گزارش گفتگو"),
        UNBLOCK_USER("رفع مسدودی"),
        BLOCK_USER("مسدود کردن");

        companion object {
            fun findByTitle(title: String): ChatMenuAction? =
                entries.firstOrNull { it.title == title }
        }
    }
}
