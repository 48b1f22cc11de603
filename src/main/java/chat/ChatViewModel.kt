package chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import data.LocalDataSource
import data.Repository
import ir.velvania.mresalat.ui.api.postgetmodel.EditMessagePostModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.chat2.TimeDateConverter

class ChatViewModel(
    private val conversationId: String,
    private val userIdForSend: String,
    private val myUserId: String,
    private val local: LocalDataSource,
    private val repo: Repository,
    private val pageSize: Int,
    private val pageIndex: Int,
    private val initialLastMessageId: String,
    private val lastSeenTime: Long
) : ViewModel() {

    private val sending = AtomicBoolean(false)
    var pendingSeenTime: Long = 0L
        private set

    // چند تا پیام را لود کنیم
    private val unreadCount = MutableStateFlow<Int>(pageSize)

    /**
     * isLoading starts true and becomes false only when pagedMessages first emits in init.
     */
    private val uiStateFlow = MutableStateFlow(
        UiState(
            conversationId = conversationId,
            isLoading = true,
            pageSize = pageSize,
            newerCount = 0,
            lastSeenTime = lastSeenTime
        )
    )

    val state: StateFlow<UiState> = uiStateFlow.asStateFlow()

    /**
     * The extra buffer lets up to 32 events wait for slow collectors before emitters have to
     * suspend.
     */
    private val _events = MutableSharedFlow<Int>(extraBufferCapacity = 32)
    val events = _events.asSharedFlow()

    // فلاشینگ: هر تغییری در دیتابیس اپ باعث محاسبه مجدد شود
    @OptIn(ExperimentalCoroutinesApi::class)
    private val pagedMessages = unreadCount.flatMapLatest { limit ->
        local.observeMessages(conversationId, limit)
    }

    // لود کردن پیام های قدیمی
    fun loadOlderMessages() = viewModelScope.launch {
        // جلوگیری از تداخل
        if (!sending.compareAndSet(false, true)) return@launch
        // The flag was claimed just above, and the finally block releases it on every exit,
        // including the early return below. A second call made while one is running returns at
        // once.
        try {
            val s = uiStateFlow.value
            // Nothing older is requested before the first database emission clears isLoading, or
            // once hasMoreOlder is false.
            if (s.isLoading || !s.hasMoreOlder) return@launch

            // The list's last entry is taken as the oldest. Entries with a blank messageId are
            // local rows the server has not assigned, so they are skipped as anchors.
            val oldestMid = s.messages.lastOrNull { !it.messageId.isNullOrBlank() }?.messageId
            uiStateFlow.update { it.copy(isLoadingOlder = true, error = null) }
            // Raising the limit makes flatMapLatest drop the old database query and observe again
            // with the larger one. With pageSize 20, the first call goes from 20 to 40, so more
            // local rows can appear before the network call returns.
            val n = unreadCount.value + pageSize
            unreadCount.value = n

            // With no server id to page from, the latest page is fetched instead.
            if (!oldestMid.isNullOrBlank()) {
                // قدیمی‌تر از پیام بالا
                repo.loadOlderMessages(conversationId, oldestMid, pageSize)
            } else {
                // هیچ پیام سروری نداریم فقط محلی‌های نویسه
                repo.loadLatestMessages(conversationId, pageSize)
            }
        } finally {
            uiStateFlow.update { it.copy(isLoadingOlder = false) }
            sending.set(false)
        }
    }

    fun removeLocalMessage(localId: String) = viewModelScope.launch(Dispatchers.IO) {
        local.deleteByLocalId(localId)
    }

    fun editMessage(messageId: String, body: EditMessagePostModel) =
        viewModelScope.launch {
            repo.editMessage(messageId, body)
        }

    // حذف پیام
    fun deleteMessage(messageId: String) = viewModelScope.launch {
        repo.deleteMessage(conversationId, messageId, pageSize)
    }

    fun clearUnreadState(): Job = viewModelScope.launch {
        uiStateFlow.update { it.copy(isLoadingNewer = true, error = null) }

        local.clearUnread(conversationId)
    }

    // ======= Seen =======
    fun onMessageSeen(item: ChatPageSchema) {
        val mid = item.messageId?.trim()
        if (mid.isNullOrBlank()) return

        val authorRaw = item.authorUserId?.toString()
        val author = authorRaw ?: ""

        // The user's own messages never mark anything seen. A null author becomes a string first,
        // so it is compared like any other id.
        if (author == myUserId) return

        val incomingTs = item.sortTime
        val last = uiStateFlow.value.lastSeenTime
        // Only a sortTime newer than the stored lastSeenTime moves the seen mark, so it never goes
        // backwards.
        if (incomingTs <= last) return

        uiStateFlow.update { it.copy(lastSeenTime = incomingTs) }
        local.markSeen(conversationId, incomingTs)
    }

    suspend fun awaitSeenDelay(time: Long): Nothing {
        repo.awaitSeen(time)
    }
    /**
     * ------------------------------------------------------------
     * ORGANISM: SEND TEXT MESSAGE (WRITE PATH)
     * ------------------------------------------------------------
     *
     * این JOB:
     * - به‌جای ارسال مستقیم، پیام را **فقط در Outbox لوکال** ذخیره می‌کند
     *
     * خروجی نهایی:
     * - Entity با:
     *      localId = tempId (رسید UI)
     *      messageId = "" (هنوز سرور نزده)
     *      messageState = "QUEUED"
     */
    // ======= Send Text (offline-first) =======
    fun sendTextMessage(
        text: String,
        opponentIds: List<String>,
        replyTarget: ReplyTarget? = null,
        encodedText: String = ""
    ) = viewModelScope.launch {

        /**
         * ------------------------------
         * STEP 1: Validate Input
         * ------------------------------
         * اگر پیام خالی باشد:
         * - Job ادامه پیدا نمی‌کند
         * - چیزی وارد DB یا SYNC نمی‌شود
         */
        val trimmed = text.trim()
        // Whitespace-only input queues nothing, and the stored text is the trimmed form.
        if (trimmed.isEmpty()) return@launch

        /**
         * ------------------------------
         * STEP 2: Create Temp Reference
         * ------------------------------
         */
        val tempId = UUID.randomUUID().toString()

        /**
         * ------------------------------
         * STEP 4: Get Current Time
         * ------------------------------
         */
        val curModel = TimeDateFactory().create()
        val curLong = TimeDateConverter.convert(curModel)

        /**
         * ------------------------------
         * STEP 5: Build Local Message
         * ------------------------------
         * ساخت یک پیام لوکال با:
         * - messageId = "" (هنوز سرور نزده)
         * - localId = tempId (شناسایی یکتا از طریق UI)
         * - messageState = QUEUED
         * - authorUserId = myUserId
         *
         * نکات:
         * - replyTarget اگر وجود داشته باشد، فقط snapshot محلی است
         * - هیچ server-id ای اینجا ساخته نمی‌شود
         */
        val model = ChatPageSchema()
        // اینجا پیام‌های ارسالی هنوز روی سرور نیستند، این فیلدها توی دیتابیس پر میشوند
        model.messageId = ""
        // The same UUID fills localId and tempId, so the queued row can be found by either field
        // after the server assigns a messageId.
        model.localId = tempId
        model.tempId = tempId
        model.conversationId = conversationId
        model.text = trimmed
        model.encodedText = encodedText
        // در واقع نوشتار ارسالی تمام وقت تکست است
        model.messageType = "TEXT"
        model.messageState = "QUEUED"
        model.retryCount = 0
        model.nextRetryAt = 0
        model.lastError = ""
        // The local send time is used as sortTime, so the queued message sorts by when it was
        // written on this device.
        model.sortTime = curLong
        model.authorUserId = myUserId
        // Blank opponent ids are dropped. An empty list stores an empty string.
        model.outboxOpponentIdsCsv = opponentIds.filter { it.isNotBlank() }.joinToString(",")

        model.replyRefMessageId = replyTarget?.messageId
        model.replyRefMessageText = replyTarget?.messageText
        model.replyRefUserId = replyTarget?.userId
        model.replyRefUserUsername = replyTarget?.userNickname
        model.replyRefMessageType = replyTarget?.messageType

        model.createdAt = curModel.minute.toString()
        model.createdYear = curModel.year
        model.createdMonth = curModel.month
        model.createdDay = curModel.day
        model.createdHour = curModel.hour
        model.createdMinuts = curModel.minute
        model.createdSecond = curModel.second
        model.updatedYear = curModel.year
        model.updatedMonth = curModel.month
        model.updatedDay = curModel.day
        model.updatedHour = curModel.hour
        model.updatedMinuts = curModel.minute
        model.updatedSecond = curModel.second

        /**
         * ------------------------------
         * STEP 6: Persist Local Message
         * ------------------------------
         */
        local.upsertFromApi(model, trimmed)
    }

    fun resetPendingSeenTime() {
        pendingSeenTime = 0L
    }

    // ======= Reply jump, refresh and retry (the screen's calls) =======
    private val _jumpToMessage = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /** The server id of a message the screen should scroll to (a tapped reply's original). */
    val jumpToMessage = _jumpToMessage.asSharedFlow()

    fun jumpToReply(messageId: String) {
        _jumpToMessage.tryEmit(messageId)
    }

    private val refreshed = AtomicBoolean(false)

    /** Fetches the newest page once for this screen, however often it is started. */
    fun refreshOnce() {
        if (!refreshed.compareAndSet(false, true)) return
        refreshMessages()
    }

    fun refreshMessages() = viewModelScope.launch {
        repo.loadLatestMessages(conversationId, pageSize)
    }

    /** Sends what is still queued since [pendingSince]; true once nothing waits. */
    suspend fun retryPending(pendingSince: Long): Boolean = repo.retryPending(conversationId, pendingSince)


    // ======= Internal =======

    init { viewModelScope.launch {
        pagedMessages.collect { list ->
            uiStateFlow.update {
                // The revision grows on every emission, even if the list is equal, so the UI can
                // tell a fresh database read apart.
                it.copy(
                    messages = list,
                    messagesRevision = it.messagesRevision + 1,
                    isLoading = false,
                    error = null
                )
            }
        }
    }


        // Sync runs in its own coroutine beside the collector. Database changes it makes reach the
        // UI through pagedMessages.
        viewModelScope.launch { flushOutbox() } }


    private suspend fun flushOutbox() {
        // All values are passed as strings built from the constructor arguments, so every sync in
        // this ViewModel uses the same starting point.
        repo.syncConversation(conversationId, lastSeenTime.toString(), pageIndex.toString(), initialLastMessageId)
    }
}
