/*
 * Walks one video cell of ChatMediaAdapter through four states: not downloaded, downloading,
 * downloaded and cancelled. After each step the test checks which of the three overlays is
 * visible. The list is never attached to a window, so the cell is found again after every event by
 * measuring and laying out the list by hand.
 */
package app.chat.media

import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat3.MessageType
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.Attachment
import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The download state of a cell in the info screen's media grid, as the download events move it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ChatMediaAdapterTest {

    @Test
    fun aVideoCellShowsProgressThenPlayThenDownloadAfterACancel() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The two empty lambdas keep clicks from doing anything during the test.
        val adapter = ChatMediaAdapter(120, {}, {})
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        val video = ContentChatPage(
            messageId = "m1", conversationId = "c1", authorUserId = "u2", authorNickname = "two", text = "",
            attachment = Attachment("a1", "/a1"), messageType = MessageType.VIDEO.toString(), attachmentThumbnail = Attachment("", "")
        )
        adapter.submitList(listOf(video))
        // Measuring and laying out at 480×800 makes the list bind position 0 with the adapter's
        // current state.
        fun cell(): ChatMediaAdapter.MediaViewHolder {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return list.findViewHolderForAdapterPosition(0) as ChatMediaAdapter.MediaViewHolder
        }
        fun shown(c: ChatMediaAdapter.MediaViewHolder) =
            listOf(c.imageProgress_layout, c.play_layout, c.download_layout).map { it.visibility == View.VISIBLE }

        assertEquals(listOf(false, false, true), shown(cell()))

        adapter.updateProgress("m1", 40)
        val downloading = cell()
        assertEquals(listOf(true, false, false), shown(downloading))
        assertEquals(40, downloading.imageProgress.progress)

        adapter.markDownloaded("m1", "/files/m1.mp4")
        assertEquals(listOf(false, true, false), shown(cell()))

        adapter.setDownloadCancelOrError("m1")
        assertEquals(listOf(false, false, true), shown(cell()))
        // The cancel resets the item itself to not downloaded, not just its cell.
        assertEquals(false, video.downloaded)
    }
}
