/*
 * Shows an OpenStreetMap map in a child fragment of ChatMainBottomSheet and reports the device's
 * first GPS fix to that parent. onCreateView loads the osmdroid configuration, creates the map,
 * and adds a my-location overlay. The overlay follows the device and, on its first fix, centers
 * the map and passes latitude and longitude up. The fragment also listens to map scroll and zoom
 * events. Location updates stop in onDestroyView.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.location.GpsStatus
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager

import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds

import org.osmdroid.api.IMapController
import org.osmdroid.config.Configuration
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MapFragment : Fragment(), MapListener, GpsStatus.Listener {
    private var param1: String? = null
    private var param2: String? = null
    lateinit var mMap: MapView
    lateinit var controller: IMapController
    lateinit var mMyLocationOverlay: MyLocationNewOverlay
    /**
     * Stored in onAttach; it later supplies the shared preferences and the Activity used for
     * UI-thread posting.
     */
    lateinit var mContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context;
    }

    /**
     * Returning true reports the scroll event as handled.
     */
    override fun onScroll(event: ScrollEvent?): Boolean {

        return true

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onGpsStatusChanged(event: Int) {
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // osmdroid must load its configuration before a MapView is created, so this runs before
        // the layout containing the map is inflated.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(mContext))
        val view = inflater.inflate(LayoutRes2.fragmentMap, container, false)
        mMap = view.findViewById(ResourceIds.mapView)
        // MAPNIK is osmdroid's standard OpenStreetMap tile source.
        mMap.setTileSource(TileSourceFactory.MAPNIK)
        var p = mMap.mapCenter
        mMap.setMultiTouchControls(true);
        var r = Rect()
        mMap.getLocalVisibleRect(r)

        val provider = GpsMyLocationProvider(requireContext())

        // Map Overlay
        mMyLocationOverlay = MyLocationNewOverlay(provider, mMap)
        this.controller = mMap.controller

        // Starts location updates from the GPS provider, and follow mode keeps re-centering the
        // map on each new location.
        mMyLocationOverlay.enableMyLocation()
        mMyLocationOverlay.enableFollowLocation()
        // Accuracy circle
        mMyLocationOverlay.setDrawAccuracyEnabled(true)

        // On the first fix, center the map there and pass the location to the bottom sheet
        mMyLocationOverlay.runOnFirstFix {
            (mContext as Activity).runOnUiThread {
                // The fix can arrive after the fragment has been removed; without this check,
                // parentFragment and the controller could be used on a detached fragment.
                if (!isAdded) return@runOnUiThread
                controller.setCenter(mMyLocationOverlay.myLocation)
                controller.animateTo(mMyLocationOverlay.myLocation)
                (this.parentFragment as ChatMainBottomSheet).setLocation(mMyLocationOverlay.myLocation.latitude,mMyLocationOverlay.myLocation.longitude)

            }
        }

        // Initial zoom level used until the first fix animates the map to the device's location.
        controller.setZoom(9.0)
        // The overlay is only drawn, and only receives fixes that move the map, once it is in the
        // map's overlay list.
        mMap.getOverlays().add(mMyLocationOverlay);
        mMap.addMapListener(this)
        return view
    }

    override fun onDestroyView() {
        // Stops location updates before the view is torn down, so the provider stops delivering
        // fixes to a map that is gone.
        mMyLocationOverlay.disableMyLocation()
        super.onDestroyView()
    }

    override fun onZoom(event: ZoomEvent?): Boolean {
        val str = buildString {
            append("onZoom zoom level: ")
            append(event?.zoomLevel)
            append("   source:  ")
            append(event?.source)
        };
        // Returning false reports the zoom event as not handled.
        return false
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
