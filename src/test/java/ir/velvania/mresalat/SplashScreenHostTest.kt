/*
 * Robolectric tests under HostRunner that start SplashScreenActivity with different intents and
 * check which activity it starts next. The intents are a launcher start, text and image shares, a
 * show-chat link and an invite link. Each test then builds that next activity to check what it
 * shows or sends. One MessengerServer serves the whole class, and logIn points the app at it and
 * stores u1's session. A crash on a background thread must appear in the server's logs. Waits poll
 * against a deadline while advancing the main looper's clock.
 */
package ir.velvania.mresalat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.services.MediaTestEnv.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import stubserver.MessengerServer

/** A1 to A3: the app starts from its launcher activity, which hands on to the main screen, a share, a chat link or an invite link. */
@RunWith(HostRunner::class)
class SplashScreenHostTest {

    companion object {
        private lateinit var server: MessengerServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = MessengerServer().start(0)
            System.setProperty("mresalat.server", server.url)
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    /**
     * Stores u1's server-issued token and id after pointing the app at the server; tests that need
     * another user overwrite them.
     */
    private fun logIn() {
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
    }

    /**
     * The last splash built by startFrom, kept so a test can read its views afterwards.
     */
    private var splash: Activity? = null

    /** Launches the splash screen with [intent] and returns the activity it starts next. */
    private fun startFrom(intent: Intent): Intent {
        ShadowBuild.setTags("release-keys")
        // The device's shared storage, which the splash screen asks about on a share.
        ShadowEnvironment.addExternalDir("sdcard")
        val splash: Activity = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        this.splash = splash
        // Polls for up to ten seconds, moving the looper's clock 100 ms per round, until the
        // splash starts an activity; next!! throws if it never does.
        val end = System.currentTimeMillis() + 10_000
        var next: Intent? = null
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        return next!!
    }

    @Test
    fun launcherShowsVersionThenOpensMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        // Under HostRunner the application is MyApp itself, and its startup has already set the
        // realm.
        assertNotNull(MyApp.realm)
        val next = startFrom(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        assertEquals("2.7.7", splash!!.findViewById<TextView>(ViewIds.versionNumber).text.toString())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun sharedTextReachesMainScreen() {
        logIn()
        val next = startFrom(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"))
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A text share must reach the main screen tagged TEXT, with the shared words in its text
        // extra.
        assertEquals("TEXT", next.getStringExtra("shareDataType"))
        assertTrue(next.getStringExtra("shareDataListText")!!.contains("shared words"))
    }

    @Test
    fun aSharedTextAndTwoSharedImagesAreSentToTheChatPickedInTheMessageTab() {
        logIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS) // answered on the first start
        // Two 8 by 8 PNGs, one solid red and one solid blue, are written to shared storage and
        // then shared by file uri.
        val photos = listOf(android.graphics.Color.RED, android.graphics.Color.BLUE).mapIndexed { i, colour ->
            java.io.File(ShadowEnvironment.addExternalDir("sdcard"), "shared$i.png").apply { outputStream().use {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) } }
        }
        val conversationId = server.conversationOf("u1", "u2")
        // Runs once per share: first the text, then both images together. Each share passes
        // through the splash, the main screen and the u1-u2 chat row to the chat activity that
        // sends it.
        for (share in listOf(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words"),
                Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(photos.map { Uri.fromFile(it) })))) {
            // The main screen the share opens, its message tab, and there the row of the chat with u2.
            val main = Robolectric.buildActivity(MainActivity::class.java, startFrom(share)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val all = ((main.supportFragmentManager.primaryNavigationFragment as androidx.navigation.fragment.NavHostFragment)
                .childFragmentManager.primaryNavigationFragment as app.chatlist.MessagesFragment).currentTab() as app.chatlist.ChatListFragment2
            val list = all.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview)
            val rows = { (list.adapter as app.chat.media.ChatListAdapter).snapshot().items }
            val end = System.currentTimeMillis() + 10_000
            // Waits until the chat list holds the u1-u2 row, advancing only the looper clock.
            while (rows().none { it.conversationId == conversationId } && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The list is laid out so the row has a view holder; indexOfFirst gives -1 if the row
            // never showed, and the lookup then fails.
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            list.findViewHolderForAdapterPosition(rows().indexOfFirst { it.conversationId == conversationId })!!.itemView.performClick()
            // Building the chat from the intent the row click started is what lets the pending
            // share be sent there.
            Robolectric.buildActivity(PvChatActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        }
        val sent = { server.messagesOf(conversationId) }
        // Allows up to 40 seconds, longer than the other waits, since two image uploads must
        // finish before both IMAGE messages exist.
        val end = System.currentTimeMillis() + 40_000
        while (sent().count { it.get("messageType").asString == "IMAGE" } < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(sent().any { it.get("text").asString == "shared words" })
        // Each IMAGE message must point at an attachment id for which the server holds a file.
        assertEquals(2, sent().count { it.get("messageType").asString == "IMAGE" && server.fileOf(it.getAsJsonObject("attachment").get("id").asString) != null })
    }

    @Test
    fun showChatLinkOpensThePublicGroupAsGuest() {
        logIn()
        // u2's public group, which u1 is not in, with one message.
        val create = URL("${server.url}/messenger/api/groups").openConnection() as HttpURLConnection
        create.requestMethod = "POST"
        create.doOutput = true
        create.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u2"))
        create.outputStream.use { it.write("""{"title":"گروه باز","groupPrivacy":"PUBLIC","groupTag":"GROUP"}""".toByteArray()) }
        assertEquals(200, create.responseCode)
        // groupIdOf finds the group by its title; the answer to the sent message gives the
        // conversation id that the link carries.
        val conversationId = server.sendTextAs("u2", server.groupIdOf("گروه باز"), "خوش آمدید").get("conversationId").asString
        // The messageId parameter is left empty, so the link names only the conversation.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("${server.url}/show-chat?conversationId=$conversationId&messageId="))
            .putExtra("source", "link")
        // The app's manifest must route this URL to the splash screen.
        assertEquals(SplashScreenActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val next = startFrom(link)
        assertEquals(GroupChatActivity::class.java.name, next.component!!.className)
        assertEquals("گروه باز", next.getStringExtra("title"))

        // The guest sees the group's messages and the offer to join.
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, next).setup().get()
        waitFor { chat.adapter2.currentList.any { it.text == "خوش آمدید" } && chat.findViewById<TextView>(ResourceIds.joinFooterText) != null }
        assertTrue(chat.adapter2.currentList.any { it.text == "خوش آمدید" })
        assertEquals("پیوستن به هم رسان", chat.findViewById<TextView>(ResourceIds.joinFooterText).text.toString())
    }

    @Test
    fun inviteLinkOpensTheChannelAsGuestWithTheJoinOffer() {
        logIn()
        // The session is switched to u3, who is not in the channel, after logIn stored u1's.
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u3"))
        AppPreferences.put(UserInfoKeys.user_id, "u3")
        val channel = server.groupIdOf("کانال خبر")
        val conversationId = server.sendTextAs("u2", channel, "خبر تازه").get("conversationId").asString
        // The link is INVITE_LINK followed by an invite code, with the channel and conversation
        // ids as query parameters.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("${ApiConfig.INVITE_LINK}a1b2?groupId=$channel&conversationId=$conversationId"))
            .putExtra("source", "link")
        assertEquals(SplashScreenActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, startFrom(link)).setup().get()

        // u3 is not in the channel: its messages, its member count and the offer to join the channel.
        waitFor { chat.adapter2.currentList.any { it.text == "خبر تازه" } && chat.findViewById<TextView>(ResourceIds.joinFooterText) != null }
        assertTrue(chat.adapter2.currentList.any { it.text == "خبر تازه" })
        // Expects the member count 2 joined directly to its label in last_seen_chat.
        assertEquals("2عضو", chat.last_seen_chat.text.toString())
        assertEquals("پیوستن به کانال", chat.findViewById<TextView>(ResourceIds.joinFooterText).text.toString())
    }

    @Test
    fun crashOnAnyThreadIsSentToTheServer() {
        logIn()
        // The thread throws uncaught and join waits for it to end, so the uncaught-exception
        // handler has run before the server is polled.
        val crashing = Thread { throw IllegalStateException("boom at start") }
        crashing.start()
        crashing.join()
        val end = System.currentTimeMillis() + 10_000
        while (server.logs().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // single() requires exactly one log entry, and that entry must carry u1's id and the
        // exception's message.
        val log = server.logs().single()
        assertEquals("u1", log.get("userId").asString)
        assertTrue(log.toString().contains("boom at start"))
    }
}
