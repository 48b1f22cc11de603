/*
 * Exercises post creation, post editing and text-story upload end to end against a local
 * MessengerServer, using HostRunner instead of the plain Robolectric runner. start() sets the
 * server URL and u1's credentials and prepares Realm and WorkManager through MediaTestEnv. It also
 * marks the active network as validated internet. Tests either build the final-step activities
 * directly with the extras their callers pass, or drive GramSendPostStoryHighlight up to the
 * intent it starts. Results are read back over HTTP through call() and homePosts(), which poll the
 * server's view of u1's feed.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.gson.JsonParser
import ir.velvania.mresalat.services.MediaTestEnv
import ir.velvania.mresalat.ui.api.postgetmodel.PostDetail
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.MessengerServer

/** Creating and editing a post (G5): the final step as the post screen and the feed open it. */
@RunWith(HostRunner::class)
@Config(application = android.app.Application::class)
class GramSendPostTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        MediaTestEnv.openRealm()
        MediaTestEnv.workManager(RuntimeEnvironment.getApplication())
        // The device reports a validated network, as the upload workers' network constraint needs.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Attaches the capabilities to the current active network, so queries about that network
        // report both internet and validated.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After
    fun stop() {
        server.stop()
    }

    /**
     * Signs each request as u1 under /messenger/api. A non-2xx status throws when inputStream is
     * read, which fails the test.
     */
    private fun call(method: String, path: String, body: String? = null): String {
        val c = URL(server.url + "/messenger/api" + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u1"))
        c.setRequestProperty("Content-Type", "application/json")
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.bufferedReader().use { it.readText() }
    }

    /**
     * includeStories=false asks for posts only. Each feed entry wraps its post under post, and
     * that object is unwrapped here.
     */
    private fun homePosts() = JsonParser.parseString(call("GET", "/posts/home?PageNo=0&PageSize=10&includeStories=false"))
        .asJsonObject.getAsJsonArray("posts").map { it.asJsonObject.getAsJsonObject("post") }

    @Test
    fun newPostUploadsItsPictureAndIsStoredWithTheCaption() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.cacheDir, "pick.jpg")
        // Writes an 8x8 JPEG so the file holds real image data for the thumbnail and the upload.
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // size is the file's byte length as a string, which matches the file on disk.
        val files = listOf(FileModel(id = 1, name = "pick.jpg", path = picture.path, size = picture.length().toString(),
            type = "IMAGE", mimetype = "image/jpeg", format = "jpg"))
        // The file list travels as JSON in fileDataString. An empty postDetail and type SEND make
        // this a new post, not an edit.
        val intent = Intent(app, GramSendPostStoryHighlightFinalStep::class.java)
            .putExtra("fileDataString", Gson().toJson(files))
            .putExtra("currentSendState", "RESA")
            .putExtra("postDetail", "")
            .putExtra("type", "SEND")
        val activity = Robolectric.buildActivity(GramSendPostStoryHighlightFinalStep::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.emptyEditText).setText("first post")
        // The privatePost chip is what the PRIVATE check further down expects.
        activity.findViewById<Chip>(R.id.privatePost).performClick()
        activity.findViewById<MaterialButton>(R.id.sendPostBtn).performClick()

        // Each tus upload (thumbnail, then picture) waits out the JDK's five seconds for "100 Continue".
        repeat(3) { MediaTestEnv.waitFor { homePosts().any { it.get("text").asString == "first post" } } }
        // The post is matched by its caption, so other posts in the feed don't matter.
        val post = homePosts().first { it.get("text").asString == "first post" }
        assertEquals("PRIVATE", post.get("postPrivacy").asString)
        assertEquals(1, post.getAsJsonArray("attachment").size())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraPictureAcceptedOnThePostScreenGoesToTheFinalStepAsAFile() {
        // Camera and media permissions are granted ahead of time, so no permission prompt stops
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val screen = Robolectric.buildActivity(GramSendPostStoryHighlight::class.java).setup().get()
        // The gallery's camera tile opens the camera, as the screen's camera view does.
        val gallery = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // The gallery fills in asynchronously, and its first child holds the camera tile.
        MediaTestEnv.waitFor { gallery.childCount > 0 }
        gallery.getChildAt(0).findViewById<View>(ResourceIds.resIdt7).performClick()
        // Looked up again on each call, because the camera sheet is added after the click and may
        // not exist yet.
        val camera = { screen.supportFragmentManager.findFragmentByTag("MainChatdialogSheet6")?.view }
        MediaTestEnv.waitFor { camera() != null }
        camera()!!.findViewById<View>(R.id.galleryButton).performClick()
        // The view with ResourceIds.resIdj is clicked only once it is visible.
        MediaTestEnv.waitFor { camera()!!.findViewById<View>(ResourceIds.resIdj).visibility == View.VISIBLE }
        camera()!!.findViewById<View>(ResourceIds.resIdj).performClick()

        // The post's upload worker reads the picture, and makes its thumbnail, from this path.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(GramSendPostStoryHighlightFinalStep::class.java.name, next.component!!.className)
        // fileDataString must decode to exactly one FileModel whose path points at an existing
        // file.
        assertTrue(File(Gson().fromJson(next.getStringExtra("fileDataString"), Array<FileModel>::class.java).single().path!!).isFile)
    }

    @Test
    fun textStoryPageIsUploadedAndStoredAsAPictureStory() {
        val page = File(RuntimeEnvironment.getApplication().cacheDir, "page.png")
        page.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The page image goes to the story screen through the filePath extra alone.
        val intent = Intent(RuntimeEnvironment.getApplication(), GramSendTextStoryFinalizeStep::class.java).putExtra("filePath", page.path)
        Robolectric.buildActivity(GramSendTextStoryFinalizeStep::class.java, intent).setup().get().findViewById<View>(R.id.sendPostBtn).performClick()
        val stories = { JsonParser.parseString(call("GET", "/stories")).asJsonArray }
        // Runs three rounds of waitFor so the combined timeout covers the slow upload before the
        // story shows up.
        repeat(3) { MediaTestEnv.waitFor { stories().size() > 0 } }
        val story = stories().single().asJsonObject
        assertEquals("IMAGE", story.get("storyType").asString)
        // fileOf proves the story's attachment id names a file the server received.
        assertNotNull(server.fileOf(story.getAsJsonObject("attachment").get("id").asString))
    }

    @Test
    fun editingOwnPostChangesItsTextAndPrivacyOnTheServer() {
        // Creates a PUBLIC post with the text old over the API, so the edit has both the text and
        // the privacy to change.
        val sent = call("POST", "/posts/send",
            """{"text":"old","attachment":[],"attachmentThumbnail":[],"extra":"{}","hashtags":[],"postPrivacy":"PUBLIC"}""")
        // The send response is parsed as a PostDetail and passed whole as an extra, which compiles
        // only because PostDetail is Serializable or Parcelable.
        val detail = Gson().fromJson(sent, PostDetail::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), GramSendPostStoryHighlightFinalStep::class.java)
            .putExtra("type", "EDIT")
            .putExtra("postDetail", detail)
        val activity = Robolectric.buildActivity(GramSendPostStoryHighlightFinalStep::class.java, intent).setup().get()
        val text = activity.findViewById<EditText>(R.id.emptyEditText)
        // The edit screen must fill the field with the existing text from postDetail.
        assertEquals("old", text.text.toString())
        text.setText("new")
        // The securePost chip is what the SECRET check further down expects.
        activity.findViewById<Chip>(R.id.securePost).performClick()
        activity.findViewById<MaterialButton>(R.id.sendPostBtn).performClick()

        MediaTestEnv.waitFor { homePosts().any { it.get("text").asString == "new" } }
        // The post is looked up by postId, so the checks apply to the edited post and not to a
        // newly created one.
        val post = homePosts().first { it.get("postId").asString == detail.postId }
        assertEquals("new", post.get("text").asString)
        assertEquals("SECRET", post.get("postPrivacy").asString)
    }
}
