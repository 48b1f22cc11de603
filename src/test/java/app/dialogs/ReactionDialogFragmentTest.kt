package app.dialogs

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat3.UserInfoKeys
import eightbitlab.com.blurview.BlurTarget
import ir.velvania.mresalat.ConversationInfoActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.ReactionUser
import ir.velvania.mresalat.ui.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The list of who reacted to a message with one emoji, shown over a chat screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ReactionDialogFragmentTest {

    /** A chat screen's part the dialog relies on: its content sits in a BlurTarget (@id/blurTarget). */
    class ChatHostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
            setContentView(BlurTarget(this).apply { id = ResourceIds.blurTarget })
        }
    }

    @Test
    fun theDialogListsWhoReactedAndATapOpensThatUsersInfo() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
        AppPreferences.put(UserInfoKeys.user_id, "u1")
        io.realm.kotlin.Realm.deleteRealm(io.realm.kotlin.RealmConfiguration.Builder(setOf()).build())
        val host = Robolectric.buildActivity(ChatHostActivity::class.java).setup().visible().get()
        val users = listOf(
            ReactionUser("u2", "User two", "two", null, null),
            ReactionUser("u1", "Me", "one", null, null)
        )
        ReactionDialogFragment.newInstance(100, 300, users, "\ud83d\udc4d").show(host.supportFragmentManager, "reactions")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        val dialog = host.supportFragmentManager.findFragmentByTag("reactions") as ReactionDialogFragment
        val view = dialog.requireView()
        assertEquals("2", view.findViewById<TextView>(ResourceIds.txtAmount).text.toString())
        val list = view.findViewById<RecyclerView>(ResourceIds.reactionRecycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 600, 800)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.user_name).text.toString() }
        assertEquals(listOf("User two", "شما"), names)

        list.getChildAt(0).performClick()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(ConversationInfoActivity::class.java.name, started.component!!.className)
        assertEquals("u2", started.getStringExtra("userId"))
        assertEquals(false, started.getBooleanExtra("isPersonalStorage", true))
    }
}
