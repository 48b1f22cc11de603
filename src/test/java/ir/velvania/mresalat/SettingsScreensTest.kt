package ir.velvania.mresalat

import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import org.robolectric.RuntimeEnvironment
import app.chat3.AppPrefKeys
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Auto-download choices are stored and read back by the download rules; dark mode switches night mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsScreensTest {

    @Before
    fun preferences() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
    }

    private fun tap(view: RadioButton) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun autoDownloadChoicesAreStoredAndReadBack() {
        val controller = Robolectric.buildActivity(AutoDownloadActivity::class.java).setup()
        val activity = controller.get()
        val before = AppUtils.loadDownloadPreference("wifi_download")
        tap(activity.wifiradioVideo)
        activity.findViewById<LinearLayout>(R.id.step_area_4).performClick()
        controller.pause().stop().destroy()

        val wifi = AppUtils.loadDownloadPreference("wifi_download")
        assertEquals(!before.video, wifi.video)
        assertEquals(35, wifi.maxValue)
        assertEquals(35, AppUtils.loadDownloadPreference("mobile_download").maxValue)
    }

    @Test
    fun darkModeSwitchSetsNightModeAndIsKept() {
        val activity = Robolectric.buildActivity(DarkNightModeActivity::class.java).setup().get()
        activity.findViewById<Switch>(R.id.s_darkMode_SDM).isChecked = true
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(AppPreferences.preferences.getBoolean(AppPrefKeys.dark_mode, false))
        activity.findViewById<Switch>(R.id.s_darkMode_SDM).isChecked = false
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }
}
