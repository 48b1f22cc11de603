package ir.dorravo.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ir.velvania.mresalat.HostRunner

/**
 * A push that the module does not handle goes on to the app's own receivers. A class of its own, so
 * that PushReceiveHostTest keeps a fresh process: a second start in one process finds the first
 * start's WorkManager, whose network tracker the host no longer calls.
 */
@RunWith(HostRunner::class)
class UnhandledPushHostTest {

    @Test
    fun orderedBroadcastTheModuleDoesNotHandleGoesOn() {
        val app = RuntimeEnvironment.getApplication()
        // The app's own receiver for pushes, after the module's.
        val heard = mutableListOf<String?>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent.getStringExtra("text") }
        }, IntentFilter("com.google.android.c2dm.intent.RECEIVE").apply { priority = -1 }, Context.RECEIVER_EXPORTED)
        // An ordinary data message of the app's, not the module's.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .setPackage(app.packageName)
            .putExtra("message_id", "a-1")
            .putExtra("text", "Hi")
        app.sendOrderedBroadcast(push, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Hi"), heard)
    }
}
