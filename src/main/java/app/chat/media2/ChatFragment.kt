/*
 * Shows a conversation's file messages in a list and keeps their download state current. When the
 * view is created, it asks the messaging API for up to 100 file-type messages. It drops those
 * deleted for everyone or for the user, marks each one downloaded if its stored local path or a
 * cache file named by its attachment id exists, and hands the list to the adapter. A single
 * observer watches two shared live-data streams while the view exists, then either refetches after
 * a reconnect or passes download progress, completion and cancellation to the adapter. Item taps
 * go to the hosting activity when it implements ChatHost.
 */
package app.chat.media2

import callbacks.ChatHost
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import api.service.ApiClient
import api.service.MessengerApi
import app.chat.media.ChatAdapter2
import app.chat2.ChatRepository
import app.chat3.ApiConfig
import app.chat3.MessageType
import app.chat3.SessionTokenKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

class ChatFragment(conversationIdParam: String): Fragment() {

    /**
     * This leaves conversationId empty, and getFiles sends whatever conversationId holds when its
     * coroutine runs.
     */
    constructor() : this("")

    var conversationId: String = conversationIdParam
    lateinit var recyclerview: RecyclerView
    lateinit var adapter: ChatAdapter2
    /**
     * Holds the last filtered list and is assigned only on a 200 response.
     */
    private lateinit var data: List<ContentChatPage>
    /**
     * The same observer instance is registered on both schemas, so both feed handleMessage.
     */
    private lateinit var dataObserver: Observer<ChatPageLiveDataModel>
    lateinit var fragmentView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(LayoutRes.fragmentFiles, container, false)
        recyclerview = view.findViewById(ViewIds.recyclerView)
        // Query type 0 builds the adapter and sets up the RecyclerView once the response arrives,
        // using page 0 and size 100.
        getFiles(MessageType.FILE.toString(), 0, 0, 100)
        fragmentView = view
        observeData()
        return view
    }

    private fun observeData() {
        dataObserver = Observer<ChatPageLiveDataModel> { message ->
            handleMessage(message)
        }

        // These observers are tied to viewLifecycleOwner, so they are removed with the view and
        // added again on each onCreateView; a newly active observer also receives the stream's
        // current value, if it has one.
        MessageSchemas.fileSchema.observe(viewLifecycleOwner,dataObserver)
        MessageSchemas.stickerSchema.observe(viewLifecycleOwner,dataObserver)
    }

    private fun handleMessage(message: ChatPageLiveDataModel) {
        // Events are dispatched by their type string, and any type not listed here is ignored.
        when (message.type) {

            "UPDATE_MESSAGE_DOWNLOADE" -> {

            }

            "NET_RECONNECTED" -> {
                message.progress.toString()
                if (!this::fragmentView.isInitialized)
                    return
                // If no fetch has succeeded yet, query type 0 builds the adapter; otherwise query
                // type 1 only replaces the items of the existing adapter.
                if (!this::adapter.isInitialized)
                    getFiles(MessageType.FILE.toString(), 0, 0, 100)
                else {
                    getFiles(MessageType.FILE.toString(), 1, 0, 100)
                }
            }
            "DownloadProgress" -> {
                message.progress.toString()
                // Events that arrive before the first successful fetch are dropped, because
                // reading an unset lateinit adapter would throw.
                if (!this::fragmentView.isInitialized || !this::adapter.isInitialized) return
                adapter.updateProgress(message.messageId, message.progress)
            }
            "DownloadDone" -> {
                if (!this::fragmentView.isInitialized || !this::adapter.isInitialized) return
                adapter.markDownloaded(message.messageId)
            }
            "DownloadCancelledOrError" -> {
                if (!this::fragmentView.isInitialized || !this::adapter.isInitialized) return
                adapter.setDownloadCancelOrError(message.messageId)
            }
            "ClEAR_CHAT" -> {

            }
        }

    }


    /**
     * Passes the item to the host's onDownloadClick; nothing happens if the activity is null or is
     * not a ChatHost.
     */
    fun cancelDownload(data: ContentChatPage) {
            (activity as? ChatHost)?.onDownloadClick(data)
    }


    /**
     * type is sent as the message-type filter and page and size go straight to the API; queryType
     * 0 creates a new adapter, and any other value reuses the current one.
     */
    fun getFiles(type:String, queryType: Int, page: Int, size: Int) {
        // This try surrounds only creating the API and starting the coroutine; the inner try
        // handles IOException thrown while the request runs.
        try {
            val retrofit = ApiClient.getInstance().create(MessengerApi::class.java)
            // The request runs in a scope that is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // If no token is stored, this sends "Bearer 0", the same value a 401 response
                    // writes back.
                    val token = "Bearer " + AppPreferences.getString(TokenKeys.accessToken, "0")
                    val response = retrofit.getMessagesByType(
                        token,
                        conversationId, page, size,type
                    )
                    if (response != null) {
                    // Only 200 and 401 have an effect here; every other status leaves the list and
                    // the stored tokens as they were.
                    when (response.code()) {

                        200 -> {
                            val result = response.body()!!
                            // Null flags count as not deleted; for example, given three messages
                            // where one has deletedAll true and one has deletedForMe true, one
                            // message remains.
                            val filteredList = result.messages.content.filter {
                                it.deletedAll != true && it.deletedForMe != true
                            }
                            data = filteredList.toList()
                            data.forEachIndexed { index,it ->
                                val schema = ChatRepository.repository.findMessageById(it.messageId)
                                // This is null when the repository has no record or no stored path
                                // for the message.
                                val file = schema?.localUrl?.let {
                                    File(it)
                                }
                                val file2 = File(
                                    ApiConfig.getCachePath(),
                                    it.attachment!!.id
                                )

                                // The stored path is preferred for localUrl; if it is missing but
                                // the cache file exists, the item is marked downloaded and
                                // localUrl becomes the cache path.
                                val isDownloaded = ( file?.let {
                                    it.exists()
                                } ?: false)|| file2.exists()
                                data[index].downloaded = isDownloaded
                                if (isDownloaded) data[index].localUrl = if(file?.exists() == true) file.path else if(file2.exists()) file2.path else ""
                                val url = schema?.localUrl

                                "URL: $url, Downloaded: ${data[index].downloaded}"
                            }
                            // Each type-0 call replaces any earlier adapter with a new one bound
                            // to the RecyclerView.
                            when(queryType) {

                                0 -> {
                                    adapter = ChatAdapter2(onItemClicked = ::openFile, onCancelDownloadClicked = :: cancelDownload)
                                    recyclerview.setHasFixedSize(false)
                                    recyclerview.setLayoutManager(
                                        LinearLayoutManager(
                                            requireContext(),
                                            LinearLayoutManager.VERTICAL,
                                            false
                                        )
                                    )
                                    recyclerview.setNestedScrollingEnabled(false)
                                    // Keeps up to 20 off-screen item views ready to reuse without
                                    // rebinding.
                                    recyclerview.setItemViewCacheSize(20)
                                    recyclerview.setAdapter(adapter)

                                    adapter.setItems(data)
                                }
                                else -> {
                                    adapter.setItems(data)
                                }
                            }

                        }

                        400 -> {

                        }

                        500 -> {

                        }

                        401 -> {
                            // On 401, the stored tokens and user id are all overwritten with "0".
                            AppPreferences.saveValue(TokenKeys.accessToken, "0")
                            AppPreferences.saveValue(TokenKeys.refreshToken, "0")
                            AppPreferences.saveValue(TokenKeys.idToken, "0")
                            AppPreferences.saveValue(TokenKeys.tokenType, "0")
                            AppPreferences.saveValue(TokenKeys.expiresIn, "0")
                            AppPreferences.saveValue(SessionTokenKeys.RESAN_TOKEN, "0")
                            AppPreferences.saveValue(UserInfoKeys.user_id, "0")
                        }

                        202 -> {

                        }

                        else -> {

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
     * Used as the adapter's item-click handler; it does nothing unless the activity is a ChatHost.
     */
    fun openFile(data: ContentChatPage) {
        (activity as? ChatHost)?.onMediaClick(data)
    }


}
