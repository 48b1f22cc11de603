/*
 * Supplies the pieces the app's start-up would otherwise provide to Robolectric tests that build
 * services, workers or fragments directly. openRealm deletes and reopens a Realm and stores it in
 * MyApp.realm. workManager registers a WorkManagerImpl as the process-wide instance. Tests call
 * these two in their setup, before anything reads the database or enqueues work, and call waitFor
 * afterwards so main-thread callbacks can run.
 */
package ir.velvania.mresalat.services

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration
import ir.velvania.mresalat.MyApp
import ir.velvania.mresalat.ui.localdatabase.ChatListSchema
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What MyApp.onCreate and the WorkManager initializer give the app, for tests that start below MyApp. */
object MediaTestEnv {

    /** A fresh local database as MyApp opens it (the parts the media jobs read). */
    fun openRealm() {
        // MyApp.realm knows only these six schema classes.
        val config = RealmConfiguration.Builder(
            setOf(ChatListSchema::class, ChatPageSchema::class, FullForwardListSchema::class,
                ChatPageSchema.AlbumAttachmentRealm::class, ChatPageSchema.AlbumAttachmentThumbnailRealm::class,
                ChatPageSchema.AlbumFileDataRealm::class)
        ).build()
        // Deleting the file first gives every test an empty database instead of rows left behind
        // by an earlier test that used the same configuration.
        Realm.deleteRealm(config)
        MyApp.realm = Realm.open(config)
    }

    /** A WorkManager for this test's application, as the library's start-up initializer makes it. */
    fun workManager(context: Context): WorkManagerImpl {
        val configuration = Configuration.Builder().build()
        val manager = WorkManagerImpl(context, configuration, WorkManagerTaskExecutor(configuration.taskExecutor))
        // setDelegate makes this manager the one WorkManager.getInstance returns, so work the app
        // enqueues by itself runs on it too.
        WorkManagerImpl.setDelegate(manager)
        return manager
    }

    /** Runs the main looper until [done] holds or ten seconds pass. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Each round advances the main looper's clock by 20 ms and sleeps 20 ms of real time, so
        // posted main-thread work and background threads both make progress. After ten seconds it
        // returns without failing, and the caller's assert reports the outcome.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A final idle runs whatever the last check or round posted, so callers see its effects
        // even when done held at once.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
