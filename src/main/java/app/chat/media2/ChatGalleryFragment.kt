/*
 * Shows a three-column grid of a conversation's video messages, fetched from the messaging API and
 * merged with local download state. onCreateView inflates the layout, starts the first load and
 * subscribes one observer to the file and sticker LiveData streams. loadPage drops deleted
 * messages and marks each remaining one as downloaded when its database path or cache file exists.
 * It then either builds the adapter and grid or resubmits the list. Download events from the
 * streams update the adapter once it exists, and a reconnect event reloads the first page.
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
import api.service.ApiClient
import api.service.MessengerApi
import app.chat.media.ChatMediaAdapter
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
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The no-argument constructor delegates with an empty id and the default type "GROUP", which gives
 * the framework the public no-argument constructor it needs to recreate fragments.
 */
class ChatGalleryFragment : Fragment {
    lateinit var recyclerview: RecyclerView

    /**
     * Holds the filtered list from the latest successful load; its items are changed in place when
     * download state is merged in.
     */
    private lateinit var data: List<ContentChatPage>
    /**
     * Created only by a load with pageState 0, so event handlers check isInitialized before
     * touching it.
     */
    lateinit var adapter: ChatMediaAdapter
    /**
     * Assigned in onCreateView; the event handlers treat its initialization as proof that the view
     * exists.
     */
    lateinit var fragmentView:View

    /**
     * Sent as the conversationId argument of getMessagesByType on every load.
     */
    var conversationId:String
    var conversationType: String?

    constructor(conversationIdParam:String,
                conversationType:String? ="GROUP"
    ):super(){
        this.conversationType=conversationType
        this.conversationId=conversationIdParam
    }

    constructor() : this("")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view= inflater.inflate(LayoutRes.fragmentChatGallery, container, false)
        recyclerview = view.findViewById(ViewIds.galleryRecyclerView)
        fragmentView=view

        // Runs after recyclerview is assigned, because the pageState 0 branch configures it and
        // attaches the adapter.
        loadPage(
            type = MessageType.VIDEO.toString(),
            page = 0,
            pageState = 0,
            size = 100
        )

        // Registers with viewLifecycleOwner, so it must run here, once the view lifecycle exists;
        // LiveData drops the observers when the view is destroyed.
        observeDatabase()


        return view
    }



    /**
     * Passed to the adapter as its click callback; the safe cast makes it do nothing when the
     * activity does not implement ChatHost.
     */
    fun openFile(data: ContentChatPage){
        (activity as? ChatHost)?.onMediaClick(data)
    }

    fun cancelDownload(data: ContentChatPage){
        (activity as? ChatHost)?.onDownloadClick(data)
    }



    /**
     * pageState 0 builds the adapter and grid, and any other value only resubmits the list; page,
     * size and type go straight to the API call.
     */
    fun loadPage(
        type: String,
        pageState: Int,
        page: Int,
        size: Int
    ) {
        try {
            val messengerApi =
                ApiClient.getInstance().create(MessengerApi::class.java)

            // Runs on the view lifecycle scope, so the load is cancelled if the view is destroyed
            // before the response arrives.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    // The header is "Bearer " followed by the stored access token, or "0" when
                    // none is stored.
                    val response = messengerApi.getMessagesByType(

                        "Bearer " +
                                AppPreferences.preferences.getString(
                                    TokenKeys.accessToken, "0"
                                ) as String,
                        conversationId = conversationId,
                        page,
                        size,
                        type
                    )
                    if (response != null) {
                        when (response.code()) {


                            200 -> {

                                // Keeps a message unless deletedAll or deletedForMe is exactly
                                // true, so null flags count as not deleted. For example,
                                // deletedAll null and deletedForMe false is kept, while
                                // deletedForMe true is dropped.
                                data = response.body()!!.messages.content.filter {
                                    it.deletedAll != true && it.deletedForMe != true
                                }.toList()

                                /**
                                 * هماهنگ سازی  وضعیت دانلود بین پیام ها و دیتابیس
                                 * */
                                data.forEachIndexed { index, chatPage ->
                                    val localUrl = ChatRepository
                                        .findMessageById(messageId = chatPage.messageId)?.localUrl
                                    // The database path is checked first; the second check is a
                                    // file in the cache directory named after the attachment id.
                                    val localFile = localUrl?.let { File(it) }
                                    val cacheFile = File(ApiConfig.cachePath, chatPage.attachment!!.id)

                                    val isDownloaded = (localFile?.exists() == true) || (cacheFile.exists())

                                    data[index].downloaded = isDownloaded

                                    if(isDownloaded) {
                                        // When both files exist, the database path wins over the
                                        // cache path.
                                        data[index].localUrl =
                                            if(localFile?.exists() == true) localFile.path
                                            else if(cacheFile.exists()) cacheFile.path
                                            else ""
                                    }

                                }


                                // First page sets up the grid; later loads only refresh the list
                                when(pageState){

                                    0->{

                                        // With a screen 1080 px wide, totalSpacing is 14 and
                                        // spanWidth is (1080 - 14) / 3 = 355 after integer
                                        // division. The width comes from the system display, not
                                        // the fragment's own width.
                                        val numColumns = 3
                                        val totalSpacing = 7 * (numColumns - 1)
                                        val spanWidth = (Resources.getSystem().displayMetrics.widthPixels - totalSpacing) / numColumns

                                        adapter = ChatMediaAdapter(spanWidth, this@ChatGalleryFragment::openFile, this@ChatGalleryFragment::cancelDownload)
                                        recyclerview.setHasFixedSize(false)
                                        // The column count here is a literal that must stay equal
                                        // to numColumns, or the computed span width will not match
                                        // the grid.
                                        recyclerview.layoutManager = GridLayoutManager(requireContext(), 3)
                                        recyclerview.isNestedScrollingEnabled = false
                                        recyclerview.setItemViewCacheSize(20)

                                        recyclerview.adapter = adapter
                                        adapter.submitList(data)
                                    }
                                    else->{
                                        // Later loads reuse the existing adapter, which keeps the
                                        // grid configuration from the first load.
                                        adapter.submitList(data)
                                    }

                                }


                            }

                            202 -> {


                            }

                            400 -> {


                            }

                            // An unauthorized response resets every stored token and the user id
                            // to "0", the same default the header read falls back to.
                            401 -> {
                                AppPreferences.setString(TokenKeys.accessToken, "0")
                                AppPreferences.setString(TokenKeys.refreshToken, "0")
                                AppPreferences.setString(TokenKeys.idToken, "0")
                                AppPreferences.setString(TokenKeys.tokenType, "0")
                                AppPreferences.setString(TokenKeys.expiresIn, "0")
                                AppPreferences.setString(SessionTokenKeys.RESAN_TOKEN, "0")

                                AppPreferences.setString(UserInfoKeys.user_id, "0")

                            }

                            500 -> {


                            }


                        }
                    }
                } catch (e: IOException) {
                    e.toString()


                }
            }

        } catch (e: Exception) {
            // This catch only covers creating the client and launching; exceptions thrown inside
            // the coroutine never reach it.
            e.toString()

        }
    }


    /**
     * Kept in a field so that the same instance can be registered on both streams.
     */
    private var observer: Observer<ChatPageLiveDataModel>? = null
    private fun observeDatabase() {
        observer=Observer<ChatPageLiveDataModel> { it ->
            handleDownloadEvent(it)

        }
        MessageSchemas.fileSchema.observe(
            viewLifecycleOwner,
            observer!!)

        MessageSchemas.stickerSchema.observe(
            viewLifecycleOwner,
            observer!!)

    }


    /**
     * Dispatches on the event's type string. Each adapter call is guarded because events can
     * arrive before the first load has created the adapter.
     */
    private fun handleDownloadEvent(message: ChatPageLiveDataModel) {
        when (message.type) {
            "DownloadDone" -> {
                if(!::fragmentView.isInitialized) {
                    return
                }
                if(!::adapter.isInitialized) {
                    return
                }
                adapter.markDownloaded(message.messageId )
            }

            "DownloadCancelledOrError" -> {
                if(!::fragmentView.isInitialized) {
                    return
                }

                if(!::adapter.isInitialized) {

                    return
                }
                adapter.setDownloadCancelOrError(message.messageId )

            }

            "DownloadProgress" -> {
                message.progress.toString()
                if(!::fragmentView.isInitialized) {
                    return
                }
                if(!::adapter.isInitialized) {
                    return
                }
                // Passes the event's progress value to the adapter for that message id.
                adapter.updateProgress(message.messageId, message.progress);


            }

            "UPDATE_MESSAGE_DOWNLOADE" -> {

            }

            "NET_RECONNECTED"->{
              if(!::fragmentView.isInitialized) {
                  return
              }
                if(::adapter.isInitialized){
                    // If the adapter already exists, the reload uses pageState 1 so the grid is
                    // not rebuilt. The return stops the initial-style load below from also
                    // running.
                    loadPage(type = MessageType.VIDEO.toString(),page = 0,size = 100, pageState = 1)
                    return
                }
                loadPage(type = MessageType.VIDEO.toString(),page = 0,size = 100, pageState = 0)

            }

            "ClEAR_CHAT"->{

            }
        }
    }
}
