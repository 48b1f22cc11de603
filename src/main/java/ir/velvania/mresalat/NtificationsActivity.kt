/*
 * Shows a list of notifications that is always filled from local storage. onCreate binds the views
 * and calls setupList, which loads stored notification pages, deduplicates them, builds the
 * adapter and then starts fetchMessages. On an HTTP 200 response with content, the fetched items
 * are written to local storage, and 200 ms later applyNotifications reads the stored pages back
 * and hands them to the adapter. An empty server list shows the no-notifications text and hides
 * the list instead.
 */
package ir.velvania.mresalat

import app.chat.media.NotificationAdapter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import ir.velvania.mresalat.ui.adapterrecyclerview.PreCachingLayoutManager
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.api.dataclass.MainChatPageDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys

class NtificationsActivity : BaseActivity() {

    private lateinit var adapter: NotificationAdapter
    private lateinit var text_no_notif: TextView
    private lateinit var chevleft_icon: AppCompatImageButton
    /**
     * Current list contents; replaced wholesale by setupList and applyNotifications, never edited
     * in place.
     */
    private lateinit var data2: List<ContentChatPage>
    private lateinit var recyclerview: RecyclerView
    private lateinit var layoutManager: PreCachingLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications)

        recyclerview = findViewById(R.id.recyclerview)
        text_no_notif = findViewById(R.id.text_no_notif)
        chevleft_icon = findViewById(R.id.chevleft_icon)
        chevleft_icon.setOnClickListener {
            finish() // Go back to previous page in the stack
        }

        setupList()
    }

    private fun setupList() {

        val repository = ChatPageViewModel2()
        data2 = repository.getNotificationPages("userId").toMutableList()
        // Falls back to "0" when no user id has been stored.
        val userid = AppPreferences.getData(UserInfoKeys.user_id,"0")

        // toSet builds an insertion-ordered set, so entries equal to an earlier one are dropped
        // and first-seen order is kept.
        data2= data2.toSet().toMutableList()

        val timeDateFactory = TimeDateFactory().create()
        adapter = NotificationAdapter(data2, userid, this::clicksingleitem,timeDateFactory)

        // The list's size may change as the adapter's contents change, so RecyclerView re-measures
        // on each update.
        recyclerview.setHasFixedSize(false)
        layoutManager = PreCachingLayoutManager(this)
        recyclerview.setLayoutManager(layoutManager)
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        // Keeps up to 20 off-screen item views ready before they are handed back for recycling.
        recyclerview.setItemViewCacheSize(20)
        recyclerview.setAdapter(adapter)

        // Must come after the adapter is assigned: the delayed refresh calls adapter.updateData,
        // and the lateinit adapter would throw if it were still unset.
        fetchMessages("conversationId",0,100)
    }

    private fun clicksingleitem() {

    }

    private fun fetchMessages(conversationIdm: String, page: Int, limit: Int) {
        // Falls back to "0" when no access token is stored, and is sent as a Bearer authorization
        // header.
        val token = AppPreferences.getData(TokenKeys.accessToken,"0")
        try {
            // Create the API service
            val messengerApi = ApiClient.instance.create(MessengerApi::class.java)
            // Main dispatcher, so the visibility changes below touch views on the UI thread.
            val scope = CoroutineScope(Dispatchers.Main)

            scope.launch {
                try {
                    val response = messengerApi.getNotifications("Bearer $token", 0, 100)
                    if (response != null) {
                        // Only 200 changes anything; every other status code leaves the screen as
                        // it was.
                        when (response.code()) {
                            200 -> {
                                // Successfully retrieved the messages
                                val result = response.body() as MainChatPageDataModel?
                                val notifications: List<ContentChatPage> =
                                    result?.messages?.content!!

                                notifications.size.toString()
                                if (notifications.size == 0) {
                                    text_no_notif.visibility = View.VISIBLE
                                    recyclerview.visibility = View.GONE
                                }else{
                                    text_no_notif.visibility = View.GONE
                                    recyclerview.visibility = View.VISIBLE

                                    val localSyncManager = LocalSyncManager()

                                    // Insert fetched messages into the database
                                    localSyncManager.storeContents(notifications)

                                    val h = ChatPageViewModel2()
                                    // A no-argument Handler posts to the current thread's looper,
                                    // which here is the main one.
                                    Handler().postDelayed({
                                        scheduleUpdate(h)
                                    }, 200)

                                }

                            }

                            202, 500 -> {

                            }

                            400 -> {
                                // Bad request

                            }

                            401 -> {
                                // Unauthorized

                            }

                            else -> {
                                // Unexpected HTTP status code
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Handle any exceptions during the API call

                    e.toString()
                }
            }

        } catch (e: Exception) {

            e.toString()

        }
    }

    private fun scheduleUpdate(h: ChatPageViewModel2) {
        // If already on the UI thread, runOnUiThread runs the block at once rather than queueing
        // it.
        runOnUiThread {
            applyNotifications(h)
        }

    }
    private fun applyNotifications(repository: ChatPageViewModel2) {
        // Re-reads every stored notification page and deduplicates them the same way setupList
        // does before replacing the adapter's data.
        data2 = repository.getNotificationPages("conversationId").toMutableList()
        data2= data2.toSet().toMutableList()

        adapter.updateData(data2)

    }

}
