/*
 * Robolectric tests that drive the new-conversation, settings, auto-download, dark-mode and
 * notifications activities against a MessengerServer started fresh for each test on a free port.
 * Each test signs in by writing a server-issued token and user id straight into AppPreferences and
 * builds the activity. It then polls with waitFor while background work and the main looper run.
 * Finally it asserts on adapter contents, started intents, stored preferences or the server's own
 * records. Realm rows are deleted before every test, so nothing stored by an earlier test's server
 * gets listed.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.chat.media.ContactsAdapter
import app.chat.media.NotificationAdapter
import app.chat3.ApiConfig
import app.chat3.AppPrefKeys
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.Gson
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.MessengerServer
import ir.velvania.mresalat.services.MediaTestEnv.waitFor

/**
 * Contacts, settings and notifications screens against the stand-in server: phone contacts are
 * imported and listed, a contact added by dialog is listed, auto-download choices are read back by
 * the download rules, dark mode switches night mode, the notifications list shows the server's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreensTest {

    private lateinit var server: MessengerServer

    /** The phone's contact book: one entry, with the spacing and country code a phone keeps. */
    class PhoneBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets the same one-row cursor with the name and number columns, whatever its
         * uri, projection or selection; writes change nothing and report no rows.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                .apply { addRow(arrayOf("Desk", "+98 912 000 0003")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun start() {
        // Port 0 lets the server take any free port; its url then becomes the app's server address
        // for this test.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Signs in without a login flow: the token the server issued for userId and the id itself are
     * stored, and screens built afterwards read them as the current session.
     */
    private fun logIn(userId: String) {
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf(userId))
        AppPreferences.put(UserInfoKeys.user_id, userId)
    }

    /**
     * Returns the names the contacts adapter holds. While the RecyclerView has no adapter yet the
     * list is empty, so waitFor can poll from the first moment.
     */
    private fun listed(activity: NewConversation): List<String> =
        ((activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as ContactsAdapter?)?.mList ?: emptyList()).map { it.contactName }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun phoneContactsAreImportedListedAndATapOpensTheChat() {
        logIn("u2")
        // Registers PhoneBook under the contacts authority, so the activity's contact query reads
        // its single row; the permission is granted before the activity is built, so any check
        // finds it held.
        Robolectric.buildContentProvider(PhoneBook::class.java).create(ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val activity = Robolectric.buildActivity(NewConversation::class.java).setup().get()
        // A device refuses a permission the manifest doesn't declare, without asking.
        assertTrue(Manifest.permission.READ_CONTACTS in activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)

        // the sync ends with the server's forward list stored; a search then lists the new contact
        waitFor { AppPreferences.preferences.getString(AppPrefKeys.last_app_version, "") == "277" }
        assertTrue(server.contactsOf("u2").contains("u3"))
        // The first open lists the synced contacts, before any search.
        waitFor { "پشتیبان" in listed(activity) }
        assertTrue("پشتیبان" in listed(activity))
        val search = activity.findViewById<EditText>(R.id.searchInput)
        search.requestFocus()
        search.setText("پشتی")
        // Typing the prefix must narrow the list to exactly the one matching name; equality, not
        // membership, is awaited.
        waitFor { listed(activity) == listOf("پشتیبان") }
        assertEquals(listOf("پشتیبان"), listed(activity))
        Screens.save(activity, "new_conversation")

        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Without a layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null, so the list is laid out at 480 by 800
        // first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the started intent instead of launching the activity; the test takes
        // it here and builds the chat from it below.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PvChatActivity::class.java.name, started.component!!.className)
        assertEquals("u3", started.getStringExtra("userId"))

        // The chat it opens shows their history (no list row holds it) and sends to that contact.
        server.sendTextAs("u3", "u2", "earlier")
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, started).setup().get()
        waitFor { chat.adapter2.currentList.any { it.text == "earlier" } }
        assertTrue(chat.adapter2.currentList.any { it.text == "earlier" })
        chat.findViewById<EditText>(R.id.pvChatInput).setText("hello desk")
        chat.findViewById<View>(R.id.pvSend).performClick()
        // Re-queries the server on each call, so waitFor sees the message once it arrives and the
        // assertion checks the same condition again.
        val sent = { server.messagesOf(server.conversationOf("u2", "u3")).any { it.get("text").asString == "hello desk" && it.get("authorUserId").asString == "u2" } }
        waitFor { sent() }
        assertTrue(sent())
    }

    /**
     * Shared by the two dialog tests. Signed in as u1, it opens the add-contact option, fills name
     * and phone in the latest dialog and clicks sheetCancelButton, after which both tests expect
     * the entry to have been handled.
     */
    private fun addByDialog(name: String, phone: String): NewConversation {
        logIn("u1")
        val activity = Robolectric.buildActivity(NewConversation::class.java).setup().get()
        activity.findViewById<View>(R.id.includeContact).findViewById<View>(R.id.optionCard).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.editInput).setText(name)
        sheet.findViewById<EditText>(R.id.secondInput).setText(phone)
        sheet.findViewById<View>(R.id.sheetCancelButton).performClick()
        return activity
    }

    @Test
    fun contactAddedByDialogIsListed() {
        val activity = addByDialog("Ali from the dialog", "09120000002")
        waitFor { "Ali from the dialog" in listed(activity) }
        assertTrue("Ali from the dialog" in listed(activity))
    }

    @Test
    fun aNumberWithNoAccountIsNotListed() {
        val activity = addByDialog("Nobody", "09129999999")
        // Waits for any toast at all, then checks its text, so a different toast fails the
        // assertion rather than prolonging the wait.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("مخاطب شما عضو ام\u200cرسالت نیست.", ShadowToast.getTextOfLatestToast())
        assertTrue("Nobody" !in listed(activity))
    }

    @Test
    fun settingsStorageRowOpensSavedMessagesOfTheUser() {
        logIn("u1")
        // With a plain Application configured for this class, MyApp is never created, so its realm
        // is set by hand before the activity is built.
        MyApp.realm = LocalRealm.realm
        val activity = Robolectric.buildActivity(SettingMenuActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.setting_storage).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PersonalStorageChatActivity::class.java.name, started.component!!.className)
        assertEquals("u1", started.getStringExtra("targetId"))
        // The saved messages kept on the server show there (the user's id is the conversation's).
        server.sendTextAs("u1", "u1", "kept note")
        val saved = Robolectric.buildActivity(PersonalStorageChatActivity::class.java, started).setup().get()
        waitFor { saved.adapter2.currentList.any { it.text == "kept note" } }
        assertTrue(saved.adapter2.currentList.any { it.text == "kept note" })
    }

    private fun tap(view: RadioButton) {
        // Delivers a lone ACTION_UP at (0,0) through dispatchTouchEvent, so the button receives a
        // touch event rather than a performClick call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun autoDownloadChoicesAreStoredAndReadBack() {
        val controller = Robolectric.buildActivity(AutoDownloadActivity::class.java).setup()
        val activity = controller.get()
        // The stored video choice is read first, so the test holds whatever default is present;
        // one tap must flip it.
        val before = AppUtils.loadDownloadPreference("wifi_download")
        tap(activity.wifiradioVideo)
        activity.findViewById<LinearLayout>(R.id.step_area_4).performClick()
        // The activity is torn down before reading back, so the values come from what was stored,
        // not from the live screen.
        controller.pause().stop().destroy()

        val wifi = AppUtils.loadDownloadPreference("wifi_download")
        assertEquals(!before.video, wifi.video)
        // Clicking the fourth step area gives a maxValue of 35, and that value is asserted for the
        // mobile preference as well as the wifi one.
        assertEquals(35, wifi.maxValue)
        assertEquals(35, AppUtils.loadDownloadPreference("mobile_download").maxValue)
    }

    @Test
    fun darkModeSwitchSetsNightModeAndIsKept() {
        val activity = Robolectric.buildActivity(DarkNightModeActivity::class.java).setup().get()
        // Setting isChecked fires the switch's change listener at once, so night mode is asserted
        // without idling the looper.
        activity.findViewById<Switch>(R.id.s_darkMode_SDM).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(AppPreferences.preferences.getBoolean(AppPrefKeys.dark_mode, false))
        activity.findViewById<Switch>(R.id.s_darkMode_SDM).isChecked = false
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun notificationsListShowsTheServersNotifications() {
        logIn("u1")
        // Stored as the socket stores it when it arrives, before the list is opened.
        ChatPageViewModel2().saveChatPage(Gson().fromJson(server.sendTextAs("u2", "u1", "are you coming tonight?"), ContentChatPage::class.java), "u1", false)
        val activity = Robolectric.buildActivity(NtificationsActivity::class.java).setup().get()
        // Reads the adapter afresh on each call; the cast fails if the RecyclerView holds no
        // NotificationAdapter.
        val shown = { (activity.findViewById<RecyclerView>(R.id.recyclerview).adapter as NotificationAdapter).mList.map { it.text } }

        waitFor { "are you coming tonight?" in shown() }
        assertTrue("are you coming tonight?" in shown())
        Screens.save(activity, "notifications")
        // Once a notification is listed, the empty-list text must be hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.text_no_notif).visibility)
    }
}
