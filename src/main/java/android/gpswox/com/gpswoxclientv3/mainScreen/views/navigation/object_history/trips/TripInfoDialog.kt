/*
 * Shows one selected trip in a bottom sheet, as a list of its points and a map of its route. The
 * list and the map both read the same points from mSelectedTrip in the activity-scoped
 * HistoryViewModel, so the screen that sets that value before opening the sheet decides what
 * appears. onActivityCreated fills the list and starts loading a child map fragment. onMapReady
 * later draws the route line, the per-status markers and the start and end pins. Tapping a list
 * row opens Street View at that point.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.trips

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.HistoryViewModel
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.list.ObjectHistoryListAdapter
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.utils.MarkerImageConstant
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter
import com.smartgpsclient.ativorast.R

class TripInfoDialog : BottomSheetDialogFragment(), BaseRecyclerAdapter.RecyclerClick<ItemX>,
    OnMapReadyCallback {

    /**
     * The view model is shared with the hosting activity, so the trip chosen on another screen is
     * read here instead of being passed in as arguments.
     */
    private val mSharedViewModel: HistoryViewModel by activityViewModels()

    private var mGoogleMap: GoogleMap? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.sheet_selcted_trip, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The map loads asynchronously, so nothing is drawn here; drawing waits for onMapReady.
        initMap()
        val adapter = ObjectHistoryListAdapter()
        val rv = requireView().findViewById<RecyclerView>(R.id.rvObjectHistoryList)
        rv.adapter = adapter
        adapter.setOnItemClickListener(this)
        // A null trip shows an empty list. The safe cast reuses the value when it is already an
        // ArrayList and otherwise copies it, so addAll always receives an ArrayList.
        val list = mSharedViewModel.mSelectedTrip.value ?: emptyList()
        adapter.addAll(list as? ArrayList<ItemX> ?: ArrayList(list))

        val fab = requireView().findViewById<FloatingActionButton>(R.id.fabClose)
        fab.setOnClickListener {
            dismiss()
        }
    }

    private fun initMap() {

        // A new SupportMapFragment replaces whatever mapContainer holds, so running this again
        // does not stack a second map.
        val mapFragment = SupportMapFragment()
        childFragmentManager.beginTransaction().replace(R.id.mapContainer, mapFragment)
            .commit()
        mapFragment.getMapAsync(this)
    }

    override fun onItemClick(position: Int, item: ItemX) {
        try {
            // The coordinates go straight into a cbll query; for example, lat 54.6 and lng 25.3
            // give google.streetview:cbll=54.6,25.3.
            val streetViewUrl: String = "google.streetview:cbll=" + item.lat + "," + item.lng
            val uri = Uri.parse(streetViewUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // With the target app fixed, startActivity throws when that app is absent, and the
                // catch only logs it, so the tap has no visible effect.
                setPackage("com.google.android.apps.maps")
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        mGoogleMap = googleMap
        // A null trip leaves the map blank and the camera unmoved.
        val list = mSharedViewModel.mSelectedTrip.value
        list?.let {

            val bounds = LatLngBounds.Builder()
            val statusPositions = ArrayList<Pair<Int, LatLng>>()
            val points = ArrayList<LatLng>()

            // An item without a position adds nothing, so it gets no marker, no route point and no
            // bounds entry.
            for (item: ItemX in it) {
                item.position?.let {
                    statusPositions.add(Pair(item.status, it))
                }
                item.position?.let {
                    points.add(it)
                    bounds.include(it)
                }
            }
            // bounds.build() throws when no point was included, for example when every item lacks
            // a position. The catch logs it, and the polyline and marker steps below still run.
            try {
                mGoogleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds.build(), 20),
                    object : GoogleMap.CancelableCallback {
                        // Once the camera has fitted every point with 20 px of padding, one more
                        // zoom level out leaves extra margin around the route.
                        override fun onFinish() {
                            mGoogleMap?.moveCamera(CameraUpdateFactory.zoomOut())
                        }

                        override fun onCancel() {
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Points are joined in list order, so the line follows the sequence the trip items
            // arrive in.
            mGoogleMap?.addPolyline(
                PolylineOptions().addAll(points).color(Color.BLUE)
            )

            addMarkers(statusPositions)

            // Green marks the first point and red the last. With a single point, both pins sit on
            // the same spot and red is added second.
            if (points.size > 0) {
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .position(points.first())
                )
                mGoogleMap?.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .position(points.last())
                )
            }
        }

    }

    /**
     * Adds a default marker at each position, then swaps its icon for the bitmap that
     * mapMarkerImages holds for that status. A status with no entry, or a null bitmap, keeps the
     * default pin.
     */
    private fun addMarkers(data: ArrayList<Pair<Int, LatLng>>) {

        data.forEach { item ->
            val marker = mGoogleMap?.addMarker(MarkerOptions().position(item.second))

            if (MarkerImageConstant.mapMarkerImages.containsKey(item.first)) {
                val icon: Bitmap? = MarkerImageConstant.mapMarkerImages[item.first]

                if (icon != null) {
                    marker?.setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                }
            }
        }
    }
}
