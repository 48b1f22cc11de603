package ir.velvania.mresalat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import ir.velvania.mresalat.services.MediaTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** G5, a text story: the editor GramNewStoryMedia opens, written on and accepted, hands its page to the finalize step. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoryTextEditorTest {

    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun textWrittenOnThePageIsKeptAndTheAcceptedPageGoesToTheFinalizeStep() {
        val activity = Robolectric.buildActivity(GramStoryTextEditorActivity::class.java).setup().get()
        MediaTestEnv.waitFor { activity.findViewById<View>(R.id.frame_layout) != null }
        tap(activity.findViewById(R.id.frame_layout), 120f, 200f)

        MediaTestEnv.waitFor { activity.findViewById<FrameLayout>(R.id.frameInput)?.childCount ?: 0 > 1 }
        val box = (0 until activity.findViewById<FrameLayout>(R.id.frameInput).childCount)
            .map { activity.findViewById<FrameLayout>(R.id.frameInput).getChildAt(it) }.filterIsInstance<EditText>().single()
        box.setText("Hello story")
        activity.findViewById<View>(R.id.accept_color_Button).performClick()
        MediaTestEnv.waitFor { activity.findViewById<View>(R.id.frame_layout) != null }
        assertEquals("Hello story", activity.gramShowingTextModel.single().text)

        val page = activity.findViewById<View>(R.id.frame_layout)
        page.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 360, 640)
        activity.findViewById<View>(R.id.accept_button).performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals("ir.velvania.mresalat.GramSendTextStoryFinalizeStep", next.component!!.className)
        assertTrue(File(next.getStringExtra("filePath")!!).length() > 0)
        assertTrue(activity.isFinishing)
    }
}
