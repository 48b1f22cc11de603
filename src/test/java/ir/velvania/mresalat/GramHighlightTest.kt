/*
 * Drives the whole highlight flow in Robolectric against a local MessengerServer. A story is
 * posted through the HTTP API, then picked in GramNewHighLightSelection by a long press.
 * GramNewHighlightFinalize names it and takes a gallery cover, after which the result is checked
 * on the server and opened from the profile. start() points ApiConfig and AppPreferences at a
 * fresh server as user u1 before any activity is built, so the screens and call() use the same
 * server and token. highlights() reads state back through the profile endpoint, and that is how
 * the test sees the asynchronous uploads finish.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonParser
import ir.velvania.mresalat.bottomsheet.AttachSheetTest
import ir.velvania.mresalat.bottomsheet.GalleryPickerSheet
import ir.velvania.mresalat.services.MediaTestEnv
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer

/** Creating a highlight (G6): pick own stories, name it, pick a cover from the gallery, send. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GramHighlightTest {

    /**
     * Recreated in start() for every test, so no server data carries over from one test to the
     * next.
     */
    private lateinit var server: MessengerServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The app takes its address from server.url, not from a fixed host or port.
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(app)
        // u1's token and id are stored so the app acts as u1, the same user that call() signs its
        // requests as.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        // MediaTestEnv sets up Realm and WorkManager before any activity under test starts.
        MediaTestEnv.openRealm()
        MediaTestEnv.workManager(app)
    }

    @After
    fun stop() {
        // Stops the server so the next test's start() begins with an empty one.
        server.stop()
    }

    /**
     * Sends one request as u1 and returns the body. Reading inputStream makes HttpURLConnection
     * throw on an error status, so a rejected request fails the test instead of returning an error
     * body.
     */
    private fun call(method: String, path: String, body: String? = null): String {
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
        c.setRequestProperty("Content-Type", "application/json")
        // Only a non-null body opens the output stream, so GET requests send nothing.
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * u1's profile response carries a highlights array, and an empty array means the highlight
     * isn't stored yet.
     */
    private fun highlights() = JsonParser.parseString(call("GET", "/posts/profile/u1?PageNo=0&PageSize=10"))
        .asJsonObject.getAsJsonArray("highlights").map { it.asJsonObject }

    /**
     * Measures the list at an exact 1080 by 1600 and lays it out, so it creates and positions the
     * child views that getChildAt and findViewHolderForAdapterPosition need.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
    }

    @Test
    fun highlightOfAPickedStoryIsStoredWithItsTitleAndGalleryCover() {
        // The story is created with preset attachment ids, and only its returned id is kept for
        // the checks at the end.
        val story = JsonParser.parseString(call("POST", "/stories/send",
            """{"text":"s","storyType":"IMAGE","attachment":{"id":"a1","url":"a1"},"attachmentThumbnail":{"id":"t1","url":"t1"},"extra":"{}"}"""))
            .asJsonObject.get("storyId").asString

        // The profile screen opens the story selection with a plain intent.
        val selection = Robolectric.buildActivity(GramNewHighLightSelection::class.java,
            Intent(app, GramNewHighLightSelection::class.java)).setup().get()
        val list = selection.findViewById<RecyclerView>(R.id.listWithButtonItems)
        // The adapter only appears once the selection screen has its stories, so the list is not
        // laid out before then.
        MediaTestEnv.waitFor { list.adapter != null }
        layOut(list)
        // A long press on the story starts the selection.
        val item = list.getChildAt(0)
        // Touches the centre of the child, so a child at left 0 and width 360 gives x = 180.
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        // DOWN and UP share one downTime, so they form a single gesture. Idling the main looper
        // for a second between them lets the long-press timeout fire before the finger lifts.
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        selection.findViewById<View>(R.id.actionButton).performClick()
        // The intent the selection started is reused as it is to build the finalize screen.
        val next = shadowOf(selection).nextStartedActivity

        // The device's gallery holds one photo, and the app may read it.
        File(app.cacheDir, "photo.png").writeBytes(ByteArray(5000) { (it % 241).toByte() })
        // Registers OnePhotoMediaStore under MediaStore.AUTHORITY, so media store queries reach
        // it.
        Robolectric.setupContentProvider(AttachSheetTest.OnePhotoMediaStore::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        // A device refuses a permission the manifest doesn't declare, without asking.
        assertTrue(app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
            .containsAll(listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)))

        // Built from the selection's started intent, so it gets whatever extras the selection
        // screen put there.
        val finalize = Robolectric.buildActivity(GramNewHighlightFinalize::class.java, next).setup().get()
        finalize.findViewById<EditText>(R.id.inputField).setText("trip")
        finalize.findViewById<View>(R.id.submitButton).performClick()
        // This is a lambda because the sheet is looked up again on every poll. The nullable cast
        // gives null until the fragment has been added.
        val sheet = { finalize.supportFragmentManager.findFragmentByTag("onlyGalleryBottomSheet") as GalleryPickerSheet? }
        MediaTestEnv.waitFor { sheet()?.view != null && sheet()!!.recyclerview.adapter != null }
        val gallery = sheet()!!.recyclerview
        layOut(gallery)
        // Clicks mainlinear in the first gallery item. The layout just above makes sure position 0
        // has a view holder.
        gallery.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mainlinear).performClick()
        finalize.findViewById<View>(R.id.cancelButton).performClick()

        // The cover and its thumbnail go up over tus, each waiting out the JDK's five seconds for "100 Continue".
        repeat(3) { MediaTestEnv.waitFor { highlights().isNotEmpty() } }
        // single() also fails if the flow stored the highlight twice.
        val highlight = highlights().single()
        assertEquals("trip", highlight.get("title").asString)
        assertEquals(listOf(story), highlight.getAsJsonArray("storyIds").map { it.asString })
        // Both the cover id and the thumbnail id must name files the server actually received.
        assertNotNull(server.fileOf(highlight.getAsJsonObject("coverAddress").get("id").asString))
        assertNotNull(server.fileOf(highlight.getAsJsonObject("coverThumbnail").get("id").asString))

        // On the profile, a tap on the highlight opens its stories in the story viewer.
        val profile = Robolectric.buildActivity(GramProfileActivity::class.java,
            Intent(app, GramProfileActivity::class.java).putExtra("userID", "u1").putExtra("myProfile", true)).setup().get()
        val row = profile.findViewById<RecyclerView>(R.id.recyclerView)
        // The wait needs at least two items because position 1 is the one tapped.
        MediaTestEnv.waitFor { (row.adapter?.itemCount ?: 0) > 1 }
        // Scrolling and then laying out gives position 1 a bound view holder to click.
        row.scrollToPosition(1)
        layOut(row)
        row.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The viewer is built from the intent the profile tap started, and its one user group must
        // hold exactly the highlighted story.
        val viewer = Robolectric.buildActivity(GramShowStoryActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals(listOf(story), viewer.storyListData.single().userStories.map { it.storyId })

        // Once that story is deleted from the viewer, a tap on the highlight opens no viewer, though
        // the owner has another story.
        viewer.findViewById<View>(R.id.page_show_delete_story).performClick()
        // Deletion is asynchronous, so the test waits until u1's story list on the server is
        // empty.
        MediaTestEnv.waitFor { JsonParser.parseString(call("GET", "/stories")).asJsonArray.size() == 0 }
        // A second story with different ids, so the owner still has a story that is not part of
        // the highlight.
        call("POST", "/stories/send", """{"text":"t","storyType":"IMAGE","attachment":{"id":"a2","url":"a2"},"attachmentThumbnail":{"id":"t2","url":"t2"},"extra":"{}"}""")
        // A new profile built from the same intent loads the highlights again after the deletion.
        val again = Robolectric.buildActivity(GramProfileActivity::class.java, profile.intent).setup().get()
        val row2 = again.findViewById<RecyclerView>(R.id.recyclerView)
        MediaTestEnv.waitFor { (row2.adapter?.itemCount ?: 0) > 1 }
        row2.scrollToPosition(1)
        layOut(row2)
        // Clears intents left over from setup, so a null below means the tap itself started
        // nothing.
        shadowOf(again).clearNextStartedActivities()
        row2.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertNull(shadowOf(again).nextStartedActivity)
    }
}
