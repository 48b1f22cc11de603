/*
 * Starts MainActivity against a local MessengerServer and follows its runtime-permission flow
 * through Robolectric's shadow activity. refuseThenAccept feeds a denial into
 * onRequestPermissionsResult, reads the explaining dialog and taps its accept view. It then
 * returns the dialog's text and the permissions of the new request. One test covers the
 * notification request made at launch; the other grants notifications first, so the camera request
 * is the last one.
 */
package ir.velvania.mresalat

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import app.chat3.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.MessengerServer

/** A4: the main screen asks for notifications on start and for the camera for a web page; a refusal is explained and accepting asks again. */
@RunWith(HostRunner::class)
class MainPermissionsTest {

    /**
     * A new server is created in start and stopped in stop, so each test has its own.
     */
    private lateinit var server: MessengerServer

    @Before
    fun start() {
        server = MessengerServer().start(0)
        // The server's URL goes into ApiConfig before any activity is built, so the app's calls
        // reach this server.
        ApiConfig.SERVER_URL = server.url
    }

    @After
    fun stop() = server.stop()

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)).setup().get()

    /** Refuses the last request, then accepts the explaining dialog; answers the dialog's text and the request that follows. */
    private fun refuseThenAccept(main: MainActivity): Pair<String, Array<String>> {
        // This is the request to refuse. Its request code and permissions are passed back
        // unchanged so the activity can match the result to its own request.
        val asked = shadowOf(main).lastRequestedPermission
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Idling runs the work the denial posted, so the explaining dialog is showing before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(ResourceIds.resIdz2).text.toString()
        dialog.findViewById<TextView>(ResourceIds.resIdA2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A new request object must have been recorded after the accept click; had the activity
        // not asked again, the last request would still be the refused one.
        assertNotSame(asked, shadowOf(main).lastRequestedPermission)
        return text to shadowOf(main).lastRequestedPermission.requestedPermissions
    }

    @Test
    fun refusedNotificationsAreExplainedAndAskedAgain() {
        val main = launch()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        val (text, again) = refuseThenAccept(main)
        assertEquals("لطفا مجوز دریافت اعلان را فعال کنید", text)
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), again.toList())
    }

    @Test
    fun refusedCameraForAWebPageIsExplainedAndAskedAgain() {
        // With notifications already granted, launch makes no notification request, so the last
        // request recorded afterward is the camera one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = launch()
        // requestCameraPermission answers false while the camera is not granted; the next step
        // relies on it having recorded a request.
        assertEquals(false, main.requestCameraPermission())
        val (text, again) = refuseThenAccept(main)
        assertEquals("جهت دسترسی به دوربین تلفن همراه ابتدا باید مجوز را تایید نمایید.", text)
        assertEquals(listOf(Manifest.permission.CAMERA), again.toList())
    }
}
