/*
 * Keeps one STOMP websocket session to the chat server open while the network allows it, and turns
 * each text frame from the user's channel into local chat updates. Network state from the host
 * drives connect() and disconnect(). connectWithBackoff() retries with growing delays until a
 * session exists, then subscribeUserChannels() starts the channel collectors and sendHeartbeat()
 * watches a heartbeat subscription. When either collector fails, it clears the session and flags
 * and goes back into the backoff loop. handlePayload() routes on the JSON "type": message events
 * go through the view model and ChatRepository, while group, call and support events are posted as
 * ChatPageLiveDataModel events through MessageSchemas.
 */
package ir.velvania.mresalat.services

import ir.velvania.mresalat.ui.localdatabase.chatPageServerOrder
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.CallsReactionsResponseModel
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.GroupEditSocketRecModel
import ir.velvania.mresalat.ui.api.dataclass.GroupRolSocketRecModel
import ir.velvania.mresalat.ui.api.dataclass.RecieveSocketSeenModel
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.DeleteMessageSocketModelFinal
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.SocketCallRecieveModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.ChatItemHost
import app.chat2.ChatRepository
import app.chat2.ChatStore
import app.chat3.ApiConfig
import app.chat3.MessageType
import org.hildan.krossbow.stomp.StompClient
import org.hildan.krossbow.stomp.StompSession
import org.hildan.krossbow.stomp.subscribeText
import org.hildan.krossbow.websocket.jdk.Jdk11WebSocketClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.math.pow

/**
 * authToken is sent as the Authorization STOMP header on every connect attempt. userId names the
 * subscribed channel and is compared against authors so the user's own events are skipped or
 * delayed.
 */
class SocketService(
    private val context: Context,
    private val networkManager: ChatItemHost,
    private val applicationScope: CoroutineScope,
    private val authToken: String,
    private val userId: String
) {

    /**
     * A null session means no live connection. The backoff loop runs only while this is null, and
     * every failure or disconnect path sets it back to null.
     */
    private var socketSession: StompSession? = null
    /**
     * A single StompClient is reused for every reconnect attempt; each attempt only creates a new
     * session.
     */
    private val httpClient = StompClient(Jdk11WebSocketClient())
    /**
     * Holds the running backoff loop. connectWithBackoff() checks isActive so that at most one
     * loop retries at a time.
     */
    private var reconnectJob: Job? = null
    private val gson = Gson()

    /**
     * Makes subscribeUserChannels() subscribe once per session. Every loss path resets it to
     * false, and a fresh connect also resets it just before subscribing.
     */
    private var started: Boolean = false

    // Set by connect() and cleared by disconnect(): a disconnected service doesn't reconnect on its own
    private var wanted: Boolean = false

    /**
     * Assigned on the main thread one second after construction. Every handler checks
     * isInitialized first and skips view-model work until then. showNewest() does no check of its
     * own, so it is only called inside those checks.
     */
    lateinit var mainViewModel: ChatPageViewModel2

    /**
     * Set to true right after a session is created and to false on every loss or disconnect.
     */
    private val _isConnected = MutableStateFlow(false)
    private val isConnected = _isConnected.asStateFlow()

    /**
     * Collector jobs for the current session's channels, kept so they can be cancelled on
     * disconnect or before resubscribing.
     */
    private val pendingJobs = mutableListOf<Job>()

    // Follows the network until release(), so a released service never connects again
    private val networkWatch: Job

    // ---------------- INIT ----------------
    init {

        val handler = Handler(Looper.getMainLooper())

        // The view model is created on the main looper 1000 ms after init, so frames that arrive
        // earlier skip every view-model step.
        handler.postDelayed({
            mainViewModel = ChatPageViewModel2()
        }, 1000)

        // Each true from the host's flow calls connect() and each false calls disconnect(). The
        // flow is collected in applicationScope until release() cancels it.
        networkWatch = networkManager.getReplyTarget()
            .onEach { isConnected ->
                if (isConnected) connect() else disconnect()
            }
            .launchIn(applicationScope)
    }

    // ---------------- CONNECT ----------------
    fun connect() {
        // Set even when offline, so that later failure paths and the network flow are still
        // allowed to start the loop.
        wanted = true
        // Without a usable network the method just returns. The network flow calls connect() again
        // once the host reports true.
        if (!networkManager.canReply()) return
        connectWithBackoff()
    }

    /**
     * The reconnect loop, flags and session are cleared synchronously; only closing the old
     * session runs in a launched coroutine.
     */
    fun disconnect() {
        wanted = false
        // The loop is cancelled first so it cannot assign a new session after the field has been
        // cleared.
        reconnectJob?.cancel()
        // The session is moved into a local and the field is cleared at once, so collectors and a
        // new connect() see null immediately.
        val session = socketSession
        socketSession = null
        _isConnected.value = false
        started = false
        // Stops the channel collectors of this session; the heartbeat coroutine is not in this
        // list.
        pendingJobs.forEach { it.cancel() }
        pendingJobs.clear()
        // Closing the session suspends, so it runs in a coroutine. Because the field is already
        // null, a new connect may proceed while the old session is still closing.
        applicationScope.launch {
            session?.disconnect()
        }
    }

    fun release() {
        // The network watch is cancelled before disconnecting, so no later network change can
        // reconnect a released service.
        networkWatch.cancel()
        disconnect()
    }

    // ---------------- SUBSCRIBE CHANNEL ----------------
    private fun subscribeChannel(channel: String): Job {

        // Returns the launched job so subscribeUserChannels() can track it and cancel it.
        return applicationScope.launch {

            // If the session was cleared before this coroutine started, the job ends without
            // subscribing.
            val session = socketSession ?: return@launch

            val flow =
                session.subscribeText(channel)

            // On a stream error the connection state is dropped and the loop is restarted.
            // connectWithBackoff() returns at once when the service is unwanted or a loop is
            // already active.
            flow?.catch { error ->

                    // socket died
                    socketSession = null
                    _isConnected.value = false
                    started = false

                    connectWithBackoff()

                }
                ?.collect { message ->
                    handlePayload(message)
                }
        }
    }

    /**
     * Frames are handled one at a time on the collector coroutine. Unknown types fall through to
     * the empty else branch. The outer catch swallows every exception, so one malformed frame does
     * not end the collection.
     */
    private fun handlePayload(payload: String) {
        try {
            val json = JSONObject(payload)

            // The "type" string selects the branch. A frame without a "content" object returns
            // early in the branches that need one.
            val type = json.optString("type") ?: return
            when (type) {


                "group.delete" -> {
                }

                "group.edit" -> {

                    // The edited group's id fills the first, second and sixth constructor slots,
                    // tagged "GROUP_EDIT", with a FileData whose string fields are all blank.
                    val content = json.optJSONObject("content") ?: return
                    val GroupEdit = Gson().fromJson(
                        content.toString(),
                        GroupEditSocketRecModel::class.java
                    )

                    val filedata = FileData()
                    filedata.fileType = ""
                    filedata.customValue = ""
                    filedata.fileExtension = ""
                    filedata.fileMimeType = ""
                    filedata.fileName = ""
                    filedata.fileSize = ""
                    filedata.fileTime = ""
                    val data = ChatPageLiveDataModel(
                        GroupEdit.groupId.toString(),
                        GroupEdit.groupId.toString(),
                        "GROUP_EDIT", 0, "", GroupEdit.groupId.toString(), "not", filedata
                    )
                    MessageSchemas.postEvent(data)


                }

                "group.add" -> {
                }

                "group.role" -> {

                    // Same shape as group.edit, but tagged "GROUP_CHANGE_ROLE" and parsed as
                    // GroupRolSocketRecModel.
                    val content = json.optJSONObject("content") ?: return
                    val filedata = FileData()
                    filedata.fileType = ""
                    filedata.customValue = ""
                    filedata.fileExtension = ""
                    filedata.fileMimeType = ""
                    filedata.fileName = ""
                    filedata.fileSize = ""
                    filedata.fileTime = ""
                    val GroupRol = Gson().fromJson(
                        content.toString(),
                        GroupRolSocketRecModel::class.java
                    )
                    val data = ChatPageLiveDataModel(
                        GroupRol.groupId.toString(),
                        GroupRol.groupId.toString(),
                        "GROUP_CHANGE_ROLE", 0, "",
                        GroupRol.groupId.toString(), "not", filedata
                    )
                    MessageSchemas.postEvent(data)
                }

                "support.conversation.available" -> {

                    try {

                        // The id comes from the current time in milliseconds, so two events in the
                        // same millisecond get the same id.
                        val uuid = System.currentTimeMillis().toString()

                        val filedata = FileData()
                        filedata.fileExtension = ""
                        filedata.fileMimeType = ""
                        filedata.fileName = ""
                        filedata.fileSize = ""
                        filedata.fileType = ""

                        val data = ChatPageLiveDataModel(
                            uuid,
                            uuid,
                            "SUPPORT_CONVERSATION_AVAILABLE",
                            0,
                            "",
                            "0",
                            "not",
                            filedata
                        )


                        // Posted through the dedicated support-available call rather than
                        // postEvent(). The sixth slot is the literal "0".
                        MessageSchemas.postSupportAvailable(data)


                    } catch (e: Exception) {
                        e.toString()
                    }
                }

                "support.conversation.assigned" -> {

                    try {

                        val uuid = System.currentTimeMillis().toString()

                        val filedata = FileData()
                        filedata.fileExtension = ""
                        filedata.fileMimeType = ""
                        filedata.fileName = ""
                        filedata.fileSize = ""
                        filedata.fileType = ""

                        val data = ChatPageLiveDataModel(
                            uuid,
                            uuid,
                            "SUPPORT_CONVERSATION_ASSIGNED",
                            0,
                            "",
                            "0",
                            "not",
                            filedata
                        )


                        // Same construction as the available case, tagged
                        // "SUPPORT_CONVERSATION_ASSIGNED" and posted through
                        // postSupportAssigned().
                        MessageSchemas.postSupportAssigned(data)


                    } catch (e: Exception) {
                        e.toString()
                    }
                }



                "message.edit" -> {

                    payload.toString()

                    val content = json.optJSONObject("content") ?: return
                    // Edits by other users only, and only once the view model exists. The stored
                    // message with the same messageId is replaced, then the conversation's list
                    // row is refreshed.
                    val editedPage = Gson().fromJson(
                        content.toString(),
                        ContentChatPage::class.java
                    )

                    if (editedPage.authorUserId != userId) {
                        if (::mainViewModel.isInitialized) {
                            mainViewModel.replaceTempMessage(
                                editedPage.messageId,
                                editedPage
                            )
                            showNewest(editedPage.conversationId)
                        }
                    }
                }

                "message.send" -> {

                    payload.toString()

                    try {
                        val content = json.optJSONObject("content") ?: return

                        val
                                // Parsed with the shared gson instance rather than a new Gson,
                                // unlike the other branches.
                                finnalChatPageModel =
                            gson.fromJson(
                                content.toString(),
                                ContentChatPage::class.java
                            )


                        // Matches a local item by server messageId or by tempId. When one is
                        // found, nothing else in this branch runs: no save, sort update or
                        // download.
                        val
                                chatItem =
                            ChatRepository.find(
                                finnalChatPageModel.messageId,
                                finnalChatPageModel.tempId
                            )

                        chatItem.toString()

                        if (chatItem == null) {


                            // Messages from other users are saved immediately, with false as the
                            // third argument.
                            if (finnalChatPageModel.authorUserId != userId) {


                                chatItem.toString()

                                if (::mainViewModel.isInitialized) {
                                    mainViewModel.saveChatPage(
                                        finnalChatPageModel, userId, false
                                    )
                                    showNewest(finnalChatPageModel.conversationId)
                                }

                            } else {

                                // own message: give the local copy time to appear before saving it
                                applicationScope.launch(Dispatchers.IO) {

                                    delay(1500)

                                    // Checked again after the 1500 ms wait; the message is saved
                                    // only if no local copy appeared. Only this path passes true
                                    // as the fourth argument.
                                    val chatItem =
                                        ChatRepository.find(
                                            finnalChatPageModel.messageId,
                                            finnalChatPageModel.tempId
                                        )

                                    if (chatItem == null) {
                                        if (::mainViewModel.isInitialized) {
                                            mainViewModel.saveChatPage(
                                                finnalChatPageModel,
                                                userId,
                                                false,
                                                true
                                            )
                                            showNewest(finnalChatPageModel.conversationId)
                                        }
                                    }

                                }

                            }


                            // The conversation's sort time moves to the message's createdAt for
                            // any message not found locally, whether own or another user's. It is
                            // skipped when createdAt is null.
                            finnalChatPageModel.createdAt?.let {
                                applicationScope.launch {
                                    ChatStore.updateSortTime(
                                        finnalChatPageModel.conversationId, it
                                    )
                                }
                            }

                            // Any type string outside these four starts an automatic download one
                            // second later on the IO dispatcher, including the user's own
                            // messages.
                            if (!listOf(
                                    MessageType.TEXT.toString(),
                                    MessageType.SYSTEM.toString(),
                                    MessageType.LOCATION.toString(),
                                    MessageType.ALBUM.toString()
                                ).contains(finnalChatPageModel.messageType)
                            ) {

                                applicationScope.launch(Dispatchers.IO) {

                                    delay(1000)
                                    // Only the second element of the settings pair reaches
                                    // downloadChatMessage().
                                    val data = AppUtils.getDownloadSettings(context)
                                    val Storage = data.first
                                    val ChatOptions = data.second

                                    ChatRepository.downloadChatMessage(
                                        context,
                                        finnalChatPageModel,
                                        ChatOptions,
                                        true
                                    )

                                }

                            }


                        }


                    } catch (e: Exception) {
                        e.toString()
                    }

                }

                "message.seen" -> {

                    payload.toString()

                    val content = json.optJSONObject("content") ?: return
                    // Read receipts are applied on the main thread 900 ms after arrival. They
                    // apply only to receipts from other users, and they update the whole
                    // conversation by id.
                    val seenModel = Gson().fromJson(
                        content.toString(),
                        RecieveSocketSeenModel::class.java
                    )

                    val handler = Handler(Looper.getMainLooper())

                    handler.postDelayed({

                        if (seenModel.userId != userId) {
                            if (::mainViewModel.isInitialized) {
                                mainViewModel.updateMessageState(seenModel.conversationId)
                            }
                        }

                    }, 900)


                }

                "message.delete" -> {


                    payload.toString()

                    val content = json.optJSONObject("content") ?: return

                    val deleteMessageSocket =
                        Gson().fromJson(
                            content.toString(),
                            DeleteMessageSocketModelFinal::class.java
                        )

                    val listMessageId =
                        deleteMessageSocket.messageIds

                    // Only the tag "FOR_ALL", compared case-insensitively, deletes anything; every
                    // other tag leaves the frame without effect.
                    if (deleteMessageSocket.tagDelete.equals("FOR_ALL", ignoreCase = true)) {

                        for (ids in listMessageId) {

                            // The stored row goes; the list row and the open chat show what is left.
                            if (::mainViewModel.isInitialized) {
                                // The conversation id is looked up before deleteMessage(), while
                                // the stored row still exists, so the list can be refreshed
                                // afterwards.
                                val conversationId = mainViewModel.getChatPageByMessageId(ids)?.conversationId
                                mainViewModel.deleteMessage(ids)
                                conversationId?.let { showNewest(it) }
                            }
                            val filedata = FileData()
                            filedata.fileExtension = ""
                            filedata.fileMimeType = ""
                            filedata.fileName = ""
                            filedata.fileSize = ""
                            filedata.fileType = ""

                            // A deletion event is posted for each id even before the view model
                            // exists. It carries the id in the first and sixth slots and "1" in
                            // the second.
                            val data = ChatPageLiveDataModel(
                                ids,
                                "1",
                                "DELETE_MESSAGE_SOCKET",
                                0,
                                "",
                                ids,
                                "not",
                                filedata
                            )


                            MessageSchemas.postEvent(data)

                        }

                    }

                }

                "call.start" -> {


                    payload.toString()

                    val content = json.optJSONObject("content") ?: return

                    val startReceiveModel = Gson().fromJson(
                        content.toString(),
                        SocketCallRecieveModel::class.java
                    )


                    // The event is posted when the caller is anyone other than this user. When
                    // userInfo is null, the comparison is also unequal, so it is posted too.
                    if (userId != startReceiveModel.userInfo?.userId) {

                        if (payload.length > 4000) {
                            var i = 0
                            while (i < payload.length) {
                                if (i + 4000 < payload.length) {
                                    payload.substring(i, i + 4000)
                                } else {
                                    payload.substring(i, payload.length)
                                }
                                i += 4000
                            }
                        }



                        val filedata = FileData()
                        filedata.fileType = ""
                        filedata.customValue = ""
                        filedata.fileExtension = ""
                        filedata.fileMimeType = ""
                        filedata.fileName = ""
                        filedata.fileSize = ""
                        filedata.fileTime = ""


                        // The raw frame text fills both id slots and the content JSON fills the
                        // sixth, tagged "call_recieve".
                        val data = ChatPageLiveDataModel(
                            payload,
                            payload,
                            "call_recieve",
                            0,
                            "",
                            content.toString(),
                            "not",
                            filedata
                        )


                        MessageSchemas.postEvent(data)

                    }

                }

                "call.reaction" -> {

                    try {

                        val content = json.optJSONObject("content") ?: return


                        // A reaction without callReactionBrief is ignored, as are reactions made
                        // by this user.
                        val callReactionBrief = Gson().fromJson(
                            content.toString(),
                            CallsReactionsResponseModel::class.java
                        ).callReactionBrief

                        if (callReactionBrief != null) {

                            val userReact = callReactionBrief.userId

                            if (userId != userReact) {

                                val filedata = FileData()
                                filedata.fileType = ""
                                filedata.customValue = ""
                                filedata.fileExtension = ""
                                filedata.fileMimeType = ""
                                filedata.fileName = ""
                                filedata.fileSize = ""
                                filedata.fileTime = ""


                                // Tagged "call_reaction", with the raw frame in both id slots and
                                // the content JSON in the sixth.
                                val data = ChatPageLiveDataModel(
                                    payload,
                                    payload,
                                    "call_reaction",
                                    0,
                                    "",
                                    content.toString(),
                                    "not",
                                    filedata
                                )


                                MessageSchemas.postEvent(data)


                                val handler = Handler(Looper.getMainLooper())

                                // 300 ms later a second event tagged "not" follows, with the raw
                                // frame in both id slots and in the sixth slot.
                                handler.postDelayed({


                                    val filedata = FileData()
                                    filedata.fileType = ""
                                    filedata.customValue = ""
                                    filedata.fileExtension = ""
                                    filedata.fileMimeType = ""
                                    filedata.fileName = ""
                                    filedata.fileSize = ""
                                    filedata.fileTime = ""


                                    val data = ChatPageLiveDataModel(
                                        payload,
                                        payload,
                                        "not",
                                        0,
                                        "",
                                        payload,
                                        "not",
                                        filedata
                                    )


                                    MessageSchemas.postEvent(data)


                                }, 300)


                            }


                        }
                    } catch (e: Exception) {
                    }
                }

                else -> {

                }
            }
        } catch (e: Exception) {


        }
    }

    /** The conversation's newest stored message goes on its list row, and the list and the open chat are told. */
    private fun showNewest(conversationId: String) {
        // Picks the conversation's newest stored page by chatPageServerOrder and writes it to the
        // list row. If the conversation has none, the insert is skipped but the update is still
        // posted.
        mainViewModel.findChatPages(conversationId).maxWithOrNull(chatPageServerOrder)
            ?.let { mainViewModel.insertChatPage(conversationId, it) }
        ChatStore.postConversationUpdate(conversationId)
    }

    private fun connectWithBackoff() {

        // Returns when the service is unwanted or a loop is already running, so repeated failures
        // never stack loops.
        if (!wanted || reconnectJob?.isActive == true) return

        reconnectJob = applicationScope.launch {

            var attempt = 0

            // The loop ends once a session exists or the host reports no network. It can end
            // without a session, and the network flow's next true restarts it through connect().
            while (networkManager.canReply() && socketSession == null) {

                try {

                    // Attempts to open the session with the stored token as the Authorization
                    // header. Any exception moves to the backoff delay.
                    socketSession = httpClient.connect(
                        ApiConfig.SOCKETURl, customStompConnectHeaders = mapOf("Authorization" to authToken)
                    )

                    _isConnected.value = true
                    // Reset just before subscribing so that subscribeUserChannels() is not skipped
                    // because of a flag left over from an earlier session.
                    started = false
                    subscribeUserChannels()
                    sendHeartbeat()

                    break

                } catch (e: Exception) {

                    // exponential backoff, capped at 20 seconds
                    val delayTime = minOf((2.0.pow(++attempt) * 1000L).toLong(), 20000L)

                    delay(delayTime)
                }
            }
        }
    }

    /**
     * Subscribes to "__heartbeat__" and drains it, ignoring every frame. Only an exception
     * matters: it clears the connection state and restarts the loop. Normal completion does
     * nothing.
     */
    private fun sendHeartbeat() {

        applicationScope.launch {

            try {

                val session = socketSession ?: return@launch

                // Its job is not added to pendingJobs, so disconnect() does not cancel it
                // directly.
                val flow = session.subscribeText("__heartbeat__")

                flow?.collect()

            } catch (e: Exception) {

                socketSession = null
                _isConnected.value = false
                started = false

                connectWithBackoff()
            }
        }
    }

    private fun subscribeUserChannels() {

        if (started) return

        // Previous collectors are cancelled before new ones start, so one session never has two
        // collectors on the same channel.
        pendingJobs.toList().forEach { it.cancel() }
        pendingJobs.clear()

        // One channel per user, named from userId; for userId "42" the channel is "user.42".
        val channels = listOf(
            "user.$userId"
        )

        channels.forEach {
            pendingJobs.add(subscribeChannel(it))
        }

        // Set only after every channel job has been launched and recorded.
        started = true
    }
}
