/*
 * Checks StoryActionViewModel.deleteStory against a MessengerServer. Deleting another user's story
 * must leave it on the server and publish nothing in deleteData, while deleting one's own story
 * must publish its id and remove it. Stories are created and counted over raw HTTP through call
 * with each user's token, apart from the view model. The view model's results show up in loading
 * and deleteData later, so idleUntil alternates real sleeps with main-looper idling until a value
 * appears.
 */
package app.posting

import android.os.Looper
import app.chat3.ApiConfig
import com.google.gson.JsonParser
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer

/** The story viewer's delete (G4): only the author's delete removes the story on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoryActionViewModelTest {

    private lateinit var server: MessengerServer

    @Before
    fun startServer() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Prefixes the API root and sends the request as user. A 4xx or 5xx reply throws from
     * inputStream.
     */
    private fun call(user: String, method: String, path: String, body: String? = null): String {
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf(user))
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    private fun storyOf(user: String) = JsonParser.parseString(
        call(user, "POST", "/stories/send", """{"text":"hi","storyType":"IMAGE","storyPrivacy":"PUBLIC","extra":""}""")
    ).asJsonObject.get("storyId").asString

    /**
     * Counts what GET /stories returns for user, which must be a JSON array.
     */
    private fun storiesOf(user: String) = JsonParser.parseString(call(user, "GET", "/stories")).asJsonArray.size()

    /**
     * Polls for at most 10 s of wall time. It returns even if condition is still false, leaving
     * the assertions to fail. The last idle delivers anything posted during the final sleep.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun ownStoryIsDeletedAndAnotherUsersIsNot() {
        val mine = storyOf("u1")
        val theirs = storyOf("u2")
        // Authenticated as u1, so the story in theirs belongs to u2 and not to the caller.
        val vm = StoryActionViewModel("Bearer " + server.tokenOf("u1"), RuntimeEnvironment.getApplication())

        vm.deleteStory(theirs)
        // loading turning false marks the end of the request for u2's story.
        idleUntil { vm.loading.value == false }
        // Extra real time plus an idle let a late deleteData value land before the test asserts it
        // stayed null.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(vm.deleteData.value)
        assertEquals(1, storiesOf("u2"))

        vm.deleteStory(mine)
        idleUntil { vm.deleteData.value != null }
        assertEquals(mine, vm.deleteData.value)
        // u1's only story is gone from the server.
        assertEquals(0, storiesOf("u1"))
    }
}
