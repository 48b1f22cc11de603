/*
 * Shows the paged list of conversations, opens the matching chat screen when a row is tapped, and
 * runs mute, block, delete and clear-history actions against the messenger API from each row's
 * menu. onCreateView builds the RecyclerView and ChatListAdapter, starts collecting the paging
 * flow in loadChats, and subscribes to conversation, contact and session events plus a message-id
 * LiveData; onDestroyView cancels the collection and detaches those observers. Scroll position
 * survives refreshes in two steps: saveScrollAnchor records the first visible conversation and its
 * pixel offset, and after each page update restoreAnchor either jumps to the top or returns to
 * that conversation. The deleteChat flag, raised after a delete or clear, stops restoreAnchor from
 * jumping to the top when the list's head changes because a row was removed.
 */
package app.chatlist

import android.content.Context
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
import app.binding.ChatListBinding
import app.chat.media.ChatListAdapter
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat2.TimeDateConverter
import app.chat3.ChatKind
import app.chat3.TokenKeys
import chat.viewmodel.AppComponent
import chat.viewmodel.AppComponentFactory
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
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
import api.service.ApiClient
import api.service.MessengerApi

class ChatListFragment2 : Fragment(), SearchQueryListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so requireBinding only works between those
     * two calls.
     */
    private var binding: ChatListBinding? = null
    private lateinit var recyclerView: RecyclerView

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ChatListAdapter
    /**
     * Id of the first list item at the previous page update; null until the first update arrives,
     * which is how restoreAnchor recognises the initial load.
     */
    private var lastConversationId: String? = null
    /**
     * Written by saveScrollAnchor and consumed, then reset to null and 0, by restoreAnchor.
     */
    private var topConversationId: String? = null
    private var topOffset = 0
    private lateinit var repository: ChatRepository2
    private lateinit var viewModel: ChatViewModel
    /**
     * The coroutine collecting the paging flow; loadChats cancels and replaces it so only one
     * query at a time feeds the adapter.
     */
    private var fetchJob: Job? = null

    /**
     * True when the host activity held pending shared file paths at view creation; it is passed
     * into the chat flow and is not re-read afterwards.
     */
    private var hasShareData: Boolean = false
    /**
     * Raised after a successful delete or clear so the next restoreAnchor keeps the user's place
     * instead of scrolling to the top; restoreAnchor lowers it again.
     */
    private var deleteChat = false

    /**
     * Scoped to the host activity, so the adapter shares this view model with other fragments of
     * the same activity.
     */
    private val mainViewModel: ChatPageViewModel2 by activityViewModels()

    /**
     * Built on first access, which needs an attached activity; the message-id LiveData is taken
     * from it both when subscribing and when unsubscribing.
     */
    private val serviceHolder: AppComponent by lazy {
        AppComponentFactory.create(requireActivity().application)
    }

    /**
     * One observer instance is registered on three event sources, and keeping it in a field lets
     * onDestroyView remove it from each.
     */
    private var observer: Observer<ChatPageLiveDataModel>? = null

    private var messageIdObserver: Observer<String?>? = null

    private fun requireBinding(): ChatListBinding = binding!!

    // Remembers the first visible conversation and its offset so the list position can be restored.
    private fun saveScrollAnchor() {
        // Returns NO_POSITION when no row is laid out, for example on an empty list, which takes
        // the else branch and clears the anchor.
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        if (firstPos != RecyclerView.NO_POSITION) {
            val v = layoutManager.findViewByPosition(firstPos)
            // The row's top edge relative to the list; a partly scrolled-off row gives a negative
            // value, e.g. -40, and scrollToPositionWithOffset(pos, -40) later reproduces the same
            // 40 px overlap.
            topOffset = v?.top ?: 0
            // getOrNull and the safe cast turn a missing item or a non-ChatListSchema entry into a
            // null anchor id, which restoreAnchor then ignores.
            val item = adapter.snapshot().items.getOrNull(firstPos)
            topConversationId = (item as? ChatListSchema)?.conversationId
        } else {
            topConversationId = null
            topOffset = 0
        }

        adapter.notifyDataSetChanged()

    }

    private fun observeMessages() {
        observer = Observer { message ->
            handleMessage(message)
        }
        // Observing with the view's lifecycle owner stops delivery once the view is destroyed, in
        // addition to the explicit removal in onDestroyView.
        val owner = viewLifecycleOwner
        observer?.let { observer ->
            MessageSchemas.conversationEvents().observe(owner, observer)
            MessageSchemas.contactEvents().observe(owner, observer)
            MessageSchemas.sessionEvents().observe(owner, observer)
        }
    }

    private fun handleMessage(message: ChatPageLiveDataModel) {
        // The empty branches for login_done, APP_OPENED_FROM_BACKGROUND, UPDATE_TAB_CONVERASATION
        // and NEW_CONTACT_ADDED fall through to saveScrollAnchor at the end; any type not listed
        // returns without touching the list.
        when (message.type) {
            "login_done" -> {

            }

            "APP_OPENED_FROM_BACKGROUND" -> {

            }

            "UPDATE_TAB_CONVERASATION" -> {

            }

            "CONVERSATION_UPDATE" -> {
                // CONVERSATION_UPDATE saves the anchor and reads the list again now, and re-emits a
                // placeholder event 800 ms later. It returns early so the common saveScrollAnchor
                // below does not run twice.
                saveScrollAnchor()
                adapter.refresh()

                Handler(Looper.getMainLooper()).postDelayed({
                    sendTestMessage()
                }, 800)

                return
            }

            "NEW_CONTACT_ADDED" -> {

            }

            else -> return

        }

        saveScrollAnchor()


    }

    /**
     * Builds an event of empty strings, zero and "not" values with an empty FileData and publishes
     * it through MessageSchemas.emitMessage.
     */
    private fun sendTestMessage() {

        val fileData = FileData("", "", "", "", "")

        val message = ChatPageLiveDataModel(
            "",
            "",
            "not",
            0,
            "",
            "",
            "not",
            fileData
        )

        MessageSchemas.emitMessage(message)

    }

    /**
     * Reads the token stored under the access-token key, falling back to "0" when none is saved,
     * and formats it as an HTTP Bearer authorization value.
     */
    private fun buildAuthHeader(): String {
        val tKeys = TokenKeys.getAccessToken()
        val token = AppPreferences.getPreferences().getString(tKeys, "0") as String
        return "Bearer $token"
    }

    /**
     * ViewModelProvider keyed on this fragment returns the ChatViewModel already stored for it, so
     * the factory, and the repository created here, are only used on the first call.
     */
    private fun loadChats(
        query: String = ""
    ) {

        repository = ChatRepository2(MyApp.realm)
        viewModel = ViewModelProvider(
            this, ChatListViewModelFactory(repository)
        )[ChatViewModel::class.java]

        val api = ApiClient.getInstance().create(MessengerApi::class.java)

        val header = buildAuthHeader()


        // Cancelling first stops the previous query's flow from submitting pages; collectLatest
        // also abandons an unfinished submitData when newer PagingData arrives.
        fetchJob?.cancel()
        fetchJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getChatFlow(ChatKind.ALL, hasShareData, header, api, query)
                .collectLatest { adapter.submitData(it) }
        }

        adapter.addLoadStateListener { loadStates ->
            val isRefreshing = loadStates.refresh is LoadState.Loading
        }
    }

    private fun setupRecyclerView() {

        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        // Item changes are not allowed to resize the RecyclerView itself, which lets it skip a
        // full relayout on adapter updates.
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(false)
        // Durations are in milliseconds; change animations are off so a rebound row is redrawn in
        // place rather than cross-faded.
        val defaultAnimator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            setSupportsChangeAnimations(false)
        }


        recyclerView.itemAnimator = defaultAnimator

        val timeDateFactory = TimeDateFactory()
        val timeDateManager = timeDateFactory.create()

        // Each row action is routed back to a fragment method: tap opens the chat, and the
        // remaining callbacks block, mute, show info, delete and clear history.
        adapter = ChatListAdapter(
            timeDateManager,
            this.mainViewModel,
            { goChatPage(it) },
            { gotoBlockUser(it) },
            { goToMuteUser(it) },
            { gotoconversationInf0(it) },
            { goToDeleteConversation(it) },
            { goToClearHistory(it) },
            lifecycleScope
        )
        recyclerView.adapter = adapter

        // Posting defers restoreAnchor until the RecyclerView has handled the new pages, so the
        // scroll targets positions in the updated list.
        adapter.addOnPagesUpdatedListener {
            recyclerView.post { restoreAnchor() }
        }

    }

    // Jumps to the top when a different conversation is first, otherwise returns to the saved anchor.
    private fun restoreAnchor() {
        val itemsSnapshot = adapter.snapshot().items
        if (itemsSnapshot.isEmpty()) return
        // Assumes every snapshot item is a ChatListSchema; the isEmpty guard above makes first()
        // safe.
        val currentHeadId = (itemsSnapshot.first() as ChatListSchema).conversationId

        // Initial load: scroll to the top unless a delete is pending, record the head, and return
        // early without clearing the flag or the saved anchor.
        if (lastConversationId == null) {
            if (!isDeleteChat()) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            }
            lastConversationId = currentHeadId
            return
        }

        // Example: the head was conversation A and a new message moves B to the top, so the list
        // jumps to position 0; with deleteChat raised, or the same head, the saved anchor is used
        // instead.
        if (currentHeadId != lastConversationId && !isDeleteChat()) {
            layoutManager.scrollToPositionWithOffset(0, 0)
        } else {
            val tid = topConversationId
            if (tid != null) {
                // Yields -1 when the anchored conversation is no longer in the loaded items, in
                // which case the scroll position is left as it is.
                val pos = itemsSnapshot.indexOfFirst { (it as ChatListSchema).conversationId == tid }
                if (pos >= 0) layoutManager.scrollToPositionWithOffset(pos, topOffset)
            }
        }
        setDeleteChat(false)
        lastConversationId = currentHeadId
        topConversationId = null
        topOffset = 0
    }

    private var firstResume = false
    override fun onResume() {
        super.onResume()
        // goChatPage removes the item animator before leaving, so it is put back 800 ms after each
        // resume once the list has settled.
        Handler(Looper.getMainLooper()).postDelayed({
            configureItemAnimator()
        }, 800)
        if (!firstResume) {
            firstResume = true
        }

    }

    /**
     * Recreates the same animator settings as setupRecyclerView.
     */
    private fun configureItemAnimator() {
        val defaultAnimator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            setSupportsChangeAnimations(false)
        }

        recyclerView.itemAnimator = defaultAnimator

    }

    /**
     * Takes the pending share data off MainActivity and resets it there, so shared content is
     * handed to this one chat only, then starts the chat screen chosen by getIntent.
     */
    fun goChatPage(data: ChatListSchema) {


        recyclerView.itemAnimator=null
        // Throws ClassCastException if the host activity is not MainActivity.
        val activity = this.activity as MainActivity

        var listFilePath = activity.shareDataListString
        var listTextFile = activity.shareDataListtextString
        var shareDataIntent = activity.shareDataType
        activity.shareDataType = "Not"
        activity.shareDataListString = ""
        activity.shareDataListtextString = ""

        // The count from ChatStore takes priority; the row's own unreadCount and then 0 are
        // fallbacks when building the extras.
        val unreadCount = ChatStore.getUnreadCount2(data.conversationId)

        // Converts the row's seen-time fields to a millisecond value through TimeDateConverter;
        // each field is passed through toString, so a null field arrives as the text "null".
        fun getShareDataProperty(): String {

            val result = TimeDateConverter.toMillis(
                TimeDateModel(
                    data.seenTimeYear.toString(),
                    data.seenTimeMonth.toString(),
                    data.seenTimeDay.toString(),
                    data.seenTimeHour.toString(),
                    data.seenTimeMinuts.toString(), data.seenTimeSecond.toString()
                )
            )

            result.toString()

            return result.toString()
        }

        // Non-PERSONAL targets open GroupChatActivity; a PERSONAL chat opens PvChatActivity only
        // when the tag is not MYSELF and targetId differs from userId, otherwise
        // PersonalStorageChatActivity, e.g. targetId equal to userId gives the storage screen.
        fun getIntent(): Class<*> {
            if (data.targetType != "PERSONAL") return GroupChatActivity::class.java
            else {
                if (data.sepehrTag.toString() != "MYSELF" && data.targetId.toString() != data.userId.toString()) {

                    return PvChatActivity::class.java

                } else return PersonalStorageChatActivity::class.java
            }

        }

        val sortedSeenTime = getShareDataProperty()

        val intent = Intent(requireContext(), getIntent()).apply {


            putExtra("sharelistText", listTextFile)
            putExtra("shareDataList", listFilePath)
            putExtra("shareDataType", shareDataIntent)


            putExtra("conversationId", data.conversationId)
            putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
            putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
            putExtra("userId", data.targetId)
            putExtra("targetId", data.targetId)
            putExtra("title", data.title)
            putExtra("isMuted", data.muted)
            putExtra("targetType", data.targetType)
            // Each created and updated field falls back to a fixed string when the row value is
            // null.
            putExtra("createdYear", data.createdYear ?: "1404")
            putExtra("createdMonth", data.createdMonth ?: "11")
            putExtra("createdDay", data.createdDay ?: "11")
            putExtra("createdHour", data.createdHour ?: "10")
            putExtra("createdMinuts", data.createdMinuts ?: "10")
            putExtra("createdSecond", data.createdSecond ?: "10")
            putExtra("updatedYear", data.updatedYear ?: "1404")
            putExtra("updatedMonth", data.updatedMonth ?: "06")
            putExtra("updatedDay", data.updatedDay ?: "11")
            putExtra("updatedHour", data.updatedHour ?: "10")
            putExtra("updatedMinuts", data.updatedMinuts ?: "10")
            putExtra("updatedSecond", data.updatedSecond ?: "10")
            putExtra("canSendMessage", data.canSendMessage)
            putExtra("fakeSupportConversation", data.fakeSupportConversation)
            putExtra("sepehrTag", data.sepehrTag)
            putExtra("role", data.role)
            putExtra("unreadCount", unreadCount ?: data.unreadCount ?: 0)
            putExtra("lastMessageId", data.lastMessageId)
            putExtra("sortedSeenTime", sortedSeenTime)

            // Unlike getIntent, this check ignores targetId versus userId, so a PERSONAL row with
            // matching ids but another tag still gets the seen-time extras.
            if (data.targetType == "PERSONAL" && data.sepehrTag.toString() != "MYSELF") {

                putExtra("seenTimeYear", data.seenTimeYear)
                putExtra("seenTimeMonth", data.seenTimeMonth)
                putExtra("seenTimeDay", data.seenTimeDay)
                putExtra("seenTimeHour", data.seenTimeHour)
                putExtra("seenTimeMinuts", data.seenTimeMinuts)
                putExtra("seenTimeSecond", data.seenTimeSecond)
            }

            if (data.targetType != "PERSONAL") {
                putExtra("openType", "normal")
                putExtra("isMember", true)
            }
        }

        requireContext().startActivity(intent)
    }

    /**
     * Only a successful deleteChat response raises deleteChat and clears the conversation's local
     * messages through a new ChatPageViewModel2 instance; anything else leaves the list untouched.
     */
    fun goToClearHistory(chatListSchema: ChatListSchema){
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val response = api.deleteChat(buildAuthHeader(), chatListSchema.conversationId)
                if (response.isSuccessful) {


                    setDeleteChat(true)

                    ChatPageViewModel2().clearConversation(chatListSchema.conversationId)



                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * After the server removes the conversation, ChatStore.upsertEmpty runs the callback that
     * shows the toast, raises deleteChat and saves the scroll anchor.
     */
    fun goToDeleteConversation(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val header = buildAuthHeader()
                val response = api.deleteConversation(header, chatListSchema.conversationId)

                if (response.isSuccessful) {

                    lifecycleScope.launch {
                        ChatStore.upsertEmpty(chatListSchema.conversationId) {
                            Toast.makeText( requireContext(), "گفتگو حذف شد", Toast.LENGTH_SHORT).show()
                            setDeleteChat(true)

                            saveScrollAnchor()
                        }
                    }

                }

            } catch (e: Exception) {

            }
        }
    }

    /**
     * The response's result field carries the new mute state; a missing body or result is stored
     * as not muted.
     */
    fun goToMuteUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)
                val header = buildAuthHeader()
                val response = api.toggleMuteConversation(header, chatListSchema.conversationId)

                if (response.isSuccessful) {
                    val model = response.body()
                    val isMuted = model?.result

                    ChatStore.setConversationMuted(chatListSchema.conversationId, isMuted ?:false)

                    val toast = if (isMuted == true) {
                        "این گفتگو ساکت شد"
                    } else {
                        "این گفتگو از حالت سکوت خارج شد"
                    }



                    Toast.makeText( requireContext(), toast, Toast.LENGTH_SHORT).show()
                    saveScrollAnchor()

                }

            } catch (e: Exception) {

            }

        }
    }

    /**
     * Toggles the block on the row's targetId; the returned state, false when absent, is passed
     * with the conversation and target ids to LocalSyncManager.joinConversation.
     */
    fun gotoBlockUser(chatListSchema: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val api = ApiClient.getInstance().create(MessengerApi::class.java)

                val header = buildAuthHeader()
                val response = api.toggleBlockUser(header, chatListSchema.targetId)

                if (response.isSuccessful) {
                    val model = response.body()
                    val isBlocked = model?.result ?: false

                    LocalSyncManager().joinConversation(chatListSchema.conversationId,chatListSchema.targetId,isBlocked)

                    val toast = if (isBlocked) {
                        "این مکالمه مسدود شد"
                    } else {
                        "این مکالمه رفع مسدودی شد"
                    }



                    Toast.makeText( requireContext(), toast, Toast.LENGTH_SHORT).show()
                    saveScrollAnchor()
                }

            } catch (e: Exception) {
            }
        }
    }

    fun gotoconversationInf0(chatListSchema: ChatListSchema) {

        val activity: Context = requireContext()

        // The activity is addressed by its class name string, so a wrong name fails only when
        // startActivity runs.
        val intent=Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity")
        with(intent) {
            putExtra("conversationId",chatListSchema.conversationId)
            putExtra("avatarThumbnail",chatListSchema.avatarThumbnailUrl)
            putExtra("userId",chatListSchema.targetId)
            putExtra("targetId",chatListSchema.targetId)
            putExtra("title",chatListSchema.title)
        }
        activity.startActivity(intent)
    }

    fun isDeleteChat(): Boolean {
        return deleteChat
    }

    /**
     * Each query restarts loadChats, which cancels the previous collection before collecting the
     * filtered flow.
     */
    override fun onSearchQuery(query: String) {

        loadChats(query)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        binding = ChatListBinding.inflate(inflater, container, false)

        recyclerView = requireBinding().recyclerview
        // Fails if the fragment is detached or hosted by anything other than MainActivity.
        val activity = (this.activity as MainActivity?)!!
         hasShareData = activity.shareDataListString.length > 0


        // setupRecyclerView must run before loadChats, which submits pages to the adapter it
        // creates.
        setupRecyclerView()
        loadChats()
        observeMessages()


        // A non-null message id re-emits the placeholder event and saves the scroll anchor; the
        // initialization check guards against delivery before the adapter exists.
        val messageIdObserver = Observer<String?> { messageId ->
            messageId?.let {
                if (!::adapter.isInitialized) return@Observer
                val fileData = FileData("", "", "", "", "")

                val message = ChatPageLiveDataModel(
                    "",
                    "",
                    "not",
                    0,
                    "",
                    "",
                    "not",
                    fileData
                )


                MessageSchemas.emitMessage(message)
                saveScrollAnchor()

            }
        }
        this.messageIdObserver = messageIdObserver
        // observeForever is not bound to a lifecycle, which is why onDestroyView must remove this
        // observer itself.
        serviceHolder.getMessageId().observeForever(messageIdObserver)

        return requireBinding().root
    }

    fun setDeleteChat(b: Boolean) {
        this.deleteChat=b
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the paging collection before the binding is dropped, then detaches every observer
        // registered in onCreateView.
        fetchJob?.cancel()
        binding = null

        messageIdObserver?.let { obs ->
            serviceHolder.getMessageId().removeObserver(obs)
        }
        messageIdObserver = null

        observer?.let { obs ->
            MessageSchemas.conversationEvents().removeObserver(obs)
            MessageSchemas.contactEvents().removeObserver(obs)
            MessageSchemas.sessionEvents().removeObserver(obs)
        }
    }
}
