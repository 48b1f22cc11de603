/*
 * A full-screen dialog that shows an osmdroid map centred on a point passed in as string
 * "latitude" and "longtitude" arguments. onCreateView builds the map, sets zoom 9 on that point
 * and adds an overlay that tracks and follows the device's location. On the first GPS fix the view
 * re-centres on the user through the host activity's UI thread. Back presses are absorbed while
 * the dialog is attached, so the close button is the way out. onDestroyView turns location
 * tracking off, and it needs onCreateView to have set the lateinit fields first.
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
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import app.binding.MapScreenBinding
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.R
import org.osmdroid.api.IMapController
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MapBottomSheet : androidx.fragment.app.DialogFragment(),
    MapListener, GpsStatus.Listener {
    private var binding: MapScreenBinding? = null
    /**
     * Set in onAttach and later cast to Activity to post work to the UI thread.
     */
    var mycontext: Context? = null

    private fun getBinding(): MapScreenBinding {
        return binding!!
    }

    lateinit var mMap: MapView
    lateinit var controller: IMapController
    lateinit var mMyLocationOverlay: MyLocationNewOverlay


    private fun postCenterOnLocation() {
        (mycontext as Activity).runOnUiThread(Runnable {
            centerOnMyLocation()
        })
    }

    /**
     * Set the center of the map and animate to myLocation
     */
    private fun centerOnMyLocation() {
        // setCenter jumps straight to the location and animateTo then pans to it, both using the
        // overlay's latest fix.
        controller.setCenter(mMyLocationOverlay.myLocation)
        controller.animateTo(mMyLocationOverlay.myLocation)
    }

    override fun onGpsStatusChanged(event: Int) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)




        binding = MapScreenBinding.inflate(inflater, container, false)

        val mapView = binding!!.root
        val bundle = this.arguments


        val longtitude = arguments?.getString("longtitude").toString()
        val latitude = bundle?.getString("latitude").toString()


        mMap = mapView.findViewById(R.id.mapView)

        mMap.apply {
            setTileSource(TileSourceFactory.MAPNIK)
        }

        val previousCenter = mMap.mapCenter
        mMap.setMultiTouchControls(true)
        // Need to get the map display 'status', such as where the mapView is on the screen.
        val mapScreenCoords = Rect()
        mMap.getLocalVisibleRect(mapScreenCoords)

        mMyLocationOverlay = MyLocationNewOverlay(
            GpsMyLocationProvider(requireContext()),
            mMap
        )

        controller = (mMap.controller)
        // GeoPoint takes latitude first, then longitude.
        val endPoint = GeoPoint(
            latitude.toDouble(),
            longtitude.toDouble()
        )


        // Add user location overlay
        mMyLocationOverlay.enableMyLocation()
        // Follow mode keeps re-centring the map as new locations arrive, which can pull it away
        // from endPoint.
        mMyLocationOverlay.enableFollowLocation()
        mMyLocationOverlay.setDrawAccuracyEnabled(true)

        mMyLocationOverlay.runOnFirstFix { postCenterOnLocation() }
        controller.setZoom(9.00)
        // The map starts on the passed point and moves to the user's position once runOnFirstFix
        // fires.
        controller.setCenter(endPoint)

        // The overlay must be in the overlay list for the location marker to draw, and the
        // listener sends scroll and zoom events to onScroll and onZoom.
        mMap.getOverlays().add(mMyLocationOverlay)
        mMap.addMapListener(this)

        getBinding().closeButton.setOnClickListener { dismissOnClick(it) }

        return getBinding().root


    }

    private fun dismissOnClick(it: View) {

        dismiss()
    }
    private fun setTransparentStatusBar() {
        requireActivity().window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Colours the status bar area, whose background the flag above lets the window draw.
            statusBarColor = resources.getColor(ColorRes.color7) // Set the desired status bar color
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTransparentStatusBar()
    }

    override fun onDestroyView() {
        // Stops location updates and following before the view is torn down.
        mMyLocationOverlay.disableFollowLocation()
        mMyLocationOverlay.disableMyLocation()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        super.onStart()
        // Widens the dialog window to match the parent in both directions, which requires the
        // window to exist by onStart.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Returns the same theme that onCreate passes to setStyle.
     */
    override fun getTheme(): Int {
        return R.style.FragmentDialogTheme
    }

    override fun onAttach(context: Context) {

        super.onAttach(context)

        mycontext = context


        // Swallows the back press while this dialog is attached
        val callback: OnBackPressedCallback =
            object : OnBackPressedCallback(true /* enabled by default */) {
                override fun handleOnBackPressed() {
                }
            }

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            callback
        )
    }


    override fun onScroll(event: ScrollEvent?): Boolean {
        // True tells osmdroid that this listener handled the scroll event.
        return true
    }

    override fun onZoom(event: ZoomEvent?): Boolean {
        "onZoom zoom level: " + event?.zoomLevel + "   source:  " + event?.source
        // False leaves the zoom event unhandled by this listener.
        return false
    }

    companion object {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets a frameless style with FragmentDialogTheme before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.FragmentDialogTheme)
    }

}
