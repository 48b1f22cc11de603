/*
 * Shows a paged list of support conversations and keeps the user's scroll position when the list
 * reloads after database events. It also sends each row action (open, block, mute, delete, clear
 * history, info) to a network call or to another activity. onCreateView builds the RecyclerView
 * and adapter, starts the paging collection in searchConversations, and then registers one
 * LiveData observer. Matching events go to saveScrollAndRefresh, which records the top row's
 * conversationId and pixel offset; the pages-updated listener from setupRecyclerView uses that
 * record once after the reload. The restore-or-jump choice depends on lastTopConversationId and
 * the one-shot deleteChat flag, and onDestroyView stops the collection and the observers.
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
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentChatListBinding
import app.chat.media.ChatListAdapter
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat3.ChatKind
import app.chat3.TokenKeys
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.BlockMuteResponseModel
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

class ChatListFragment3 : Fragment(), SearchQueryListener {

    private var _binding: FragmentChatListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Set in onCreateView to whether the host activity's shared-list string is non-empty, then
     * passed to getChatFlow.
     */
    private var hasShareData: Boolean = false
    private var animationScheduled = false
    /**
     * Holds the coroutine that feeds the adapter, so a new search can cancel the old one and only
     * one flow submits data at a time.
     */
    private var sendJob: Job? = null
    /**
     * Conversation id of the first loaded row after the previous page update. While it is null,
     * the next update is treated as the first one.
     */
    private var lastTopConversationId: String? = null

    /**
     * Scroll anchor written by saveScrollAndRefresh and read by the pages-updated listener, which
     * clears it after one use.
     */
    private var topVisibleConversationId: String? = null
    private var topVisibleOffset = 0

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapter: ChatListAdapter
    private lateinit var repository: ChatRepository2
    private lateinit var viewModel: ChatViewModel

    /**
     * One-shot flag set by the delete and clear-history actions so the next page update does not
     * jump to the top. The listener resets it to false, except on the very first update, which
     * returns early.
     */
    var deleteChat = false

    /**
     * Scoped to the activity's ViewModelStore, so this fragment shares the instance with any other
     * code that gets ChatPageViewModel2 from the same activity; it is handed to the adapter.
     */
    private val mainViewModel: ChatPageViewModel2 by
        createViewModelLazy(
            ChatPageViewModel2::class,
            storeProducer = { requireActivity().viewModelStore },
            extrasProducer = { requireActivity().defaultViewModelCreationExtras },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
        )



    /**
     * Kept in a field so onDestroyView can detach the same instance from all five LiveData
     * sources.
     */
    private var observer: Observer<ChatPageLiveDataModel>? = null

    /**
     * Uses the same durations as setupRecyclerView. onResume calls it after a delay to put back
     * the animator that goChatPage sets to null.
     */
    private fun configureItemAnimator() {
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 80L
            removeDuration = 120L
            moveDuration = 120L
            changeDuration = 60L
            supportsChangeAnimations = false
        }
    }

    /**
     * Saves the anchor and then reloads. Example: the first visible position is 3 and its view top
     * is -40; offset becomes -40 and the id comes from loaded item 3. After the reload, the
     * listener finds that id at its new index and scrolls there with -40, so the row stays where
     * it was on screen.
     */
    private fun saveScrollAndRefresh() {
        val pos = layoutManager.findFirstVisibleItemPosition()

        if (pos != RecyclerView.NO_POSITION) {
            topVisibleOffset =
                layoutManager.findViewByPosition(pos)?.top ?: 0

            // getOrNull gives a null id when the position is beyond the loaded snapshot items, and
            // a null id means nothing is restored.
            val snap = adapter.snapshot().items
            topVisibleConversationId =
                snap.getOrNull(pos)?.conversationId

        } else {
            // With no visible row, the old anchor is cleared so the listener cannot restore a
            // stale position.
            topVisibleConversationId = null
            topVisibleOffset = 0
        }

        // Invalidates the paging source; the result reaches the pages-updated listener, which uses
        // the anchor saved above.
        adapter.refresh()
    }

    /**
     * One observer is attached to five LiveData sources. Each binding uses viewLifecycleOwner, so
     * delivery stops when the view is destroyed.
     */
    private fun observeDatabaseEvents() {
        observer = Observer { message ->
            handleDatabaseEvent(message)
        }

        val schemas = MessageSchemas.Companion
        schemas.getStickerSchema().observe(viewLifecycleOwner, observer!!)
        schemas.getContactSchema().observe(viewLifecycleOwner, observer!!)
        schemas.getFileSchema().observe(viewLifecycleOwner, observer!!)
        schemas.getPollSchema().observe(viewLifecycleOwner, observer!!)
        schemas.getChatPageLiveData().observe(viewLifecycleOwner, observer!!)
    }
    /**
     * Only the conversation-level types in the second group cause a reload. Single-message types,
     * login_done and any unknown type return without touching the list. If the adapter does not
     * exist yet, searchConversations is called to build it and start loading.
     */
    private fun handleDatabaseEvent(message: ChatPageLiveDataModel) {
        // رویدادهای بدون رفرش
        when (message.type) {
            "UPDATE_MESSAGE_STATE_SENT",
            "DELETE_MESSAGE_SOCKET",
            "NEW_MESSAGE",
            "NEW_MESSAGE_SOCKET",
            "NEW_MESSAGE_ME",
            "UPDATE_MESSAGE_FORWARD",
            "NEW_MESSAGE_ME_FIND",
            "login_done" ->
            return

            "CONVERSATION_UPDATE",
            "UPDATE_TAB_CONVERASATION",
            "APP_OPENED_FROM_BACKGROUND",
            "SUPPORT_UPDATE",
            "SUPPORT_CONVERSATION_ASSIGNED",
            "SUPPORT_CONVERSATION_AVAILABLE",
            "NET_RECONNECTED" -> {}

            else -> return
        }

        // یک‌بار رفرش کنترل‌شده
        if (::adapter.isInitialized) {
            saveScrollAndRefresh()
        } else {
            // ⚡️ اینجا مطمئن میشیم adapter حتماً ساخته شده
            searchConversations("")
        }
    }


    /**
     * Creates a new repository on every call. ViewModelProvider returns the existing ChatViewModel
     * from this fragment's store after the first call, so the factory, and the repository passed
     * to it, are used only the first time. The adapter must already exist because the collector
     * submits to it.
     */
    private fun searchConversations(query: String = "") {
        val realm = MyApp.realm
        repository = ChatRepository2(realm)
        viewModel = ViewModelProvider(this, ChatListViewModelFactory(repository))[ChatViewModel::class.java]
        val apiService = ApiClient.getInstance().create(MessengerApi::class.java)

        AppPreferences.init(requireContext())
        // The access token comes from preferences, with "0" as the fallback when it is missing,
        // and is sent as a Bearer header.
        val token_ = "Bearer ${
            AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
        }"

        // Cancels the previous query's collection so its pages cannot overwrite results for the
        // new query.
        sendJob?.cancel()
        // collectLatest cancels an unfinished submitData when newer PagingData arrives, so only
        // the latest emission is shown.
        sendJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getChatFlow(
                ChatKind.ASSINGEDTOSUPPERVISOR,
                hasShareData,
                token_,
                apiService,
                query
            ).collectLatest { pagingData ->

                adapter.submitData(pagingData)
            }
        }

        adapter.addLoadStateListener { loadState ->
            val isLoading = loadState.refresh is LoadState.Loading
            // می‌تونی ProgressBar نشون بده
        }


    }


    /**
     * Must run after recyclerView is assigned and before searchConversations, because it creates
     * the layout manager and adapter that the other methods use.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            // سریع‌تر از حالت پیش‌فرض
            addDuration = 80L
            removeDuration = 120L
            moveDuration = 120L
            changeDuration = 60L
            supportsChangeAnimations = false
        }

        val timeDateModel = TimeDateFactory().create()
        adapter = ChatListAdapter(
            timeDateModel,
            mainViewModel = mainViewModel,
            onOpenChat = ::goChatPage,
            onBlockUser = ::gotoBlockUser,
            onMuteUser = ::goToMuteUser,
            onDeleteConversation = ::gotoconversationInf0,
            onDeleteChat = ::goToDeleteConversation,
            onClearHistory = ::goToClearHistory,
            lifecycleScope = viewLifecycleOwner.lifecycleScope
        )

        recyclerView.adapter = adapter

        // Runs after each page update and picks between jumping to the top and restoring the saved
        // anchor. Example: previous top "A", new top "B" with deleteChat false gives a jump to
        // position 0. Same top "A" restores the anchor's row and offset.
        adapter.addOnPagesUpdatedListener {
            // Posted so the scroll runs after the adapter has applied the new items, and positions
            // match the snapshot.
            recyclerView.post {
                val snap = adapter.snapshot().items
                if (snap.isNotEmpty()) {
                    val currentTopId = snap.first().conversationId

                    // The first update scrolls to the top unless a delete is pending, records the
                    // top id and returns. It leaves deleteChat and the anchor unchanged.
                    if (lastTopConversationId == null) {
                        if (!deleteChat)layoutManager.scrollToPositionWithOffset(0, 0)

                        lastTopConversationId = currentTopId
                        return@post
                    }

                    // A new conversation at the top, such as after a new message, brings the user
                    // to the top, except right after a delete.
                    if (currentTopId != lastTopConversationId && !deleteChat) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    } else {
                        topVisibleConversationId?.let { id ->
                            val index = snap.indexOfFirst {
                                it.conversationId == id
                            }
                            // If the anchored conversation is gone from the loaded items, index is
                            // -1 and the current position is kept.
                            if (index >= 0) {
                                layoutManager.scrollToPositionWithOffset(
                                    index,
                                    topVisibleOffset
                                )
                            }
                        }
                    }
                    // Clears the one-shot state here so the next update is judged fresh.
                    deleteChat=false
                    lastTopConversationId = currentTopId

                    // ✅ یک‌بار مصرف
                    topVisibleConversationId = null
                    topVisibleOffset = 0
                }
            }
        }

    }

    /**
     * Puts the item animator back 800 ms after resume, giving the list time to settle before
     * animations are enabled again.
     */
    override fun onResume() {
        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({ configureItemAnimator() }, 800L)

        if (!animationScheduled) {
            animationScheduled = true
        }
    }

    /**
     * Turns off animations so the list does not animate while the chat opens. The host must be
     * MainActivity, or the cast throws. Pending share data is read from the activity, cleared
     * there, and forwarded in the intent.
     */
    fun goChatPage(data: ChatListSchema) {
        recyclerView.itemAnimator = null

        val activity = activity as MainActivity

        val shareDataListString = activity.shareDataListString
        val shareDataListtextString = activity.shareDataListtextString
        val shareDataType = activity.shareDataType

        // Reset before starting the activity so the shared content goes only to this chat and is
        // not sent again on a later open.
        activity.apply {
            this.shareDataType = "Not"
            this.shareDataListString = ""
            this.shareDataListtextString = ""
        }

        // The target activity is given by class-name string, so a wrong name fails only at runtime
        // when startActivity cannot resolve it.
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.AdminSupportChatActivity").apply {

            putExtra("sharelistText", shareDataListtextString)
            putExtra("shareDataList", shareDataListString)
            putExtra("shareDataType", shareDataType)
            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
            putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
            // Both userId and targetId carry data.targetId.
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

            putExtra("openType", "normal")
            putExtra("isMember", true)
            putExtra("active", data.active)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("hasAssignee", data.hasAssignee)
            // A null unread count is sent as 0.
            putExtra("unreadCount", data.unreadCount ?: 0)
            putExtra("lastMessageId", data.lastMessageId)

        }
        requireContext().startActivity(intent)
    }

    /**
     * Calls the deleteConversation endpoint. On success it sets deleteChat so the next update
     * keeps the scroll position, then removes the conversation through a newly created
     * ChatPageViewModel2. Exceptions from the request or the removal are caught and nothing else
     * happens.
     */
    fun goToClearHistory(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val response = apiService.deleteConversation(
                    "Bearer " + AppPreferences.preferences.getString(
                        TokenKeys.accessToken, "0"
                    ) as String,
                    chatListSchema.conversationId
                )

                if (response.isSuccessful) {
                    try {
                        deleteChat=true
                          ChatPageViewModel2().removeConversation(chatListSchema.conversationId)
                    } catch (e: Exception) {

                    }

                }
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Calls the deleteChat endpoint. On success ChatStore updates the conversation; its callback
     * shows a toast, sets deleteChat and reloads with the saved anchor. The inner launch uses the
     * fragment's lifecycleScope, not the view's.
     */
    fun goToDeleteConversation(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val response = apiService.deleteChat(
                    "Bearer " + AppPreferences.preferences.getString(
                        TokenKeys.accessToken, "0"
                    ) as String,
                    chatListSchema.conversationId
                )



                if (response.isSuccessful) {
                    try {


                        lifecycleScope.launch {
                            ChatStore
                                .updateConversationAndCallback(chatListSchema.conversationId) {

                                    Toast.makeText(requireContext(), "گفتگو حذف شد", Toast.LENGTH_SHORT)
                                        .show()
                                    deleteChat = true
                                    saveScrollAndRefresh()

                                }
                        }


                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Toggles mute on the server and takes the new state from the body's result, treating a
     * missing body as not muted. ChatStore is updated before the toast and reload so the reloaded
     * rows show the new state.
     */
    fun goToMuteUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val resultLiveData = apiService.toggleMuteConversation(
                    "Bearer " + AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String,
                    chatListSchema.conversationId
                )

                try {

                    if (resultLiveData.isSuccessful) {

                        val isMuted =
                            (resultLiveData.body() as BlockMuteResponseModel?)?.result ?: false

                        ChatStore
                            .setConversationMuted(chatListSchema.conversationId, isMuted)

                        val msg = if (isMuted)
                            "این گفتگو ساکت شد"
                        else
                            "این گفتگو از حالت سکوت خارج شد"

                        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                        saveScrollAndRefresh()
                    }
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * Toggles block by targetId, not conversationId. The returned state is passed to
     * LocalSyncManager.joinConversation together with both ids, and then the list reloads with the
     * anchor kept.
     */
    fun gotoBlockUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val apiService = ApiClient.getInstance().create(MessengerApi::class.java)
                val response = apiService.toggleBlockUser(
                    "Bearer ${
                        AppPreferences.preferences.getString(
                            TokenKeys.accessToken,
                            "0"
                        ) as String
                    }",
                    chatListSchema.targetId
                )

                if (response.isSuccessful) {
                    val block =
                        (response.body() as BlockMuteResponseModel?)?.result ?: false

                    val local = LocalSyncManager()
                    local.joinConversation(
                        chatListSchema.conversationId,
                        chatListSchema.targetId,
                        block
                    )

                    // UI
                    val msg = if (block)
                        "این مکالمه مسدود شد"
                    else
                        "این مکالمه رفع مسدودی شد"
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

                    // Paging UI refresh
                    saveScrollAndRefresh()
                }
            } catch (e: Exception) {

            }
        }
    }


    /**
     * Opens the conversation info screen and sends chatListSchema.userId as both userId and
     * targetId.
     */
    fun gotoconversationInf0(chatListSchema: ChatListSchema) {
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity").apply {
            putExtra("conversationId", chatListSchema.conversationId)

            putExtra("avatarThumbnail", chatListSchema.avatarThumbnailUrl)
            putExtra("userId", chatListSchema.userId)
            putExtra("targetId", chatListSchema.userId)
            putExtra("title", chatListSchema.title)

        }
        requireContext().startActivity(intent)
    }


   /**
    * Each query restarts the paging collection through searchConversations, which cancels the
    * previous one.
    */
   override fun onSearchQuery(query: String) {
        searchConversations(query)
    }
    /**
     * The order matters: binding, then recyclerView, then hasShareData (read by getChatFlow), then
     * setupRecyclerView (creates the adapter), then searchConversations (submits to it), then
     * observeDatabaseEvents (refreshes it).
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChatListBinding.inflate(inflater, container, false)
        val root = binding.root
        recyclerView = binding.recyclerview
        hasShareData = (activity as MainActivity).shareDataListString.length > 0
        setupRecyclerView()


        searchConversations("")
        // regitser receiver for observe database event
        observeDatabaseEvents()
        return root
    }


    /**
     * Cancels the paging collection, releases the binding and detaches the stored observer from
     * all five sources.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        sendJob?.cancel()
        _binding = null
        observer?.let { obs ->
            val schemas = MessageSchemas.Companion
            schemas.getStickerSchema().removeObserver(obs)
            schemas.getContactSchema().removeObserver(obs)
            schemas.getFileSchema().removeObserver(obs)
            schemas.getPollSchema().removeObserver(obs)
            schemas.getChatPageLiveData().removeObserver(obs)
        }
    }
}
