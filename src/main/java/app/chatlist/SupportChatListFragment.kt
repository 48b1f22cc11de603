/*
 * Shows a paged list of support conversations and keeps the reader's place in it across reloads.
 * loadChats collects PagingData from ChatViewModel into ChatListAdapter inside a cancellable job.
 * Broadcast events, resume, search and row actions all go through saveScrollAndRefresh, which
 * records the first visible conversation and its pixel offset before refreshing the adapter. After
 * each page update, restoreScrollPosition uses that record, plus the remembered first conversation
 * and the deleteChat flag, to decide whether to jump to the top or return to the same row.
 * onCreateView must build the adapter before loadChats, because loadChats uses it.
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
import api.service.ApiClient
import api.service.MessengerApi
import app.binding.RecyclerListBinding3
import app.chat.media.ChatListAdapter
import app.chat2.ChatListViewModelFactory
import app.chat2.ChatRepository2
import app.chat2.ChatStore
import app.chat2.ChatViewModel
import app.chat2.TimeDateConverter
import app.chat3.ChatKind
import app.chat3.TokenKeys
import app.chat3.UserPrefKeys
import chat.viewmodel.AppComponentFactory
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
 * Needs a MainActivity host: onCreateView and goChatPage cast the activity to it, and the cast
 * throws under any other activity.
 */
class SupportChatListFragment : Fragment(), SearchQueryListener {
    private lateinit var repository: ChatRepository2
    /**
     * A single observer instance is shared by the five MessageSchemas streams, so onDestroyView
     * can detach it from each one.
     */
    private var liveDataObserver: Observer<ChatPageLiveDataModel>? = null
    private lateinit var viewModel: ChatViewModel
    /**
     * Set once in onCreateView and passed to getChatFlow on every load, including search reloads.
     */
    private var hasShareData = false
    /**
     * The activity-scoped instance shared with sibling fragments and handed to the adapter;
     * goToClearHistory builds its own separate instance instead of using this one.
     */
    private val mainViewModel by activityViewModels<ChatPageViewModel2>()

    private val sharedModel by lazy { AppComponentFactory.create(requireActivity().application) }
    private var resumed = false

    /**
     * False only after a refresh has finished with zero items, or when restoreScrollPosition sees
     * an empty snapshot; onResume uses it to retry an empty list.
     */
    private var hasItems = false

    /**
     * Holds the current collection of paging data, so a new search cancels the previous stream
     * before starting another.
     */
    private var refreshJob: Job? = null

    /**
     * The conversation at index 0 after the last page update; null until the first update, which
     * makes restoreScrollPosition treat that update as the initial load.
     */
    private var firstConversationId: String? = null
    /**
     * The conversation captured by saveScrollAndRefresh and matched by id after refresh, because
     * its position can change when the list reorders.
     */
    private var visibleConversationId: String? = null
    /**
     * The top edge, in pixels, of the captured row relative to the list; a partly scrolled-off row
     * gives a negative value.
     */
    private var visibleItemOffset = 0
    private var binding: RecyclerListBinding3? = null
    /**
     * When true, the next restore does not jump to the top even if the first conversation changed,
     * because a deletion shifts the head of the list. restoreScrollPosition clears it.
     */
    private var deleteChat = false
    /**
     * Public so code outside the fragment can read or set the deletion flag before a refresh.
     */
    fun getDeleteChat(): Boolean {
        return this.deleteChat
    }

    fun setDeleteChat(deleteChat: Boolean) {
        this.deleteChat = deleteChat
    }

    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var layoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var adapter: ChatListAdapter

    /**
     * Reapplies the same animator settings as setupRecyclerView; onResume calls it after a delay.
     */
    private fun applyItemAnimator() {
        recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            supportsChangeAnimations = false
        }
    }

    /**
     * Must run before adapter.refresh(), because once the snapshot is replaced the old position no
     * longer maps to the same conversation. Example: the first visible position is 3, its view top
     * is -40 and it is conversation c7. The method stores c7 and -40, and after refresh the list
     * scrolls back to wherever c7 now sits, at offset -40.
     */
    private fun saveScrollAndRefresh() {
        // ذخیره آیتم ثابت
        val position = layoutManager.findFirstVisibleItemPosition()
        // NO_POSITION means an empty or not yet laid out list; the record is then cleared so no
        // stale row is restored.
        if (position != RecyclerView.NO_POSITION) {
            val view = layoutManager.findViewByPosition(position)
            visibleItemOffset = view?.top ?: 0

            // getOrNull guards against the snapshot being shorter than the layout's position while
            // paging is still in flight.
            val item = adapter.snapshot().items.getOrNull(position)
            visibleConversationId = (item as ChatListSchema?)?.conversationId
        } else {
            visibleConversationId = null
            visibleItemOffset = 0
        }

        // Refresh داده
        adapter.refresh()
    }

    /**
     * Every listed stream feeds handleEvent; the observers are bound to viewLifecycleOwner and are
     * also removed explicitly in onDestroyView.
     */
    private fun observeMessages() {
        liveDataObserver = Observer { chatMessageLiveDataModel ->
            handleEvent(chatMessageLiveDataModel)
        }
        MessageSchemas.videoSchema.observe(viewLifecycleOwner, this.liveDataObserver!!)
        MessageSchemas.locationSchema.observe(viewLifecycleOwner, this.liveDataObserver!!)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner, this.liveDataObserver!!)
        MessageSchemas.contactSchema.observe(viewLifecycleOwner, this.liveDataObserver!!)
        MessageSchemas.pollSchema.observe(viewLifecycleOwner, this.liveDataObserver!!)
    }

    /**
     * Support assignment changes, conversation updates, reconnects and returns from the background
     * all trigger the same scroll-preserving refresh. Any other type is ignored.
     */
    private fun handleEvent(chatMessageLiveDataModel: ChatPageLiveDataModel) {
        when (chatMessageLiveDataModel.type) {
            "SUPPORT_UPDATE",
            "SUPPORT_CONVERSATION_ASSIGNED",
            "SUPPORT_CONVERSATION_AVAILABLE" -> {
                // Events can arrive before setupRecyclerView has assigned the adapter; the check
                // stops refresh from touching an uninitialized lateinit.
                if (this::adapter.isInitialized) {
                    saveScrollAndRefresh()
                }
            }


            "CONVERSATION_UPDATE", "UPDATE_TAB_CONVERASATION" -> {
                if (this::adapter.isInitialized) {
                    saveScrollAndRefresh()
                }
            }

            "NET_RECONNECTED","APP_OPENED_FROM_BACKGROUND" -> {
                if (this::adapter.isInitialized) {
                    saveScrollAndRefresh()
                }

            }

        }
    }

    /**
     * Called with an empty search at startup and again with the typed text on each search query.
     */
    private fun loadChats(search: String = "") {
        repository = ChatRepository2(MyApp.realm)

        // ViewModelProvider returns the ChatViewModel already stored for this fragment, so the
        // factory and new repository only matter on the first call.
        viewModel = ViewModelProvider(
            this, ChatListViewModelFactory(repository)
        )[ChatViewModel::class.java]


        val api = ApiClient.instance.create(MessengerApi::class.java)
        // Reads the stored access token and prefixes it with the Bearer scheme for the API calls.
        val token =
            "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String}"

        val canSeeGroupChats =
            AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false)
        val canSeeAllSupervisorGroupChats =
            AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false)

        // Cancelling first keeps two flows, such as an old search and a new one, from submitting
        // data into the same adapter.
        refreshJob?.cancel()
        // collectLatest drops an unfinished submitData when newer PagingData arrives, so only the
        // latest page set is shown.
        refreshJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getChatFlow(
                ChatKind.SUPPORT, hasShareData, token, api, search
            )
                .collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
        }

        // hasItems stays true while loading or after an error and becomes false only for a
        // completed refresh that produced no rows.
        adapter.addLoadStateListener { loadState ->
            hasItems =
                !(loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0)



        }
    }


    /**
     * Runs after every pages-updated callback, posted so the layout reflects the new items before
     * scrolling.
     */
    private fun restoreScrollPosition() {
        val snap = adapter.snapshot()
        val itemsSnapshot = snap.items

        // An empty snapshot leaves firstConversationId and the saved record untouched, so the next
        // non-empty update still restores correctly.
        if (itemsSnapshot.isEmpty()) {
            hasItems = false
            return
        } else {
            hasItems = true
        }

        // Comparing the first id with the previous one detects a conversation that moved to the
        // top, for example after a new message.
        val currentFirstId = itemsSnapshot.first().conversationId

        // اولین بار
        if (firstConversationId == null) {
            // On the initial load the list starts at the top unless a deletion is pending.
            if (!deleteChat) layoutManager.scrollToPositionWithOffset(0, 0)
            firstConversationId = currentFirstId
            return
        }

        // حذف یا تغییر اول لیست
        if (currentFirstId != firstConversationId && !deleteChat) {
            // The head changed without a deletion, so the newest conversation is shown by jumping
            // to the top instead of restoring the old row. Example: the first conversation was c1
            // and is now c9, so the list jumps to position 0.
            layoutManager.scrollToPositionWithOffset(0, 0)
        } else {
            // If the saved conversation is no longer in the snapshot, index is -1 and the list
            // stays where paging left it.
            visibleConversationId?.let { lastVisibleId ->
                val index = itemsSnapshot.indexOfFirst { it.conversationId == lastVisibleId }
                if (index >= 0) {
                    layoutManager.scrollToPositionWithOffset(index, visibleItemOffset)
                }
            }
        }

        // ریست وضعیت‌ها
        deleteChat = false
        // Clearing the record makes each saved position apply to at most one page update.
        firstConversationId = currentFirstId
        visibleConversationId = null
        visibleItemOffset = 0
    }


    /**
     * Must run before loadChats, which submits data to the adapter and adds a load-state listener
     * to it.
     */
    private fun setupRecyclerView() {
        val ctx = requireContext()

        layoutManager = LinearLayoutManager(ctx)
        recyclerView.layoutManager = layoutManager

        // Fixed size is valid because item changes do not resize the list itself; nested scrolling
        // is off so the list handles its own scroll.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        // فعال کردن انیمیشن‌ها
        recyclerView.itemAnimator = DefaultItemAnimator().apply {
            addDuration = 80
            removeDuration = 120
            moveDuration = 120
            changeDuration = 60
            supportsChangeAnimations = false
        }

        val timeDateModel = TimeDateFactory().create()

        // The adapter receives row callbacks as function references, so each row action ends in
        // one of this fragment's go… methods.
        adapter = ChatListAdapter(
            timeDateModel,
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

        // Posting defers the restore until after the RecyclerView has processed the new pages.
        adapter.addOnPagesUpdatedListener {
            recyclerView.post { restoreScrollPosition() }
        }

    }

    override fun onResume() {
        super.onResume()
        // The animator is reapplied 800 ms after resume, on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({
            applyItemAnimator()
        }, 800)
        if (!resumed) {
            resumed = true
        }


        // Retries loading when the last refresh left the list empty, for example after returning
        // from another screen.
        if (this::adapter.isInitialized && !hasItems) {
            saveScrollAndRefresh()
        }

    }


    /**
     * Takes pending share content from MainActivity and then resets it there, so shared data goes
     * to only one opened conversation.
     */
    fun goChatPage(item: ChatListSchema) {
        // A stored unread count takes priority; when it is null, the item's own count is used,
        // then 0.
        val unreadTimesId3 = ChatStore.getUnreadCount2(item.conversationId)

        val mainActivity = (activity as MainActivity)
        val shareString = mainActivity.shareDataListString
        val shareTextString = mainActivity.shareDataListtextString
        val shareDataType = mainActivity.shareDataType
        mainActivity.shareDataType = "Not"
        mainActivity.shareDataListString = ""
        mainActivity.shareDataListtextString = ""

        // The seen-time fields are joined into a TimeDateModel and converted to milliseconds, then
        // passed as a string extra.
        val sortedSeenTimeLong = TimeDateConverter.toMillis(
            TimeDateModel(
                item.seenTimeYear.toString(),
                item.seenTimeMonth.toString(),
                item.seenTimeDay.toString(),
                item.seenTimeHour.toString(),
                item.seenTimeMinuts.toString(),
                item.seenTimeSecond.toString(),
            )
        )

        // The target activity is chosen by class name, so the compiler does not check that the
        // class exists.
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.AdminSupportChatActivity")


        intent.putExtra("sharelistText", shareTextString)
        intent.putExtra("shareDataList", shareString)
        intent.putExtra("shareDataType", shareDataType)


        intent.putExtra("conversationId", item.conversationId)
        intent.putExtra("avatarThumbnailUrl", item.avatarThumbnailUrl)
        intent.putExtra("avatarThumbnailUrlId", item.avatarThumbnailId)
        intent.putExtra("userId", item.targetId)
        intent.putExtra("targetId", item.targetId)
        intent.putExtra("title", item.title)
        intent.putExtra("isMuted", item.muted)
        intent.putExtra("targetType", item.targetType)
        intent.putExtra("createdYear", item.createdYear)
        intent.putExtra("createdMonth", item.createdMonth)
        intent.putExtra("createdDay", item.createdDay)
        intent.putExtra("createdHour", item.createdHour)
        intent.putExtra("createdMinuts", item.createdMinuts)
        intent.putExtra("createdSecond", item.createdSecond)
        intent.putExtra("canSendMessage", item.canSendMessage)
        intent.putExtra("updatedYear", item.updatedYear)
        intent.putExtra("updatedMonth", item.updatedMonth)
        intent.putExtra("updatedDay", item.updatedDay)
        intent.putExtra("updatedHour", item.updatedHour)
        intent.putExtra("updatedMinuts", item.updatedMinuts)
        intent.putExtra("updatedSecond", item.updatedSecond)
        intent.putExtra("openType", "normal")
        intent.putExtra("isMember", true)
        intent.putExtra("active", item.active)
        intent.putExtra("fakeSupportConversation", item.fakeSupportConversation)
        intent.putExtra("sepehrTag", item.sepehrTag)
        intent.putExtra("role", item.role)
        intent.putExtra("hasAssignee", item.hasAssignee)
        intent.putExtra("unreadCount", unreadTimesId3 ?: item.unreadCount ?: 0)
        intent.putExtra("lastMessageId", item.lastMessageId)
        intent.putExtra("sortedSeenTime", sortedSeenTimeLong.toString())

        requireContext().startActivity(intent)
    }


    /**
     * Calls deleteConversation on the server and, only on a successful response, marks a deletion
     * and removes the conversation through a new ChatPageViewModel2. Exceptions are swallowed, so
     * a failure shows nothing to the user.
     */
    fun goToClearHistory(x: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token =
                    "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String}"
                val conversationId = x.conversationId

                val response = api.deleteConversation(token, conversationId)

                try {
                    if (response.isSuccessful) {
                        deleteChat = true
                        val mainViewModel2 = ChatPageViewModel2()
                        mainViewModel2.removeConversation(x.conversationId)

                    }
                } catch (e: Exception) {}

            } catch (e: Exception) {}
        }
    }

    /**
     * Calls deleteChat on the server. On success, ChatStore updates the conversation and the
     * callback shows a toast, flags a deletion so the list does not jump to the top, and refreshes
     * with the scroll position saved.
     */
    fun goToDeleteConversation(x: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token =
                    "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String}"
                val conversationId = x.conversationId

                val response = api.deleteChat(token, conversationId)

                try {
                    if (response.isSuccessful) {
                        // Runs in the fragment's lifecycleScope, not the view's, so the callback
                        // can outlive the view.
                        lifecycleScope.launch {
                            ChatStore.updateConversationAndCallback(conversationId) {
                                Toast.makeText(
                                    requireContext(), "گفتگو حذف شد", Toast.LENGTH_SHORT
                                ).show()

                                deleteChat = true
                                saveScrollAndRefresh()
                            }
                        }
                    }
                } catch (e: Exception) {}

            } catch (e: Exception) {}
        }
    }

    /**
     * Toggles mute on the server and applies the returned state locally. result true means the
     * conversation is now muted and false means unmuted. A null body changes nothing locally but
     * still shows the toast, with an empty message, and refreshes.
     */
    fun goToMuteUser(x: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token =
                    "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String}"
                val conversationId = x.conversationId

                val response = api.toggleMuteConversation(token, conversationId)
                if (response.isSuccessful) {
                    val data = response.body()


                    var msg = ""
                    if (data != null) {
                        if (data.result) {

                            ChatStore.setConversationMuted(conversationId, true)
                            msg = "این گفتگو ساکت شد"

                        } else {
                            ChatStore.setConversationMuted(conversationId, false)
                            msg = "این گفتگو از حالت سکوت خارج شد"

                        }
                    }

                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                        .show()
                    saveScrollAndRefresh()


                }

            } catch (e: Exception) {}
        }
    }

    /**
     * Toggles the block on the server for the target user. A null body or null result counts as
     * false, the unblocked case. The result goes to LocalSyncManager, then a toast is shown and
     * the list refreshes.
     */
    fun gotoBlockUser(x: ChatListSchema) {
        viewLifecycleOwner.lifecycleScope.launch {

            try {
                val api = ApiClient.instance.create(MessengerApi::class.java)
                val token =
                    "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String}"
                val targetId = x.targetId

                val response = api.toggleBlockUser(token, targetId)
                if (response.isSuccessful) {

                    val res: Boolean = response.body()?.result ?: false
                    LocalSyncManager().joinConversation(x.conversationId, x.targetId, res)


                    var msg = ""
                    if (res) msg =
                        "این مکالمه مسدود شد" else msg = "این مکالمه رفع مسدودی شد"

                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT)
                        .show()
                    saveScrollAndRefresh()

                }


            } catch (e: Exception) {}
        }
    }

    /**
     * Opens the conversation info screen with its id, avatar, user id and title as extras.
     */
    fun gotoconversationInf0(x: ChatListSchema) {
        val intent = Intent().setClassName(requireContext(), "ir.velvania.mresalat.ConversationInfoActivity")
        intent.putExtra("conversationId", x.conversationId)
        intent.putExtra("avatarThumbnail", x.avatarThumbnailUrl)
        intent.putExtra("userId", x.userId)
        intent.putExtra("title", x.title)
        requireContext().startActivity(intent)
    }

    /**
     * Each query restarts the paging stream through loadChats, which cancels the previous one.
     */
    override fun onSearchQuery(s: String) {
        loadChats(s)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = RecyclerListBinding3.inflate(inflater, container, false)
        val rootView = binding!!.root
        recyclerView = binding!!.listView

        // Share mode is fixed when the view is created, from whether MainActivity holds pending
        // share content.
        hasShareData = ((activity) as MainActivity).shareDataListString.isNotEmpty()

        // The order matters: the adapter must exist before loadChats, and observers are attached
        // last so events find a ready list.
        setupRecyclerView()
        loadChats()
        observeMessages()

        // Tied to the view lifecycle, so the observer is removed when the view is destroyed.
        // A non-null id posts a placeholder event and reloads the list.
        sharedModel.messageId.observe(viewLifecycleOwner) { msgId ->
            msgId?.let {
                if (this::adapter.isInitialized) {
                    val fileData = FileData("", "", "", "", "")

                    val model = ChatPageLiveDataModel(
                        "", "", "not", 0, "", "", "not", fileData
                    )
                    MessageSchemas.postEvent(model)

                    saveScrollAndRefresh()

                }
            }
        }
        return rootView
    }


    /**
     * Cancelling the job stops collection into an adapter whose view is gone, and clearing binding
     * releases the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshJob?.cancel()
        binding = null
        liveDataObserver?.let {
            MessageSchemas.videoSchema.removeObserver(it)
            MessageSchemas.locationSchema.removeObserver(it)
            MessageSchemas.stickerSchema.removeObserver(it)
            MessageSchemas.contactSchema.removeObserver(it)
            MessageSchemas.pollSchema.removeObserver(it)

        }
    }

}
