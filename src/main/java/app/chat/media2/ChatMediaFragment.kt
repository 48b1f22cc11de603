/*
 * Shows a conversation's image messages in a three-column grid and keeps each cell's download
 * state current. onCreateView builds the grid and calls loadMessages. loadMessages fetches the
 * messages in a coroutine, drops deleted ones and marks those whose file is already on the device.
 * The adapter is created only after the first successful response. An observer on two shared
 * message schemas forwards download progress, completion and errors to the adapter. It reloads the
 * list when the network reconnects, and it checks the lateinit fields because events can arrive
 * before the adapter exists.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import app.chat.media.ChatMediaAdapter
import app.chat2.ChatRepository
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

class ChatMediaFragment(
    conversationIdParam: String,
    var conversationType: String? = "GROUP"
) : Fragment() {

    /**
     * When the framework recreates this fragment it uses this no-argument form, which leaves
     * conversationId as an empty string.
     */
    constructor() : this("")

    var conversationId: String = conversationIdParam
    lateinit var recyclerview: RecyclerView
    /**
     * Assigned only inside loadMessages, after a 200 response with adapterState 0, so other code
     * must check isInitialized before using it.
     */
    lateinit var adapter: ChatMediaAdapter
    /**
     * Replaced on every successful load, and the same list is then handed to the adapter.
     */
    private lateinit var data: List<ContentChatPage>
    lateinit var fragmentView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutRes.fragmentChatMedia, container, false)
        recyclerview = view.findViewById(ResourceIds.mediaRecyclerView)
        recyclerview.setHasFixedSize(false)
        // The three columns match the division by 3 in the cell-width calculation inside
        // loadMessages.
        recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.setItemViewCacheSize(20)

        // adapterState 0 makes the first successful response create and attach the adapter; filter
        // 0 and size 100 go to the API unchanged.
        loadMessages(MessageType.IMAGE.toString(), 0, 0, 100)

        fragmentView = view
        observeMessages()
        return view
    }

    /**
     * One observer is shared by both schemas and bound to the view lifecycle, so it stops
     * receiving once the view is destroyed.
     */
    private fun observeMessages() {
        // Create a reusable observer
        val observer = Observer<ChatPageLiveDataModel> { message ->
            handleDownloadEvent(this, message)
        }
        messageObserver = observer

        // Observe specific schemas of interest
        MessageSchemas.getFileSchema().observe(viewLifecycleOwner, observer)
        MessageSchemas.getStickerSchema().observe(viewLifecycleOwner, observer)
    }
    private var messageObserver: Observer<ChatPageLiveDataModel>? = null

    /**
     * Chooses the action by the event's type string, and any type not listed here is ignored.
     */
    private fun handleDownloadEvent(fragment: ChatMediaFragment, message: ChatPageLiveDataModel) {
        when (message.type) {
            "DownloadProgress" -> {
                message.progress.toString()
                // Progress events can arrive before the first response has created the adapter;
                // until then they are dropped.
                if (!fragment::fragmentView.isInitialized || !fragment::adapter.isInitialized) return
                fragment.adapter.updateProgress(message.messageId,message.progress)
            }

            "DownloadDone" -> {
                if (!fragment::fragmentView.isInitialized || !fragment::adapter.isInitialized) return
                fragment.adapter.markDownloaded(message.messageId)
            }

            "DownloadCancelledOrError" -> {
                if (!fragment::fragmentView.isInitialized || !fragment::adapter.isInitialized) return
                fragment.adapter.setDownloadCancelOrError(message.messageId)
            }

            "ClEAR_CHAT" -> {
            }

            "NET_RECONNECTED"-> {
                message.progress.toString()
                if (!fragment::fragmentView.isInitialized) return
                // If the adapter exists, state 1 resubmits the fresh list to it; otherwise state 0
                // creates it, as on the first load.
                if(fragment::adapter.isInitialized) fragment.loadMessages(MessageType.IMAGE.toString(), 1, 0, 100)
                else fragment.loadMessages(MessageType.IMAGE.toString(), 0, 0, 100)
            }

            "UPDATE_MESSAGE_DOWNLOADE" ->{


            }
        }
    }


    /**
     * Passes the item on only when the hosting activity implements ChatHost; otherwise a tap does
     * nothing.
     */
    fun openFile(data: ContentChatPage) {
        val ac = activity
        val callingActivity = if (ac is ChatHost) ac else null
        callingActivity?.onMediaClick(data)
    }
    fun cancelDownload(data: ContentChatPage) {
        val ac = activity
        val callingActivity = if (ac is ChatHost) ac else null
        callingActivity?.onDownloadClick(data)
    }

    /**
     * messageType selects the kind of message, adapterState 0 creates the adapter while any other
     * value reuses it, and filter and size are passed through as paging arguments.
     */
    fun loadMessages(
        messageType: String, adapterState: Int, filter: Int, size: Int
    ) {
        try {
            // This outer catch handles exceptions raised while building the client or launching
            // the coroutine; failures inside the coroutine are handled by the inner try.
            val client = ApiClient.getInstance().create(MessengerApi::class.java)
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // The access token is read with a default of "0", so the header is still sent
                    // when no token is stored.
                    val response = client.getMessagesByType(
                        "Bearer " + (AppPreferences.getPreferences()
                            .getString(TokenKeys.accessToken, "0") as String),
                        conversationId,
                        filter,
                        size,
                        messageType
                    )
                    // A null response ends the coroutine without changing the list.
                    if (response == null) return@launch
                    when (response.code()) {
                        200 -> {
                            // Keep only messages that were not deleted
                            val fetchedItems = response.body()!!.messages.content
                                .filter { it.deletedAll != true && it.deletedForMe != true }.toMutableList()

                            // Mark each item as downloaded if its file exists locally or in the cache
                            data = fetchedItems
                            data.forEachIndexed { index, message ->

                                val schema = ChatRepository.findMessageById(message.messageId)
                                val url = schema?.localUrl
                                val localExternalStorageFile = if (url != null) File(url) else null

                                // The cached copy is named by the attachment id under the cache
                                // directory.
                                val cacheFile = File(ApiConfig.getCachePath(), message.attachment!!.id)

                                val fileExists = localExternalStorageFile?.exists() == true || cacheFile.exists()
                                // For example, a repository path that exists sets localUrl to that
                                // path; if only the cache file exists, the cache path is used; if
                                // neither exists, downloaded is false and localUrl keeps its
                                // fetched value.
                                data[index].downloaded = fileExists
                                if (fileExists) {
                                    data[index].localUrl =
                                        when {
                                            // Local storage takes precedence over the cache when
                                            // both files exist.
                                            localExternalStorageFile?.exists() == true -> localExternalStorageFile.path
                                            cacheFile.exists() -> cacheFile.path
                                            else -> ""
                                        }
                                }
                                "URL: $url, Downloaded: ${data[index].downloaded}"
                            }

                            // Initialize or update adapter
                            when (adapterState) {
                                0 -> {
                                    // Splits the screen width, less 14 pixels, across three cells;
                                    // a 1080-pixel screen gives (1080 - 14) / 3 = 355.
                                    val width = (Resources.getSystem().displayMetrics.widthPixels - 14) / 3
                                    adapter = ChatMediaAdapter(width, {openFile(it)}, {cancelDownload(it)})
                                    recyclerview.adapter = adapter

                                    adapter.submitList(data)
                                }

                                else -> {
                                    adapter.submitList(data)
                                }
                            }
                        }

                        // These status codes lead to no action, and the current list stays as it
                        // is.
                        202 -> {
                        }

                        400 -> {
                        }

                        401 -> {
                            // On 401 the tokens and user id are set to "0", the same default used
                            // when reading the token above; the list itself is left unchanged.
                            AppPreferences.putString(TokenKeys.accessToken, "0")
                            AppPreferences.putString(TokenKeys.refreshToken, "0")
                            AppPreferences.putString(TokenKeys.idToken, "0")
                            AppPreferences.putString(TokenKeys.tokenType, "0")
                            AppPreferences.putString(TokenKeys.expiresIn, "0")
                            AppPreferences.putString(SessionTokenKeys.RESAN_TOKEN, "0")
                            AppPreferences.putString(UserInfoKeys.user_id, "0")
                        }

                        500 -> {
                        }

                        else -> {
                        }
                    }
                } catch (e: IOException) {
                    // The I/O error is caught here, the coroutine ends, and the current list stays
                    // on screen.
                    e.toString()
                }
            }
        } catch (e: Exception) {
            e.toString()
        }
    }
}
