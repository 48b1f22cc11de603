/*
 * Runs a one-to-one chat screen. It reads the conversation and peer from the launching intent,
 * builds a ChatViewModel through its own factory, and renders the view model's message state in a
 * reversed RecyclerView with date headers, multi-selection and swipe-to-reply. Each state emission
 * is submitted to the adapter, and once the diff is applied the screen either restores a saved
 * scroll anchor or scrolls to a pending message. The input field switches between normal, reply
 * and edit modes, and reply and edit each show a bar whose appearance animates the list's bottom
 * padding. When a network with internet capability is present, pending sync work is retried on
 * start and on stop.
 */
package ir.velvania.mresalat

import app.chat.adapter.ChatItemDetailsLookup
import app.chat.adapter.ChatItemKeyProvider
import app.chat.adapter.MessageListAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import app.binding.PvChatHaybridBinding as HomeBinding
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.localdatabase.ChatCacheManager
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.DateHeaderDecoration
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.ServiceLocator
import ir.velvania.mresalat.ui.utils.SoundManager
import ir.velvania.mresalat.ui.utils.SwipeReplyCallback
import kotlinx.coroutines.launch
import app.chat3.ChatKind
import app.chat3.MessageType
import model.SyncKeys
import app.chat3.UserInfoKeys
import app.chat2.ChatRepository
import chat.ChatViewModel
import chat.ReplyTarget as ReplyInfo

class PvChatActivityHaybrid : AppCompatActivity() {
    private var initialScroll: Boolean = false
    /**
     * Set by saveScrollAnchor just before older messages are requested, and used once by
     * scrollToAnchor after the next list submit. A null id means no restore is waiting.
     */
    private var anchorLocalId: String? = null
    private var anchorOffset: Int = 0
    /**
     * Stops the scroll listener from requesting older pages twice. It is set when a request goes
     * out and cleared only when a state with isLoading false arrives.
     */
    private var loadingOlder: Boolean = false
    /**
     * One-shot guard for warmViewPool. warmViewPoolDeferred clears it again when the list has no
     * layout manager or no width yet, so a later call can retry.
     */
    private var attachButtonFlag: Boolean = false
    /**
     * Local id to scroll to once it appears in a submitted list. handlePendingMessage clears it
     * only after the id is found.
     */
    private var pendingLocalId: String? = null
    /**
     * Whether the previous scroll state was non-idle, so that visible rows are rebound only on the
     * change back to idle.
     */
    private var scrolling: Boolean = false
    private lateinit var binding: HomeBinding
    private lateinit var lm: LinearLayoutManager
    private lateinit var chatAdapter: MessageListAdapter
    /**
     * Null until setupSelection runs. Swipe setup dereferences it with !!, so that setup must come
     * after setupSelection.
     */
    private var selectionTracker: SelectionTracker<String>? = null
    private val pageSize: Int = 4
    private val initialLastMessageId: String = "3588ab40-667b-4dbe-be51-706ced807bbb"
    private val initialTimestamp: Long = 14041021142551L
    private val conversationId by lazy { intent.getStringExtra("conversationId").orEmpty() }
    private val targetId by lazy { intent.getStringExtra("targetId").orEmpty() }
    private val openType by lazy { intent.getStringExtra("openType").orEmpty() }
    private val avatarThumbnailUrl by lazy { intent.getStringExtra("avatarThumbnailUrl").orEmpty() }
    private val currentUserId by lazy { intent.getStringExtra("userId").orEmpty() }
    private val chatTitle by lazy { intent.getStringExtra("title").orEmpty() }
    private val mutedFlag by lazy { intent.getStringExtra("isMuted").orEmpty() }
    private val targetType by lazy { intent.getStringExtra("targetType").orEmpty() }
    /**
     * Falls back to targetId when conversationId is blank. For example, an intent carrying only
     * targetId "u7" yields "u7". The result reaches the factory as userIdForSend.
     */
    private val peerKey by lazy {
        if (!conversationId.isBlank()) conversationId else targetId
    }
    private var inputMode: InputMode = InputMode.NORMAL
    private var replyTarget: ChatPageSchema? = null
    private var editTarget: ChatPageSchema? = null
    /**
     * Input text saved when edit mode starts. It is put back if the edit is cancelled, and every
     * call to resetInputMode clears it.
     */
    private var draftBeforeEdit: String? = null
    private var inputEditText: TextInputEditText? = null
    private var sendButton: AppCompatImageButton? = null
    private var voiceButton: AppCompatImageView? = null
    private var micContainer: View? = null
    private var attachContainer: View? = null
    private var replyBar: View? = null
    private var replyName: TextView? = null
    private var replyText: TextView? = null
    private var replyThumb: AppCompatImageView? = null
    private var replyClose: AppCompatImageButton? = null
    private var editBar: View? = null
    private var editTitle: TextView? = null
    private var editText: TextView? = null
    private var cancelEditButton: AppCompatImageButton? = null
    /**
     * The reply or edit bar currently shown. showBar sets it when its fade-in ends, and
     * hideActiveBar(true) clears it.
     */
    private var activeBar: View? = null
    /**
     * True while a bar animation runs. During that time the layout listener skips padding updates,
     * so the padding animator is not overwritten mid-run.
     */
    private var barAnimating: Boolean = false
    private var paddingAnimator: ValueAnimator? = null
    /**
     * Last footer-plus-attachment height applied as padding. It starts at -1 so that the first
     * measurement is always applied, even a height of 0.
     */
    private var contentBottomInset: Int = -1
    private var swipeHelper: ItemTouchHelper? = null
    private lateinit var soundManager: SoundManager
    /**
     * The factory runs only when this activity's ViewModelStore has no ChatViewModel yet, so the
     * lazy intent values are read on first access.
     */
    private val viewModel: ChatViewModel by viewModels {
        ChatViewModelFactory(conversationId, peerKey, pageSize, initialLastMessageId, initialTimestamp)
    }

    private enum class InputMode { NORMAL, REPLY, EDIT }

    /**
     * Reduces a list item to its year, month and day strings for the date header decoration. The
     * cast is unchecked, so every item passed in must be a ChatPageSchema or a ClassCastException
     * is thrown.
     */
    object DateKeyMapper : (Any) -> Triple<String?, String?, String?> {
        override fun invoke(any: Any): Triple<String?, String?, String?> {
            val chatDateTime = any as ChatPageSchema
            return Triple(
                chatDateTime.createdYear,
                chatDateTime.createdMonth,
                chatDateTime.createdDay
            )
        }
    }

    /**
     * Supplies the item's createdAt string to the date header decoration, with the same unchecked
     * cast as DateKeyMapper.
     */
    object CreatedAtSelector : (Any) -> String? {
        override fun invoke(any: Any): String? {
            return (any as ChatPageSchema).createdAt
        }
    }

    // Lifecycle events
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        soundManager = SoundManager(this)
        // The repository's display label serves three purposes: it becomes the toolbar title, its
        // first character becomes the avatar letter (a question mark when the label is empty), and
        // it is fed to the palette that picks the header color.
        val peerLabel = ChatRepository.findUserByName(targetId, chatTitle)
        binding.toolbarPanel.titleText.text = peerLabel
        val hashTag = NameColorPalette().pickColor(peerLabel)
        binding.toolbarPanel.frameTop.setBackgroundColor(hashTag)
        val initial = if (peerLabel.isNotEmpty()) peerLabel.first().toString() else "?"
        binding.toolbarPanel.emojiText.text = initial
        binding.toolbarPanel.labelText.text = ChatCacheManager().getGroupByType(conversationId)

        // Order matters. Selection needs the adapter and the recycler view, swipe-to-reply needs
        // the selection tracker, and the observers start last so the first state lands in a fully
        // wired list.
        setupRecyclerView()
        setupChatAdapter()
        setupSelection()
        setupSwipeToReply()
        bindViews()
        setupLayoutListeners()
        observeChatState()
        observeEvents()
        attachScrollListener()
    }

    override fun onStart() {
        super.onStart()
        // Pending sync work is retried first; a one-time refresh is requested only when a network
        // with internet capability is present.
        retryPendingSync()
        if (isNetworkAvailable()) {
            getChatViewModel().refreshOnce()
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground tries the pending sync again; retryPendingSync itself returns
        // early when offline.
        retryPendingSync()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the sound player and stops any adapter media so that neither outlives the
        // screen.
        soundManager.release()
        chatAdapter.cancelAllMedia()
    }

    private fun getChatViewModel(): ChatViewModel = viewModel

    // View wiring
    private fun bindViews() {
        inputEditText = findViewById(R.id.HaybridAddTextF)
        sendButton = findViewById(R.id.chatSendButton)
        voiceButton = findViewById(R.id.micButton)
        micContainer = findViewById(R.id.micContainer)
        attachContainer = findViewById(R.id.attachButton)

        val replyItemLayout = binding.replyItemLayout
        replyBar = replyItemLayout.root
        replyName = replyItemLayout.haybridResendTextF
        replyText = replyItemLayout.haybridAddTextF
        replyThumb = replyItemLayout.replyImage
        replyClose = replyItemLayout.replyCloseButton

        editBar = binding.root.findViewById(R.id.editBarPanel)
        editTitle = editBar?.findViewById(R.id.editTitleText)
        editText = editBar?.findViewById(R.id.editMessageText)
        cancelEditButton = editBar?.findViewById(R.id.cancelDeleteButton)
        // When the edit bar has no view with the primary cancel id, a few alternative id names are
        // looked up. getIdentifier returns 0 for unknown names, and those are skipped. The first
        // match that is an AppCompatImageButton is used.
        if (cancelEditButton == null) {
            val candidates = listOf(
                resources.getIdentifier("cancel_edit", "id", packageName),
                resources.getIdentifier("cancelEdit", "id", packageName),
                resources.getIdentifier("close_edit", "id", packageName),
                resources.getIdentifier("closeEdit", "id", packageName)
            )
            for (id in candidates) {
                if (id == 0) continue
                val btn = editBar?.findViewById<View>(id) as? AppCompatImageButton
                if (btn != null) {
                    cancelEditButton = btn
                    break
                }
            }
        }
        // The reply close button and the edit cancel button share one handler. It reads the
        // current input mode at click time.
        val cancelClickListener = View.OnClickListener { onCancelModeClicked(it) }
        replyClose?.setOnClickListener(cancelClickListener)
        cancelEditButton?.setOnClickListener(cancelClickListener)
        sendButton?.setOnClickListener { onSendClicked(it) }
        inputEditText?.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        // Re-evaluates the send/voice button swap after every text change, including programmatic
        // setText calls made by the mode switches.
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSendButtonVisibility()
            }
        })
        // Runs once so the buttons match whatever text the field holds at startup.
        updateSendButtonVisibility()
    }

    // View click/input handlers
    private fun onCancelModeClicked(view: View) {
        // Only edit mode restores the pre-edit draft. Cancelling a reply leaves the typed text in
        // place.
        val wasEdit = inputMode == InputMode.EDIT
        resetInputMode(clearText = false, restoreDraftForEdit = wasEdit, keepKeyboard = true)
    }

    private fun onSendClicked(view: View) {
        submitInput()
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the IME send or done action. Any other action returns false and
        // falls through to the default handling.
        return if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
            submitInput()
            true
        } else false
    }

    private fun submitInput() {
        // The text is trimmed before sending, so "  hi  " goes out as "hi", and whitespace-only
        // input does nothing. Normal and reply modes both go through sendReply, which attaches
        // reply info only in reply mode.
        val rawText = inputEditText?.text?.toString()?.trim().orEmpty()
        if (rawText.isBlank()) return
        when (inputMode) {
            InputMode.EDIT -> sendEdit(rawText)
            InputMode.REPLY -> sendReply(rawText)
            InputMode.NORMAL -> sendReply(rawText)
        }
    }

    // Keyboard and input mode
    private fun focusInputAndShowKeyboard() {
        inputEditText?.requestFocus()
        showKeyboard()
    }

    private fun showKeyboard() {
        try {
            // A missing input service or any exception simply leaves the keyboard hidden.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
        } catch (_: Exception) { }
    }

    // Chat UI setup
    private fun setupChatAdapter() {
        // Falls back to the string "0" when no user id is stored. The adapter receives this id as
        // its first argument.
        val myID = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String
        chatAdapter = MessageListAdapter(myID, false, false, object : MessageListAdapter.Callbacks {
            override fun onMore(item: ChatPageSchema) = onItemMenuOpened(item)
            override fun onReply(item: ChatPageSchema) = onReplyRequested(item)
            override fun onForward(item: ChatPageSchema) = onItemFlagged(item)
            override fun onEdit(item: ChatPageSchema) = onEditRequested(item)
            override fun onCopy(item: ChatPageSchema) = copyItemText(item)
            override fun onInfo(item: ChatPageSchema) = onItemHighlighted(item)
            override fun onDelete(item: ChatPageSchema) = onDeleteRequested(item)
            override fun onPin(item: ChatPageSchema) = onItemMarked(item)
            override fun onCancel(item: ChatPageSchema) = onItemOpened(item)
            override fun onRetry(item: ChatPageSchema) = onItemSeen(item)
            override fun onReact(item: ChatPageSchema, emoji: String) = onReactionSelected(item, emoji)
            // The adapter's seen request only plays the received sound here.
            override fun onSeenRequested(localId: String?) {
                soundManager.playReceived()
            }
            // Asks the view model to jump. The resulting message id comes back through
            // jumpToMessage, which observeEvents collects.
            override fun onReplyTargetClick(replyMessageId: String) {
                getChatViewModel().jumpToReply(replyMessageId)
            }
            override fun onLinkClick(item: ChatPageSchema, type: String, content: String) = Unit
            override fun onReactionDetails(item: ChatPageSchema, start: Int, end: Int, users: List<*>, emoji: String) =
                onReactionUsersShown(item, start, end, users, emoji)
        })
        binding.recyclerView.adapter = chatAdapter
        resources.getDimensionPixelSize(R.dimen.date_header_height)
        resources.getDimensionPixelSize(R.dimen.date_header_top_spacing)
        // The decoration reads the count and items through lambdas, so it always sees the
        // adapter's current list. getOrNull yields null for positions outside that list.
        binding.recyclerView.addItemDecoration(
            DateHeaderDecoration(
                this,
                { chatAdapter.itemCount },
                { pos -> chatAdapter.currentList.getOrNull(pos) },
                DateKeyMapper,
                CreatedAtSelector
            )
        )
    }

    private fun setupSwipeToReply() {
        // Keeps a second call from attaching another ItemTouchHelper.
        if (swipeHelper != null) return
        val iconId = R.id.swipeReplyIcon
        val tracker = selectionTracker!!
        // A swipe is ignored while any message is selected, or when the adapter has no item at
        // that position. Otherwise it starts a reply exactly like the reply action in the item
        // menu.
        val onSwipe: (Int) -> Unit = onSwipe@{ position ->
            if (selectionTracker?.hasSelection() == true) return@onSwipe
            val item = chatAdapter.getItem(position) ?: return@onSwipe
            onReplyRequested(item)
        }
        val swipeCallback = SwipeReplyCallback(this, tracker, chatAdapter, iconId, onSwipe)
        val helper = ItemTouchHelper(swipeCallback)
        helper.attachToRecyclerView(binding.recyclerView)
        swipeHelper = helper
    }

    private fun setupRecyclerView() {
        // With reverseLayout, position 0 sits at the bottom. The class treats it as the newest
        // message: sending scrolls to 0, and older pages are requested near the highest positions.
        lm = LinearLayoutManager(this).apply {
            reverseLayout = true
            stackFromEnd = false
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 4
        }
        binding.recyclerView.apply {
            layoutManager = lm
            // With no item animator, submitted lists and range rebinds update rows in place
            // without change animations.
            itemAnimator = null
            setHasFixedSize(true)
            setItemViewCacheSize(8)
            // Raises the pool for view type 1 to 60 holders. This is the same view type the pool
            // warm-up methods create.
            recycledViewPool.setMaxRecycledViews(1, 60)
        }
        binding.recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // While selecting, a tap on empty space is consumed instead of reaching the list
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return selectionTracker?.hasSelection() == true
                    && e.actionMasked == MotionEvent.ACTION_DOWN
                    && rv.findChildViewUnder(e.x, e.y) == null
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                selectionTracker?.hasSelection()
            }
        })
    }

    private fun setupSelection() {
        // The predicate finds the item by localId key or by position and defers to
        // canSelectSchema. A key or position with no current item cannot change state.
        val predicate = object : SelectionTracker.SelectionPredicate<String>() {
            override fun canSetStateForKey(key: String, nextState: Boolean): Boolean {
                val msg = chatAdapter.currentList.firstOrNull { it.localId == key } ?: return false
                return canSelectSchema(msg)
            }
            override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                val msg = chatAdapter.currentList.getOrNull(position) ?: return false
                return canSelectSchema(msg)
            }
            override fun canSelectMultiple(): Boolean = true
        }
        val keyProvider = ChatItemKeyProvider(chatAdapter)
        val detailsLookup = ChatItemDetailsLookup(binding.recyclerView)
        // Selection keys are localId strings, kept with string storage, and the same tracker is
        // handed to the adapter for drawing selected rows.
        selectionTracker = SelectionTracker.Builder(
            "chat-selection",
            binding.recyclerView,
            keyProvider,
            detailsLookup,
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(predicate).build()
        chatAdapter.tracker = selectionTracker
    }

    // Only delivered, non-system messages can be selected
    private fun canSelectSchema(schema: ChatPageSchema): Boolean {
        val system = schema.messageType == MessageType.SYSTEM.toString()
        // The state is trimmed and uppercased before matching, so " sending " counts as SENDING. A
        // message with a blank messageId is refused whatever its state.
        val state = schema.messageState?.trim()?.uppercase().orEmpty()
        val notServer = schema.messageId.isNullOrBlank() || state in listOf(
            "QUEUED",
            "SENDING",
            "RETRYING",
            "FAILED",
            "CANCELED"
        )
        return !system && !notServer
    }

    // Observers and scroll
    private fun observeChatState() {
        lifecycleScope.launch {
            // Collection runs only while the screen is STARTED. The commit callback runs after the
            // diff is applied, so the anchor and pending-message indexes match the rows on screen.
            // loadingOlder is cleared by any non-loading state, even one that brought no new rows.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                getChatViewModel().state.collect { state ->
                    chatAdapter.submitList(state.messages) {
                        scrollToAnchor(state.messages)
                        handlePendingMessage(state.messages)
                    }
                    if (!state.isLoading) loadingOlder = false
                }
            }
        }
    }

    private fun observeEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Scrolls to messages requested through the view model, such as a tapped reply
                // quote.
                getChatViewModel().jumpToMessage.collect { messageId ->
                    scrollToMessage(messageId)
                }
            }
        }
    }

    private fun attachScrollListener() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Requests an older page only when the view model is not loading, reports more older
            // messages, and no local request is pending. The anchor is saved first so the view
            // stays put when rows are added at the top.
            private fun loadOlderIfNeeded(rv: RecyclerView) {
                val state = getChatViewModel().state.value
                if (state.isLoading || !state.hasMoreOlder) return
                if (loadingOlder) return

                val total = chatAdapter.itemCount
                if (total <= 0) return

                // True when the list cannot scroll further up, or when the last visible position
                // is within six of the end. For example, with 40 items it becomes true once
                // position 34 is the last visible.
                val atTop =
                    !rv.canScrollVertically(-1) ||
                            lm.findLastVisibleItemPosition() >= total - 6

                if (atTop) {
                    loadingOlder = true
                    saveScrollAnchor()
                    getChatViewModel().loadOlderMessages()
                }
            }

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Every non-idle state counts as fast. On the change back to idle, the visible
                // range is rebound after fastScrolling is cleared; for example, positions 3 to 9
                // give a range of 7 items.
                val fast = newState != RecyclerView.SCROLL_STATE_IDLE
                chatAdapter.fastScrolling = fast
                if (!fast && scrolling) {
                    val start = lm.findFirstVisibleItemPosition()
                    val end = lm.findLastVisibleItemPosition()
                    if (start != RecyclerView.NO_POSITION && end >= start) {
                        chatAdapter.notifyItemRangeChanged(start, end - start + 1)
                    }
                }
                scrolling = fast
                // Only at rest does the listener check for older pages and report the visible
                // message as seen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadOlderIfNeeded(rv)
                    markVisibleAsRead()
                }
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Runs on every scroll step, so a page can be requested before scrolling stops.
                // The guards inside prevent repeated requests.
                loadOlderIfNeeded(rv)
            }
        })
    }

    private fun markVisibleAsRead() {
        val manager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        // Reports only the first completely visible position. In the reversed layout this is the
        // lowest fully shown row. Nothing is reported when no row is fully visible.
        val pos = manager.findFirstCompletelyVisibleItemPosition()
        if (pos == RecyclerView.NO_POSITION) return
        val item = chatAdapter.currentList.getOrNull(pos) ?: return
        getChatViewModel().onMessageSeen(item)
    }

    /**
     * Anchors on the last visible position, which in the reversed layout is the topmost row, and
     * reads that item from the view model's state. For example, a height of 1000, bottom padding
     * of 120 and a decorated bottom of 300 give an offset of 580.
     */
    private fun saveScrollAnchor() {
        if (chatAdapter.itemCount <= 0) return
        val lastPos = lm.findLastVisibleItemPosition()
        if (lastPos == RecyclerView.NO_POSITION) return
        val anchorView = lm.findViewByPosition(lastPos) ?: return
        val anchor = getChatViewModel().state.value.messages.getOrNull(lastPos) ?: return
        anchorLocalId = anchor.localId
        // The offset is taken from the bottom padding edge, where the reversed layout measures it,
        // so scrollToPositionWithOffset can put the same message back at the same on-screen spot
        // after the list grows.
        anchorOffset = binding.recyclerView.height - binding.recyclerView.paddingBottom -
            lm.getDecoratedBottom(anchorView)
    }

    private fun scrollToAnchor(newList: List<ChatPageSchema>) {
        // One-shot restore: the anchor is cleared even when its item is no longer in the new list.
        val anchorId = anchorLocalId ?: return
        val index = newList.indexOfFirst { it.localId == anchorId }
        if (index != -1) {
            lm.scrollToPositionWithOffset(index, anchorOffset)
        }
        anchorLocalId = null
    }

    private fun handlePendingMessage(list: List<ChatPageSchema>) {
        val pending = pendingLocalId ?: return
        // When the id is not in this list, it stays pending for the next submit. Posting the
        // scroll lets the layout pass for the new list finish first.
        val index = list.indexOfFirst { it.localId == pending }
        if (index >= 0) {
            pendingLocalId = null
            binding.recyclerView.post {
                (binding.recyclerView.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
            }
        }
    }

    private fun scrollToMessage(messageId: String) {
        // Matches the server messageId, not localId. A message outside the loaded pages is
        // ignored.
        val index = chatAdapter.currentList.indexOfFirst { it.messageId == messageId }
        if (index == -1) return
        binding.recyclerView.post { binding.recyclerView.scrollToPosition(index) }
    }

    private fun updateUnreadBadge(count: Int) {
        val badge = binding.unreadBadge
        // A count of zero or below hides the badge entirely.
        if (count > 0) {
            badge.text = count.toString()
            badge.visibility = View.VISIBLE
        } else {
            badge.visibility = View.GONE
        }
    }

    private fun onItemMenuOpened(item: ChatPageSchema) = Unit
    private fun onItemFlagged(item: ChatPageSchema) = Unit
    private fun onItemHighlighted(item: ChatPageSchema) = Unit
    private fun onItemMarked(item: ChatPageSchema) = Unit
    private fun onItemOpened(item: ChatPageSchema) = Unit
    private fun onItemSeen(item: ChatPageSchema) = Unit
    private fun onReactionSelected(item: ChatPageSchema, emoji: String) = Unit
    private fun onReactionUsersShown(item: ChatPageSchema, start: Int, end: Int, users: List<*>, emoji: String) = Unit

    // Layout listeners and padding
    private fun updateBottomPadding() {
        // The padding is the footer height plus the attachment stub's height when that stub is
        // visible. For example, a footer of 140 with a visible stub of 220 gives 360. An unchanged
        // total is skipped.
        val inputHeight = binding.footerContainer.height
        val attachHeight = getAttachmentBarHeight()
        val target = inputHeight + attachHeight
        if (target == contentBottomInset) return
        contentBottomInset = target
        applyBottomPadding(target)
    }

    private fun getAttachmentBarHeight(): Int {
        return if (binding.stubFour.visibility == View.VISIBLE) binding.stubFour.height else 0
    }

    private fun applyBottomPadding(value: Int) {
        val rv = binding.recyclerView
        // Clamps the value so that a negative computed height becomes a padding of 0.
        rv.setPadding(rv.paddingLeft, rv.paddingTop, rv.paddingRight, value.coerceAtLeast(0))
    }

    private fun setupLayoutListeners() {
        // With clipToPadding off, rows draw into the padded strip instead of being cut off at its
        // edge.
        binding.recyclerView.clipToPadding = false
        val listener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (barAnimating) return@OnLayoutChangeListener
            updateBottomPadding()
        }
        binding.footerContainer.addOnLayoutChangeListener(listener)
        binding.stubFour.addOnLayoutChangeListener(listener)
        // Posted so the first padding is computed after the footer has been laid out.
        binding.footerContainer.post { updateBottomPadding() }
    }

    // Reply bar helpers
    private fun measureBarHeight(view: View): Int {
        // Measures at the footer's width, or at the screen width before the footer has a width,
        // with an unbounded height, so a bar that is not yet laid out still reports its natural
        // height.
        val footerWidth = binding.footerContainer.width
        val widthPx = if (footerWidth > 0) footerWidth else resources.displayMetrics.widthPixels
        view.measure(
            View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    private fun showBar(bar: View) {
        val rv = binding.recyclerView

        // Read before any padding changes, because the end of the animation uses it to decide
        // whether to scroll back to position 0.
        val wasAtLatest = isAtLatest(rv)

        // Showing the bar that is already active and visible does nothing.
        if (activeBar === bar && bar.visibility == View.VISIBLE) return

        // When no bar is recorded, the visible edit bar is taken as previous; otherwise the
        // visible reply bar; otherwise none.
        val prevBar = activeBar ?: binding.replyItemLayout.root.let { reply ->
            val edit = editBar
            if (edit != null && edit.visibility == View.VISIBLE) edit
            else if (reply.visibility != View.VISIBLE) null
            else reply
        }

        val prevHeight =
            if (prevBar != null && prevBar.visibility == View.VISIBLE) prevBar.height else 0

        val newHeight = measureBarHeight(bar)
        // Adjusts the current padding by the height difference. For example, padding 140, a new
        // bar of 60 and a previous bar of 48 give 152.
        val paddingTarget =
            rv.paddingBottom + (newHeight - prevHeight)

        barAnimating = true
        paddingAnimator?.cancel()

        // The new bar starts transparent and 10 dp lower, then slides up while fading in.
        bar.visibility = View.VISIBLE
        bar.alpha = 0f
        bar.translationY = dpToPx(10f)

        // The previous bar fades out at the same time, over a slightly shorter 160 ms.
        prevBar
            ?.takeIf { it.visibility == View.VISIBLE }
            ?.let { prev ->
                prev.animate().cancel()
                prev.animate()
                    .alpha(0f)
                    .translationY(dpToPx(10f))
                    .setDuration(160L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }

        animatePaddingBottom(paddingTarget, 180L, wasAtLatest)

        bar.animate().cancel()
        bar.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(180L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // Once the fade-in ends, the previous bar is hidden and its alpha and offset are
                // reset so it can be shown again later. The bar is then recorded, and the padding
                // is recomputed from measured heights.
                prevBar
                    ?.takeIf { it !== bar }
                    ?.apply {
                        visibility = View.GONE
                        alpha = 1f
                        translationY = 0f
                    }

                activeBar = bar
                barAnimating = false
                updateBottomPadding()

                if (wasAtLatest) rv.post { scrollToBottom() }
            }
            .start()
    }

    private fun isAtLatest(rv: RecyclerView): Boolean {
        val manager = rv.layoutManager as? LinearLayoutManager ?: return false
        return if (manager.reverseLayout) {
            !rv.canScrollVertically(-1)
        } else {
            !rv.canScrollVertically(1)
        }
    }

    private fun hideActiveBar(clearActive: Boolean) {
        // Uses the same fallback as showBar to find a visible bar, and returns when none is
        // visible.
        val bar = activeBar ?: binding.replyItemLayout.root.let { reply ->
            val edit = editBar
            if (edit != null && edit.visibility == View.VISIBLE) edit
            else if (reply.visibility != View.VISIBLE) null
            else reply
        } ?: return
        val rv = binding.recyclerView
        val wasAtLatest = isAtLatest(rv)
        // Prefers the laid-out height and measures only a bar that has never been laid out. The
        // padding then shrinks by that amount, clamped at 0.
        val targetHeight = if (bar.height > 0) bar.height else measureBarHeight(bar)
        barAnimating = true
        paddingAnimator?.cancel()
        animatePaddingBottom(rv.paddingBottom - targetHeight, 160L, wasAtLatest)
        bar.animate().cancel()
        bar.animate()
            .alpha(0f)
            .translationY(dpToPx(10f))
            .setDuration(160L)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                bar.visibility = View.GONE
                bar.alpha = 1f
                bar.translationY = 0f
                // With clearActive false, the hidden bar stays recorded as active.
                if (clearActive) activeBar = null
                barAnimating = false
                updateBottomPadding()
                if (wasAtLatest) rv.post { scrollToBottom() }
            }
            .start()
    }

    private fun animatePaddingBottom(to: Int, duration: Long, keepBottom: Boolean) {
        val rv = binding.recyclerView
        val from = rv.paddingBottom
        val target = to.coerceAtLeast(0)
        // When no change is needed, only the optional scroll is posted.
        if (from == target) {
            if (keepBottom) rv.post { scrollToBottom() }
            return
        }
        paddingAnimator?.cancel()
        val animator = ValueAnimator.ofInt(from, target)
        animator.duration = duration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { applyBottomPadding(it.animatedValue as Int) }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Cancelling an Animator also delivers onAnimationEnd, so a cancelled run still clears
            // the field. The new animator is stored after start, so the clearing done by the
            // previous run does not wipe it.
            override fun onAnimationEnd(animation: Animator) {
                paddingAnimator = null
                if (keepBottom) rv.post { scrollToBottom() }
            }
        })
        animator.start()
        paddingAnimator = animator
    }

    private fun scrollToBottom() {
        val rv = binding.recyclerView
        val manager = rv.layoutManager as? LinearLayoutManager ?: return
        val count = chatAdapter.itemCount
        if (count <= 0) return
        // In the reversed layout, position 0 is the newest row at the bottom.
        val target = if (manager.reverseLayout) 0 else count - 1
        rv.scrollToPosition(target)
    }

    private fun dpToPx(value: Float): Float {
        // For example, 10 dp at a density of 2.75 gives 27.5 px.
        return value * resources.displayMetrics.density
    }

    // Fills the recycled view pool in small time-boxed batches
    private fun prefillViewPool(total: Int, batch: Int) {
        val rv = binding.recyclerView
        val ad = rv.adapter ?: return
        val pool = rv.recycledViewPool
        val viewType = 1
        var made = 0
        fun prefillBatch() {
            if (!rv.isAttachedToWindow) return
            val start = SystemClock.uptimeMillis()
            var i = 0
            // Each frame creates up to batch holders, and stops early after 4 ms or once total is
            // reached. For example, total 20 with batch 5 needs at least 4 frames. The loop stops
            // once the list is detached.
            while (i < batch && made < total && SystemClock.uptimeMillis() - start < 4) {
                val holder = ad.createViewHolder(rv, viewType)
                pool.putRecycledView(holder)
                made++
                i++
            }
            if (made < total) rv.postOnAnimation { prefillBatch() }
        }
        rv.postOnAnimation { prefillBatch() }
    }

    private fun warmViewPool(total: Int, batch: Int) {
        if (attachButtonFlag) return
        attachButtonFlag = true
        val rv = binding.recyclerView
        val ad = rv.adapter ?: return
        // Posted so the list has a chance to be laid out before the readiness checks run.
        rv.post { warmViewPoolDeferred(rv, batch, total, ad) }
    }

    private fun warmViewPoolDeferred(
        rv: RecyclerView,
        batch: Int,
        total: Int,
        ad: RecyclerView.Adapter<*>
    ) {
        // When the list is detached, the method stops without clearing the guard. A missing layout
        // manager or zero width clears the guard so a later call can try again.
        if (!rv.isAttachedToWindow) return
        if (rv.layoutManager == null) {
            attachButtonFlag = false
            return
        }
        if (rv.width <= 0) {
            attachButtonFlag = false
            return
        }
        val pool = rv.recycledViewPool
        val viewType = 1
        var made = 0
        fun warmBatch() {
            if (!rv.isAttachedToWindow) return
            val start = SystemClock.uptimeMillis()
            var i = 0
            while (i < batch && made < total && SystemClock.uptimeMillis() - start < 4) {
                val holder = ad.createViewHolder(rv, viewType)
                pool.putRecycledView(holder)
                made++
                i++
            }
            // Same time-boxed batching as prefillViewPool, but the next batch is queued with post
            // instead of postOnAnimation.
            if (made < total) rv.post { warmBatch() }
        }
        rv.post { warmBatch() }
    }

    // Re-sends pending changes once a connection is available
    private fun retryPendingSync() {
        if (!isNetworkAvailable()) return
        val key = SyncKeys.pendingSyncKey(conversationId)
        // The stored value is a number string. A missing key, "0" or an unparseable value means
        // nothing is pending.
        val stored = AppPreferences.preferences.getString(key, "0") as String
        val pendingSince = stored.toLongOrNull() ?: 0L
        if (pendingSince <= 0L) return
        lifecycleScope.launch {
            // Only a successful retry resets the key to "0" and refreshes messages. A failed retry
            // leaves the key for the next start or stop.
            if (getChatViewModel().retryPending(pendingSince)) {
                AppPreferences.save(key, "0")
                getChatViewModel().refreshMessages()
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // Checks the internet capability of the active network only. A missing network or
        // capability set counts as offline.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun updateSendButtonVisibility() {
        // Whitespace-only text counts as empty and shows the voice and attach controls.
        val hasText = inputEditText?.text?.toString().orEmpty().trim().isNotEmpty()
        if (hasText) {
            sendButton?.visibility = View.VISIBLE
            voiceButton?.visibility = View.GONE
            attachContainer?.visibility = View.GONE
        } else {
            attachContainer?.visibility = View.VISIBLE
            sendButton?.visibility = View.GONE
            voiceButton?.visibility = View.VISIBLE
        }
    }

    private fun sendReply(text: String) {
        val target = replyTarget
        // The reply id prefers the server messageId and falls back to localId. Null fields become
        // empty strings. Outside reply mode no reply info is sent.
        val reply = if (inputMode == InputMode.REPLY && target != null) {
            val replyId = target.messageId?.takeIf { !it.isBlank() } ?: target.localId
            ReplyInfo(
                replyId ?: "",
                target.text ?: "",
                target.authorUserId?.toString() ?: "",
                target.authorUsername ?: "",
                target.messageType ?: ""
            )
        } else null
        // A blank targetId yields an empty recipient list.
        val targetIds = listOf(targetId).filter { !it.isBlank() }
        getChatViewModel().sendTextMessage(text, targetIds, reply)
        // Clearing the field fires the text watcher, and the reset then hides the reply bar.
        inputEditText?.setText("")
        resetInputMode(clearText = false, restoreDraftForEdit = false, keepKeyboard = true)

        try {
            // Scrolls to position 0, the bottom of the reversed list.
            binding.recyclerView.scrollToPosition(0)
        } catch (_: Exception) {
        }
    }

    private fun startReply(target: ChatPageSchema) {
        // Ignored while messages are selected, or when the same message is already the reply
        // target.
        if (selectionTracker?.hasSelection() == true) return
        if (replyTarget?.localId == target.localId) return
        inputMode = InputMode.REPLY
        replyTarget = target
        // Entering reply mode drops any edit target. The reply bar shows the author and a text or
        // type preview, with the thumbnail hidden.
        editTarget = null
        val replyItemLayout = binding.replyItemLayout
        replyItemLayout.haybridResendTextF.text = target.authorUsername.orEmpty()
        replyItemLayout.haybridAddTextF.text = buildMessagePreviewText(target)
        replyItemLayout.replyImage.visibility = View.GONE
        showBar(replyItemLayout.root)
        updateSendButtonVisibility()
    }

    private fun resetInputMode(clearText: Boolean, restoreDraftForEdit: Boolean, keepKeyboard: Boolean) {
        val previous = inputMode
        inputMode = InputMode.NORMAL
        replyTarget = null
        editTarget = null
        // The draft is restored only when leaving edit mode with restoreDraftForEdit; otherwise
        // clearText decides. The cursor is placed at the end of the text.
        if (previous == InputMode.EDIT && restoreDraftForEdit) {
            val draft = draftBeforeEdit.orEmpty()
            inputEditText?.setText(draft)
            inputEditText?.setSelection(inputEditText?.text?.length ?: 0)
        } else if (clearText) {
            inputEditText?.setText("")
        }
        draftBeforeEdit = null
        // Passing true makes the hidden bar forget it was active, so the next showBar starts from
        // no previous bar.
        hideActiveBar(true)
        updateSendButtonVisibility()
    }

    fun deleteMessage(item: ChatPageSchema) {
        // Removes the row from the adapter right away and asks the view model to remove the local
        // copy.
        chatAdapter.removeItem(item.localId)
        getChatViewModel().removeLocalMessage(item.localId)
    }

    private fun onDeleteRequested(item: ChatPageSchema) {
        deleteMessage(item)
    }

    private fun onReplyRequested(item: ChatPageSchema) {
        startReply(item)
    }

    private fun onEditRequested(item: ChatPageSchema) {
        startEdit(item)
    }

    private fun copyItemText(item: ChatPageSchema) {
        val cb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the message text under the clip label "text" and confirms with a long toast.
        cb.setPrimaryClip(ClipData.newPlainText("text", item.text))
        Toast.makeText(this, "رو نوشت شد", Toast.LENGTH_LONG).show()
    }

    private fun startEdit(target: ChatPageSchema) {
        // Unlike startReply, this runs again even for the message already being edited, and each
        // time overwrites the saved draft with the current input.
        if (selectionTracker?.hasSelection() == true) return
        inputMode = InputMode.EDIT
        editTarget = target
        replyTarget = null
        draftBeforeEdit = inputEditText?.text?.toString()
        inputEditText?.setText(target.text.orEmpty())
        inputEditText?.setSelection(inputEditText?.text?.length ?: 0)
        editTitle?.text = "ویرایش پیام"
        editText?.text = target.text.orEmpty()
        // Falls back to the reply bar layout when the edit bar is missing. Focus and the keyboard
        // are requested in a post, so they follow the start of the bar's animation.
        val bar = editBar ?: binding.replyItemLayout.root
        showBar(bar)
        bar.post { focusInputAndShowKeyboard() }
        updateSendButtonVisibility()
    }

    private fun sendEdit(text: String) {
        val messageId = editTarget
        if (messageId == null) return

        // Only messages that have a server messageId can be edited. Others show a toast and stay
        // in edit mode with the text kept.
        val id = messageId.messageId?.takeIf { !it.isBlank() }
        if (id == null) {
            Toast.makeText(this, "این پیام هنوز ارسال نشده و قابل ویرایش نیست", Toast.LENGTH_SHORT).show()
            return
        }
        // The request always uses the PERSONAL chat kind, matching this one-to-one screen.
        val request = EditMessagePostModel(text, ChatKind.PERSONAL.toString(), "")
        getChatViewModel().editMessage(id, request)
        inputEditText?.setText("")
        resetInputMode(clearText = false, restoreDraftForEdit = false, keepKeyboard = true)
    }

    private fun buildMessagePreviewText(item: ChatPageSchema): String {
        // Returns the trimmed text when there is any. Otherwise it returns a fixed label chosen by
        // messageType, or a generic label for other types.
        val raw = item.text.orEmpty().trim()
        if (raw.isNotEmpty()) return raw
        return when (item.messageType) {
            MessageType.IMAGE.toString() -> "تصویر"
            MessageType.VIDEO.toString() -> "ویدئو"
            MessageType.VOICE.toString() -> "صدا"
            MessageType.FILE.toString() -> "فایل"
            else -> "پیام"
        }
    }

    /**
     * An inner class, so it can read the activity's preferences and locator-provided services when
     * the view model is first created.
     */
    private inner class ChatViewModelFactory(
        private val conversationId: String,
        private val userIdForSend: String,
        private val pageSize: Int,
        private val initialLastMessageId: String,
        private val initialTimestamp: Long
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The current user id falls back to "0" when missing. The local store and repository
            // come from ServiceLocator.INSTANCE. The unchecked cast assumes the caller asked for
            // ChatViewModel.
            val myId = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String
            val local = ServiceLocator.INSTANCE.local
            val repo = ServiceLocator.INSTANCE.repo
            return ChatViewModel(
                conversationId,
                userIdForSend,
                myId,
                local,
                repo,
                50,
                pageSize,
                initialLastMessageId,
                initialTimestamp
            ) as T
        }
    }
}
