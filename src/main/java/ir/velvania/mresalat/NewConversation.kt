/*
 * Shows the screen for starting a new conversation: a searchable list of the user's personal
 * contacts, three option cards that open group creation, channel creation and an add-contact
 * dialog, and a header that shrinks and fades as the list scrolls. onCreate binds the views and
 * subscribes to the shared chat-page LiveData. It then loads contacts on a background coroutine
 * and hands them to ContactsAdapter on the main thread. Search text, a "NEW_CONTACT_ADDED" event
 * and a successful add all lead back to loadContacts, which reuses the one adapter after the first
 * load. Each onResume asks for contact-reading permission and, once it is granted, syncs contacts
 * when the stored last date differs from today's.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.chat.media.ContactsAdapter
import app.chat3.AppPrefKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.dialogs.InputDialog
import app.posting.ChatViewModel

import api.service.ApiClient
import api.service.MessengerApi

import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText

import permission.PermissionManager

import ir.velvania.mresalat.ui.api.dataclass.AvatarThumbnail
import ir.velvania.mresalat.ui.api.dataclass.ContactFullForward
import ir.velvania.mresalat.ui.api.dataclass.LastSeen
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.dataclass.subdataclass.UserContacts
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.localdatabase.LocalSyncManager
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.ContactSyncer
import ir.velvania.mresalat.ui.utils.PermissionHelper
import ir.velvania.mresalat.ui.utils.TimeDateFactory

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewConversation : BaseActivity() {

    /**
     * Built by hand in onCreate with the bearer token and this activity; it is used only to run
     * the contact sync.
     */
    private lateinit var myMainViewModel: ChatViewModel

    /**
     * Taken from ViewModelProvider, so it is tied to this activity and supplies the local contact
     * queries.
     */
    private lateinit var mainViewModel: ChatPageViewModel2
    /**
     * Filled from preferences in onCreate (default "0"); loadContacts uses it to drop the
     * signed-in user from the list.
     */
    private var currentUserId = ""
    /**
     * The five include fields hold the included layouts, and the option layouts share the same
     * inner ids, so each lookup must go through its own include.
     */
    private lateinit var includeHeader: LinearLayoutCompat
    private lateinit var includeHamresan: LinearLayoutCompat
    private lateinit var includeResana: LinearLayoutCompat
    private lateinit var includeContact: LinearLayoutCompat
    private lateinit var includeSearch: LinearLayoutCompat
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchInput: TextInputEditText
    private lateinit var backButton: AppCompatImageButton
    private lateinit var adapter: ContactsAdapter
    /**
     * Kept as a field so the lambda passed to observe stays reachable for the activity's lifetime.
     */
    private lateinit var observer: Observer<ChatPageLiveDataModel>
    /**
     * Counts fallback permission prompts in this instance; after the first denial it is set to 1,
     * so PermissionHelper is shown at most once until the activity is recreated.
     */
    private var permissionRequestCount = 0

    private lateinit var permissionManager: PermissionManager

    /**
     * Queries PERSONAL contacts matching query off the main thread and shows them on the main
     * thread. A call with firstLoad false expects an earlier first load to have created the
     * adapter, because the else branch uses it directly.
     */
    private fun loadContacts(query: String, firstLoad: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            val contacts = mainViewModel.getContactsByType(query, "PERSONAL").toMutableList()

            // Removes the row whose id equals currentUserId, so the user never appears in their
            // own contact list.
            val filtered = contacts
                .filter { it.userOrConversationId != currentUserId }

            withContext(Dispatchers.Main) {
                // The first load creates the adapter and the divider. A later load with firstLoad
                // set finds the adapter already made and only updates its items, so no second
                // divider decoration is stacked on the list.
                if (firstLoad && !::adapter.isInitialized) {
                    // A tap on a row casts the item to FullForwardListSchema and opens a private
                    // chat with that contact.
                    adapter = ContactsAdapter(filtered.toMutableList(), TimeDateFactory().createTimeDate()) { contact ->
                        openPrivateChatScreen(contact as FullForwardListSchema)
                    }
                    recyclerView.adapter = adapter

                    val top = DividerItemDecoration(this@NewConversation, RecyclerView.VERTICAL)
                    ContextCompat.getDrawable(this@NewConversation, R.drawable.divider)?.let {
                        top.setDrawable(it)
                    }
                    recyclerView.addItemDecoration(top)
                } else {
                    adapter.updateItems(filtered.toMutableList())
                }
            }
        }
    }

    /**
     * Sends one typed contact to the server, stores what comes back and refreshes the list.
     * Feedback and every UI step run on the main thread, while the request runs on IO.
     */
    private fun addContact(contact: UserContacts) {
        // The access token defaults to "0" when none is stored, and it is sent as "Bearer
        // <token>".
        val accessToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String

        val apiService = ApiClient.instance.create(MessengerApi::class.java)

        CoroutineScope(Dispatchers.IO).launch {
            try {

                // ارسال درخواست
                val response = apiService.importContacts("Bearer $accessToken", listOf(contact))
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // بدنه پاسخ را از طریق .body() دریافت کنید
                        val responseBody = response.body()

                        // بررسی اینکه پاسخ حاوی لیست کاربران باشد
                        if (responseBody != null && responseBody.isNotEmpty()) {
                            // The Toast duration 0 is Toast.LENGTH_SHORT; it repeats the name and
                            // number that were entered.
                            Toast.makeText(this@NewConversation, "نام: ${contact.contactName}\nشماره: ${contact.mobileNumber}", 0).show()

                            // The full server reply is stored as contacts, but only its first
                            // element is turned into a forward-list row.
                            val localSyncManager = LocalSyncManager()
                            localSyncManager.saveContacts(responseBody)

                            // Missing last-seen or avatar fields become empty strings, status is
                            // fixed to "OFFLINE", and a null sortTime falls back to a fixed
                            // TimeDateModel, so the row never carries nulls.
                            val contactFullForward = ContactFullForward(
                                "PERSONAL",
                                responseBody[0].userId.toString(),
                                responseBody[0].userId.toString(),
                                responseBody[0].contactName.toString(),
                                responseBody[0].nickname.toString(),
                                LastSeen(responseBody[0].lastSeen?.year ?: "", responseBody[0].lastSeen?.month ?: "", responseBody[0].lastSeen?.day ?: "", responseBody[0].lastSeen?.hour ?: "", responseBody[0].lastSeen?.minute ?: "", responseBody[0].lastSeen?.second ?: ""),
                                "OFFLINE",
                                AvatarThumbnail(responseBody[0].avatarThumbnail?.id ?: "", responseBody[0].avatarThumbnail?.url ?: ""),
                                "",
                                0,
                                "",
                                responseBody[0].fromConversations ?: false,
                                responseBody[0].sortTime ?: TimeDateModel("1404", "01", "01", "1", "1", "1")
                            )

                            // Writes the new row to the local forward list, so the reload below
                            // can find it through getContactsByType.
                            localSyncManager.saveForwardContacts(listOf(contactFullForward))

                            // This event reaches observeMessages in this same activity, which
                            // reloads the list; the adapter and divider are kept, and loadContacts
                            // on the next line also refreshes the list.
                            MessageSchemas.Companion.postChatPageEvent( ChatPageLiveDataModel("0", "0", "NEW_CONTACT_ADDED", 0, "", "", "not", FileData()))


                            // An empty query reloads the whole list; false makes it update the
                            // adapter that already exists.
                            loadContacts("",false)

                        } else {
                            // پاسخ موفق بود، اما لیست کاربران خالی بود یا body مشکل داشت
                            Toast.makeText(this@NewConversation, "مخاطب شما عضو ام\u200cرسالت نیست.", 0).show()
                        }
                    } else {
                        // خطا از سمت سرور (مانند 404 یا 500)
                        Toast.makeText(this@NewConversation, "خطا در ارسال اطلاعات به سرور", 0).show()
                    }
                }
            } catch (e: IOException) {
                // بررسی خطاهای شبکه (مانند نبود اینترنت یا timeout)
                withContext(Dispatchers.Main) {
                    // IOException is caught before the general Exception, so network failures get
                    // their own message and all other errors share the generic one.
                    Toast.makeText(this@NewConversation, "خطای شبکه! لطفاً اتصال خود را بررسی کنید.", 0).show()
                }
            } catch (e: Exception) {
                // سایر خطاهای غیرمنتظره
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@NewConversation, "یک خطای غیرمنتظره رخ داده است.", 0).show()
                }
            }
        }

    }

    /**
     * Collapses the top section as the list scrolls down and restores it as it scrolls up. The
     * offset lives in local variables captured by the scroll listener, so each call adds an
     * independent listener with its own state.
     */
    private fun setupScrollCollapse() {
        val topSection = findViewById<View>(R.id.topSection)
        val searchContainer = findViewById<View>(R.id.searchContainer)

        // The snapping step is 2 dp, and scroll moves below epsilon (2 px) are ignored.
        val snappingIndicator = 2
        val epsilon = 2

        var headerHeight = 0
        var scrollOffset = 0f
        var appliedScrollOffset = 0f

        // The height is read after layout; until then it stays 0 and onScrolled returns early.
        topSection.post {
            headerHeight = topSection.height
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)

                // Checking headerHeight first also keeps applyHeaderCollapse from dividing by
                // zero.
                if (headerHeight == 0) return
                if (dy == 0) return
                if (kotlin.math.abs(dy) < epsilon) return

                // فید شفاف
                val newScrollOffset = (scrollOffset + dy).coerceIn(0f, headerHeight.toFloat())

                // گرد کردن جابه‌جایی به گام‌های ۲dp
                val snappingDpDistance = snappingIndicator * rv.resources.displayMetrics.density

                // Example: density 3 gives 6 px steps. With a 300 px header and dy 10 from 0, the
                // value is 10 px, which takes 1 step, so 6 px is applied. A later dy of 4 gives 10
                // again and stays at 6, because the sum always starts from the snapped value.
                val snappedSteps = (newScrollOffset / snappingDpDistance).toInt()

                val snappedScrollOffset =
                    (snappedSteps * snappingDpDistance).coerceIn(0f, headerHeight.toFloat())

                // Both fields always hold the last applied offset, so an unchanged snapped value
                // skips the layout pass.
                if (snappedScrollOffset == scrollOffset) return
                if (snappedScrollOffset == appliedScrollOffset) return

                scrollOffset = snappedScrollOffset
                appliedScrollOffset = snappedScrollOffset

                applyHeaderCollapse(topSection, searchContainer, headerHeight, scrollOffset)
            }
        })
    }

    /**
     * Maps a scroll offset to header height, alpha and search scale. Example with a 300 px header
     * and scrollY 150: the ratio is 0.5, the height 150, the alpha 0.5 and the scale 0.975. At 300
     * the header is 0 high and invisible and the search box is at 0.95.
     */
    private fun applyHeaderCollapse(
        headerBlock: View,
        searchValue: View,
        headerHeight: Int,
        scrollY: Float
    ) {
        val collapseRatio = (scrollY / headerHeight).coerceIn(0f, 1f)

        val newHeight = (headerHeight - scrollY).toInt().coerceAtLeast(0)
        val lp = headerBlock.layoutParams
        // Layout params are set only when the height changes, so no extra layout request happens
        // for an unchanged size.
        if (lp.height != newHeight) {
            lp.height = newHeight
            headerBlock.layoutParams = lp
        }

        headerBlock.alpha = 1f - collapseRatio

        val scale = 1f - (collapseRatio * 0.05f)
        searchValue.scaleX = scale
        searchValue.scaleY = scale
    }

    /**
     * Must run before loadContacts, setupSearch, setupRecyclerView and setupScrollCollapse, since
     * all of them use the views bound here.
     */
    private fun bindViews() {
        includeHeader = findViewById(R.id.includeHeader)
        includeHamresan = findViewById(R.id.includeHamresan)
        includeResana = findViewById(R.id.includeResana)
        includeContact = findViewById(R.id.includeContact)
        includeSearch=findViewById(R.id.includeSearch)
        recyclerView = findViewById(R.id.recyclerView)

        searchInput = includeSearch.findViewById(R.id.searchInput)
        searchInput.hint = "کاوش در میان کاربران"

        backButton = includeSearch.findViewById(R.id.backButton)

        permissionManager = PermissionManager(this)

        // The header button closes the screen through onBackClick.
        val textViewStartChat = includeHeader.findViewById<Button>(R.id.headerButton)

        textViewStartChat.setOnClickListener { onBackClick(it) }

        setupOptions()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Starts PvChatActivity for a contact with no conversation yet: conversationId and targetId
     * are empty. The contact's last-seen parts fill both the created and the updated extras.
     */
    private fun openPrivateChatScreen(data: FullForwardListSchema) {
        val chatIntent = Intent(this,PvChatActivity::class.java )
        chatIntent.putExtra("conversationId", "")
        chatIntent.putExtra("avatarThumbnailUrl", data.avatarThumbnailUrl)
        chatIntent.putExtra("avatarThumbnailUrlId", data.avatarThumbnailId)
        chatIntent.putExtra("userId", data.userOrConversationId)
        chatIntent.putExtra("targetId", "")
        chatIntent.putExtra("title", data.contactName)
        chatIntent.putExtra("isMuted", false)
        chatIntent.putExtra("targetType", "Personal")
        chatIntent.putExtra("createdYear", data.lastSeenYear)
        chatIntent.putExtra("createdMonth", data.lastSeenMonth)
        chatIntent.putExtra("createdDay", data.lastSeenDay)
        chatIntent.putExtra("createdHour", data.lastSeenHour)
        chatIntent.putExtra("createdMinuts", data.lastSeenMinute)
        chatIntent.putExtra("createdSecond", data.lastSeenSecond)
        chatIntent.putExtra("updatedYear", data.lastSeenYear)
        chatIntent.putExtra("updatedMonth", data.lastSeenMonth)
        chatIntent.putExtra("updatedDay", data.lastSeenDay)
        chatIntent.putExtra("updatedHour", data.lastSeenHour)
        chatIntent.putExtra("updatedMinuts", data.lastSeenMinute)
        chatIntent.putExtra("updatedSecond", data.lastSeenSecond)
        startActivity(chatIntent)
    }

    /**
     * Listens to the shared MessageSchemas.chatLiveData with this activity as owner, so events
     * stop arriving once the activity is destroyed.
     */
    private fun observeMessages() {
        observer=Observer<ChatPageLiveDataModel> { message ->
            onMessageReceived(message)
        }
        MessageSchemas.chatLiveData.observe(this, observer)
    }

    /**
     * Only "NEW_CONTACT_ADDED" is handled; every other message type is ignored here.
     */
    private fun onMessageReceived(message: ChatPageLiveDataModel) {
        if (message.type== "NEW_CONTACT_ADDED") {
            loadContacts(query = "", true)
        }
    }

    /**
     * Each included option layout gets its own icon, label and click action: group, channel, or
     * add contact.
     */
    private fun setupOptions() {

        val optionCardHamresan: MaterialCardView = includeHamresan.findViewById(R.id.optionCard)
        val optionIconHamresan: AppCompatImageButton = includeHamresan.findViewById(R.id.optionIcon)
        optionIconHamresan.setImageResource(R.drawable.ic_new_group)
        val optionTextHamresan: TextView = includeHamresan.findViewById(R.id.optionText)
        // Selecting the text view is what some TextView settings, such as marquee scrolling, need
        // to run; no other option sets it.
        optionTextHamresan.isSelected=true
        optionTextHamresan.text="ایجاد گروه"

        val optionCardResana: MaterialCardView = includeResana.findViewById(R.id.optionCard)
        val optionIconResana: AppCompatImageButton = includeResana.findViewById(R.id.optionIcon)
        optionIconResana.setImageResource(R.drawable.ic_new_channel)
        val optionTextResana: TextView = includeResana.findViewById(R.id.optionText)
        optionTextResana.text="ایجاد کانال"

        val optionCardContact: MaterialCardView = includeContact.findViewById(R.id.optionCard)
        val optionIconContact: AppCompatImageButton = includeContact.findViewById(R.id.optionIcon)
        optionIconContact.setImageResource(R.drawable.ic_add_contact)
        val optionTextContact: TextView = includeContact.findViewById(R.id.optionText)
        optionTextContact.text="افزودن مخاطب جدید"

        optionCardHamresan.setOnClickListener { openNewGroup(it) }

        optionCardResana.setOnClickListener { openNewChannel(it) }

        optionCardContact.setOnClickListener { showAddContactDialog(it) }

    }

    /**
     * The "type" extra tells CreateNewGroupAndChannel which flow to open; openNewGroup below
     * passes "new_group" instead.
     */
    private fun openNewChannel(view: View?) {
        val chatIntent = Intent(this,CreateNewGroupAndChannel::class.java)
        chatIntent.putExtra("type","new_channel")
        startActivity(chatIntent)
    }

    /**
     * The dialog's callback gives a name and a possibly null phone; both must be non-blank before
     * a request is sent.
     */
    private fun showAddContactDialog(view: View) {
        InputDialog().show(
            this,
            true,
            ""
        ) { name: String, phone: String? ->
            if (name.isBlank() || phone == null || phone.isBlank()) {
                Toast.makeText(this, "لطفاً مقادیر خواسته شده را کامل کنید!", 0).show()
                // Returns from the dialog callback only, leaving the dialog code to carry on.
                return@show
            }

            addContact(UserContacts(name,phone))

        }
    }

    private fun openNewGroup(view: View?) {
        val chatIntent = Intent(this,CreateNewGroupAndChannel::class.java)
        chatIntent.putExtra("type","new_group")
        startActivity(chatIntent)
    }

    /**
     * Wires the back button to clear the search and reloads the list as the user types.
     */
    private fun setupSearch() {

        backButton.setOnClickListener { clearSearch(it) }

        searchInput.addTextChangedListener(object: TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // The focus check ignores text changes the user did not type while focused, such
                // as setText from code before the field has focus.
                if (searchInput.hasFocus()) {
                    val text = searchInput.text.toString()

                    val (iconRes, colorRes) = when {
                        // An empty field reloads all contacts and shows the idle search icon.
                        text.isEmpty() -> {
                            loadContacts("", firstLoad = false)
                            R.drawable.ic_search to R.color.icon_idle
                        }

                        // Searching starts at two characters. A single character only switches the
                        // icon and keeps the list as it was.
                        text.length > 1 -> {
                            loadContacts(text, firstLoad = false)
                            R.drawable.ic_close to R.color.icon_active
                        }

                        else -> {
                            R.drawable.ic_close to R.color.icon_active
                        }
                    }

                    backButton.setImageResource(iconRes)
                    // SRC_IN tints the whole icon with the chosen color.
                    backButton.setColorFilter(ContextCompat.getColor(this@NewConversation, colorRes), PorterDuff.Mode.SRC_IN)

                }

            }
        })
    }

    /**
     * Shows the back arrow and then empties the field. If the field has focus, afterTextChanged
     * runs for the empty text, reloads all contacts and replaces the arrow with the search icon.
     */
    private fun clearSearch(view: View) {
        backButton.setImageResource(R.drawable.ic_arrow_back)

        searchInput.setText("")
    }

    /**
     * Runs in onCreate after loadContacts has started, but before its main-thread block, so the
     * layout manager is in place when the adapter is attached.
     */
    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(false)
        recyclerView.isNestedScrollingEnabled=false
        // Keeps up to 20 off-screen rows bound, so short scrolls back do not rebind them.
        recyclerView.setItemViewCacheSize(20)

    }

    /**
     * Public so other code holding this activity can start a sync; it passes the token-bound
     * myMainViewModel.
     */
    fun syncContacts() {
        ContactSyncer().syncContacts(this, myMainViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_conversation)

        val accessToken = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
        myMainViewModel = ChatViewModel(
            "Bearer $accessToken",
            this
        )

        // Preferences are read before loadContacts so the self-filter has the stored id.
        currentUserId = AppPreferences.preferences.getString(UserInfoKeys.user_id,"0") as String

        mainViewModel = ViewModelProvider(this).get(ChatPageViewModel2::class.java)

        bindViews()
        observeMessages()
        loadContacts(query = "",true)
        setupSearch()
        setupRecyclerView()
        setupScrollCollapse()
    }
    /**
     * Requests READ_CONTACTS on every resume; the manager is created here if bindViews has not
     * made it yet.
     */
    override fun onResume() {
        super.onResume()
        if (!::permissionManager.isInitialized) {
            permissionManager = PermissionManager(this)
        }
        permissionManager.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS)) { allGranted ->
            if (allGranted) {
                val currentDate = TimeDateFactory().currentDateString()
                val lastDate = AppPreferences.preferences.getString(AppPrefKeys.last_date, "0") as String

                // Syncs only when the stored last_date differs from today's date string, which
                // limits the sync to once per date if that key is updated after a sync.
                if (lastDate != currentDate) {
                    syncContacts()
                }

            } else if (permissionRequestCount == 0) {
                permissionRequestCount = 1

                PermissionHelper().requestPermission(
                    Manifest.permission.READ_CONTACTS,
                    "مخاطبین",
                    this,
                    permissionManager
                )

            }
        }
    }
}
