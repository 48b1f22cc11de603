/*
 * Shows the voice messages of one conversation in a RecyclerView and keeps each item's download
 * state up to date. On view creation it requests the first page of voice messages from the
 * messenger API and subscribes to two shared LiveData streams. A successful response is filtered,
 * each message is checked against local files, and the list is handed to a ChatAdapter2 that is
 * created once and afterwards only refilled. Download events from the streams are forwarded to
 * that adapter by message id, and taps on items go back through the fragment to the hosting
 * activity when it implements ChatHost.
 */
package app.chat.media2

import callbacks.ChatHost
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import app.chat.media.ChatAdapter2
import app.chat2.ChatRepository
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every request uses conversationId as the conversation to load.
 */
class ChatFragment2(var conversationId: String) : Fragment() {

    /**
     * Android recreates fragments through a no-argument constructor, and in that case
     * conversationId is the empty string.
     */
    constructor() : this("")

    lateinit var recyclerview: RecyclerView
    lateinit var adapter: ChatAdapter2
    /**
     * This holds the last filtered page, and each successful fetch replaces it; messageObserver
     * reads nothing from it.
     */
    private lateinit var data: List<ContentChatPage>

    lateinit var fragmentView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutRes.fragment_chat_media, container, false)
        recyclerview = view.findViewById(ViewIds.recycler_view)
        // Mode 0 is used here because no adapter exists yet. The coroutine inside fetchMessages
        // runs after this method returns, so recyclerview is set before it is used and
        // fragmentView is set before any result comes back.
        fetchMessages(MessageType.I_VOICE.toString(), 0,0, 100)
        fragmentView = view
        observeMessages()
        return view
    }

    private lateinit var messageObserver: Observer<ChatPageLiveDataModel>

    private fun observeMessages() {
        // A single observer instance serves both streams, so events from either source go through
        // the same `when` below.
        messageObserver = Observer { handleMessageEvent(it) }

        // Because the observers are bound to viewLifecycleOwner, they are removed when the view is
        // destroyed and added again by the next onCreateView.
        MessageSchemas.fileSchema.observe(viewLifecycleOwner, messageObserver)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner, messageObserver)
    }

    private fun handleMessageEvent(message: ChatPageLiveDataModel) {
        message.type
        when (message.type) {
            "ClEAR_CHAT" -> {}
            "UPDATE_MESSAGE_DOWNLOADE" -> {
            }

            "DownloadProgress" -> {
                message.progress.toString()
                // Download events can arrive before the first fetch has created the adapter, and
                // reading an uninitialised lateinit property would throw, so such events are
                // dropped.
                if (::fragmentView.isInitialized && ::adapter.isInitialized) {
                    adapter.updateProgress(message.messageId, message.progress)
                }
            }

            "DownloadCancelledOrError" -> {
                if (::fragmentView.isInitialized && ::adapter.isInitialized) {
                    adapter.setDownloadCancelOrError(message.messageId)
                }
            }

            "DownloadDone" -> {
                if (::fragmentView.isInitialized && ::adapter.isInitialized) {
                    adapter.markDownloaded(message.messageId)

                }
            }

            "NET_RECONNECTED" -> {
                message.progress.toString()
                // Handle socket reconnection
                if (::fragmentView.isInitialized ) {
                    // Mode 1 keeps the current adapter and only swaps its items. Mode 0 runs the
                    // full RecyclerView setup, which is needed if no adapter exists yet.
                    if (::adapter.isInitialized) {
                        // Refresh data on reconnect if adapter is already initialized
                        fetchMessages(MessageType.I_VOICE.toString(),1,0, 100)
                    } else {
                        // Adapter not yet initialized, fetch messages
                        fetchMessages(MessageType.I_VOICE.toString(),0,0, 100)
                    }
                }
            }
        }
    }
    /**
     * The adapter gets this as its second callback. It passes the item to the host's
     * onDownloadClick and does nothing if the activity is not a ChatHost.
     */
    fun cancelDownload(data: ContentChatPage) {
        if (activity is ChatHost) {
            (activity as ChatHost).onDownloadClick(data)
        }
    }
    /**
     * type selects the message kind, page and size go straight to the API, and mode 0 builds the
     * adapter and RecyclerView setup. Any other mode refills the existing adapter, so it may only
     * be used once a mode 0 fetch has succeeded.
     */
    fun fetchMessages(type: String, mode: Int, page: Int, size: Int) {
        // The outer try covers creating the service and launching the coroutine. Failures inside
        // the coroutine are handled only by the inner catch, which handles IOException alone.
        try {
            val apiService = ApiClient.instance.create(MessengerApi::class.java)
            // The Main dispatcher keeps the adapter and RecyclerView updates on the UI thread.
            // This scope is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // The stored access token is read on every call, so a token written by the 401
                    // branch below affects the next request.
                    val bearerToken = "Bearer " + (AppPreferences.preferences.
                    getString(TokenKeys.accessTokenKey,
                        "0"
                    ) as String)
                    val response = apiService.getMessagesByType(
                        validatedToken = bearerToken,
                        conversationId=conversationId,

                        pageNo = page,
                        pageSize = size,
                        type = type,

                        )
                    var chatHistory: MainChatPageDataModel? = null
                    if (response != null) {
                        when (response.code()) {
                            200 -> {
                                chatHistory = response.body()
                                // The body is assumed non-null on 200. A null deletion flag counts
                                // as not deleted, so a message with deletedAll = null and
                                // deletedForMe = false is kept.
                                data = chatHistory!!.messages.content.filter {
                                    (it.deletedAll != true) && (it.deletedForMe != true)
                                }
                                data = data.toList();
                                // A message counts as downloaded if the repository's stored path
                                // exists on disk, or if a file named after its attachment id
                                // exists in the cache folder. The repository path wins, so if both
                                // exist localUrl takes the repository path. The flags are written
                                // into the message objects themselves.
                                data.forEachIndexed { index, msg ->
                                    val filepath = ChatRepository.repository.
                                    findMessageById(msg.messageId)?.localUrl
                                    val path = if (filepath != null) File(filepath) else null

                                    // Every message is assumed to have an attachment, and that
                                    // attachment's id is used as the cache file name.
                                    val file1 = File(ApiConfig.cachePath, msg.attachment!!.id)

                                  val condition = (path != null && path.exists())
                                            || file1.exists()
                                     data[index].downloaded = condition
                                    // set url
                                    if (condition) {
                                        data[index].localUrl = if (path != null && path.exists()) {
                                            path.path
                                        } else if (file1.exists()) {
                                            file1.path
                                        } else {
                                            ""
                                        }
                                    }
                                    val downloaded = "URL: $filepath, Downloaded: ${data[index].downloaded}"

                                }
                                if (mode == 0) {
                                    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                                    // openFile and cancelDownload are passed as function
                                    // references, so taps on items come back into this fragment.
                                    adapter = ChatAdapter2(::openFile, ::cancelDownload)
                                    recyclerview.setHasFixedSize(false)
                                    recyclerview.layoutManager =
                                        LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                                    recyclerview.isNestedScrollingEnabled = false
                                    // Up to 20 off-screen item views are kept without rebinding,
                                    // which helps while progress updates are arriving.
                                    recyclerview.setItemViewCacheSize(20)
                                    recyclerview.adapter = adapter
                                    adapter.setItems(data)
                                } else {
                                    // The data goes into the same adapter without recreating it,
                                    // so the layout manager and the current setup stay in place.
                                    adapter.setItems(data)
                                }

                            }

                            202 -> {
                            }

                            500 -> {
                            }

                            400 -> {
                            }

                            // On 401 the stored tokens and user id are all overwritten with "0".
                            // Nothing is fetched again here.
                            401 -> {
                                AppPreferences.putString(TokenKeys.accessTokenKey, "0")
                                AppPreferences.putString(TokenKeys.refreshTokenKey, "0")
                                AppPreferences.putString(TokenKeys.idTokenKey, "0")
                                AppPreferences.putString(TokenKeys.tokenTypeKey, "0")
                                AppPreferences.putString(TokenKeys.expiresInKey, "0")
                                AppPreferences.putString(SessionTokenKeys.resanTokenKey, "0")
                                AppPreferences.putString(UserInfoKeys.userIdKey, "0")
                            }

                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }

    }

    /**
     * The adapter gets this as its first callback. It passes the tapped item to the host's
     * onMediaClick and does nothing if the activity is not a ChatHost.
     */
    fun openFile(data: ContentChatPage) {
        if (activity is ChatHost) {
            (activity as ChatHost).onMediaClick(data)
        }
    }

}
