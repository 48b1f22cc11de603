/*
 * Feeds a RecyclerView of chat messages from ChatPageSchema rows. Submitted lists are diffed on a
 * private background thread, and rows are rebound either in full or through Bundle payloads keyed
 * by strings such as "payload_reaction_changed". Each row holds a left and a right message layout;
 * comparing the author id with myUserId picks which one shows, and the nested holder fills it with
 * text spans, reply and forward headers, delivery icons and reactions. Reaction JSON is parsed off
 * the main thread into a cache, and the row is then refreshed by localId. Selection goes through
 * an external SelectionTracker, while taps outside selection mode open a popup menu whose entries
 * come from buildViewState and whose choices reach Callbacks.
 */
package app.chat.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.LruCache
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.chat3.MessageType
import app.chat3.OutgoingStatus
import com.bumptech.glide.Glide
import com.google.gson.Gson
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.MessageRecieveReactionModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * isInteractive turns off forward and reply/share in buildViewState and is passed on to the
 * reaction and menu widgets. isRestricted blocks long-press selection and most menu entries.
 */
class MessageListAdapter(
    val myUserId: String,
    val isInteractive: Boolean,
    val isRestricted: Boolean,
    private val callbacks: Callbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Everything the rows report to the hosting screen goes through these methods; the adapter
     * performs none of the actions itself.
     */
    interface Callbacks {
        fun onLinkClick(item: ChatPageSchema, type: String, value: String)
        /**
         * Called with the localId when a footer plays its one-time animated sent icon.
         */
        fun onSeenRequested(messageLocalId: String?)
        fun onReply(item: ChatPageSchema)
        fun onForward(item: ChatPageSchema)
        fun onCopy(item: ChatPageSchema)
        fun onPin(item: ChatPageSchema)
        fun onDelete(item: ChatPageSchema)
        fun onEdit(item: ChatPageSchema)
        fun onRetry(item: ChatPageSchema)
        fun onInfo(item: ChatPageSchema)
        fun onCancel(item: ChatPageSchema)
        fun onMore(item: ChatPageSchema)
        fun onReact(item: ChatPageSchema, emoji: String)
        /**
         * x and y are the screen center of the tapped reaction view; users and emoji come from the
         * reaction widget's own callback.
         */
        fun onReactionDetails(item: ChatPageSchema, x: Int, y: Int, users: List<*>, emoji: String)
        /**
         * Receives the replied-to message's replyRefMessageId when the reply header is tapped.
         */
        fun onReplyTargetClick(messageId: String)
    }

    companion object {
        private val linkPattern = Regex(
            "(https?://[\\w-]+(?:\\.[\\w-]+)+(/\\S*)?|[\\w-]+(?:\\.[\\w-]+)+)"
        )

        /**
         * The reported value is the whole match including the hash, so "#news" reaches onLinkClick
         * as "#news".
         */
        private val hashtagPattern = Regex(
            "#(\\w+)"
        )

        /**
         * Matches whole-word runs of at least four digits. "call 12345" matches "12345", while
         * "123" does not, and neither does "ab1234", because no word boundary separates the
         * letters from the digits.
         */
        private val phonePattern = Regex(
            "\\b\\d{4,}\\b"
        )

        /**
         * Because it lives in the companion object, this cache of up to 350 built spannables is
         * shared by every adapter instance in the process and outlives any one adapter.
         */
        object TextCacheHolder {
            val textCache = LruCache<String, android.text.SpannableString>(350)
        }
    }

    /**
     * Read by the binders on the main thread and by fetchReaction. While it is true, reactions
     * stay hidden and unparsed, reply thumbnails are not loaded and sent animations are skipped.
     */
    @Volatile
    var fastScrolling: Boolean = false

    /**
     * Assigning a tracker installs one selection observer. Because of the trackerListener check,
     * only the first non-null tracker gets an observer, and that observer keeps reading the
     * tracker it was built with even if the field is reassigned later.
     */
    var tracker: SelectionTracker<String>? = null
        set(value) {
            field = value
            if (value == null) return

            if (trackerListener != null) return

            // The observer keeps its own snapshot of the selection so that it notifies only the
            // rows whose state actually changed.
            val observer = object : SelectionTracker.SelectionObserver<String>() {
                private var selectionMode = false
                private var selectedKeys = emptySet<String>()

                override fun onSelectionChanged() {
                    val now = value.selection.toSet()
                    // Takes the symmetric difference of the old and new selection. Going from {a,
                    // b} to {b, c} yields {a, c}, so exactly those two rows are rebound.
                    val changedKeys = (selectedKeys - now) union (now - selectedKeys)
                    selectedKeys = now

                    changedKeys.forEach { localId ->
                        val pos = indexOfLocalId(localId)
                        // A key whose row is no longer in the list is skipped.
                        if (pos != RecyclerView.NO_POSITION) {
                            notifyItemChanged(
                                pos,
                                ChatMessageUtils.createPayloadBundle("payload_selection_changed")
                            )
                        }
                    }

                    val hasSelection = value.hasSelection()
                    // Entering or leaving selection mode rebinds every row, because every row must
                    // show or hide its checkbox, not just the rows that changed.
                    if (hasSelection != selectionMode) {
                        selectionMode = hasSelection
                        notifyItemRangeChanged(
                            0,
                            itemCount,
                            ChatMessageUtils.createPayloadBundle("payload_selection_mode_changed")
                        )
                    }
                }
            }

            trackerListener = observer
            value.addObserver(observer)
        }

    private var trackerListener: SelectionTracker.SelectionObserver<String>? = null

    private val selectedKeys = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    /**
     * A concurrent set of trimmed strings, each consumed once by removePendingText; only a
     * successful removal lets a footer play the animated sent icon.
     */
    private val pendingTexts = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    private val gson = Gson()
    /**
     * Its tryPass() gates both opening the menu and tapping the retry icons on every row of this
     * adapter, so these taps share one throttle.
     */
    internal val menuDebouncer = ClickThrottle(450)
    /**
     * Parsed reactions keyed by getStableKey, at most 250 entries; a miss while binding triggers
     * fetchReaction.
     */
    internal val reactionCache = LruCache<String, MessageRecieveReactionModel>(250)
    /**
     * Keys whose parse is in flight, so repeated binds of the same row launch at most one job.
     */
    private val reactionJobs = ConcurrentHashMap<String, Job>()

    /**
     * SupervisorJob keeps one failed parse from cancelling the others, and Dispatchers.Default
     * keeps the JSON parsing off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Brings parse results back to the main thread, where notifyItemChanged has to be called.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A single daemon thread, one step below normal priority, runs every diff in submission order
     * and never keeps the process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "chat-diff").apply {
            priority = Thread.NORM_PRIORITY - 1
            isDaemon = true
        }
    }

    /**
     * AdapterListUpdateCallback turns each finished diff into notifyItem calls on this adapter;
     * AsyncListDiffer delivers the results on the main thread. The cast adapts the declared type
     * of the callback singleton.
     */
    private val differ = AsyncListDiffer(
        AdapterListUpdateCallback(this),
        AsyncDifferConfig.Builder<ChatPageSchema>(ChatPageDiffCallback.INSTANCE as androidx.recyclerview.widget.DiffUtil.ItemCallback<ChatPageSchema>)
            .setBackgroundThreadExecutor(executor)
            .build()
    )

    /**
     * The list shown right now; it changes only when a diff is committed, not at the moment
     * submitList is called.
     */
    val currentList: List<ChatPageSchema>
        get() = differ.currentList

    init {
        // Stable ids let the RecyclerView keep row identity across diffs; getItemId supplies them.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // The id is the hashCode of localId widened to Long, so it stays the same when messageId
        // arrives or the text changes. A position outside the list gives NO_ID.
        return getItem(position)?.localId?.hashCode()?.toLong() ?: RecyclerView.NO_ID
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            LayoutRes2.itemChatMessage,
            parent,
            false
        )
        // Every row inflates the same layout; the left or right content is chosen at bind time.
        return MessageViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as MessageViewHolder, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payload binds go through bindWithPayloads, which falls back to a full bind when the
        // payload list is empty.
        bindWithPayloads(holder as MessageViewHolder, position, payloads)
    }

    override fun getItemCount(): Int = currentList.size

    /**
     * There is a single view type, since every row already contains both the left and the right
     * layout.
     */
    override fun getItemViewType(position: Int): Int = 1

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancels pending reaction parses. Coroutines that fetchReaction launches after this point
        // are cancelled before their body runs, so no further reaction refreshes arrive.
        scope.cancel()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // After the base call, the holder clears both bindings and its remembered selection state,
        // so the next bind starts fresh.
        super.onViewRecycled(holder)
        (holder as MessageViewHolder).recycle()
    }

    fun bindItem(holder: MessageViewHolder, position: Int) {
        // Indexes currentList directly, so the position must be valid for the list the differ
        // holds at this moment.
        val item = currentList[position]
        holder.bindFull(item, position)
    }

    fun bindWithPayloads(
        holder: MessageViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // An empty list means no partial update was requested, so the row is bound in full.
        if (payloads.isEmpty()) {
            bindItem(holder, position)
            return
        }

        // Several queued payloads for one row are merged into one Bundle, and a later bundle
        // overwrites equal keys. Payloads that are not Bundles are dropped, so a list with none of
        // them gives an empty bundle, which bindPayload treats as a full bind.
        val bundle = Bundle()
        payloads.filterIsInstance<Bundle>().forEach {
            bundle.putAll(it)
        }

        val item = currentList[position]
        holder.bindPayload(item, bundle, position)
    }

    fun fetchReaction(key: String, json: String, localId: String) {
        // Three guards apply: nothing is parsed during fast scroll, when the key is already
        // cached, or while a parse for it is running. The next bind after scrolling slows calls
        // here again.
        if (fastScrolling) return
        if (reactionCache.get(key) != null) return
        if (reactionJobs.containsKey(key)) return

        val job = scope.launch {
            // A parse failure becomes null, so nothing is cached and the next bind of the row
            // tries the same JSON again.
            val model = runCatching {
                gson.fromJson(json, MessageRecieveReactionModel::class.java)
            }.getOrNull()

            if (model != null) {
                reactionCache.put(key, model)
                // The row is looked up by localId only on the main thread, because its position
                // may have moved while the parse ran.
                mainHandler.post {
                    refreshReaction(localId)
                }
            }
        }

        // The job is stored after launch. If it has already finished, invokeOnCompletion runs its
        // handler at once, so the entry is still removed.
        reactionJobs[key] = job

        job.invokeOnCompletion {
            reactionJobs.remove(key)
        }
    }

    private fun refreshReaction(localId: String) {
        // Scans the whole list; NO_POSITION means the row left the list while the parse ran.
        val pos = indexOfLocalId(localId)
        if (pos != RecyclerView.NO_POSITION) {
            notifyItemChanged(
                pos,
                ChatMessageUtils.createPayloadBundle("payload_reaction_changed")
            )
        }
    }

    fun getStableKey(item: ChatPageSchema): String {
        // Uses the server id when it is present and non-blank, otherwise localId. A message that
        // later receives its messageId gets a new key, so its reaction is parsed again under that
        // key.
        return item.messageId?.takeIf { it.isNotBlank() } ?: item.localId
    }

    /** Stops the adapter's background work when its screen goes: pending reaction parsing and the diff thread. */
    fun cancelAllMedia() {
        reactionJobs.values.forEach { it.cancel() }
        shutdown()
    }

    /** Takes one row off the list at once, before the stored list catches up. */
    fun removeItem(localId: String) {
        differ.submitList(currentList.filterNot { it.localId == localId })
    }

    fun shutdown() {
        // shutdownNow interrupts any running diff, and the executor then rejects new work, so
        // submitList and removeItem must not be called after this.
        executor.shutdownNow()
    }

    /**
     * Turns one message into the popup's enable flags. Everything is recomputed on each menu open
     * from the current schema, myUserId, isInteractive and isRestricted.
     */
    private fun buildViewState(schema: ChatPageSchema): ChatPopupMenu.Flags {
        // The state may be null. Null is not in the excluded set below, so it counts as
        // server-confirmed here.
        val state = ChatMessageUtils.toMessageStateEnum(schema)
        val isMine = (schema.authorUserId ?: "") == myUserId

        // A message counts as deleted when it is deleted for all or when deletedUsers holds any
        // text.
        val isDeleted = schema.deletedAll == true || !schema.deletedUsers.isNullOrBlank()
        val hasNoText = schema.text.isNullOrBlank()
        val hasAttachment = !schema.attachmentUrl.isNullOrBlank() || !schema.localUrl.isNullOrBlank()
        val hasLocalFile = !schema.localUrl.isNullOrBlank() || schema.downLoaded == true
        val isTransferring = schema.uploading == true || schema.downloading == true

        // Only scheme-prefixed URLs count here. A bare "example.com" gets a link span in the text
        // but does not set hasLink.
        val hasLink = !schema.text.isNullOrBlank() &&
                (schema.text!!.contains("http://") || schema.text!!.contains("https://"))
        val hasLinkOrAttachment = !schema.attachmentUrl.isNullOrBlank() || hasLink

        // Passes everything except the five in-flight or failed states, so SENT, DELIVERED, SEEN,
        // WAIT and null all pass.
        val serverConfirmedSentState = state !in setOf(
            OutgoingStatus.QUEUED,
            OutgoingStatus.SENDING,
            OutgoingStatus.RETRYING,
            OutgoingStatus.FAILED,
            OutgoingStatus.CANCELED
        )

        // Only these three count as at least SENT; WAIT and null do not, which keeps editing and
        // forwarding off for them.
        val isDeliveredLikeState = state == OutgoingStatus.SENT ||
                state == OutgoingStatus.DELIVERED ||
                state == OutgoingStatus.SEEN

        val hasServerMessageId = !schema.messageId.isNullOrBlank()
        // For example, a FAILED message with messageId "m9" has a server id but is excluded above.
        // canUseServerOperations is therefore false, while canRetry can still be true.
        val hasStableMessageId = serverConfirmedSentState && hasServerMessageId
        val canUseServerOperations = !isDeleted && hasStableMessageId

        val canRetry = isMine && state == OutgoingStatus.FAILED && !isDeleted

        // Editing is offered only for the user's own plain TEXT messages that are not transferring
        // and have reached at least SENT.
        val isOwnText = isMine &&
                schema.messageType == MessageType.TEXT.toString() &&
                !isTransferring &&
                isDeliveredLikeState &&
                !isDeleted

        // Saving needs an attachment and a local copy, plus a server-confirmed state with a server
        // id.
        val canSaveAttachment =
            hasAttachment && hasLocalFile && !isDeleted && serverConfirmedSentState && hasServerMessageId

        val canForward =
            !isInteractive &&
                    !isDeleted &&
                    isDeliveredLikeState &&
                    hasServerMessageId

        val canReplyOrShare =
            !isInteractive &&
                    !isDeleted &&
                    hasStableMessageId

        // Arguments to ChatPopupMenu.Flags are positional. Gravity is LEFT for own messages,
        // matching the left row. isRestricted turns off every boolean except the fifth (non-blank
        // text) and the ninth (link or attachment). Example: the user's own SENT text "hi" with an
        // id, not deleted and not interactive, enables text, edit, forward and reply/share, but
        // not retry.
        val flags = ChatPopupMenu.Flags(
            if (isMine) Gravity.LEFT else Gravity.RIGHT,
            !isRestricted && hasAttachment && !isDeleted,
            !isRestricted && canUseServerOperations,
            !isRestricted && canUseServerOperations,
            !hasNoText && !isDeleted,
            !isRestricted && isOwnText,
            !isRestricted && canRetry,
            !isRestricted && !isDeleted,
            hasLinkOrAttachment && !isDeleted,
            !isRestricted && canForward,
            0,
            !isRestricted && canSaveAttachment,
            !isRestricted && canSaveAttachment,
            !isRestricted && canReplyOrShare
        )

        return flags
    }

    fun submitList(newList: List<ChatPageSchema>, onComplete: (() -> Unit)?) {
        // onComplete runs on the main thread once this list is committed. A newer submission made
        // before the diff finishes discards this one, and its onComplete is then not run.
        differ.submitList(newList) {
            runCallback(onComplete)
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getItem(position: Int): ChatPageSchema? = currentList.getOrNull(position)
    /**
     * A linear scan returning -1, which equals RecyclerView.NO_POSITION, when no row matches.
     */
    fun indexOfLocalId(localId: String): Int = currentList.indexOfFirst { it.localId == localId }

    fun addPendingText(text: String?) {
        // The text is trimmed before storing, so " hi " and "hi" are the same entry; null or blank
        // input is ignored.
        val normalized = text?.trim().orEmpty()
        if (normalized.isNotEmpty()) pendingTexts.add(normalized)
    }

    fun removePendingText(text: String?): Boolean {
        val normalized = text?.trim().orEmpty()
        // True only for the first removal of a present value, which makes the sent animation
        // one-shot per entry.
        return normalized.isNotEmpty() && pendingTexts.remove(normalized)
    }

    /**
     * Decides whether a row can be selected: it must not be SYSTEM, must have a server id and must
     * have a raw messageState outside the pending set.
     */
    private fun isSentMessage(schema: ChatPageSchema): Boolean {
        val isSystem = schema.messageType == MessageType.SYSTEM.toString()
        // Reads the raw string rather than toMessageStateEnum. " sending " becomes "SENDING" and
        // blocks selection, while null becomes "" and passes.
        val status =
            schema.messageState?.trim()?.uppercase().orEmpty()

        val hasServerId =
            !schema.messageId.isNullOrBlank()

        val notPending =
            status !in setOf(
                "QUEUED",
                "SENDING",
                "RETRYING",
                "FAILED",
                "CANCELED"
            )

        return !isSystem &&
                hasServerId &&
                notPending
    }

    private fun runCallback(callback: (() -> Unit)?) {
        callback?.invoke()
    }
    /**
     * Binds one list row. The row has a left and a right message layout, each wrapped in the
     * package-level MessageViewHolder binding, plus selection frames and checkboxes on both sides.
     * Between binds it keeps the last schema and the last selection look it applied.
     */
    class MessageViewHolder(
        itemView: View,
        private val adapter: MessageListAdapter
    ) : RecyclerView.ViewHolder(itemView) {
        private val contentView = itemView.findViewById<View>(ResourceIds.messageContent)
        private val dividerView = itemView.findViewById<View>(ResourceIds.messageDivider)

        private val leftBubble = itemView.findViewById<FrameLayout>(ResourceIds.leftSelectionFrame)
        private val rightBubble = itemView.findViewById<FrameLayout>(ResourceIds.rightSelectionFrame)

        private val leftCheckBox = itemView.findViewById<AppCompatCheckBox>(ResourceIds.leftSelectionCheckBox)
        private val rightCheckBox = itemView.findViewById<AppCompatCheckBox>(ResourceIds.rightSelectionCheckBox)

        private val leftRow = itemView.findViewById<View>(ResourceIds.leftMessageRow)
        private val rightRow = itemView.findViewById<View>(ResourceIds.rightMessageRow)

        /**
         * The left binding serves messages whose author is myUserId, and the right one serves
         * everyone else.
         */
        private val leftHolder = app.chat.adapter.MessageViewHolder(leftRow)
        private val rightHolder = app.chat.adapter.MessageViewHolder(rightRow)

        /**
         * The last bound item, used when the holder has no adapter position.
         */
        private var currentSchema: ChatPageSchema? = null
        /**
         * Null means nothing has been shown yet, which forces the next selection update to apply
         * without animation.
         */
        private var lastSelectedState: Boolean? = null
        private var lastModeState: Boolean? = null

        init {
            dividerView?.isVisible = false

            // The outer row ignores taps, so only the message content reacts to click and long
            // click.
            itemView.apply {
                isClickable = false
                isFocusable = false
            }

            with(contentView) {
                isClickable = true
                isFocusable = true
                isLongClickable = true

                // A long press selects the row by localId through the tracker. It always consumes
                // the event, including when the adapter is restricted or no schema is available.
                setOnLongClickListener {
                    val schema = getCurrentSchema() ?: return@setOnLongClickListener true
                    if (adapter.isRestricted) return@setOnLongClickListener true

                    adapter.tracker?.select(schema.localId)
                    true
                }

                setOnClickListener {
                    onItemClick(contentView)
                }
            }

            // Taps on message text that miss a link are forwarded to the content view's click.
            attachTouch(leftHolder.message_content, contentView)
            attachTouch(rightHolder.message_content, contentView)

            leftHolder.singleEmojiLayout?.setOnClickListener {
                onItemClick(contentView)
            }

            rightHolder.singleEmojiLayout?.setOnClickListener {
                onItemClick(contentView)
            }

            // A long press on the emoji-only layout goes through the content view, so it follows
            // the same selection rules.
            leftHolder.singleEmojiLayout?.setOnLongClickListener {
                contentView.performLongClick()
                true
            }

            rightHolder.singleEmojiLayout?.setOnLongClickListener {
                contentView.performLongClick()
                true
            }
        }

        /**
         * On finger up, decides whether the tap landed on a ClickableSpan. If it did, the TextView
         * handles the tap itself; otherwise the row's click runs instead.
         */
        private fun bindTouch(
            tv: TextView?,
            fallback: View
        ) {
            if (tv == null) return

            // Only ACTION_UP is intercepted. Down and move events return false, so the TextView
            // keeps its own handling of them, including the movement method's press tracking.
            tv.setOnTouchListener { _, event ->
                if (event.action != MotionEvent.ACTION_UP) return@setOnTouchListener false

                val spanned = tv.text as? Spanned

                if (spanned == null) {
                    fallback.performClick()
                    return@setOnTouchListener true
                }

                // Converts the touch into text-layout coordinates: with event.x at 120,
                // totalPaddingLeft at 20 and scrollX at 0, x is 100.
                val x = (
                        event.x -
                                tv.totalPaddingLeft +
                                tv.scrollX
                        ).toInt()

                val y = (
                        event.y -
                                tv.totalPaddingTop +
                                tv.scrollY
                        ).toInt()

                // Before the first layout pass there is no Layout to hit-test, so the tap counts
                // as a row tap.
                val layout = tv.layout ?: run {
                    fallback.performClick()
                    return@setOnTouchListener true
                }

                val line = layout.getLineForVertical(y)
                // Gives the nearest character offset on the touched line; a tap past the end of a
                // line maps to the line's last offset.
                val off = layout.getOffsetForHorizontal(
                    line,
                    x.toFloat()
                )

                val spans = spanned.getSpans(
                    off,
                    off,
                    ClickableSpan::class.java
                )

                // Returning false lets the TextView's movement method run the span's onClick.
                // Returning true after performClick keeps the TextView from also handling the tap.
                if (spans.isNotEmpty()) {
                    false
                } else {
                    fallback.performClick()
                    true
                }
            }
        }

        /**
         * Sets the message text, adding link, hashtag and phone spans only when encodedText holds
         * something other than blank, "null" or "{}".
         */
        private fun bindText(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder
        ) {
            val tv = binding.message_content ?: return

            val text = schema.text.orEmpty()

            // Without spans the movement method is removed, so a reused view stops routing touches
            // to links it no longer shows.
            if (!hasText(schema.encodedText)) {
                tv.movementMethod = null
                tv.text = text
                return
            }

            // Example: messageId "m7" and text "see #a" give "m7-" followed by the text's hash.
            // Any edit to the text changes the hash and therefore the key.
            val cacheKey =
                "${schema.messageId ?: schema.localId}-${text.hashCode()}"

            val cached =
                TextCacheHolder.textCache.get(cacheKey)

            if (cached != null) {
                tv.movementMethod =
                    LinkMovementMethod.getInstance()

                tv.text = cached
                return
            }

            val result = buildLinkedText(text) { type, value ->
                adapter.callbacks.onLinkClick(
                    schema,
                    type,
                    value
                )
            }

            // A failed put only loses the caching; the freshly built text is still shown.
            try {
                TextCacheHolder.textCache.put(
                    cacheKey,
                    result
                )
            } catch (e: Exception) {
            }

            tv.movementMethod =
                LinkMovementMethod.getInstance()

            tv.text = result
        }

        /**
         * Follows the same flow as bindPrimaryReaction, but for the emoji-only layout. The bar is
         * hidden during fast scrolling or when there is no JSON, a cache miss starts a parse, and
         * the bar shows only once the parsed model is cached.
         */
        private fun bindSecondaryReaction(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder
        ) {
            if (adapter.fastScrolling) {
                binding.hideSecondaryReaction()
                return
            }

            val reactionJson =
                schema.reactionMessage

            if (reactionJson.isNullOrBlank()) {
                binding.hideSecondaryReaction()
                return
            }

            val key = adapter.getStableKey(schema)
            val reaction = adapter.reactionCache.get(key)

            // The bar stays hidden until fetchReaction finishes and refreshes the row with
            // "payload_reaction_changed".
            if (reaction == null) {
                binding.hideSecondaryReaction()

                adapter.fetchReaction(
                    key,
                    reactionJson,
                    schema.localId
                )

                return
            }

            val emojis = reaction.emojiList

            if (emojis.isNullOrEmpty()) {
                binding.hideSecondaryReaction()
                return
            }

            val (container, reactionView) =
                binding.getSecondaryReaction()
                    ?: return

            container.isVisible = true

            // Only the first entry of emojiList becomes the single model, with its key as the
            // sender; the full map is passed alongside.
            val senderId =
                emojis.keys.firstOrNull().orEmpty()

            val emojiModel =
                emojis.values.firstOrNull()
                    ?: return

            reactionView.bindReactions(
                emojiModel,
                senderId,
                adapter.isInteractive,
                emojis
            ) { emoji, users ->
                val location = IntArray(2)
                reactionView.getLocationOnScreen(location)

                // Finds the reaction view's center on screen: a location of (300, 800) with width
                // 60 and height 40 gives (330, 820).
                val x =
                    location[0] + reactionView.width / 2

                val y =
                    location[1] + reactionView.height / 2

                adapter.callbacks.onReactionDetails(
                    schema,
                    x,
                    y,
                    users,
                    emoji
                )
            }
        }

        /**
         * The reaction bar under normal text messages. The getStableKey value ties its cache entry
         * to the refresh that fetchReaction posts.
         */
        private fun bindPrimaryReaction(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder
        ) {
            if (adapter.fastScrolling) {
                binding.hideReaction()
                return
            }

            val reactionJson =
                schema.reactionMessage

            if (reactionJson.isNullOrBlank()) {
                binding.hideReaction()
                return
            }

            val key = adapter.getStableKey(schema)
            val reaction = adapter.reactionCache.get(key)

            if (reaction == null) {
                binding.hideReaction()

                adapter.fetchReaction(
                    key,
                    reactionJson,
                    schema.localId
                )

                return
            }

            val emojis = reaction.emojiList

            if (emojis.isNullOrEmpty()) {
                binding.hideReaction()
                return
            }

            val (container, reactionView) =
                binding.getReactionPair()
                    ?: return

            container.isVisible = true

            val senderId =
                emojis.keys.firstOrNull().orEmpty()

            val emojiModel =
                emojis.values.firstOrNull()
                    ?: return

            reactionView.bindReactions(
                emojiModel,
                senderId,
                adapter.isInteractive,
                emojis
            ) { emoji, users ->
                val location = IntArray(2)
                reactionView.getLocationOnScreen(location)

                val x =
                    location[0] + reactionView.width / 2

                val y =
                    location[1] + reactionView.height / 2

                adapter.callbacks.onReactionDetails(
                    schema,
                    x,
                    y,
                    users,
                    emoji
                )
            }
        }

        /**
         * Shows the reply header when replyRefMessageId is non-blank, filling in the name, the
         * quoted text and a thumbnail.
         */
        private fun bindReply(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder
        ) {
            val replyRefMessageId =
                schema.replyRefMessageId
                    ?.takeIf { it.isNotBlank() }

            if (replyRefMessageId == null) {
                binding.hideReplyLayout()
                return
            }

            val layout =
                binding.inflateReplyLayout()
                    ?: return

            layout.isVisible = true

            // The id is read at tap time from the schema captured by this bind.
            layout.setOnClickListener {
                schema.replyRefMessageId
                    ?.let(
                        adapter.callbacks::onReplyTargetClick
                    )
            }

            binding.reply_user_name?.text =
                schema.replyRefUserUsername
                    .orEmpty()

            binding.reply_message_content?.text =
                schema.replyRefMessageText
                    .orEmpty()

            // The attachment thumbnail wins, and the replied user's avatar is the fallback; blank
            // values count as missing.
            val thumbUrl = schema.replyRefMessageAttachmentThumbnailUrl
                ?.takeIf { it.isNotBlank() }
                ?: schema.replyRefUserAvatarThumbnailUrl
                    ?.takeIf { it.isNotBlank() }

            val hasReplyThumb = thumbUrl != null && thumbUrl.isNotBlank()

            binding.imageFileLayoutReply?.isVisible = hasReplyThumb

            // With no URL the thumbnail is cleared, so a reused row does not keep an earlier
            // image.
            if (!hasReplyThumb) {
                binding.clearThumb()
                return
            }

            // A URL equal to the last one handled by this binding is not requested again.
            binding.reply_thumbnail?.let { thumbView ->
                if (thumbUrl != null && thumbUrl == binding.lastReplyThumbUrl) {
                    return
                }
                binding.lastReplyThumbUrl = thumbUrl
                // Glide is not asked to load anything during fast scrolling.
                if (!adapter.fastScrolling) {
                    Glide.with(thumbView)
                        .load(thumbUrl)
                        .into(thumbView)
                }
            }
        }

        /**
         * Shows a checkbox on the message's own side only while selection mode is on, and decides
         * whether the background change animates.
         */
        private fun updateSelectionState(schema: ChatPageSchema) {

            val isSelectable =
                adapter.isSentMessage(schema)

            // Unselectable rows hide both frames and both checkboxes and drop any highlight. They
            // also record false, so a later selectable bind compares against a known state.
            if (!isSelectable) {

                leftBubble.isGone = true
                rightBubble.isGone = true

                leftCheckBox.isGone = true
                rightCheckBox.isGone = true

                setActivatedState(
                    selected = false,
                    animate = false
                )

                lastSelectedState = false
                lastModeState = false

                return
            }

            val hasSelection =
                adapter.tracker?.hasSelection() == true

            val selected =
                adapter.tracker?.isSelected(
                    schema.localId
                ) == true

            val isMine =
                (schema.authorUserId ?: "") == adapter.myUserId

            // Outside selection mode, the frame on the message's side stays INVISIBLE so it keeps
            // its space. The two lines after this branch leave both checkboxes INVISIBLE,
            // overriding the GONE set inside it.
            if (!hasSelection) {
                if (isMine) {
                    leftBubble.isInvisible = true
                    rightBubble.isGone = true
                    rightCheckBox.isGone = true
                } else {
                    leftBubble.isGone = true
                    leftCheckBox.isGone = true
                    rightBubble.isInvisible = true
                }

                leftCheckBox.isInvisible = true
                rightCheckBox.isInvisible = true

            } else {

                if (isMine) {
                    leftBubble.isVisible = true
                    leftCheckBox.isVisible = true

                    rightBubble.isGone = true
                    rightCheckBox.isGone = true

                    leftCheckBox.isChecked = selected

                } else {
                    rightBubble.isVisible = true
                    rightCheckBox.isVisible = true

                    leftBubble.isGone = true
                    leftCheckBox.isGone = true

                    rightCheckBox.isChecked = selected
                }
            }

            val selectionChanged =
                lastSelectedState != selected

            val modeChanged =
                lastModeState != hasSelection

            // The first bind after creation or recycling, or a switch into or out of selection
            // mode, jumps straight to the final look. Only toggling one row while the mode stays
            // the same animates. Example: with the mode on, a row going from unselected to
            // selected has selectionChanged true and modeChanged false, so the transition runs.
            if (
                lastSelectedState == null ||
                modeChanged
            ) {
                setActivatedState(
                    selected = selected,
                    animate = false
                )
            } else if (selectionChanged) {
                setActivatedState(
                    selected = selected,
                    animate = true
                )
            }

            lastModeState = hasSelection
            lastSelectedState = selected
        }

        /**
         * The footer for emoji-only messages: time, edited mark and, for the user's own messages,
         * a state icon. It mirrors bindFooter using its own views.
         */
        private fun bindEmojiFooter(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder,
            shouldAnimateSeen: Boolean
        ) {

            binding.time_textEmoji?.apply {
                text = formatTime(
                    schema.createdHour,
                    schema.createdMinuts
                )
            }

            binding.editIconEmoji?.isVisible =
                isEdited(schema)

            val isMine =
                (schema.authorUserId ?: "") == adapter.myUserId

            // State icons are shown only for the user's own messages.
            binding.stateIconEmoji?.isVisible = isMine
            if (!isMine) return

            // Reset first because the view is reused, and an earlier FAILED bind may have left a
            // retry listener and a clickable state.
            binding.stateIconEmoji?.apply {
                isVisible = true
                isSelected = false
                isActivated = false
                isPressed = false
                isClickable = false
                setOnClickListener(null)
            }

            // A null state hides the icon, while WAIT leaves whatever image the view already had.
            when (ChatMessageUtils.toMessageStateEnum(schema)) {

                null -> {
                    binding.stateIconEmoji?.isVisible = false
                }

                OutgoingStatus.SENT -> {
                    // The animated sent icon plays only when the caller asks for it and the
                    // localId is still in the pending set. Removing it makes the animation play
                    // once.
                    val consumed =
                        shouldAnimateSeen &&
                                adapter.removePendingText(schema.localId)

                    if (consumed && !adapter.fastScrolling) {

                        binding.stateIconEmoji?.apply {
                            setImageResource(DrawableRes.statusSentAnimated)
                            (drawable as? AnimatedVectorDrawable)?.start()
                                ?: (drawable as? AnimatedVectorDrawableCompat)?.start()
                            isSelected = false
                            isClickable = false
                            setOnClickListener(null)

                            // Tells the host that the sent animation played for this localId.
                            adapter.callbacks
                                .onSeenRequested(schema.localId)
                        }

                    } else {

                        binding.stateIconEmoji?.apply {
                            setImageResource(DrawableRes.statusSent)
                            isSelected = false
                            isClickable = false
                            setOnClickListener(null)
                        }
                    }
                }

                OutgoingStatus.DELIVERED -> {

                    binding.stateIconEmoji?.apply {
                        setImageResource(DrawableRes.statusDelivered)
                        // DELIVERED and SEEN use the same image resource and differ only in the
                        // selected flag.
                        isSelected = true
                        isClickable = false
                        setOnClickListener(null)
                    }
                }

                OutgoingStatus.SEEN -> {

                    binding.stateIconEmoji?.apply {
                        setImageResource(DrawableRes.statusDelivered)
                        isSelected = false
                        isClickable = false
                        setOnClickListener(null)
                    }
                }

                OutgoingStatus.QUEUED,
                OutgoingStatus.SENDING,
                OutgoingStatus.RETRYING -> {

                    binding.stateIconEmoji?.apply {
                        setImageResource(DrawableRes.statusPending)
                        isSelected = false
                        isClickable = false
                        setOnClickListener(null)
                    }
                }

                OutgoingStatus.FAILED -> {

                    binding.stateIconEmoji?.apply {
                        setImageResource(DrawableRes.statusFailed)
                        isSelected = true
                        isClickable = true

                        // Retry taps are throttled and ignored while any message is selected.
                        setOnClickListener {
                            if (!adapter.menuDebouncer.tryPass()) return@setOnClickListener

                            if (adapter.tracker?.hasSelection() == true) return@setOnClickListener

                            adapter.callbacks.onRetry(schema)
                        }
                    }
                }

                OutgoingStatus.CANCELED -> {

                    binding.stateIconEmoji?.apply {
                        setImageResource(DrawableRes.statusPending)
                        isSelected = false
                        isClickable = false
                        setOnClickListener(null)
                    }
                }

                OutgoingStatus.WAIT -> Unit
            }
        }

        /**
         * The footer for normal messages. Only the state that changes click behavior sets it,
         * since the shared reset above has already cleared clickability and listeners.
         */
        private fun bindFooter(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder,
            shouldAnimateSeen: Boolean
        ) {

            binding.time_text?.apply {
                text = formatTime(
                    schema.createdHour,
                    schema.createdMinuts
                )
            }

            binding.editIcon?.isVisible =
                isEdited(schema)

            val isMine =
                (schema.authorUserId ?: "") == adapter.myUserId

            binding.stateIcon?.isVisible = isMine

            if (!isMine) return

            binding.stateIcon?.apply {
                isVisible = true

                isSelected = false
                isActivated = false
                isPressed = false
                isClickable = false

                setOnClickListener(null)
            }

            when (ChatMessageUtils.toMessageStateEnum(schema)) {

                null -> {
                    binding.stateIcon?.isVisible = false
                }

                OutgoingStatus.SENT -> {
                    val consumed =
                        shouldAnimateSeen &&
                                adapter.removePendingText(
                                    schema.localId
                                )

                    if (consumed && !adapter.fastScrolling) {

                        binding.stateIcon?.apply {
                            setImageResource(
                                DrawableRes.statusSentAnimated
                            )

                            // The local copy reads drawable once after setImageResource, so both
                            // casts test the same object.
                            val drawable = drawable

                            (drawable as? AnimatedVectorDrawable)?.start()
                                ?: (drawable as? AnimatedVectorDrawableCompat)?.start()

                            isSelected = false
                            isClickable = false

                            setOnClickListener(null)

                            adapter.callbacks.onSeenRequested(
                                schema.localId
                            )
                        }
                    } else {
                        binding.stateIcon?.apply {
                            setImageResource(
                                DrawableRes.statusSent
                            )

                            isSelected = false
                            isClickable = false

                            setOnClickListener(null)
                        }
                    }
                }

                OutgoingStatus.DELIVERED -> {
                    binding.stateIcon?.apply {
                        setImageResource(DrawableRes.statusDelivered)
                        isSelected = true
                    }
                }

                OutgoingStatus.SEEN -> {
                    binding.stateIcon?.apply {
                        setImageResource(DrawableRes.statusDelivered)
                        isSelected = false
                    }
                }

                OutgoingStatus.QUEUED,
                OutgoingStatus.SENDING,
                OutgoingStatus.RETRYING -> {
                    binding.stateIcon?.apply {
                        setImageResource(DrawableRes.statusPending)
                        isSelected = false
                    }
                }

                OutgoingStatus.FAILED -> {
                    binding.stateIcon?.apply {
                        setImageResource(DrawableRes.statusFailed)
                        isSelected = true
                        isClickable = true
                        setOnClickListener {
                            if (!adapter.menuDebouncer.tryPass()) {
                                return@setOnClickListener
                            }

                            if (adapter.tracker?.hasSelection() == true) {
                                return@setOnClickListener
                            }

                            adapter.callbacks.onRetry(schema)
                        }
                    }
                }

                OutgoingStatus.CANCELED -> {
                    binding.stateIcon?.apply {
                        setImageResource(DrawableRes.statusPending)
                        isSelected = false
                    }
                }

                OutgoingStatus.WAIT -> Unit
            }
        }

        /**
         * Builds a SpannableString with a clickable, colored, non-underlined span for every link,
         * hashtag and phone match. The three passes run one after another over the original input.
         */
        private fun buildLinkedText(
            input: String,
            onClick: (type: String, value: String) -> Unit
        ): SpannableString {

            val spannable =
                SpannableString(input)

            fun applySpan(
                match: MatchResult,
                type: String
            ) {
                val start = match.range.first
                // MatchResult ranges are inclusive, while setSpan expects an exclusive end, hence
                // the + 1.
                val end = match.range.last + 1

                spannable.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Cancels input queued on the TextView, such as a pending long press,
                            // before reporting the match with its type.
                            widget.cancelPendingInputEvents()
                            onClick(type, match.value)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)

                            ds.isUnderlineText = false
                        }
                    },
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // Draws a fixed ARGB color over the same range as the click span.
                spannable.setSpan(
                    ForegroundColorSpan(
                        0xFF1758BA.toInt()
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // Spans from later passes are added alongside earlier ones, so a range matched by two
            // patterns carries two ClickableSpans.
            linkPattern.findAll(input)
                .forEach {
                    applySpan(it, "link")
                }

            hashtagPattern.findAll(input)
                .forEach {
                    applySpan(it, "hashtag")
                }

            phonePattern.findAll(input)
                .forEach {
                    applySpan(it, "phone")
                }

            return spannable
        }

        /**
         * Example: hour "9" and minute "5" give "09:05"; a missing part becomes "00".
         */
        private fun formatTime(hour: String?, minute: String?): String {
            val h = padTimePart(hour)
            val m = padTimePart(minute)
            return "$h:$m"
        }

        private fun padTimePart(value: String?): String {
            // Null, empty, the text "null" and non-numeric text all end up as "00", while "15"
            // stays "15".
            val number = value?.trim()
                ?.takeIf { it.isNotEmpty() && it != "null" }
                ?.toIntOrNull()

            return if (number == null) "00" else if (number < 10) "0$number" else number.toString()
        }

        /**
         * In selection mode a tap toggles this row's selection; otherwise it opens the menu,
         * subject to the shared throttle.
         */
        private fun onItemClick(view: View) {
            val schema = getCurrentSchema() ?: return
            val tr = adapter.tracker

            if (tr?.hasSelection() == true) {
                val key = schema.localId
                if (tr.isSelected(key)) tr.deselect(key) else tr.select(key)
                return
            }

            if (!adapter.menuDebouncer.tryPass()) return
            showMenu(view, schema)
        }
        private fun hideKeyboard(view: View) {
            // Uses the given view's window token, so the keyboard closes for the window that holds
            // the row.
            val imm = itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * A message counts as edited when editTimestamp is present, or when updatedSecond and
         * createdSecond are both present and differ as strings, for example "42" versus "40".
         */
        private fun isEdited(schema: ChatPageSchema): Boolean {
            // 🔥 1: اگر edit_timestamp وجود داشت → edited
            if (!schema.editTimestamp.isNullOrBlank()) {
                return true
            }

            // 🔥 2: اگر updated_second با created تفاوت داشت → edited
            val updated = schema.updatedSecond
            val created = schema.createdSecond
            if (!updated.isNullOrBlank() && !created.isNullOrBlank() && updated != created) {
                return true
            }

            return false
        }
        /**
         * "{}" and the literal "null" count as empty, as do null and whitespace.
         */
        private fun hasText(value: String?): Boolean {
            val v = value?.trim()
            return !v.isNullOrEmpty() && v != "null" && v != "{}"
        }

        /**
         * Prefers the live item at bindingAdapterPosition and remembers it. With no position it
         * returns the last remembered item, which is null after recycling.
         */
        private fun getCurrentSchema(): ChatPageSchema? {
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val item = adapter.getItem(pos)
                if (item != null) {
                    currentSchema = item
                    return item
                }
            }
            return currentSchema
        }

        /**
         * Length counts UTF-16 units, so one emoji made of two units passes, while three such
         * emoji (six units) fail. Any letter, digit or space fails at once.
         */
        private fun isEmojiOnly(text: String): Boolean {
            val t = text.trim()
            if (t.isEmpty()) return false
            if (t.length > 4) return false
            if (t.contains(" ")) return false
            if (t.any { it.isDigit() || it.isLetter() }) return false
            return true
        }

        /**
         * With a TransitionDrawable background, the highlight is the drawable's transition; any
         * other background relies on the activated state alone.
         */
        private fun setActivatedState(
            selected: Boolean,
            animate: Boolean
        ) {
            val drawable = contentView.background

            if (drawable !is TransitionDrawable) {
                contentView.isActivated = selected
                return
            }

            contentView.isActivated = selected

            // Without animation, the transition is reset and, if the row is selected, run with
            // duration 0; jumpToCurrentState then settles it at once.
            if (!animate) {
                drawable.resetTransition()

                if (selected) {
                    drawable.startTransition(0)
                }

                drawable.jumpToCurrentState()
                return
            }

            if (selected) {
                drawable.resetTransition()
                drawable.startTransition(180)
            } else {
                // Reversing from the current state fades back over the same 180 as the forward
                // run.
                drawable.reverseTransition(180)
            }
        }

        /**
         * Hides the keyboard, builds fresh flags and opens the popup, so the flags reflect the
         * message as it is when the menu opens.
         */
        private fun showMenu(
            view: View,
            schema: ChatPageSchema
        ) {
            hideKeyboard(view)

            val flags =
                adapter.buildViewState(schema)

            val context =
                itemView.context

            // Each entry the menu labels reply, edit, copy, forward or delete reaches the callback
            // of that name; the others forward to the callback shown.
            val actions = object : ChatPopupMenu.MessageActions {

                override fun share(item: ChatPageSchema) {
                    adapter.callbacks.onReply(item)
                }

                override fun saveToFiles(item: ChatPageSchema) {
                    adapter.callbacks.onCopy(item)
                }

                override fun react(
                    item: ChatPageSchema,
                    emoji: String
                ) {
                    adapter.callbacks.onReact(
                        item,
                        emoji
                    )
                }

                override fun reply(item: ChatPageSchema) {
                    adapter.callbacks.onReply(item)
                }

                override fun edit(item: ChatPageSchema) {
                    adapter.callbacks.onEdit(item)
                }

                override fun copy(item: ChatPageSchema) {
                    adapter.callbacks.onCopy(item)
                }

                override fun forward(item: ChatPageSchema) {
                    adapter.callbacks.onForward(item)
                }

                override fun resend(item: ChatPageSchema) {
                    adapter.callbacks.onRetry(item)
                }

                override fun delete(item: ChatPageSchema) {
                    adapter.callbacks.onDelete(item)
                }

                override fun copyLink(item: ChatPageSchema) {
                    adapter.callbacks.onCancel(item)
                }

                override fun saveToPersonal(
                    item: ChatPageSchema
                ) {
                    adapter.callbacks.onMore(item)
                }
            }

            // The trailing lambda hides the keyboard for whatever view the menu reports as
            // touched.
            ChatPopupMenu.INSTANCE.showPopup(
                context,
                view,
                schema,
                flags,
                adapter.isInteractive,
                actions
            ) { touchedView ->
                hideKeyboard(touchedView)
            }
        }

        /**
         * System messages hide both rows; otherwise only the row on the author's side is visible.
         */
        private fun bindSystemVisibility(
            schema: ChatPageSchema
        ) {
            val isSystem =
                schema.messageType == MessageType.SYSTEM.toString()

            if (isSystem) {
                leftRow.isGone = true
                rightRow.isGone = true
                return
            }

            val isMine =
                (schema.authorUserId ?: "") == adapter.myUserId

            leftRow.isVisible = isMine
            rightRow.isVisible = !isMine

        }

        private fun selectContentHolder(
            schema: ChatPageSchema
        ): app.chat.adapter.MessageViewHolder {
            val isMine =
                (schema.authorUserId ?: "") == adapter.myUserId

            return if (isMine) leftHolder else rightHolder
        }
        /**
         * Binds the full content in this order: side visibility, clearing the chosen binding,
         * alpha, forward and reply headers, then either the emoji-only path or the text path with
         * its footer and reaction bar. clearContent runs before anything is filled in.
         */
        private fun bindContent(schema: ChatPageSchema) {
            bindSystemVisibility(schema)

            val holder = selectContentHolder(schema)

            holder.clearContent()

            bindAlpha(schema)

            bindForward(
                schema,
                holder
            )

            bindReply(
                schema,
                holder
            )

            val text =
                schema.text.orEmpty()

            // Emoji-only text switches to the single-emoji layout, with its own footer and the
            // secondary reaction bar.
            if (isEmojiOnly(text)) {

                holder.singleEmojiLayout?.visibility =
                    View.VISIBLE

                holder.normalContainer?.visibility =
                    View.GONE

                holder.messageTextSimpleEmoji?.text =
                    text

                // Full binds pass false, so the sent animation only ever plays from a
                // "payload_sent_confirmed" payload.
                bindEmojiFooter(
                    schema,
                    holder,
                    shouldAnimateSeen = false
                )

                bindSecondaryReaction(
                    schema,
                    holder
                )

            } else {

                holder.singleEmojiLayout?.visibility =
                    View.GONE

                holder.normalContainer?.visibility =
                    View.VISIBLE

                bindText(
                    schema,
                    holder
                )

                bindFooter(
                    schema,
                    holder,
                    shouldAnimateSeen = false
                )

                bindPrimaryReaction(
                    schema,
                    holder
                )
            }
        }

        /**
         * Deleted rows dim to 0.55 alpha. The value is set on every bind, so a reused row goes
         * back to 1.
         */
        private fun bindAlpha(schema: ChatPageSchema) {
            val isDeleted = schema.deletedAll == true || !schema.deletedUsers.isNullOrBlank()
            itemView.alpha = if (isDeleted) 0.55f else 1f
        }

        /**
         * A non-blank forwarderId shows the quoted-reply layout with the forwarder's username.
         */
        private fun bindForward(
            schema: ChatPageSchema,
            binding: app.chat.adapter.MessageViewHolder
        ) {
            val forwarderId =
                schema.forwarderId
                    ?.takeIf { it.isNotBlank() }

            if (forwarderId == null) {
                binding.hideQuotedReply()
                return
            }

            val layout =
                binding.inflateQuotedReply()
                    ?: return

            layout.isVisible = true

            binding.forwardSource?.text =
                schema.forwarderUsername
                    .orEmpty()
        }


        private fun attachTouch(
            textView: TextView?,
            fallback: View
        ) {
            bindTouch(
                tv = textView,
                fallback = fallback
            )
        }

        /**
         * Rebinds part of a row. Selection state is refreshed for every payload; then each
         * recognized key updates only its own part and returns early when no other keys remain.
         * Otherwise the row falls through to a full bindContent.
         */
        fun bindPayload(
            item: ChatPageSchema,
            payload: Bundle,
            position: Int
        ) {
            currentSchema = item

            dividerView?.isVisible = false

            // Runs for every payload, which is why the selection keys need no handling of their
            // own below.
            updateSelectionState(item)

            val holder = selectContentHolder(item)

            if (
                payload.getBoolean(
                    "payload_reaction_changed"
                )
            ) {

                // Emoji-only rows keep their reactions in the secondary bar, so the same
                // isEmojiOnly test as in bindContent picks which bar to refresh.
                if (isEmojiOnly(item.text.orEmpty())) {

                    bindSecondaryReaction(
                        item,
                        holder
                    )

                } else {

                    bindPrimaryReaction(
                        item,
                        holder
                    )
                }

                // Counts the keys present, so a bundle holding only the reaction key stops here;
                // with a second key, the later checks decide.
                if (payload.keySet().size == 1) return
            }

            if (
                payload.getBoolean(
                    "payload_selection_changed"
                ) ||

                payload.getBoolean(
                    "payload_selection_mode_changed"
                )
            ) {
                // A payload carrying only a selection key is complete at this point.
                if (payload.keySet().size == 1) return
            }

            if (
                payload.getBoolean(
                    "payload_state_changed"
                ) ||

                payload.getBoolean(
                    "payload_sent_confirmed"
                )
            ) {

                val emojiOnly =
                    isEmojiOnly(item.text.orEmpty())

                // Only a "payload_sent_confirmed" payload asks the footer to try the sent
                // animation.
                val animate =
                    payload.getBoolean(
                        "payload_sent_confirmed"
                    )

                if (emojiOnly) {

                    bindEmojiFooter(
                        item,
                        holder,
                        animate
                    )

                } else {

                    bindFooter(
                        item,
                        holder,
                        animate
                    )
                }

                val handledKeys = setOf(

                    "payload_reaction_changed",
                    "payload_selection_changed",
                    "payload_selection_mode_changed",
                    "payload_state_changed",
                    "payload_sent_confirmed"
                )

                // Example: reaction plus selection keys skip both early returns and, lacking a
                // state key, reach bindContent. State plus selection keys return here after the
                // footer update.
                if (
                    payload.keySet().all {
                        it in handledKeys
                    }
                ) {
                    return
                }
            }

            bindContent(item)
        }

        /**
         * Gives the SelectionTracker this row's key only when the touch falls inside the content
         * view's visible area on screen. Touches elsewhere in the row return null and so start no
         * selection.
         */
        fun itemDetails(event: MotionEvent): ItemDetailsLookup.ItemDetails<String>? {
            val schema = getCurrentSchema() ?: return null
            val r = Rect()
            contentView.getGlobalVisibleRect(r)
            if (!r.contains(event.rawX.toInt(), event.rawY.toInt())) return null
            val selKey = schema.localId
            return object : ItemDetailsLookup.ItemDetails<String>() {
                override fun getSelectionKey(): String? = selKey
                /**
                 * The position is read when the tracker asks for it, not when this object is
                 * built.
                 */
                override fun getPosition(): Int = bindingAdapterPosition
            }
        }

        /**
         * Clears all per-bind memory, so the next bind applies selection without animation, and
         * resets the background transition.
         */
        fun recycle() {
            dividerView?.isVisible = false

            leftHolder.reset()
            rightHolder.reset()

            currentSchema = null
            lastSelectedState = null
            lastModeState = null

            contentView.isActivated = false

            (contentView.background as? TransitionDrawable)
                ?.let {
                    it.resetTransition()
                    it.jumpToCurrentState()
                }
        }

        /**
         * Selection state is set before the content is bound.
         */
        fun bindFull(item: ChatPageSchema, position: Int) {
            dividerView?.isVisible = false
            currentSchema = item
            updateSelectionState(item)
            bindContent(item)
        }

        companion object {
            /** A message menu entry was tapped: runs the callback its label names on the message, then closes the menu. */
            @JvmStatic
            fun handleMenuClick(label: String, onDelete: (ChatPageSchema) -> Unit, schema: ChatPageSchema, onReply: (ChatPageSchema) -> Unit,
                onForward: (ChatPageSchema) -> Unit, onCopy: (ChatPageSchema) -> Unit, onPin: (ChatPageSchema) -> Unit, onStar: (ChatPageSchema) -> Unit,
                onReport: (ChatPageSchema) -> Unit, onEdit: (ChatPageSchema) -> Unit, onShare: (ChatPageSchema) -> Unit, onInfo: (ChatPageSchema) -> Unit,
                popupWindow: android.widget.PopupWindow, view: View) = runMenuEntry(label, schema, popupWindow, "حذف" to onDelete, "پاسخ" to onReply,
                "باز ارسال" to onForward, "رونوشت" to onCopy, "سنجاق" to onPin, "نشان کردن" to onStar, "گزارش" to onReport, "ویرایش" to onEdit,
                "اشتراک گذاری" to onShare, "اطلاعات" to onInfo)

            /** A chat option was tapped: runs the callback its label names on the chat, then closes the menu. */
            @JvmStatic
            fun onPopupOptionClicked(label: String, onCopy: (ChatPageSchema) -> Unit, chat: ChatPageSchema, onReply: (ChatPageSchema) -> Unit,
                onForward: (ChatPageSchema) -> Unit, onPin: (ChatPageSchema) -> Unit, onMute: (ChatPageSchema) -> Unit, onDelete: (ChatPageSchema) -> Unit,
                onArchive: (ChatPageSchema) -> Unit, onBlock: (ChatPageSchema) -> Unit, onReport: (ChatPageSchema) -> Unit, onMark: (ChatPageSchema) -> Unit,
                window: android.widget.PopupWindow, view: View) = runMenuEntry(label, chat, window, "رونوشت" to onCopy, "پاسخ" to onReply,
                "باز ارسال" to onForward, "سنجاق" to onPin, "بی صدا" to onMute, "حذف" to onDelete, "بایگانی" to onArchive, "مسدود کردن" to onBlock,
                "گزارش" to onReport, "خوانده شده" to onMark)

            /** An unknown label runs nothing, but the menu still closes, as ChatPopupMenu's entries do. */
            private fun runMenuEntry(label: String, item: ChatPageSchema, popupWindow: android.widget.PopupWindow, vararg entries: Pair<String, (ChatPageSchema) -> Unit>) {
                // Labels are compared exactly. The first pair whose label matches runs, and when
                // no label matches nothing is invoked.
                entries.firstOrNull { it.first == label }?.second?.invoke(item)
                popupWindow.dismiss()
            }
        }
    }
}
