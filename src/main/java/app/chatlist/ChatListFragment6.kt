/*
 * Shows a paged list of conversations in a RecyclerView and keeps the scroll position steady when
 * the list reloads. Five MessageSchemas LiveData sources send events into handleMessage, which
 * either starts loading or saves the top row and refreshes the adapter. After each page update,
 * restorePosition scrolls back to the saved row or to the top. Row actions passed to
 * ChatListAdapter call MessengerApi, update ChatStore or LocalSyncManager, and then reload through
 * the same save-and-restore path. setupRecyclerView must run before loadConversations, because
 * loadConversations dereferences the adapter with !!.
 */
package app.chatlist

import android.content.Intent
import android.content.SharedPreferences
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.realm.kotlin.Realm
import app.chat.media.ChatListAdapter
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
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat2.TimeDateConverter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import api.service.ApiClient
import api.service.MessengerApi
import kotlinx.coroutines.flow.collectLatest
import app.chat3.ChatKind
import app.chat3.TokenKeys
import androidx.paging.LoadState
import app.binding.RecyclerListBinding

class ChatListFragment6 : Fragment(), SearchQueryListener {

    /**
     * Set in onCreateView from whether MainActivity holds pending share data, and passed into
     * getChatFlow on every load.
     */
    private var hasShareData = false
    private var hasResumed = false


    /**
     * Cancelled before each new load and in onDestroyView, so only one collector submits
     * PagingData to the adapter at a time.
     */
    private var loadJob: Job? = null
    /**
     * A single observer instance is shared by all five message sources, so onDestroyView can
     * remove that same instance from each of them.
     */
    private var conversationObserver: Observer<ChatPageLiveDataModel>? = null

    /**
     * The conversationId at index 0 after the last restore. It stays null until the first
     * non-empty page update, and restorePosition reads null as "list just opened".
     */
    private var selectedConversationId: String? = null
    /**
     * Set by saveScrollState together with topOffset. restorePosition reads both and then clears
     * them.
     */
    private var topConversationId: String? = null
    private var topOffset: Int = 0


    private var binding: RecyclerListBinding? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private var adapter: ChatListAdapter? = null

    /**
     * Set true after a clear or delete succeeds. For that one update it stops restorePosition from
     * jumping to the top when the first row changes, and restorePosition resets it at its end.
     */
    var deleteChat = false
    private lateinit var repository: ChatRepository2
    private lateinit var viewModel: ChatViewModel

    private val mainViewModel: ChatPageViewModel2 by activityViewModels()

    /**
     * Uses short durations and turns change animations off, so refreshed rows are rebound in place
     * without a crossfade. Called during setup and again 800 ms after every onResume.
     */
    private fun configureItemAnimator() {
        val animator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            supportsChangeAnimations = false
        }

        recyclerView.itemAnimator = animator
    }


    /**
     * Records the first visible row's conversationId and its top offset in pixels, then calls refresh()
     * on the adapter. restorePosition uses these values once the adapter's listener fires. Does
     * nothing before the adapter exists.
     */
    private fun saveScrollState() {

        if (adapter == null) return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        if (firstVisible != RecyclerView.NO_POSITION) {

            // A negative top means the row is partly scrolled off. For example, -40 means 40 px
            // are hidden, and passing -40 to scrollToPositionWithOffset reproduces that exact
            // position.
            val top = layoutManager.findViewByPosition(firstVisible)?.top ?: 0
            topOffset = top

            // getOrNull gives null when the position lies beyond the loaded items. A null id makes
            // restorePosition skip the offset restore.
            topConversationId = adapter!!.snapshot().items.getOrNull(firstVisible)?.conversationId

        } else {
            // With no visible row, the saved state is cleared so an earlier id is not restored
            // after this refresh.
            topConversationId = null
            topOffset = 0
        }

        // refresh reloads from the paging source. The page update it causes fires the listener set
        // in setupRecyclerView, which then calls restorePosition.
        adapter!!.refresh()

    }


    /**
     * Observed with viewLifecycleOwner, so events are delivered only while the view exists. Called
     * once per onCreateView.
     */
    private fun observeMessages() {


        conversationObserver = Observer { message ->
            handleMessage(message)
        }

        MessageSchemas.videoSchema
            .observe(viewLifecycleOwner, conversationObserver!!)

        MessageSchemas.locationSchema
            .observe(viewLifecycleOwner, conversationObserver!!)

        MessageSchemas.stickerSchema
            .observe(viewLifecycleOwner, conversationObserver!!)

        MessageSchemas.contactSchema
            .observe(viewLifecycleOwner, conversationObserver!!)

        MessageSchemas.pollSchema
            .observe(viewLifecycleOwner, conversationObserver!!)

    }


    /**
     * Events are matched on their type string, and any unlisted type is ignored. Both groups
     * reload with the scroll position saved, but only the first group falls back to a full load
     * when no adapter exists.
     */
    private fun handleMessage(message:ChatPageLiveDataModel) {

        when (message.type) {

            // refresh the list, or load it if the adapter is not set up yet
            "SUPPORT_CONVERSATION_ASSIGNED",
            "SUPPORT_UPDATE",
            "APP_OPENED_FROM_BACKGROUND",
            "SUPPORT_CONVERSATION_AVAILABLE",
            "CONVERSATION_UPDATE",
            "UPDATE_TAB_CONVERASATION",
            "NET_RECONNECTED"
                 -> {

                if (adapter != null) saveScrollState()
                else loadConversations()

            }

            "NEW_MESSAGE",
            "NEW_MESSAGE_ME",
            "NEW_MESSAGE_ME_FIND",
            "NEW_MESSAGE_SOCKET",
            "UPDATE_MESSAGE_FORWARD",
            "UPDATE_MESSAGE_STATE_SENT"
                -> {
                // Message events only refresh an existing adapter. They never start the first
                // load.
                if (adapter != null) {
                    saveScrollState()
                }

            }


            else -> { }
        }
    }


    /**
     * Builds the repository on the app's shared Realm. ViewModelProvider returns the existing
     * fragment-scoped ChatViewModel on later calls, so the factory is used only the first time. An
     * empty search loads the unfiltered list, and onSearchQuery passes the typed query here.
     */
    private fun loadConversations(search: String = "") {
        val realm: Realm = MyApp.Companion.realm
        repository = ChatRepository2(realm)
        val factory = ChatListViewModelFactory(repository)
        viewModel = androidx.lifecycle.ViewModelProvider(
            this,factory).get(ChatViewModel::class.java)

        val apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
        val prefStore = AppPreferences.getPreferences()
        val token = prefStore.getString(TokenKeys.accessToken, "0")!!
        val accessToken = "Bearer $token"

        // Cancelling the previous collection stops an older search from submitting pages over the
        // new one.
        loadJob?.cancel()

        loadJob = viewLifecycleOwner.lifecycleScope.launch {

            // collectLatest cancels a pending submitData when a newer PagingData arrives, so the
            // adapter ends up with the latest emission.
            viewModel.getChatFlow(
                ChatKind.SUPPERVISOR,
                hasShareData,
                accessToken,
                apiCall,
                search
            ).collectLatest { pagingData ->
                adapter!!.submitData(pagingData)
            }
        }

        adapter!!.addLoadStateListener { loadStates ->

            if (loadStates.refresh is LoadState.NotLoading) {
            } else {
            }

        }
    }


    /**
     * Needs recyclerView to be bound first. The adapter gets six row-action callbacks as function
     * references, plus the view lifecycle scope.
     */
    private fun setupRecyclerView() {

        val activity = requireContext()
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip a full relayout on item updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        configureItemAnimator()

        val timeConverter = TimeDateFactory().create()

        adapter = ChatListAdapter(
            timeConverter,
            mainViewModel,
            ::goChatPage,
            ::gotoBlockUser,
            ::goToMuteUser,
            ::gotoconversationInf0,
            ::goToDeleteConversation,
            ::goToClearHistory,
            viewLifecycleOwner.lifecycleScope
        )


        recyclerView.adapter = adapter


        // Fires after each set of submitted pages is applied. post defers restorePosition until
        // after the pending layout, so the scroll acts on the new rows.
        adapter!!.addOnPagesUpdatedListener {
            recyclerView.post {
                restorePosition()
            }
        }

    }

    /**
     * Example on first open: selectedConversationId is null, so the list scrolls to row 0 unless
     * deleteChat is set, the first id is recorded, and the method returns without clearing
     * deleteChat or the saved offset. Later example: a new message moves conversation B above A,
     * the first id differs, and the list scrolls to the top so B shows. Otherwise, if C was saved
     * at offset -40 and is now at index 5, the call is scrollToPositionWithOffset(5, -40).
     */
    private fun restorePosition() {

        val list = adapter!!.snapshot().items
        // An empty snapshot returns early and leaves the saved state in place for the next update.
        if (list.isEmpty()) return

        val firstConversation = list.first().conversationId

        // chat list opened
        if (selectedConversationId == null) {
            if(!deleteChat) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            }
            selectedConversationId = firstConversation
            return
        }

        // another chat is now at the top
        if (firstConversation != selectedConversationId && !deleteChat) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        }

        else if (topConversationId != null) {

            // The saved row is found by id rather than by its old index, because rows can move
            // between loads.
            val index = list.indexOfFirst { it.conversationId == topConversationId }

            // When the saved row is gone, for example after a delete, index is -1 and no scroll
            // happens.
            if (index >= 0)
                layoutManager.scrollToPositionWithOffset(index, topOffset)
        }


        deleteChat = false
        selectedConversationId = firstConversation
        topConversationId = null
        topOffset = 0
    }


    /**
     * The animator is reinstalled through a main-looper Handler 800 ms after each resume.
     */
    override fun onResume() {

        super.onResume()
        Handler(Looper.getMainLooper()).postDelayed({
            configureItemAnimator()
        }, 800)


        if (!hasResumed) {
            hasResumed = true
        }
    }


    /**
     * Reads the pending share data from MainActivity, clears it there, and then opens the chat
     * activity with the row's fields and that share data as extras.
     */
    fun goChatPage(data: ChatListSchema) {

        val unreadCount2 = ChatStore.getUnreadCount2(data.conversationId)


        val userInfoFragment = activity as MainActivity
        var shareDataListString = userInfoFragment.shareDataListString
        val sharelistText = userInfoFragment.shareDataListtextString
        val shareDataType = userInfoFragment.shareDataType

        // the pending share data is handed over only once
        userInfoFragment.shareDataType = "Not"
        userInfoFragment.shareDataListString = ""
        userInfoFragment.shareDataListtextString = ""


        // The six seen-time parts are turned into strings, converted to milliseconds by
        // TimeDateConverter, and sent as a string extra.
        val sortedSeenTime = TimeDateConverter.toMillis(
            TimeDateModel(
                data.seenTimeYear.toString(),
                data.seenTimeMonth.toString(),
                data.seenTimeDay.toString(),
                data.seenTimeHour.toString(),
                data.seenTimeMinuts.toString(),
                data.seenTimeSecond.toString()
            )
        )

        // The target activity is named by its class-name string rather than by a class reference.
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.AdminSupportChatActivity").apply {
            putExtra("sharelistText", sharelistText)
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

            putExtra("updatedYear", data.updatedYear)
            putExtra("updatedMonth", data.updatedMonth)
            putExtra("updatedDay", data.updatedDay)
            putExtra("updatedHour", data.updatedHour)
            putExtra("updatedMinuts", data.updatedMinuts)
            putExtra("updatedSecond", data.updatedSecond)

            putExtra("canSendMessage", data.canSendMessage)
            putExtra("openType", "showChat")

            putExtra("isMember", true)
            putExtra("active", data.active)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("hasAssignee", data.hasAssignee)
            // the unread count kept in ChatStore takes precedence
            val finalUnreadCount = unreadCount2 ?: data.unreadCount ?: 0
            // Worked values: ChatStore 3 and row 7 send 3. ChatStore null and row 7 send 7. Both
            // null send 0.
            putExtra("unreadCount", finalUnreadCount)

            putExtra("lastMessageId", data.lastMessageId)
            putExtra("sortedSeenTime", sortedSeenTime.toString())
        }

        requireContext().startActivity(intent)


    }


    /**
     * On success it sets deleteChat so the next restore keeps the position. It removes the
     * conversation through a newly created ChatPageViewModel2, not the activity-scoped
     * mainViewModel. This method does not call saveScrollState.
     */
    fun goToClearHistory(chatListSchema: ChatListSchema) {

        viewLifecycleOwner.lifecycleScope.launch {

            try {

                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val prefStore: SharedPreferences = AppPreferences.getPreferences()
                val token = prefStore.getString(TokenKeys.accessToken, "0")!!
                val accessToken = "Bearer $token"
                val response = api.deleteConversation(accessToken, chatListSchema.conversationId)
                if (response.isSuccessful) {

                    deleteChat = true

                    // delete message on LiveData
                    val mra1 = ChatPageViewModel2()
                    mra1.removeConversation(chatListSchema.conversationId)

                    // Reached only on a successful response. A response that is not successful
                    // does nothing.
                    Toast.makeText(requireContext(), "گفتگو پاکسازی شد", Toast.LENGTH_SHORT).show()

                }
            } catch (e: Exception) {

            }
        }

    }


    /**
     * Deletes on the server first. Only after ChatStore finishes its update does the callback show
     * the toast, set deleteChat and reload the list.
     */
    fun goToDeleteConversation(chatListSchema: ChatListSchema) {

        viewLifecycleOwner.lifecycleScope.launch {

            try {

                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val prefStore: SharedPreferences = AppPreferences.getPreferences()
                val token = prefStore.getString(TokenKeys.accessToken, "0")!!
                val accessToken = "Bearer $token"
                val response = api.deleteChat(accessToken, chatListSchema.conversationId)
                if (response.isSuccessful) {
                    // This inner launch uses the fragment's lifecycleScope, not the view lifecycle
                    // scope used by the outer launch.
                    lifecycleScope.launch {

                        ChatStore.updateConversationAndCallback(chatListSchema.conversationId) {
                            // onComplete
                            Toast.makeText(
                                requireContext(),
                                "گفتگو حذف شد",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                            // Must be set before saveScrollState, because the refresh it triggers
                            // leads to the restorePosition call that reads deleteChat.
                            deleteChat = true

                            saveScrollState()

                        }
                    }
                }
            } catch (e: Exception) {

            }
        }

    }


    /**
     * The server toggles the mute state and returns the new state in result. A missing body counts
     * as unmuted. ChatStore is updated before the list reloads, so the refreshed rows show the new
     * state.
     */
    fun goToMuteUser(chatListSchema: ChatListSchema) {

        viewLifecycleOwner.lifecycleScope.launch {

            try {

                val apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
                val prefStore: SharedPreferences = AppPreferences.getPreferences()
                val token = prefStore.getString(TokenKeys.accessToken, "0")!!
                val accessToken = "Bearer $token"

                var response = apiCall.toggleMuteConversation(
                    accessToken,
                    chatListSchema.conversationId
                )

                // A response that is not successful ends the coroutine with no toast and no
                // reload.
                if (!response.isSuccessful) {
                    return@launch
                }

                val muted = response.body()?.result ?: false

                ChatStore.setConversationMuted(
                    chatListSchema.conversationId,
                    muted
                )

                val msg =
                    if (muted) "این گفتگو ساکت شد"
                    else "این گفتگو از حالت سکوت خارج شد"

                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()

                saveScrollState()



            } catch (e: Exception) {
            }
        }


    }


    /**
     * Toggles the block state by targetId. The resulting flag is passed to
     * LocalSyncManager.joinConversation with the conversation and target ids, and then a toast
     * shows and the list reloads.
     */
    fun gotoBlockUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val apiCall = ApiClient.getInstance().create(MessengerApi::class.java)
                val prefStore: SharedPreferences = AppPreferences.getPreferences()
                val token = prefStore.getString(TokenKeys.accessToken, "0")!!
                val accessToken = "Bearer $token"
                val response = apiCall.toggleBlockUser(accessToken, chatListSchema.targetId)
                if (response.isSuccessful) {

                    val blockUser = response.body()
                    val blocked = blockUser?.result ?: false
                    val msg: String


                    LocalSyncManager().joinConversation(
                        chatListSchema.conversationId,
                        chatListSchema.targetId,
                        blocked
                    )

                    // Each branch assigns the read-only msg once, which Kotlin accepts for a val
                    // declared without an initializer.
                    if (blocked) msg = "این مکالمه مسدود شد"
                    else msg = "این مکالمه رفع مسدودی شد"

                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()



                    saveScrollState()



                }
            } catch (e: Exception) {
            }
        }


    }


    /**
     * Sends chatListSchema.userId as "userId", while goChatPage sends targetId under that same
     * key.
     */
    fun gotoconversationInf0(chatListSchema: ChatListSchema) {
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity")
        intent.putExtra("conversationId", chatListSchema.conversationId)
        intent.putExtra("avatarThumbnail", chatListSchema.avatarThumbnailUrl)
        intent.putExtra("userId", chatListSchema.userId)
        intent.putExtra("title", chatListSchema.title)

        requireContext().startActivity(intent)
    }


    /**
     * Each query restarts loading. The earlier collection is cancelled inside loadConversations.
     */
    override fun onSearchQuery(query: String) {

        loadConversations(query)

    }


    /**
     * Order matters here. hasShareData is read before loadConversations passes it on, and
     * setupRecyclerView creates the adapter that loadConversations and restorePosition
     * dereference.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        binding = RecyclerListBinding.inflate(inflater, container, false)
        val root = binding!!.root
        recyclerView = binding!!.list

        val userInfoFragment = activity as MainActivity
        hasShareData = userInfoFragment.shareDataListString.isNotEmpty()

        setupRecyclerView()

        loadConversations()
        observeMessages()


        return root




    }

    /**
     * Cancels the page collection, removes the shared observer from all five sources, and drops
     * the binding reference for this view.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        loadJob?.cancel()

        conversationObserver?.let {
            MessageSchemas.videoSchema.removeObserver(it)
            MessageSchemas.locationSchema.removeObserver(it)
            MessageSchemas.stickerSchema.removeObserver(it)
            MessageSchemas.contactSchema.removeObserver(it)
            MessageSchemas.pollSchema.removeObserver(it)
        }

        binding = null
    }

}
