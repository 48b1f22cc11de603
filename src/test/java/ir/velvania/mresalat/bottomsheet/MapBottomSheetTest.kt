package ir.velvania.mresalat.bottomsheet

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.gson.JsonParser
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.services.MediaTestEnv
import ir.velvania.mresalat.ui.localdatabase.LocalRealm
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.MessengerServer

/** A location message's row in the private chat opens the map sheet on its point. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapBottomSheetTest {

    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        ApiConfig.SERVER_URL = server.url
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(TokenKeys.accessToken, server.tokenOf("u1"))
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build()) // rows of other tests' servers
        MyApp.realm = LocalRealm.realm
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aLocationRowOpensTheMapCentredOnItsPoint() {
        // u2 sends u1 a location: its point in the message's extra (LocationData), as the chats read it.
        val c = URL(server.url + "/messenger/api/messages/send/u1").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer " + server.tokenOf("u2"))
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"text":"","messageType":"LOCATION","tempId":"t1","extra":"{\"LocationData\":{\"Latitude\":\"35.6892\",\"longitude\":\"51.389\"}}"}""".toByteArray()) }
        val conversationId = JsonParser.parseString(c.inputStream.use { it.readBytes().decodeToString() }).asJsonObject.get("conversationId").asString

        // The chat as the message tab's row opens it; a tap on the location row opens the map.
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", conversationId).putExtra("userId", "u2").putExtra("targetId", "u2")
            .putExtra("title", "User two").putExtra("targetType", "PERSONAL")
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, intent).setup().get()
        MediaTestEnv.waitFor { chat.adapter2.currentList.any { it.messageType == "LOCATION" } }
        val row = chat.adapter2.currentList.indexOfFirst { it.messageType == "LOCATION" }
        chat.findViewById<RecyclerView>(R.id.pvRecycler).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        MediaTestEnv.waitFor { chat.supportFragmentManager.findFragmentByTag("map")?.view != null }

        val map = chat.supportFragmentManager.findFragmentByTag("map")!!.requireView().findViewById<MapView>(R.id.mapView)
        assertTrue(map.overlays.filterIsInstance<MyLocationNewOverlay>().single().isMyLocationEnabled)
        assertEquals(9.0, map.zoomLevelDouble, 0.01)
        assertEquals(35.6892, map.mapCenter.latitude, 0.01)
        assertEquals(51.389, map.mapCenter.longitude, 0.01)
    }
}
