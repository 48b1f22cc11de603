package ir.velvania.mresalat.bottomsheet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.MessengerServer

/** A location sent from the private chat's attach sheet carries its point, and its row opens the map sheet there. */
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aLocationRowOpensTheMapCentredOnItsPoint() {
        // u1 sends u2 where they are from the chat's attach sheet (its location tab hands the sheet its first fix).
        val intent = Intent(RuntimeEnvironment.getApplication(), PvChatActivity::class.java)
            .putExtra("conversationId", "").putExtra("userId", "u2").putExtra("targetId", "u2")
            .putExtra("title", "User two").putExtra("targetType", "PERSONAL")
        val chat = Robolectric.buildActivity(PvChatActivity::class.java, intent).setup().get()
        chat.findViewById<View>(R.id.pvAttach).performClick()
        MediaTestEnv.waitFor { chat.supportFragmentManager.findFragmentByTag("ChatMainBottomSheet")?.view != null }
        val sheet = chat.supportFragmentManager.findFragmentByTag("ChatMainBottomSheet") as ChatMainBottomSheet
        // The location is asked for first: refused, the map doesn't open; granted, it does.
        for (answer in listOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)) {
            assertTrue(sheet.childFragmentManager.findFragmentById(R.id.attachTabContainer) !is MapFragment)
            sheet.requireView().findViewById<View>(R.id.attachTabLocation).performClick()
            val asked = shadowOf(chat).lastRequestedPermission
            assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
            if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked.requestedPermissions)
            chat.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
            org.robolectric.util.ReflectionHelpers.setField(chat, "mHasCurrentPermissionsRequest", false) // as the system's answer does
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        assertTrue(sheet.childFragmentManager.findFragmentById(R.id.attachTabContainer) is MapFragment)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.6892; longitude = 51.389; time = System.currentTimeMillis() }
        shadowOf(chat.getSystemService(LocationManager::class.java)).simulateLocation(here)
        MediaTestEnv.waitFor { sheet.requireView().findViewById<View>(R.id.attachSendFooter).visibility == View.VISIBLE }
        sheet.requireView().findViewById<View>(R.id.attachSend).performClick()

        // The point reaches the server in the message's extra, and the sent row opens the map on it.
        val sent = { server.conversationOf("u1", "u2")?.let { c -> server.messagesOf(c).firstOrNull { it.get("messageType").asString == "LOCATION" } } }
        MediaTestEnv.waitFor { sent() != null }
        assertEquals("35.6892", JsonParser.parseString(sent()!!.get("extra").asString).asJsonObject.getAsJsonObject("LocationData").get("Latitude").asString)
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
