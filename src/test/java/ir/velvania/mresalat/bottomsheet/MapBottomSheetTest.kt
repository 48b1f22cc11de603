package ir.velvania.mresalat.bottomsheet

import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.services.MediaTestEnv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A location opened on its map sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MapBottomSheetTest {

    @Test
    fun mapSheetOpensOnTheMapAndCentresOnTheLocationFix() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()

        val sheet = MapBottomSheet().apply { arguments = Bundle().apply { putString("latitude", "35.6892"); putString("longtitude", "51.3890") } }
        sheet.show(activity.supportFragmentManager, "map")
        MediaTestEnv.waitFor { sheet.view != null }

        val map = sheet.requireView().findViewById<MapView>(R.id.mapView)
        val overlay = map.overlays.filterIsInstance<MyLocationNewOverlay>().single()
        assertTrue(overlay.isMyLocationEnabled && overlay.isFollowLocationEnabled)
        assertEquals(9.0, map.zoomLevelDouble, 0.01)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.6892; longitude = 51.389; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        MediaTestEnv.waitFor { map.mapCenter.latitude > 35 }
        assertEquals(35.6892, map.mapCenter.latitude, 0.01)
        assertEquals(51.389, map.mapCenter.longitude, 0.01)
    }
}
