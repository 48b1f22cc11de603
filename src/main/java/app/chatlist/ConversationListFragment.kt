/*
 * Shows the user's group conversations as a paged list and keeps the reader's place when the list
 * reloads. onCreateView builds the RecyclerView and adapter, starts collecting PagingData from
 * ChatViewModel, and subscribes to app-wide LiveData events. Events, search queries and successful
 * row actions lead to adapter refreshes, most through captureScrollPosition, which first saves the
 * top visible conversation and its pixel offset. When new pages arrive, the pages-updated listener
 * either jumps to the top or returns to the saved row, using previousTopConversationId,
 * savedTopConversationId, savedScrollOffset and deleteChat as shared state. Row actions call the
 * messaging API with a bearer token read from preferences and update local stores when the call
 * succeeds.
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
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerListBinding3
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
import chat.viewmodel.AppComponent
import chat.viewmodel.AppComponentFactory
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.SearchQueryListener
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Implements SearchQueryListener so a host can push search text; each query restarts the paging
 * collection filtered by that text.
 */
class ConversationListFragment : Fragment(), SearchQueryListener {


    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: RecyclerListBinding3? = null
    private val binding get() = _binding!!


    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var adapter: ChatListAdapter
    /**
     * Scoped to the activity, so the same instance is shared with anything else in that activity;
     * it is handed to the adapter.
     */
    private val chatListViewModel: ChatPageViewModel2 by activityViewModels()

    /**
     * Id of the first conversation after the previous page update; null until the first non-empty
     * update, which makes that update scroll to the top.
     */
    private var previousTopConversationId: String? = null
    /**
     * Written by captureScrollPosition and used once by the next page update, which then resets it
     * and savedScrollOffset.
     */
    private var savedTopConversationId: String? = null
    private var savedScrollOffset: Int = 0

    /**
     * Kept so a new search can cancel the previous collector; otherwise two flows would submit
     * data to the same adapter.
     */
    private var loadJob: Job? = null
    /**
     * Set after a successful clear or delete so the next page update does not jump to the top;
     * that update sets it back to false.
     */
    var deleteChat = false
    private var focusRequested = false
    /**
     * True when MainActivity holds pending shared text; passed to getChatFlow.
     */
    private var hasShareData = false
    /**
     * Held so onDestroyView can remove this exact instance from the three LiveData sources.
     */
    private var messageObserver: Observer<ChatPageLiveDataModel>? = null
    private lateinit var repository: ChatRepository2
    private lateinit var groupViewModel: ChatViewModel

    /**
     * Uses the same settings as setupRecyclerView; onResume calls it to reinstate the animator
     * that goChatPage sets to null.
     */
    private fun configureItemAnimator() {
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            supportsChangeAnimations = false
        }
    }

    /**
     * Created on first access in onCreateView, so the fragment must be attached to an activity by
     * then.
     */
    private val messageSource: AppComponent by lazy {
        AppComponentFactory.createComponent(requireActivity().application)
    }

    // Remembers the first visible conversation and its offset, then refreshes the list
    private fun captureScrollPosition() {
        // Returns NO_POSITION when no rows are laid out, for example on an empty list.
        val childView = layoutManager.findFirstVisibleItemPosition()
        if (childView != RecyclerView.NO_POSITION) {
            val view = layoutManager.findViewByPosition(childView)
            // top is negative for a row partly scrolled off; a top of -30 is later restored with
            // scrollToPositionWithOffset(index, -30), hiding the same 30 px.
            savedScrollOffset = view?.top ?: 0
            // The id is stored rather than the index because the refresh may add or remove rows
            // above it and shift indices; a null placeholder item gives a null id.
            savedTopConversationId =
                (adapter.snapshot().items.getOrNull(childView) as ChatListSchema?)?.conversationId
        } else {
            savedTopConversationId = null
            savedScrollOffset = 0
        }
        // Reloads the paging data; the pages-updated listener in setupRecyclerView consumes the
        // saved id and offset.
        adapter.refresh()
    }

    /**
     * A single observer instance serves all three sources, each bound to the view lifecycle.
     */
    private fun observeChatEvents() {
        messageObserver = Observer { message ->
            handleChatEvent(message)
        }
        MessageSchemas.videoSchema.observe(viewLifecycleOwner, messageObserver!!)
        MessageSchemas.locationSchema.observe(viewLifecycleOwner, messageObserver!!)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner, messageObserver!!)
    }

    /**
     * Only these three event types cause a refresh; any other type is ignored, and matching is on
     * exact strings.
     */
    private fun handleChatEvent(message: ChatPageLiveDataModel) {
        when (message.type) {
            "APP_OPENED_FROM_BACKGROUND",
            "CONVERSATION_UPDATE",
            "UPDATE_TAB_CONVERASATION" -> {
                "Event: ${message.type}"
                // Skips the capture if setupRecyclerView has not created the adapter yet.
                if (::adapter.isInitialized) {
                    captureScrollPosition()
                }
            }
        }
    }

    /**
     * f is the search text, empty by default; each call replaces the running collection.
     */
    private fun loadConversations(f: String = "") {
        val realm = MyApp.realm


        repository = ChatRepository2(realm)
        // ViewModelProvider returns the existing ChatViewModel after the first call, so the
        // factory and its repository are used only when the model is first created.
        groupViewModel = ViewModelProvider(this, ChatListViewModelFactory(repository))[ChatViewModel::class.java]

        val apiKey = "Bearer " + (AppPreferences.getPreferences().getString(
            TokenKeys.accessToken,
            "0"
        ) as String)
        val apiService = ApiClient.getInstance().create(MessengerApi::class.java)

        // Cancels before launching so only one collector feeds the adapter.
        loadJob?.cancel()
        // Launched in the view lifecycle scope, so collection stops when the view is destroyed;
        // collectLatest cancels a pending submitData when newer PagingData arrives.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            groupViewModel.getChatFlow(
                ChatKind.GROUP,
                hasShareData,
                apiKey,
                apiService,f
            ).collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }

        adapter.addLoadStateListener { loadState ->
            val showLoading = loadState.refresh is LoadState.Loading
        }
    }

    /**
     * Must run before loadConversations and observeChatEvents, which use adapter and
     * layoutManager.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            supportsChangeAnimations = false
        }

        val timeDateModel = TimeDateFactory().createTimeDateModel()
        // Row actions are passed as function references, so the adapter calls back into this
        // fragment for open, block, mute, info, delete and clear.
        adapter = ChatListAdapter(
            timeDateModel,
            chatListViewModel,
            ::goChatPage,
            ::gotoBlockUser,
            ::goToMuteUser,
            ::gotoconversationInf0,
            ::goToDeleteConversation,
            ::goToClearHistory,
            viewLifecycleOwner.lifecycleScope
        )
        recyclerView.adapter = adapter

        // Runs after every page update; post defers the work until the RecyclerView has processed
        // the new items, so scroll calls apply to them.
        adapter.addOnPagesUpdatedListener {
            recyclerView.post {
                val items = adapter.snapshot().items
                // An empty list leaves all saved state untouched until a later non-empty update.
                if (items.isEmpty()) return@post

                val loadedFirstConversationId =
                    (items.first() as ChatListSchema).conversationId

                // First non-empty update after creation: show the top unless a delete is pending,
                // and record the top id.
                if (previousTopConversationId == null) {
                    if (!deleteChat) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    previousTopConversationId = loadedFirstConversationId
                    return@post
                }

                // Example: previous top is "A" and a new message moves "B" to the top, so this is
                // true and the list scrolls up to show "B"; with deleteChat set it falls through
                // to restoring instead.
                val changedTopIsNewlyLoaded = loadedFirstConversationId != previousTopConversationId

                if (changedTopIsNewlyLoaded && !deleteChat) {
                    layoutManager.scrollToPositionWithOffset(0, 0)
                } else {
                    val savedId = savedTopConversationId
                    if (savedId != null) {
                        // Looks up the saved id in the new snapshot; if that conversation is gone,
                        // index is -1 and the position is left as it is.
                        val index = items.indexOfFirst {
                            (it as ChatListSchema).conversationId == savedId
                        }
                        if (index >= 0) {
                            layoutManager.scrollToPositionWithOffset(index, savedScrollOffset)
                        }
                    }
                }

                // Reset after every non-empty update so a saved position and a delete flag apply
                // only once.
                deleteChat = false
                previousTopConversationId = loadedFirstConversationId
                savedTopConversationId = null
                savedScrollOffset = 0
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // goChatPage clears the animator; this puts it back 800 ms after the fragment resumes.
        Handler(Looper.getMainLooper())
            .postDelayed({
                configureItemAnimator()
            }, 800)

        if (!focusRequested) {
            focusRequested = true
        }
    }

    /**
     * Reads then clears MainActivity's pending share data, so shared content goes to one chat
     * only; the cast throws if the host is a different activity.
     */
    fun goChatPage(data: ChatListSchema) {
        recyclerView.itemAnimator = null
        val share = activity as MainActivity
        val textlist = share.shareDataListString
        val textText = share.shareDataListtextString
        val type = share.shareDataType
        share.shareDataType = "Not"
        share.shareDataListString = ""
        share.shareDataListtextString = ""


        // The count from ChatStore is preferred; the extra falls back to the row's unreadCount,
        // then 0.
        val unreadCount = ChatStore.getUnreadCount2(data.conversationId)


        // Builds a timestamp from the six seen-time fields, each passed as a string, and sends it
        // as the sortedSeenTime extra.
        val time = TimeDateConverter.toTimestamp(
            TimeDateModel(
                data.seenTimeYear.toString(),
                data.seenTimeMonth.toString(),
                data.seenTimeDay.toString(),
                data.seenTimeHour.toString(),
                data.seenTimeMinuts.toString(),
                data.seenTimeSecond.toString()
            )
        )

        val intent2 = Intent(requireContext(), GroupChatActivity::class.java).apply {
            putExtra("sharelistText", textText)
            putExtra("shareDataList", textlist)
            putExtra("shareDataType", type)
            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
            putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
            // userId and targetId both carry the row's targetId.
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
            putExtra("canSendMessage", data.canSendMessage)

            putExtra("updatedYear", data.updatedYear)
            putExtra("updatedMonth", data.updatedMonth)
            putExtra("updatedDay", data.updatedDay)
            putExtra("updatedHour", data.updatedHour)
            putExtra("updatedMinuts", data.updatedMinuts)
            putExtra("updatedSecond", data.updatedSecond)

            // openType "normal" and isMember true are fixed for every conversation opened from
            // this list.
            putExtra("openType", "normal")
            putExtra("isMember", true)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("unreadCount", unreadCount ?: data.unreadCount ?: 0)
            putExtra("lastMessageId", data.lastMessageId)
            putExtra("sortedSeenTime", time.toString())
        }
        requireContext().startActivity(intent2)
    }

    /**
     * On success calls removeConversation on a fresh ChatPageViewModel2 and sets deleteChat; it
     * does not refresh itself, so the flag affects the next page update. Failures and exceptions
     * show nothing.
     */
    fun goToClearHistory(chatSchemas: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)


                val authHeader = "Bearer " +
                        (AppPreferences.getPreferences().getString(
                            TokenKeys.accessToken,
                            "0"
                        ) as String)

                val result = apiService.deleteConversation(
                    authHeader, chatSchemas.conversationId
                )

                if (result.isSuccessful) {
                    deleteChat = true

                    val s = ChatPageViewModel2()
                    s.removeConversation(chatSchemas.conversationId)
                }
            } catch (ex: Exception) {
                // request failures are ignored
            }
        }
    }

    /**
     * On success ChatStore updates the conversation, and its callback shows a toast, sets
     * deleteChat and captures the position, so the list stays on the same row instead of jumping
     * to the top.
     */
    fun goToDeleteConversation(chatSchemas: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val authHeader = "Bearer " +
                        (AppPreferences.getPreferences().getString(
                            TokenKeys.accessToken,
                            "0"
                        ) as String)
                val result = apiService.deleteChat(
                    authHeader, chatSchemas.conversationId
                )
                if (result.isSuccessful) {
                    lifecycleScope.launch {
                        ChatStore
                            .updateConversationAndCallback(chatSchemas.conversationId) {
                                Toast.makeText(requireContext(), "گفتگو حذف شد", Toast.LENGTH_SHORT)
                                    .show()
                                deleteChat = true
                                captureScrollPosition()
                            }

                    }
                }
            } catch (ex: Exception) {
                // request failures are ignored
            }
        }
    }

    /**
     * The server toggles the state; a result of true means now muted, and the local store is set
     * to match.
     */
    fun goToMuteUser(chatSchemas: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val authHeader = "Bearer " + (AppPreferences.getPreferences().getString(
                    TokenKeys.accessToken,
                    "0"
                ) as String)
                val result = apiService.toggleMuteConversation(
                    authHeader, chatSchemas.conversationId
                )
                if (result.isSuccessful) {
                    val status = result.body()
                    // If the body is null, nothing is stored locally and the toast text stays
                    // empty, but the list still refreshes.
                    var str = ""
                    if (status != null) {
                        if (status.result == true) {
                            ChatStore.setConversationMuted(chatSchemas.conversationId, true)
                            str = "این گفتگو ساکت شد"
                        } else {
                            ChatStore.setConversationMuted(chatSchemas.conversationId, false)
                            str = "این گفتگو از حالت سکوت خارج شد"
                        }
                    }

                    Toast.makeText(requireContext(), str, Toast.LENGTH_SHORT).show()
                    captureScrollPosition()
                }
            } catch (ex: Exception) {
                // request failures are ignored
            }

        }
    }

    /**
     * Blocking is keyed by targetId, not conversationId.
     */
    fun gotoBlockUser(chatSchemas: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val authHeader = "Bearer " + (AppPreferences.getPreferences().getString(
                    TokenKeys.accessToken,
                    "0"
                ) as String)
                val result = apiService.toggleBlockUser(
                    authHeader, chatSchemas.targetId
                )
                if (result.isSuccessful) {
                    val status = result.body()
                    // A missing body or result counts as false, which picks the unblocked message.
                    val s = status?.result ?: false

                    LocalSyncManager().joinConversation(chatSchemas.conversationId, chatSchemas.targetId, s)
                    val s2 = if (s) "این مکالمه مسدود شد" else "این مکالمه رفع مسدودی شد"

                    Toast.makeText(requireContext(), s2, Toast.LENGTH_SHORT).show()
                    captureScrollPosition()
                }
            } catch (ex: Exception) {
                // request failures are ignored
            }

        }
    }

    /**
     * Opens the info screen by class-name string, so the target class is resolved only at runtime.
     */
    fun gotoconversationInf0(chatSchemas: ChatListSchema) {
        requireContext().startActivity(
            Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity").apply {
                putExtra("conversationId", chatSchemas.conversationId)
                putExtra("avatarThumbnail", chatSchemas.avatarThumbnailUrl)
                putExtra("userId", chatSchemas.userId)
                putExtra("title", chatSchemas.title)
            }
        )
    }

    /**
     * Each query rebuilds the paging flow with the text as filter.
     */
    override fun onSearchQuery(query: String) {
        loadConversations(query)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager attaches the returned root.
        _binding = RecyclerListBinding3.inflate(inflater, container, false)
        val root: View = binding.root

        recyclerView = binding.listView
        // Checked once per view creation, before loadConversations reads it; share data arriving
        // later does not change the flow.
        hasShareData = (activity as MainActivity).shareDataListString.length > 0

        // Order matters: the adapter and layout manager must exist before loading and event
        // handling use them.
        setupRecyclerView()
        loadConversations()
        observeChatEvents()

        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed.
        // It is guarded on the adapter having been created.
        messageSource.messageId.observe(viewLifecycleOwner) { messageId ->
            if (messageId != null && ::adapter.isInitialized) {
                "messageId جدید: $messageId - refresh با حفظ اسکرول"

                val fileData = FileData("", "", "", "", "")
                // Its type is "not", none of the three types handleChatEvent reacts to; the
                // refresh here comes from the captureScrollPosition call below.
                val message = ChatPageLiveDataModel("", "",
                    "not", 0, "", "", "not", fileData)

                MessageSchemas.storeMessage(message)

                captureScrollPosition()
            }
        }


        return root
    }

    /**
     * Cancels the collector, drops the binding and removes the shared observer from the three
     * sources added in observeChatEvents.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
        _binding = null
        messageObserver?.let { observer ->
            MessageSchemas.videoSchema.removeObserver(observer)
            MessageSchemas.locationSchema.removeObserver(observer)
            MessageSchemas.stickerSchema.removeObserver(observer)
        }
    }

}
