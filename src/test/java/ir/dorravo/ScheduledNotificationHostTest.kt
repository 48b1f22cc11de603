/*
 * Follows two scheduled pushes through AlarmManager as Robolectric's shadow records it. Both get
 * an alarm an hour ahead, and the cancel push drops one. A reset of the shadow's alarms followed
 * by BOOT_COMPLETED stands for a reboot. The alarm set again must keep the original time, and
 * firing its PendingIntent must show the surviving notification.
 */
package ir.dorravo

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import ir.velvania.mresalat.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** I5: a scheduled notification is set for its time, set again after a reboot (a cancelled one is not), and shown when its alarm goes off. */
@RunWith(HostRunner::class)
class ScheduledNotificationHostTest {

    @Test
    fun scheduledNotificationIsRescheduledOnBoot() {
        Host.online()
        val app = RuntimeEnvironment.getApplication()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // at goes into the payload as scheduled_time in epoch milliseconds and is later compared
        // to triggerAtMs, so the rescheduled alarm must carry the exact value.
        val at = System.currentTimeMillis() + 3_600_000
        Host.push("m-3", 1, """{"track_id":"t-3","title":"Later","content":"In an hour","scheduled_time":$at}""")
        Host.push("m-4", 1, """{"track_id":"t-4","title":"Cancelled","content":"Never","scheduled_time":$at}""")
        Host.waitUntil { alarms.scheduledAlarms.size == 2 }
        // A cancel push takes the second back; it stays cancelled after the reboot.
        Host.push("m-5", 34, """{"id":"t-4"}""")
        // Waiting for one alarm makes sure the cancel was handled before the reset below, so the
        // boot handler can't still find t-4 as pending.
        Host.waitUntil { alarms.scheduledAlarms.size == 1 }
        // A reboot clears the alarms; the system then sends BOOT_COMPLETED.
        ShadowAlarmManager.reset()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Host.waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(at, alarm.triggerAtMs)
        // Its time comes: the alarm's broadcast shows the notification.
        alarm.operation!!.send()
        val nm = app.getSystemService(NotificationManager::class.java)
        Host.waitUntil { shadowOf(nm).allNotifications.isNotEmpty() }
        assertEquals("Later", shadowOf(shadowOf(nm).allNotifications.single()).contentTitle.toString())
        // The fired alarm is expected to stay listed with the same time, and no other alarm may be
        // added by showing the notification.
        assertEquals(listOf(at), alarms.scheduledAlarms.map { it.triggerAtMs })
    }
}
