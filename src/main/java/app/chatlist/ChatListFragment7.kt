/*
 * Shows a paged list of channel conversations in a RecyclerView and runs the row actions: open,
 * mute, block, delete, clear history and info. onCreateView binds the view and builds the adapter,
 * with this fragment's action methods as callbacks. It then starts collecting the paged flow from
 * ChatViewModel and subscribes to message events; onSearchQuery restarts that collection with new
 * filter text. Message events, new message ids and the mute, block and delete actions all reload
 * through refreshList, which records a scroll anchor first. After each reload, the pages-updated
 * listener uses selectedConversationId, deleteChat and the anchor to choose between jumping to the
 * top and restoring the anchor.
 */
package app.chatlist

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ChatListAdapter
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat2.TimeDateConverter
import app.chat3.ChatKind
import app.chat3.TokenKeys
import app.binding.RecyclerOnlyBinding
import api.service.ApiClient
import api.service.MessengerApi
import chat.viewmodel.AppComponentFactory
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.api.dataclass.BlockMuteResponseModel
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
 * Implements SearchQueryListener, so the host can push search text; each query rebuilds the paged
 * collection.
 */
class ChatListFragment7 : Fragment(), SearchQueryListener {
    /**
     * Scoped to the hosting activity, so the adapter rows share this ChatPageViewModel2 with other
     * screens of that activity.
     */
    private val localViewModel: ChatPageViewModel2 by activityViewModels()
    private lateinit var adapter: ChatListAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var recyclerView: RecyclerView
    /**
     * The coroutine that feeds PagingData into the adapter; it is cancelled before each new
     * collection and in onDestroyView, so at most one collector is active.
     */
    private var loadJob: Job? = null
    /**
     * True when MainActivity holds pending share data (non-empty shareDataListString); it is
     * forwarded to getChatFlow.
     */
    private var hasShareData = false
    /**
     * Written by saveScrollPosition just before a refresh, then consumed and reset to null and 0
     * by the pages-updated listener.
     */
    private var anchorConversationId: String? = null
    private var anchorOffset = 0
    /**
     * Set true after a successful clear or delete, so the next page update keeps the anchor
     * instead of jumping to the top. The listener resets it, except on the first non-empty update,
     * which returns before its reset.
     */
    var deleteChat : Boolean = false
    /**
     * Id of the first conversation in the last handled snapshot; it stays null until the first
     * non-empty page update.
     */
    private var selectedConversationId : String? = null

    /**
     * Kept so onDestroyView can detach this exact instance from all three schemas.
     */
    private var messageObserver: Observer<ChatPageLiveDataModel>? = null
    /**
     * Lazy because requireActivity only works once the fragment is attached; it is first read in
     * onCreateView.
     */
    private val networkHolder by lazy { AppComponentFactory.create(requireActivity().application) }
    private lateinit var viewModel: ChatViewModel
    private lateinit var repository: ChatRepository2
    private var firstResumeDone = false
    private var binding : RecyclerOnlyBinding? = null


    override fun onResume() {
        super.onResume()
        // Runs 800 ms after every resume; goChatPage sets the animator to null before opening a
        // chat, so this puts animations back when the user returns.
        Handler(Looper.getMainLooper()).postDelayed({
            applyItemAnimator()
        }, 800)
        if (!firstResumeDone) {
            firstResumeDone = true
        }
    }

    /**
     * Uses the same settings as setupRecyclerView. With supportsChangeAnimations off, changed rows
     * are rebound in place without a cross-fade.
     */
    private fun applyItemAnimator() {
        val animator = androidx.recyclerview.widget.DefaultItemAnimator().apply {
            addDuration = 80L
            removeDuration = 120L
            moveDuration = 120L
            changeDuration = 60L
            supportsChangeAnimations = false
        }
        recyclerView.itemAnimator = animator
    }
    /**
     * Records the first visible row and then triggers a reload. For example, if position 3 is
     * first visible and its view top is -40 px, the anchor becomes the id at index 3 with offset
     * -40. After the reload, that id is found again at its new index and scrolled to with offset
     * -40.
     */
    private fun saveScrollPosition() {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position != RecyclerView.NO_POSITION) {
            val v = layoutManager.findViewByPosition(position)
            // Negative when the row is partly scrolled off the top; 0 if its view is not laid out.
            anchorOffset = v?.top ?: 0
            // getOrNull leaves no anchor when the position lies beyond the loaded items.
            anchorConversationId = adapter.snapshot().items.getOrNull(position)?.conversationId
        } else {
            anchorConversationId = null
            anchorOffset = 0
        }
        // Invalidates the paging source; the anchor is applied later, in the pages-updated
        // listener, once new pages arrive.
        adapter.refresh()
    }

    /**
     * Single entry point for every reload in this class, so each reload saves the anchor first.
     */
    private fun refreshList() {
        saveScrollPosition()
    }

    /**
     * One observer serves all three LiveData sources and is bound to viewLifecycleOwner.
     */
    private fun observeMessages() {
        val observer = Observer<ChatPageLiveDataModel> {
            handleMessageEvent(it)
        }
        messageObserver = observer
        MessageSchemas.videoSchema.observe(viewLifecycleOwner, observer)
        MessageSchemas.locationSchema.observe(viewLifecycleOwner, observer)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner, observer)
    }

    /**
     * Only these three event types cause a reload; every other type is ignored.
     */
    private fun handleMessageEvent(msg: ChatPageLiveDataModel) {
        when (msg.type) {
            "UPDATE_TAB_CONVERASATION",
            "CONVERSATION_UPDATE",
            "APP_OPENED_FROM_BACKGROUND" -> {
                "Event: ${msg.type}"
                // adapter is lateinit and assigned in setupRecyclerView, so events that arrive
                // before setup must not touch it.
                if (this::adapter.isInitialized) {
                    refreshList()
                }
            }
        }
    }
    /**
     * ViewModelProvider scoped to this fragment returns the existing ChatViewModel on later calls.
     * So the factory and repository built here only matter for the first creation.
     */
    private fun loadConversations(search: String) {

        repository= ChatRepository2(MyApp.realm)
        val factory = ChatListViewModelFactory(repository)
        viewModel= ViewModelProvider(this,factory).get(ChatViewModel::class.java)

        val api= ApiClient.instance.create(MessengerApi::class.java)
        val token = AppPreferences.preferences.getString(TokenKeys.accessTokenKey, "0")
        val accessToken="Bearer $token"

        // Stops the previous collection so pages from an older search cannot reach the adapter
        // after a new query.
        loadJob?.cancel()
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            // Always requests ChatKind.CHANNEL. collectLatest drops work on an older PagingData as
            // soon as a newer one is emitted.
            viewModel.getChatFlow(ChatKind.CHANNEL, hasShareData, accessToken, api, search)
                .collectLatest { adapter.submitData(it) }
        }

        adapter.addLoadStateListener { states ->
            val loading = states.refresh is LoadState.Loading
        }
    }

    /**
     * Must run before loadConversations, which calls methods on the lateinit adapter.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // Tells RecyclerView that item changes never alter its own size, so it skips relayout of
        // itself on adapter updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        val animator = androidx.recyclerview.widget.DefaultItemAnimator().apply {
            addDuration = 80L
            removeDuration = 120L
            moveDuration = 120L
            changeDuration = 60L
            supportsChangeAnimations = false
        }
        recyclerView.itemAnimator = animator
        val timeDateModel= TimeDateFactory().create()

        // Each action method is passed as a function reference, and the adapter calls it with the
        // tapped row's ChatListSchema.
        adapter = ChatListAdapter(timeDateModel,localViewModel,
                                    ::goChatPage,
                                    ::gotoBlockUser,
                                    ::goToMuteUser,
                                    ::gotoconversationInf0,
                                    ::goToDeleteConversation,
                                    ::goToClearHistory,
                                    viewLifecycleOwner.lifecycleScope)


        recyclerView.adapter=adapter


        // After each page update: jump to the top when the first conversation changed, otherwise restore the saved anchor.
        adapter.addOnPagesUpdatedListener {
            // Posting defers the scroll until the new items are laid out; scrolling inside the
            // callback itself could act on the old layout.
            recyclerView.post {
                val snapshot = adapter.snapshot().items
                // An empty snapshot leaves all state unchanged, including the anchor and the
                // deleteChat flag.
                if (snapshot.isEmpty()) return@post

                    val firstId = snapshot.first().conversationId

                    // First non-empty load: go to the top unless a delete is pending, remember the
                    // first id, and return before the resets below.
                    if (selectedConversationId == null) {
                        if (!deleteChat) {
                            layoutManager.scrollToPositionWithOffset(0, 0)
                        }
                        selectedConversationId = firstId
                        return@post
                    }

                    // Example: the previous first id was A and the new first id is B, with no
                    // delete pending, so the list jumps to the top. If the first id is still A, or
                    // deleteChat is true, the saved anchor is restored instead.
                    if (firstId != selectedConversationId && !deleteChat) {
                        layoutManager.scrollToPositionWithOffset(0, 0)
                    }
                    else {

                        anchorConversationId?.let { anchorId ->
                            val index = snapshot.indexOfFirst { it.conversationId == anchorId }
                            // If the anchored conversation is gone, for instance after a delete,
                            // the index is -1 and RecyclerView keeps its current position.
                            if (index >= 0) {
                                layoutManager.scrollToPositionWithOffset(index, anchorOffset)
                            }
                        }
                    }

                // Clears the one-shot state so the next update decides only from its own refresh.
                deleteChat = false
                selectedConversationId = firstId
                anchorConversationId = null
                anchorOffset = 0
            }
        }



    }
    /**
     * Moves MainActivity's pending share data into this chat's intent and then clears it on the
     * activity, so the share goes to one chat only. The cast fails if the host is not
     * MainActivity.
     */
    fun goChatPage(data: ChatListSchema) {
        // Animator removed while leaving; onResume reinstalls it after returning.
        recyclerView.itemAnimator = null
        val activity = activity as MainActivity
        val shareDataListString = activity.shareDataListString
        val shareDataListtextString = activity.shareDataListtextString
        val shareDataType = activity.shareDataType

        activity.shareDataType = "Not"
        activity.shareDataListString = ""
        activity.shareDataListtextString = ""

        // The count from ChatStore takes precedence; the row's own unreadCount, then 0, are the
        // fallbacks (see the unreadCount extra).
        val unreadCount = ChatStore.instance.getUnreadCount2(data.conversationId)

        // The six seen-time fields are turned into strings, converted to milliseconds, and sent as
        // a string extra.
        val sortedSeenTime=TimeDateModel(data.seenTimeYear.toString(),
            data.seenTimeMonth.toString(),
            data.seenTimeDay.toString(),
            data.seenTimeHour.toString(),
            data.seenTimeMinuts.toString(),
            data.seenTimeSecond.toString())

        val sortedSeenTimeMillis= TimeDateConverter.toMillis(sortedSeenTime)


        requireContext().startActivity(Intent(requireContext(), GroupChatActivity::class.java).apply {
            putExtra("sharelistText", shareDataListtextString)
            putExtra("shareDataList", shareDataListString)
            putExtra("shareDataType", shareDataType)
            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
            putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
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
            // openType and isMember are fixed values for every chat opened from this list.
            putExtra("openType", "normal")
            putExtra("isMember", true)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("unreadCount", unreadCount ?: data.unreadCount ?: 0)
            putExtra("lastMessageId", data.lastMessageId)
            putExtra("sortedSeenTime", sortedSeenTimeMillis.toString())
        })
    }
    /**
     * Calls deleteConversation for the row. On success it marks deleteChat and removes the
     * conversation locally through a ChatPageViewModel2. It does not call refreshList itself.
     */
    fun goToClearHistory(chatListSchema: ChatListSchema){
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessTokenKey, "0")
                val accessToken="Bearer $token"


                val response = api.deleteConversation(accessToken, chatListSchema.conversationId)
                if (response.isSuccessful) {
                    deleteChat=true
                    val localViewModel=ChatPageViewModel2()
                    localViewModel.removeConversation(chatListSchema.conversationId)

                }
            } catch (_: Exception) {
            }
        }

    }
    /**
     * Calls deleteChat for the row. On success ChatStore updates the conversation, and its
     * callback shows a toast, sets deleteChat, then reloads. Setting the flag before refreshList
     * keeps the user's position instead of jumping to the top.
     */
    fun goToDeleteConversation(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessTokenKey, "0")
                val accessToken="Bearer $token"


                val response = api.deleteChat(accessToken, chatListSchema.conversationId)
                if (response.isSuccessful) {
                    // Launched in the fragment's own lifecycleScope rather than the view's.
                    lifecycleScope.launch {
                        ChatStore.instance.updateConversationAndCallback(chatConversationId = chatListSchema.conversationId) {
                            android.widget.Toast
                                .makeText(requireContext(), "گفتگو حذف شد", android.widget.Toast.LENGTH_SHORT)
                                .show()
                            deleteChat=true
                            refreshList()
                        }
                    }
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Toggles mute on the server and mirrors the returned result: true stores muted, false stores
     * unmuted. A null body changes nothing locally and shows a toast with empty text.
     */
    fun goToMuteUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessTokenKey, "0")
                val accessToken="Bearer $token"


                val response = api.toggleMuteConversation(accessToken, chatListSchema.conversationId)
                if (response.isSuccessful) {
                    val data: BlockMuteResponseModel? = response.body()

                    val msg = if (data != null) {
                        if (data.result) {
                            ChatStore.instance.setConversationMuted(chatConversationId = chatListSchema.conversationId, muted = true)
                            "این گفتگو ساکت شد"
                        } else {
                            ChatStore.instance.setConversationMuted(chatConversationId = chatListSchema.conversationId, muted = false)
                            "این گفتگو از حالت سکوت خارج شد"
                        }
                    } else {
                        ""
                    }

                    android.widget.Toast.makeText(requireContext(), msg, android.widget.Toast.LENGTH_SHORT).show()

                    refreshList()

                }
            } catch (_: Exception) {
            }
        }
    }
    /**
     * Toggles block for the row's targetId. A missing body counts as unblocked. LocalSyncManager
     * records the new state locally before the toast and the reload.
     */
    fun gotoBlockUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token = AppPreferences.preferences.getString(TokenKeys.accessTokenKey, "0")
                val accessToken="Bearer $token"
                val response = api.toggleBlockUser(accessToken, chatListSchema.targetId)
                if (response.isSuccessful) {
                    val data: BlockMuteResponseModel? = response.body()
                    val isBlocked: Boolean = data?.result ?: false


                    LocalSyncManager().joinConversation(chatListSchema.conversationId, chatListSchema.targetId, isBlocked)

                    val msg = if (isBlocked) {

                        "این مکالمه مسدود شد"
                    } else {

                        "این مکالمه رفع مسدودی شد"
                    }
                    android.widget.Toast.makeText(requireContext(), msg, android.widget.Toast.LENGTH_SHORT).show()
                    refreshList()
                }
            } catch (_: Exception) {
            }
        }
    }
    /**
     * Starts the info screen by class name string and passes userId, where goChatPage uses
     * targetId.
     */
    fun gotoconversationInf0(chatListSchema: ChatListSchema) {
        requireContext().startActivity(Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity").apply {
            putExtra("conversationId", chatListSchema.conversationId)
            putExtra("avatarThumbnail", chatListSchema.avatarThumbnailUrl)
            putExtra("userId", chatListSchema.userId)
            putExtra("title", chatListSchema.title)
        })
    }

    /**
     * Each query cancels and restarts the list collection; onCreateView starts it with an empty
     * query.
     */
    override fun onSearchQuery(query: String) {
        loadConversations(query)
    }

    /**
     * Order matters: binding and recyclerView first, then the share flag that loadConversations
     * reads, then setupRecyclerView before loadConversations, and observers last.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding= RecyclerOnlyBinding.inflate(inflater, container, false)

        val rootView= binding!!.root
        recyclerView=binding!!.itemList

        val activity = activity as MainActivity?
        hasShareData = activity!!.shareDataListString.length > 0
            setupRecyclerView()
            loadConversations("")


        observeMessages()

        // Any non-null message id publishes a placeholder event and reloads the list. This is an
        // observer registration tied to the view lifecycle.
        networkHolder.messageId.observe(viewLifecycleOwner) {
            if (it != null) {
                // The adapter guard matches handleMessageEvent; the published event and
                // refreshList both rely on the adapter.
                if (this::adapter.isInitialized) {
                    val f = FileData("", "", "", "", "")
                    MessageSchemas.publish(
                        ChatPageLiveDataModel("", "", "not", 0, "", "", "not", f)
                    )
                    refreshList()

                }
            }
        }

        return rootView


    }

    /**
     * Cancels the collector, drops the binding and detaches the shared observer from all three
     * schemas when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        loadJob?.cancel()
        binding=null
        messageObserver?.let { observer ->
            MessageSchemas.videoSchema.removeObserver(observer)
            MessageSchemas.locationSchema.removeObserver(observer)
            MessageSchemas.stickerSchema.removeObserver(observer)
        }

    }


}
