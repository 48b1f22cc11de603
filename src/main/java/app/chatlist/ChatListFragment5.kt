/*
 * Shows the broadcast conversation list as a paged RecyclerView and keeps its scroll position
 * steady across data refreshes. onCreateView builds the list and starts paging through
 * searchConversations. It also subscribes one observer to three message LiveData sources; their
 * update events save the scroll anchor, or start a fresh search if the adapter does not exist yet.
 * Row callbacks given to ChatListAdapter open a chat or info screen, or call the messaging API to
 * mute, block, clear or delete and then save the anchor. The pages-updated listener reads
 * selectedConversationId, scrollAnchorConversationId, scrollOffset and deleteChat to choose
 * between jumping to the top and restoring the saved anchor, then resets them.
 */
package app.chatlist

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListScreenBinding
import app.chat.media.ChatListAdapter
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat2.TimeDateConverter
import app.chat3.ChatKind
import app.chat3.TokenKeys
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.SearchQueryListener
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements SearchQueryListener so a host can restart the paged query with a search string
 * through onSearchQuery.
 */
class ChatListFragment5: Fragment(), SearchQueryListener {
    private var _binding: ListScreenBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView, which clears
     * _binding; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ChatListAdapter
    private lateinit var repository: ChatRepository2
    private lateinit var viewModel: ChatViewModel
    /**
     * Scoped to the host activity, so fragments of that activity share this instance; it is handed
     * to the adapter.
     */
    private val mainViewModel: ChatPageViewModel2 by activityViewModels()

    /**
     * Holds the collector of the current paging flow so that a new search can cancel the previous
     * one before starting its own.
     */
    private var refreshJob: Job? = null // Manage coroutine lifecycle
    private var hasPostedInit = false // Set on the first resume

    /**
     * Passed to getChatFlow on every search; nothing in this class changes it from true.
     */
    private var autoScrollEnabled = true

    /**
     * Pixel offset of the first visible row's top edge, paired with scrollAnchorConversationId to
     * restore position after a refresh; both return to 0 and null after each non-empty pages
     * update.
     */
    private var scrollOffset = 0
    private var scrollAnchorConversationId: String? = null

    /**
     * Conversation id at the top of the list after the last pages update; it stays null until the
     * first update, which is how the listener tells the first load from later ones.
     */
    private var selectedConversationId: String? = null

    /**
     * Kept so onDestroyView can detach this same instance from all three LiveData sources.
     */
    private var messageObserver: Observer<ChatPageLiveDataModel>? = null

   /**
    * Set after a successful clear or delete so the next pages update restores the saved position
    * instead of scrolling to the top; the listener clears it once it has been handled.
    */
   private var deleteChat=false

    /**
     * Uses the same durations as setupRecyclerView; with change animations off, a row rebound in
     * place is redrawn without a cross-fade.
     */
    private fun setupItemAnimator() {
        val animator = DefaultItemAnimator().apply {
            addDuration = 80L
            removeDuration = 120L
            moveDuration = 120L
            changeDuration = 60L
            supportsChangeAnimations = false
        }
        recyclerView.itemAnimator = animator
    }
    /**
     * Records which conversation sits at the top of the viewport and how far its top edge is
     * scrolled. For example, first visible position 3 with its top at -40 px stores row 3's
     * conversationId and offset -40. The pages-updated listener later looks that id up and scrolls
     * back to it. An empty or not-yet-laid-out list gives NO_POSITION and clears both values.
     */
    private fun saveScrollPosition() {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()

        if (firstVisible != RecyclerView.NO_POSITION) {
            val view = layoutManager.findViewByPosition(firstVisible)
            // If no view is laid out for that position, the offset counts as 0.
            scrollOffset = view?.top ?: 0

            // getOrNull returns null past the end of the loaded items, which leaves the anchor
            // null so no restore happens.
            val item = adapter.snapshot().items.getOrNull(firstVisible)
            scrollAnchorConversationId = item?.conversationId
        } else {
            scrollAnchorConversationId = null
            scrollOffset = 0
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the three listed event types react; any other type is ignored. Once the adapter exists,
     * an event only saves the scroll anchor; otherwise it starts a search with an empty query.
     */
    private fun handleMessageEvent(message: ChatPageLiveDataModel) {
        when (message.type) {
            "APP_OPENED_FROM_BACKGROUND","CONVERSATION_UPDATE","UPDATE_TAB_CONVERASATION" -> {      "Event: ${message.type}".also{
                if(::adapter.isInitialized){
                    saveScrollPosition()
                }else{
                    searchConversations()
                }

            }
            }
        }
    }

    /**
     * One Observer serves the video, location and sticker sources. It is bound to the view
     * lifecycle owner, so delivery stops when the view is destroyed.
     */
    private fun observeMessages() {

        messageObserver = Observer<ChatPageLiveDataModel> { event ->
            handleMessageEvent(event)
        }.also { observer ->

            MessageSchemas.videoSchema.observe(viewLifecycleOwner, observer)
            MessageSchemas.locationSchema.observe(viewLifecycleOwner, observer)
            MessageSchemas.stickerSchema.observe(viewLifecycleOwner, observer)

        }
    }



    /**
     * Restarts the paged conversation query for queryStr, where an empty string means no filter.
     * ChatViewModel is scoped to this fragment, so later calls get the existing instance and the
     * factory's new repository only takes effect the first time. collectLatest hands each
     * PagingData to the adapter and drops an earlier submit still in progress. It uses adapter, so
     * setupRecyclerView must have run first.
     */
    private fun searchConversations(queryStr: String = "") {
        val realm = MyApp.realm
        repository = ChatRepository2(realm)
        viewModel = ViewModelProvider(this, ChatListViewModelFactory(repository))
            .get(ChatViewModel::class.java)
        val api = ApiClient.instance.create(MessengerApi::class.java)

        // The stored access token, or "0" when none is saved, is sent as the Bearer header value.
        val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")
        val bearerToken = "Bearer $token"

        // Cancelling first keeps a single collector feeding the adapter; two collectors would
        // interleave submitData calls from different queries.
        refreshJob?.cancel()
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            val pagingFlow: Flow<PagingData<ChatListSchema>> =
                viewModel.getChatFlow(
                    ChatKind.BROADCAST,
                    autoScrollEnabled,
                    bearerToken,
                    api,
                    queryStr
                )

            pagingFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }

        adapter.addLoadStateListener { loadStates ->
            val isLoading = loadStates.refresh is LoadState.Loading
        }
    }

    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // A fixed size lets the RecyclerView skip measuring itself again when only its items
        // change.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        // --- small animation tweaks ---
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 80L        // کوتاه برای ساخت
            removeDuration = 120L    // کوتاه برای حذف
            moveDuration = 120L      // برای rebind/order change
            changeDuration = 60L     // برای change animation (کمتر)
            supportsChangeAnimations = false   // 🔥 کاملاً change-animation رو خاموش کن
        }
        val convert= TimeDateFactory().create()
        // Method references route each row action back to this fragment; the adapter also receives
        // the view lifecycle scope.
        adapter = ChatListAdapter(
            convert,
            mainViewModel ,
            ::goChatPage,
            ::gotoBlockUser,
            ::goToMuteUser,
            ::gotoconversationInf0,
            ::goToDeleteConversation,
            ::goToClearHistory,
            viewLifecycleOwner.lifecycleScope
        )
        recyclerView.adapter = adapter

        // Runs after each presented page or refreshed PagingData. Posting moves the scroll to the
        // next main-thread pass, so it lands after the RecyclerView has handled the change. The
        // decision keys on the top conversation id. The first update scrolls to the top unless a
        // delete is pending. Later, a different top id with no pending delete scrolls to the top;
        // otherwise the saved anchor is restored with its pixel offset. Afterwards the delete
        // flag, selected id and anchor are reset, so each anchor is used at most once.
        adapter.addOnPagesUpdatedListener {
            recyclerView.post {
                val items = adapter.snapshot().items
                // An empty snapshot leaves all state untouched, so a saved anchor survives until a
                // non-empty update.
                if (items.isEmpty()) return@post

                val currentConversationId = items.first().conversationId
                // --- 1️⃣ بار اول: selectedConversationId == null ---
                if (selectedConversationId == null) {
                    // فقط اگر در حال حذف نیستیم، به بالا scroll بزن
                    if (!isDeleteChat()) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    selectedConversationId = currentConversationId
                    return@post
                }

                // --- 2️⃣ بار دوم به بعد: مقایسه با selectedConversationId ---
                when {
                    // 🔹 conversation تغییر کرده و در حال حذف نیستیم
                    currentConversationId != selectedConversationId && !isDeleteChat() -> {
                        // scroll to top
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }

                    // 🔹 همان conversation یا در حال حذف → بازگرداندن موقعیت ذخیره‌شده
                    else -> {
                        if (scrollAnchorConversationId != null) {
                            // Looks the anchor up by id rather than by the saved position, since
                            // rows may have moved; if that conversation is gone, the index is -1
                            // and no scroll happens.
                            val index = items.indexOfFirst { it.conversationId == scrollAnchorConversationId }
                            if (index >= 0) {
                                layoutManager.scrollToPositionWithOffset(index, scrollOffset)
                            }
                        }
                    }
                }

                // --- 3️⃣ reset flag ---
                deleteChat = false

                // --- 4️⃣ به‌روزرسانی selectedConversationId ---
                selectedConversationId = currentConversationId

                // --- 5️⃣ reset scroll anchor ---
                scrollAnchorConversationId = null
                scrollOffset = 0
            }
        }
    }

    /**
     * Every resume posts setupItemAnimator to the main looper 800 ms later, replacing the list's
     * animator with an equally configured one; hasPostedInit only records that a first resume
     * happened.
     */
    override fun onResume() {
        super.onResume()

        // تعریف Runnable
        val initRunnable = Runnable {
            setupItemAnimator()
        }

        // اجرا با تاخیر ۸۰۰ میلی‌ثانیه
        Handler(Looper.getMainLooper()).postDelayed(initRunnable, 800L)
        if (!hasPostedInit) {
            hasPostedInit = true
        }
    }

    /**
     * Opens the chat screen for a row. Pending share data held on MainActivity is read and then
     * reset to "Not" and empty strings, so it is forwarded only to this chat, not to the next one
     * opened. The host activity must be MainActivity, or the cast throws.
     */
    fun goChatPage(data: ChatListSchema) {
        val mainActivity = activity as MainActivity
        val sharelistStringarray = mainActivity.shareDataListString
        val sharelistStringtextarray = mainActivity.shareDataListtextString
        val shareType = mainActivity.shareDataType
        mainActivity.shareDataType = "Not"
        mainActivity.shareDataListString = ""
        mainActivity.shareDataListtextString = ""

        val chatRepo = ChatStore
        // The unread count from ChatStore takes precedence; if it is null, the row's own count is
        // used, and then 0.
        val updatedunreadCount = chatRepo.getUnreadCount2(data.conversationId)

        // The seen-time fields are converted to strings to build a TimeDateModel, which
        // TimeDateConverter turns into a sortable value sent as a string extra.
        val localTime = TimeDateModel(
            year = data.seenTimeYear.toString(),
            month = data.seenTimeMonth.toString(),
            day = data.seenTimeDay.toString(),
            hour = data.seenTimeHour.toString(),
            minute = data.seenTimeMinuts.toString(),
            second = data.seenTimeSecond.toString()
        )

        val sortedTime= TimeDateConverter.toSortedTime(localTime).toString()
        val intent = Intent(requireContext(), GroupChatActivity::class.java).apply {
            putExtra("sharelistText", sharelistStringtextarray)
            putExtra("shareDataList", sharelistStringarray)
            putExtra("shareDataType", shareType)
            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
            putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
            // targetId is sent under both the userId and targetId keys.
            putExtra("userId", data.targetId)
            putExtra("targetId", data.targetId)
            putExtra("title", data.title)
            putExtra("isMuted", data.muted)
            putExtra("targetType", data.targetType)
            putExtra("createdYear", data.createdYear)
            putExtra("createdMonth", data.createdMonth)
            putExtra("createdDay", data.createdDay)
            putExtra("createdHour", data.createdHour)
            putExtra("createdMinuts", data.createdMinuts)
            putExtra("createdSecond", data.createdSecond)
            putExtra("updatedYear", data.updatedYear)
            putExtra("updatedMonth", data.updatedMonth)
            putExtra("updatedDay", data.updatedDay)
            putExtra("updatedHour", data.updatedHour)
            putExtra("updatedMinuts", data.updatedMinuts)
            putExtra("updatedSecond", data.updatedSecond)
            putExtra("canSendMessage", data.canSendMessage)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("unreadCount", updatedunreadCount ?: (data.unreadCount ?: 0))

            putExtra("lastMessageId", data.lastMessageId)
            putExtra("sortedSeenTime",sortedTime.toString())

        }

        requireContext().startActivity(intent)
    }


    /**
     * Calls the deleteConversation endpoint. On a successful HTTP response it sets deleteChat so
     * the next pages update keeps the scroll position, then calls removeConversation on a
     * ChatPageViewModel2. Exceptions are caught and ignored, leaving the list as it was.
     */
    fun goToClearHistory(data: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")

                val response = api.deleteConversation(
                    validatedToken = "Bearer $token",
                    conversationId = data.conversationId
                )

                if (response.isSuccessful) {
                    deleteChat=true
                    ChatPageViewModel2().removeConversation(data.conversationId)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Calls the deleteChat endpoint. After success, ChatStore updates the conversation and runs
     * the callback, which shows a toast, sets deleteChat and saves the scroll anchor. The
     * resulting pages update therefore restores the position instead of jumping to the top.
     * Exceptions are caught and ignored.
     */
    fun goToDeleteConversation(data: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")
                val response = api.deleteChat(
                    validatedToken = "Bearer $token",
                    conversationId = data.conversationId
                )
                if (response.isSuccessful) {
                    lifecycleScope.launch {
                        ChatStore.updateConversationAndCallback(
                            chatConversationId = data.conversationId,
                            onChatListUpdated = {
                                Toast.makeText(requireContext(), "گفتگو حذف شد", Toast.LENGTH_SHORT).show()
                                deleteChat=true
                                saveScrollPosition()
                            }
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
    }



    /**
     * Toggles mute on the server and mirrors the result locally: result true marks the
     * conversation muted in ChatStore, and false marks it unmuted. A null body leaves ChatStore
     * untouched and shows a toast with empty text. The scroll anchor is saved afterwards.
     */
    fun goToMuteUser(data: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api: MessengerApi = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")
                val response = api.toggleMuteConversation("Bearer $token", data.conversationId)
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val message = when (responseBody) {
                        null -> ""

                        else -> if (responseBody.result) {
                            ChatStore.setConversationMuted(data.conversationId, true)

                            "این گفتگو ساکت شد"
                        } else {
                            ChatStore.setConversationMuted(data.conversationId, false)
                            "این گفتگو از حالت سکوت خارج شد"
                        }
                    }
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    saveScrollPosition()
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Toggles the block state for the row's targetId; a missing body counts as not blocked. That
     * state goes to LocalSyncManager.joinConversation with the conversation and target ids, then a
     * toast reports it and the scroll anchor is saved.
     */
    fun gotoBlockUser(data: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")
                val response = api.toggleBlockUser("Bearer $token", data.targetId)
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val isBlocked = responseBody?.result ?: false

                    val localSync = LocalSyncManager()
                    localSync.joinConversation(data.conversationId,data.targetId,isBlocked)
                    val message = if (isBlocked) {
                        "این مکالمه مسدود شد"
                    } else {
                        "این مکالمه رفع مسدودی شد"
                    }

                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

                    saveScrollPosition()

                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * Targets the info activity by its class-name string rather than a class reference, and sends
     * the row's userId, not its targetId.
     */
    fun gotoconversationInf0(data: ChatListSchema) {
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity").apply {
            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnail", data.avatarThumbnailUrl)
            putExtra("userId", data.userId)
            putExtra("title", data.title)
        }
        requireContext().startActivity(intent)
    }
    /**
     * Read by the pages-updated listener to decide whether a changed top conversation should still
     * keep the saved position.
     */
    fun isDeleteChat(): Boolean {
        return deleteChat
    }

    /**
     * Lets callers mark a pending delete, so the next pages update restores the anchor instead of
     * scrolling to the top.
     */
    fun setDeleteChat(deleteChat: Boolean) {
        this.deleteChat = deleteChat
    }

    /**
     * Each query restarts the paged load and cancels the previous collector.
     */
    override fun onSearchQuery(query: String) {
        searchConversations(query)
    }

    /**
     * setupRecyclerView must come before searchConversations, because the search submits data to
     * the adapter that setupRecyclerView creates and adds a listener to it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListScreenBinding.inflate(inflater, container, false)
        val view = binding.root
        recyclerView = binding.recyclerView
        setupRecyclerView()
        searchConversations()
        observeMessages()
        return view
    }

    /**
     * Cancels the collector, drops the binding and detaches the shared observer from all three
     * sources; after this, the binding accessor throws.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshJob?.cancel() // Cancel ongoing coroutines
        _binding = null
        // ✅ حذف Observer موقع Destroyed
        messageObserver?.let {
            MessageSchemas.videoSchema.removeObserver(it)
            MessageSchemas.locationSchema.removeObserver(it)
            MessageSchemas.stickerSchema.removeObserver(it)

        }
    }

}
