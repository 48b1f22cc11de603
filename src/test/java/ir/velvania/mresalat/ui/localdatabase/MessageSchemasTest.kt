/*
 * Checks what observers of MessageSchemas' LiveData receive. An event given to insert reaches
 * fileSchema, and once the main looper's clock moves on 300 ms it is followed by one of type
 * "not". Events given to post reach stickerSchema. Each observer is attached with observeForever
 * and removed in finally, because the schemas are reached through MessageSchemas itself and
 * outlive the test.
 */
package ir.velvania.mresalat.ui.localdatabase

import android.os.Looper
import androidx.lifecycle.Observer
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The event hub screens and workers post into, and the schemas the screens observe. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageSchemasTest {

    /**
     * Events differ only in their type, which is the one field each observer records.
     */
    private fun event(type: String) = ChatPageLiveDataModel("", "1", type, 0, "", "", "not", FileData("", "", "", "", ""))

    @Test
    fun sessionEventsReachFileSchemaObserversThenResetToNot() {
        val seen = mutableListOf<String>()
        val observer = Observer<ChatPageLiveDataModel> { seen.add(it.type) }
        MessageSchemas.fileSchema.observeForever(observer)
        try {
            MessageSchemas.insert(event("login_done"))
            // Delivery waits on the main looper, so its queue is run before the first check.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("login_done", seen.last())
            // The change back to "not" has to fall within these 300 ms of looper time; if it came
            // later, the last type seen would still be "login_done".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            assertEquals("not", seen.last())
        } finally {
            MessageSchemas.fileSchema.removeObserver(observer)
        }
    }

    @Test
    fun connectionBannerEventsReachStickerSchemaObservers() {
        val seen = mutableListOf<String>()
        val observer = Observer<ChatPageLiveDataModel> { seen.add(it.type) }
        MessageSchemas.stickerSchema.observeForever(observer)
        try {
            MessageSchemas.post(event("NET_DISCONNECTED"))
            MessageSchemas.post(event("NET_RECONNECTED"))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("NET_RECONNECTED", seen.last())
        } finally {
            MessageSchemas.stickerSchema.removeObserver(observer)
        }
    }
}
